/*
 * Builds AjaxInfo replies from a success flag, message, optional infoCode and payload, taken
 * directly or from a ResultData or an exception. The reply is either returned as an object or
 * turned into JSON by JsonUtils and written to the current servlet response. Every write path ends
 * in writeInfo, which gets the response from RequestUtils, so it must run while a request is being
 * handled. writeInfo flushes and closes the response writer, so nothing more can be written to
 * that response afterwards.
 */
package com.rensaTo.platform.utils;

import com.rensaTo.core.utils.JsonUtils;
import com.rensaTo.platform.support.HttpCode;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AjaxUtils {

	public static Logger logger = LoggerFactory.getLogger(AjaxUtils.class);

	/**
	 * The filters array goes to JsonUtils.converJsonStr with the info; a null infoCode is simply
	 * stored as null.
	 */
	public static String getJsonInfo(boolean success, String message, Object obj, String[] filters,String infoCode) {
		AjaxInfo info = new AjaxInfo();
		info.setSuccess(success);
		info.setMsg(message);
		info.setObj(obj);
		info.setInfoCode(infoCode);
		return JsonUtils.converJsonStr(info, filters);

	}
	
	public static String getJsonInfo(boolean success, String message, Object obj, String[] filters) {
		return getJsonInfo(success, message, obj, filters,null);

	}
	
	/**
	 * The argument order here is infoCode then obj, which is the reverse of getJsonInfo's obj then
	 * filters then infoCode.
	 */
	public static AjaxInfo renderJsonInfo(boolean success, String message, String infoCode, Object obj) {
		AjaxInfo info = new AjaxInfo();
		info.setSuccess(success);
		info.setMsg(message);
		info.setObj(obj);
		info.setInfoCode(infoCode);
		return info;

	}
	
	public static AjaxInfo renderJsonInfo(boolean success, String message, Object obj) {
		return renderJsonInfo(success, message,null,obj);
	}

	/**
	 * Success is true only for SUCCESS_STATE (1); FAILURE_STATE and REPEAT_STATE both map to
	 * false.
	 */
	public static AjaxInfo renderJsonInfo(ResultData result) {
		return renderJsonInfo(result.getState() == ResultData.SUCCESS_STATE,
				result.getDesc(),result.getInfoCode(),result.getData());
	}

	/**
	 * A blank exception message falls back to ex.toString(), so the reply never has an empty
	 * message.
	 */
	public static AjaxInfo renderJsonInfo(Exception ex) {
		ex.printStackTrace();
		String msg = ex.getMessage();
		if (StringUtils.isBlank(msg)) {
			msg = ex.toString();
		}
		// Given the parameter order, infoCode is null and HttpCode.INTERNAL_SERVER_ERROR becomes
		// the payload.
		return renderJsonInfo(false,msg,null,HttpCode.INTERNAL_SERVER_ERROR);
		
	}

	/**
	 * Returns the exact JSON that was written, so the caller can log or reuse it.
	 */
	public static String writeJsonInfo(boolean success, String message,String infoCode, Object obj, String[] filters) {
		String json = getJsonInfo(success, message, obj, filters,infoCode);
		writeJsonInfo(json);
		return json;

	}

	public static String writeJsonInfo(ResultData result, String[] filters) {
		String json =  writeJsonInfo(result.getState() == ResultData.SUCCESS_STATE,
				result.getDesc(),result.getInfoCode(),result.getData(),filters);
		return json;
	}
	
	public static String writeJsonError(Exception ex) {
		ex.printStackTrace();
		String msg = ex.getMessage();
		if (StringUtils.isBlank(msg)) {
			msg = ex.toString();
		}
		String json =  writeJsonInfo(false,msg,null,HttpCode.INTERNAL_SERVER_ERROR,null);
		return json;
	}

	public static String writeJsonInfo(ResultData result) {
		String json =  writeJsonInfo(result,null);
		return json;
	}

	/**
	 * Writes JSON text under a text/html content type.
	 */
	public static String writeHtmlInfo(boolean success, String message, Object obj, String[] filters) {
		String json = getJsonInfo(success, message, obj, filters);
		writeHtmlInfo(json);
		return json;
	}

	public static void writeJsonObj(Object obj, String[] filters) {
		writeJsonInfo(JsonUtils.converJsonStr(obj, filters));
	}

	/**
	 * The page wrapper comes from PageUtils' default type, so that type must already be set.
	 */
	public static void writeJsonPage(List list, String[] filters) {
		writeJsonObj(PageUtils.getPageResultInfo(list), filters);
	}

	public static void writeJsonList(Object obj, String[] filters) {
		writeJsonInfo(JsonUtils.converJsonList(obj, filters));
	}


	public static void writeJsonInfo(String writeString) {
		writeInfo(writeString, "UTF-8", "text/json");
	}
	
	public static void writeHtmlInfo(String writeString) {
		writeInfo(writeString, "UTF-8", "text/html");
	}

	/**
	 * A blank encoding or content type falls back to UTF-8 and text/json.
	 */
	public static void writeInfo(String writeString, String encoding, String contentType) {
		HttpServletResponse response = RequestUtils.getServletResponse();

		encoding = StringUtils.defaultIfBlank(encoding, "UTF-8");
		contentType = StringUtils.defaultIfBlank(contentType, "text/json");

		// The charset must be set before getWriter is first called, because the writer's encoding
		// is fixed once it exists.
		response.setContentType(contentType + ";charset=" + encoding);
		response.setCharacterEncoding(encoding);

		try {
			response.getWriter().print(writeString);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		} finally {
			// Flushes and closes even when printing failed, which commits the response.
			try {
				if (response.getWriter() != null) {
					response.getWriter().flush();
					response.getWriter().close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}


}
