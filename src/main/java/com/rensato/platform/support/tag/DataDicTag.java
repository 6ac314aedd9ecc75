/*
 * Implements a JSP iteration tag over the items of a data dictionary. doStartTag fetches the items
 * from the dataDicService bean by dicCode, parent item id and the isGetAllOrg flag, then exposes
 * the first item. doAfterBody exposes each following item until the iterator runs out, and
 * doEndTag resets the counter. Each item and its zero-based position are stored as request
 * attributes under the names held in var and indexVar, so the tag body reads them from request
 * scope.
 */
package com.rensato.platform.support.tag;

import com.rensato.platform.model.DataDicItemEntity;
import com.rensato.platform.service.DataDicService;

import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 字典标签，属性 dicCode="xx" var="s" indexVar="i"
 */
public class DataDicTag extends TagSupport {

	private String var;
	private String indexVar;
	private String dicCode;
	private String dicItemPid;
	private Boolean isGetAllOrg;
	private int index;
	private Iterator<DataDicItemEntity> dataDicItems = null;

	public int doEndTag() throws JspException {
		// 复用的标签实例下次从0计数
		index = 0;
		return super.doEndTag();
	}

	public int doStartTag() throws JspException {

		// A blank dicCode, a missing web application context or a missing dataDicService bean each
		// skip the body without error.
		if (!StringUtils.isBlank(dicCode)) {

			ApplicationContext appContext = WebApplicationContextUtils
					.getWebApplicationContext(pageContext.getServletContext());
			if (appContext != null && appContext.containsBean("dataDicService")) {
				DataDicService dataDicService = (DataDicService) appContext
						.getBean("dataDicService");

				// The defaults are written back into the fields, so the names stay set if the
				// container reuses this instance.
				var = StringUtils.defaultIfBlank(var, "var");
				indexVar = StringUtils.defaultIfBlank(indexVar, "indexVar");

				dataDicItems = dataDicService
						.queryDataDicItemTreeNodes(null, dicCode, dicItemPid, isGetAllOrg).iterator();

				// An empty result skips the body; otherwise the first item is exposed before the
				// body runs, and for three items the body sees indexVar 0, 1 and 2.
				if (dataDicItems.hasNext()) {
					doBody();
					return EVAL_BODY_INCLUDE;
				}
			}
		}
		return SKIP_BODY;
	}

	public void doBody() {

		DataDicItemEntity item = dataDicItems.next();
		pageContext.getRequest().setAttribute(var, item);
		pageContext.getRequest().setAttribute(indexVar, index);
		index++;
	}

	public int doAfterBody() throws JspException {

		if (dataDicItems.hasNext()) {
			doBody();
			return EVAL_BODY_AGAIN;
		} else {
			dataDicItems = null;
		}

		return SKIP_BODY;
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public String getDicCode() {
		return dicCode;
	}

	public void setDicCode(String dicCode) {
		this.dicCode = dicCode;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getIndexVar() {
		return indexVar;
	}

	public void setIndexVar(String indexVar) {
		this.indexVar = indexVar;
	}

	public String getDicItemPid() {
		return dicItemPid;
	}

	public void setDicItemPid(String dicItemPid) {
		this.dicItemPid = dicItemPid;
	}

	public Boolean getIsGetAllOrg() {
		return isGetAllOrg;
	}

	public void setIsGetAllOrg(Boolean isGetAllOrg) {
		this.isGetAllOrg = isGetAllOrg;
	}

}
