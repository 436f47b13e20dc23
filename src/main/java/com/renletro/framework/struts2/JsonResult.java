package com.renletro.framework.struts2;

/**
 * Response body that pairs a JsonStatus with arbitrary data.
 */
public final class JsonResult {

	public JsonResult() {

	}

	public JsonResult(JsonStatus status, Object data) {
	}

}
