/*
 * Carries the result of an Ajax call as a success flag, a message, a payload object and a code
 * string.
 */
package com.rensato.core.utils;

/**
 * Ajax请求返回的JSON内容
 */
public class AjaxInfo {

	private boolean success;
	private String msg;
	/**
	 * Any payload object; how it appears in the JSON depends on the serializer used.
	 */
	private Object obj;
	private String infoCode;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public String getInfoCode() {
		return infoCode;
	}

	public void setInfoCode(String infoCode) {
		this.infoCode = infoCode;
	}
}
