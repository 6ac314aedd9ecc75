/*
 * Holds response status codes as text constants.
 */
package com.rensato.core.utils;

/**
 * 返回给前端的状态码
 */
public class HttpCode {

	public static final String INTERNAL_SERVER_ERROR = "500";
}
