package com.rensato.platform.filter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 请求包装：对参数值及请求头中的HTML特殊字符进行转义，防止XSS攻击。
 * 只转义 &lt; &gt; ' ，Base64 所用的 + / = 以及 JSON 所用的双引号保持不变。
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
		return value.replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}
}
