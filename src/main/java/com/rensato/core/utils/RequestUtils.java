/*
 * Static helpers that read the request Spring has bound to the current thread. Each one goes
 * through the same attributes lookup, so all of them fail outside a request thread.
 */
package com.rensato.core.utils;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当前请求的工具方法（基于Spring的RequestContextHolder，只在请求线程中可用）
 */
public class RequestUtils {

	/**
	 * RequestContextHolder returns null when no request is bound, and the callers then throw
	 * NullPointerException.
	 */
	private static ServletRequestAttributes getRequestAttributes() {
		return (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
	}

	public static HttpServletRequest getServletRequest() {
		return getRequestAttributes().getRequest();
	}

	/**
	 * 由DispatcherServlet放入的当前响应
	 */
	public static HttpServletResponse getServletResponse() {
		return getRequestAttributes().getResponse();
	}

	public static ServletContext getServletContext() {
		return getServletRequest().getServletContext();
	}

	/**
	 * 请求参数，参数不存在时返回defaultValue
	 */
	public static String getStringParam(String name, String defaultValue) {
		String value = getServletRequest().getParameter(name);
		// Only a missing parameter yields defaultValue; an empty value "" is returned as it is.
		return value == null ? defaultValue : value;
	}

	/**
	 * 请求参数转为布尔值（true/on/yes/y/t为真），参数为空时返回defaultValue
	 */
	public static Boolean getBooleanParam(String name, boolean defaultValue) {
		String value = getServletRequest().getParameter(name);
		if (StringUtils.isBlank(value)) {
			return defaultValue;
		}
		// Example: " Yes " trims to "Yes" and reads true, "abc" reads false, and "   " never gets
		// here because it returns defaultValue.
		return BooleanUtils.toBoolean(value.trim());
	}

	public static String getIpAddress() {
		// Returns the peer address of the connection, so with a proxy in front it is the proxy's
		// address.
		return getServletRequest().getRemoteAddr();
	}
}
