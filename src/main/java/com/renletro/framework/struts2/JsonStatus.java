package com.renletro.framework.struts2;

/**
 * Status part of a JsonResult, made of a code, a message and a success flag.
 */
public final class JsonStatus {

	public JsonStatus() {

	}

	/**
	 * succeed defaults to true.
	 */
	public JsonStatus(int code, String msg) {
		this(code, msg, true);
	}

	public JsonStatus(int code, String msg, boolean succeed) {
	}

}
