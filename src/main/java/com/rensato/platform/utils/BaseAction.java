/*
 * Abstract base for request handlers, with an HttpServletRequest injected through @Resource.
 * getPramJson turns every request parameter into a JSON object. ajaxDoneSuccess and ajaxDoneError
 * build a {state, statusCode, msg} object and send it through renderJson to writeResponse, which
 * adds no-cache headers before writing.
 */
package com.rensaTo.platform.utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseAction {
	public Logger logger = LoggerFactory.getLogger(BaseAction.class);
	public final static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@Resource
	public HttpServletRequest request;
	
	/**
	 * Rebuilds the whole parameter JSON on each call in order to read one key.
	 */
	public String getParaJsonStr(String name){
		JSONObject json = getPramJson();
		return json.getString(name);
	}

	/**
	 * Builds the JSON text by hand, skipping any parameter named "method" in any case. A single
	 * value becomes a string and several values become an array. For example, a=1&b=2&b=3 gives
	 * {"a":"1","b":["2","3"]}, and a request with no parameters gives {}.
	 */
	public JSONObject getPramJson() {
		StringBuilder builder = new StringBuilder();
		Enumeration names = request.getParameterNames();
		String name = null;
		String[] values = null;
		if (names.hasMoreElements()) {
			while (names.hasMoreElements()) {
				name = (String) names.nextElement();
				if ("method".equalsIgnoreCase(name)) {
					continue;
				}
				values = request.getParameterValues(name);
				// A comma goes before every entry except the first.
				if (builder.length() > 0) {
					builder.append(",");
				}
				if(values.length==1){
					builder.append(JSONUtils.quote(name)).append(":").append(JSONUtils.quote(values[0]));
				}else{
					builder.append(JSONUtils.quote(name)).append(":[");
					for (int i = 0; i < values.length; i++) {
						if (i > 0) {
							builder.append(",");
						}
						builder.append(JSONUtils.quote(values[i]));
					}
					builder.append("]");
				}
				
			}
		}
		// Values were quoted with JSONUtils.quote, so quotes and backslashes inside them do not
		// break the parse.
		JSONObject jsonObj = JSONObject.fromObject("{" + builder + "}");
		return jsonObj;

	}
	
	 /**
	  * Replies with state 1 and statusCode 200, and uses a default success message when msg is
	  * blank.
	  */
	 public void ajaxDoneSuccess(HttpServletResponse response, String msg) {
	        JSONObject json = new JSONObject();
	        json.put("state", 1);
	        json.put("statusCode", 200);
	        if (StringUtils.isBlank(msg)) {
	            json.put("msg", "操作成功!");
	        } else {
	            json.put("msg", msg);
	        }
	        renderJson(response, json.toString());
	    }
	 
	 public void renderJson(HttpServletResponse response, String content) {
	        writeResponse(response, "application/json;charset=UTF-8", content);
	    }
	 /**
	  * The no-cache headers stop clients from reusing an AJAX reply. This writer is not flushed or
	  * closed here, unlike in AjaxUtils.
	  */
	 private void writeResponse(HttpServletResponse response, String contentType, String content) {
	        response.setContentType(contentType);
	        response.setHeader("Pragma", "No-cache");
	        response.setHeader("Cache-Control", "no-cache");
	        response.setDateHeader("Expires", 0);
	        try {
	            response.getWriter().write(content);
	        } catch (IOException e) {
	            logger.error(e.getMessage(), e);
	        }
	    }
	 
	 /**
	  * Mirrors ajaxDoneSuccess with state 0, statusCode 300 and a default failure message.
	  */
	 public void ajaxDoneError(HttpServletResponse response, String msg) {
	        JSONObject json = new JSONObject();
	        json.put("state", 0);
	        json.put("statusCode", 300);
	        if (StringUtils.isBlank(msg)) {
	            json.put("msg", "操作失败!");
	        } else {
	            json.put("msg", msg);
	        }
	        renderJson(response, json.toString());
	    }
	
	 
	 
	
	
}
