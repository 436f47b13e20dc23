package service;

/**
 * A service reply or setting that could not be read.
 */
public class ServiceParseException extends RuntimeException {

	public ServiceParseException(String message) {
		super(message);
	}
}
