/*
 * Helper whose constructor takes the resolver but keeps nothing.
 */
package app.datasource;

final class DataSourceHelper {
	DataSourceHelper(DataSourceResolver resolver){
	}
}
