/*
 * JSP tag that prints a rendered sequence value. Every attribute on the tag is gathered into a
 * map, and "key" names the sequence. The whole map, including flags such as byOrg and byDef, is
 * passed to WordNumberService.parse, and the result is written to the page.
 */
package com.rensaTo.platform.wordNumber;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.servlet.jsp.tagext.TagSupport;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class WordNumberTag extends TagSupport implements DynamicAttributes {

    private static final long serialVersionUID = -3529643706199237128L;

    /**
     * Filled by setDynamicAttribute, one entry per tag attribute. Each value is cast to String.
     */
    private Map<String, String> params = new HashMap<String, String>();

    /* (non-Javadoc)
     * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
     */
    @Override
    public int doStartTag() throws JspException {
        // The service is fetched from the web application context by its bean name on each start
        // tag.
        ApplicationContext appContext = WebApplicationContextUtils
                .getWebApplicationContext(this.pageContext.getServletContext());
        WordNumberService wordNumberService = ((WordNumberService) appContext
                .getBean("wordNumberService"));
        try {
            String value;
            value = wordNumberService.parse(params.get("key"), params);
            this.pageContext.getOut().print(value);
        } catch (Exception ex) {
            // Any failure is printed to the error stream, and nothing is written to the page.
            ex.printStackTrace();
        }
        return SKIP_BODY;
    }

    /* (non-Javadoc)
     * @see javax.servlet.jsp.tagext.DynamicAttributes#setDynamicAttribute(java.lang.String, java.lang.String, java.lang.Object)
     */
    @Override
    public void setDynamicAttribute(String uri, String key, Object value)
            throws JspException {
        params.put(key, (String) value);
    }

}
