/*
 * Exception type whose one constructor hands its string straight to ServiceParseException.
 */
package codegen;

import service.ServiceParseException;

public final class Attribute extends ServiceParseException{
	public Attribute(String signedData) {
		super(signedData);
	}
}
