/*
 * Wraps a request so that parameter values, multi-value arrays and headers all pass through the
 * same escape before the application reads them.
 */
package com.rensato.platform.filter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 请求包装：转义参数值及请求头中的HTML标签开头（&lt;后接字母、/、!、?），防止XSS攻击。
 * 引号、比较符号以及 Base64 所用的 + / = 保持不变，提交的 JSON、SQL 和脚本不受影响。
 *
 * @see com.rensato.platform.filter.XssFilter
 */
public class XssHttpServletRequestWraper extends HttpServletRequestWrapper {

	public XssHttpServletRequestWraper(HttpServletRequest request) {
		super(request);
	}

	@Override
	public String getParameter(String name) {
		return escape(super.getParameter(name));
	}

	@Override
	public String[] getParameterValues(String name) {
		String[] values = super.getParameterValues(name);
		if (values == null) {
			// Keeps null for a parameter that is absent.
			return null;
		}
		String[] escaped = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			escaped[i] = escape(values[i]);
		}
		return escaped;
	}

	@Override
	public String getHeader(String name) {
		return escape(super.getHeader(name));
	}

	private static String escape(String value) {
		if (value == null) {
			return null;
		}
		// The lookahead leaves the following character in place: "<script>" becomes "&lt;script>"
		// and "</b" becomes "&lt;/b", while "a < b" and "1<2" stay unchanged.
		return value.replaceAll("<(?=[A-Za-z/!?])", "&lt;");
	}
}
