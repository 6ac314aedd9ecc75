/*
 * Builds AjaxInfo replies from a flag, message, info code and payload, or from a ResultData or an
 * exception. The render methods only build the object, and the get methods only produce JSON text
 * through JsonUtils, with optional exclusion filters. The write methods also print that text into
 * the current servlet response, which they obtain from RequestUtils, so they can only run while a
 * request is being handled. Each write flushes and closes the response writer, so one reply is
 * written per response.
 */
package com.rensato.core.utils;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AjaxUtils {
	
	public static Logger logger = LoggerFactory.getLogger(AjaxUtils.class);
	
	/**
	 * The argument order differs from renderJsonInfo: here infoCode comes last, while there it
	 * comes before obj.
	 */
	public static String getJsonInfo(boolean flag, String info, Object obj ,String[] filter,String infoCode){
		AjaxInfo ajaxInfo = new AjaxInfo();
		ajaxInfo.setSuccess(flag);
		ajaxInfo.setMsg(info);
		ajaxInfo.setObj(obj);
		ajaxInfo.setInfoCode(infoCode);
		return JsonUtils.converJsonStr(ajaxInfo, filter);
	}
	
	public static String getJsonInfo(boolean flag, String info, Object obj ,String[] filter){
		return getJsonInfo(flag, info, obj, filter, null);
	}
	
	
	
	/**
	 * 得出json信息
	 * 
	 * @param flag
	 *            boolean
	 * @param info
	 *            String
	 * @param obj 可以是json对象或者字符串
	 * @return AjaxInfo
	 */
	public static AjaxInfo renderJsonInfo(boolean flag, String info,
			String infoCode, Object obj) {
		AjaxInfo ajaxInfo = new AjaxInfo();
		ajaxInfo.setSuccess(flag);
		ajaxInfo.setMsg(info);
		ajaxInfo.setObj(obj);
		ajaxInfo.setInfoCode(infoCode);
		return ajaxInfo;
	}

	public static AjaxInfo renderJsonInfo(boolean flag, String info, Object obj) {
		return renderJsonInfo(flag, info, null, obj);
	}
	
	public static AjaxInfo renderJsonInfo(ResultData result) {
		// Only SUCCESS_STATE (1) gives success true, so FAILURE_STATE (2) and REPEAT_STATE (3)
		// both give false.
		return renderJsonInfo(result.getState() == ResultData.SUCCESS_STATE,
				result.getDesc(), result.getInfoCode(), result.getData());
	}
	
	public static AjaxInfo renderJsonInfo(Exception ex){
		ex.printStackTrace();
		String msg = ex.getMessage();
		// A blank message falls back to toString, so an exception with no message still yields its
		// class name.
		if( StringUtils.isBlank(msg)) msg = ex.toString();
		// By argument position the error code lands in obj, and infoCode stays null.
		return renderJsonInfo(false,msg,null,HttpCode.INTERNAL_SERVER_ERROR);
	}

	public static String writeJsonInfo(boolean flag, String info,
			String infoCode, Object data, String[] filter) {
		
		String json = getJsonInfo(flag,info,data,filter,infoCode);
		AjaxUtils.writeJsonInfo(json);
		return json;
	}

	public static String writeJsonInfo(ResultData result,String[] filter) {
		return writeJsonInfo(result.getState() == ResultData.SUCCESS_STATE,
				result.getDesc(), result.getInfoCode(), result.getData(),filter);
	}
	
	public static String writeJsonError(Exception ex) {
		ex.printStackTrace();
		String msg = ex.getMessage();
		if( StringUtils.isBlank(msg)) msg = ex.toString();
		// As in renderJsonInfo(Exception), the error code goes into data and infoCode is null, and
		// no filter is applied.
		return writeJsonInfo(false,msg,null,HttpCode.INTERNAL_SERVER_ERROR,null);
	}

	public static String writeJsonInfo(ResultData result) {
		return writeJsonInfo(result,null);
	}

	
	public static String writeHtmlInfo(boolean flag, String info, Object obj ,String[] filter){
		String json = getJsonInfo(flag,info,obj,filter);
		AjaxUtils.writeHtmlInfo(json);
		return json;
	}
	
	public static void writeJsonObj(Object obj, String[] filters) {
		String strJson = JsonUtils.converJsonStr(obj, filters);
		writeJsonInfo(strJson);
	}
	
	public static void writeJsonPage(List list, String[] filters){
		// The list is wrapped in the page result of the PageUtils default type before it is
		// serialized.
		writeJsonObj(PageUtils.getPageResultInfo(list),filters);
	}
	
	public static void writeJsonList(Object obj, String[] filters) {
		String strJson = JsonUtils.converJsonList(obj, filters);
		writeJsonInfo(strJson);
	}
	
	public static void writeJsonInfo(String writeString){
		writeInfo(writeString,"UTF-8","text/json");
	}
	public static void writeHtmlInfo(String writeString){
		writeInfo(writeString,"UTF-8","text/html");
	}

	public static void writeInfo(String writeString,String encoding,String contentType) {
		HttpServletResponse response = RequestUtils.getServletResponse();
		// Blank arguments fall back, so writeInfo(s, null, "") sends the content type
		// text/json;charset=UTF-8.
		encoding = StringUtils.defaultIfBlank(encoding, "UTF-8");
		contentType = StringUtils.defaultIfBlank(contentType, "text/json");
		response.setContentType(contentType + ";charset=" + encoding );
        response.setCharacterEncoding(encoding);
        try {
        	response.getWriter().print(writeString);
		} catch (IOException e) {
			logger.error(e.getMessage(),e);
		} finally {
			try {
				// The writer is fetched again here, so flush and close still run after print has
				// thrown.
				if(response.getWriter() != null) {
					response.getWriter().flush();
					response.getWriter().close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage(),e);
			}
		}
	}
}
