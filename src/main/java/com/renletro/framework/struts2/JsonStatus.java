/*
 * Status block of a JsonResult: a numeric code, a message and a success flag, all fixed at
 * construction.
 */
package com.renletro.framework.struts2;

public final class JsonStatus {

	private int code;

	private String msg;

	private boolean succeed;

	/**
	 * Leaves code 0, msg null and succeed false.
	 */
	public JsonStatus() {

	}

	/**
	 * Always marks success, whatever the code.
	 */
	public JsonStatus(int code, String msg) {
		this(code, msg, true);
	}

	public JsonStatus(int code, String msg, boolean succeed) {
		this.code = code;
		this.msg = msg;
		this.succeed = succeed;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isSucceed() {
		return succeed;
	}

}
