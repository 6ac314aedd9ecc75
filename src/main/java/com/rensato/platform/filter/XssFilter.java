/*
 * Servlet filter that checks each request's Referer header against a configured allow list before
 * the request goes on. init stores the list and a fallback path in static fields, so it must run
 * before doFilter. doFilter forwards a rejected request to that path and otherwise passes a
 * wrapped request down the chain. isInReferers reduces the header to scheme, host and port with
 * toOrigin and compares the result with each allowed entry.
 */
package com.rensato.platform.filter;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * 获取referer地址过滤，防止CSRF攻击。
 * 
 * <pre>
 *   referer不在允许列表中的请求，以及没有referer的非GET请求，将被转发到forward地址，
 *   其余请求经XssHttpServletRequestWraper包装后继续处理。
 *   允许列表的每项与referer的协议、主机、端口比较，以":"结尾的项允许任意端口。
 * </pre>
 * 
 * @see com.rensato.platform.filter.XssHttpServletRequestWraper
 * 
 *
 */

public class XssFilter implements Filter {

	/**
	 * referer过滤列表
	 */
	private static String[] refererList = null;

	/**
	 * referer校验失败后跳转Url
	 */
	private static String forward = null;

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		String referer = ((HttpServletRequest) request).getHeader("Referer");

		// A GET without a Referer skips the check; every other request is checked, and a missing
		// Referer fails it.
		if (referer != null || !"GET".equalsIgnoreCase(((HttpServletRequest) request).getMethod())) {
			if (referer == null || !isInReferers(referer)) {
				request.getRequestDispatcher(forward).forward(request, response);
				return;
			}
		}
		chain.doFilter(
				new XssHttpServletRequestWraper((HttpServletRequest) request),
				response);
	}

	private boolean isInReferers(String referer) {
		boolean result = false;
		String origin = toOrigin(referer.trim());
		for (String allowed : refererList) {
			if (StringUtils.isNoneBlank(allowed) && origin != null) {
				if (origin.startsWith(allowed) && (allowed.endsWith(":") || allowed.endsWith("/")
						|| ":/".indexOf(origin.charAt(allowed.length())) >= 0)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/** referer的"协议://主机[:端口]/"，无法解析时为null */
	private static String toOrigin(String referer) {
		try {
			URI uri = new URI(referer);
			if (uri.getScheme() == null || uri.getHost() == null) {
				return null;
			}
			return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() < 0 ? "" : ":" + uri.getPort()) + "/";
		} catch (URISyntaxException ex) {
			return null;
		}
	}

	public void init(FilterConfig config) throws ServletException {

		String referers = config.getInitParameter("referers");

		referers = StringUtils.defaultIfBlank(referers, "http://localhost");

		// 多个referer以"|"分隔
		refererList = referers.split("\\|");

		forward = StringUtils.defaultIfBlank(config.getInitParameter("forward"),
				"/");
	}

}
