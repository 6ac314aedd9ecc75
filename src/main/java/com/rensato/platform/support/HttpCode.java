/*
 * Pairs each status shown to the front end with a code string and a message; value() gives the
 * code, for example "401" for UNAUTHORIZED, and msg() the text.
 */
package com.rensato.platform.support;

/**
 * 返回给前端的状态码及说明
 */
public enum HttpCode {
	/** 未授权 */
	UNAUTHORIZED("401", "没有操作权限"),
	/** 服务器内部错误 */
	INTERNAL_SERVER_ERROR("500", "服务器内部错误");

	private final String value;
	private final String msg;

	private HttpCode(String value, String msg) {
		this.value = value;
		this.msg = msg;
	}

	public String value() {
		return value;
	}

	public String msg() {
		return msg;
	}
}
