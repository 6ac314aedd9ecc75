/*
 * Prints a generated word number into the page. Every attribute on the tag is collected as a
 * parameter, and the value of the key attribute is passed with all the parameters to the
 * wordNumberService bean.
 */
package com.rensato.platform.support.tag;

import com.rensato.platform.service.WordNumberService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.servlet.jsp.tagext.TagSupport;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class WordNumberTag extends TagSupport implements DynamicAttributes {

	private static final long serialVersionUID = -3529643706199237128L;

	private Map<String, String> params = new HashMap<String, String>();

	@Override
	public int doStartTag() throws JspException {
		ApplicationContext appContext = WebApplicationContextUtils
				.getWebApplicationContext(pageContext.getServletContext());
		WordNumberService wordNumberService = (WordNumberService) appContext.getBean("wordNumberService");
		try {
			// Any exception from parsing or writing is printed and swallowed, so the page renders
			// with nothing in its place.
			String value = wordNumberService.parse(params.get("key"),params);
			pageContext.getOut().print(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return SKIP_BODY;
	}

	@Override
	public void setDynamicAttribute(String uri, String key, Object value) throws JspException {
		params.put(key, (String) value);
	}

}
