package com.renletro.foundation.dbutil;

/**
 * 在处理过程中，如果出现异常应抛出这个异常
 */
public final class DbException extends RuntimeException {

	private boolean reported = false;

	/**
	 * 构造函数
	 */
	public DbException() {
		super();
	}

	/**
	 * 描述信息
	 * 
	 * @param s
	 *            java.lang.String
	 */
	public DbException(String s) {
		super(s);
	}

	/**
	 * 描述信息和异常
	 * 
	 * @param cause
	 *            java.lang.Exception
	 * @param s
	 *            java.lang.String
	 */
	public DbException(String s, Exception cause) {
		super(s, cause);
		String causeName;
		Class causeClass = cause.getClass();
		causeName = causeClass.getCanonicalName();

	}

	/**
	 * 以原异常构造
	 * 
	 * @param err
	 *            Throwable
	 */
	public DbException(Throwable err) {
		// The cause's message becomes this exception's message and err is kept as the cause, so
		// err must not be null.
		super(err.getMessage(), err);
	}

	@Override
	public final String getMessage() {
		return super.getMessage();
	}
}
