/*
 * Helper whose constructor takes the resolver but keeps nothing.
 */
package app.resolver;

final class ResolverHelper {
	ResolverHelper(FileResolver resolver){
	}
}
