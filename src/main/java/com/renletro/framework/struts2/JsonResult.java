/*
 * No setters: status and data are fixed by the constructor, and the no-argument constructor leaves
 * both null.
 */
package com.renletro.framework.struts2;

public final class JsonResult {

	private JsonStatus status;

	private Object data;

	public JsonResult() {

	}

	public JsonResult(JsonStatus status, Object data) {
		this.status = status;
		this.data = data;
	}

	public JsonStatus getStatus() {
		return status;
	}

	public Object getData() {
		return data;
	}

}
