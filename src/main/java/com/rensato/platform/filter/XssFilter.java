package com.rensato.platform.filter;

import java.io.IOException;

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
 *   referer不在允许列表中的请求将被转发到forward地址，
 *   其余请求经XssHttpServletRequestWraper包装后继续处理。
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

		if (referer != null) {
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
		for (String tag : refererList) {
			if (StringUtils.isNoneBlank(tag)) {
				if (referer.trim().startsWith(tag)) {
					result = true;
					break;
				}
			}
		}
		return result;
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
