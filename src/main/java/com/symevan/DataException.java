/*
 * Final exception type whose three constructors pass a message, a cause, or both to
 * BaseDataException.
 */
package com.symevan;

public final class DataException extends BaseDataException {
    private static final long serialVersionUID = 1L;

    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataException(Throwable cause) {
        super(cause);
    }
}
