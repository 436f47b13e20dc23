/*
 * Helper whose constructor takes the resolver but keeps nothing.
 */
package app.query;

final class QueryHelper {
	QueryHelper(QueryResolver resolver){
	}
}
