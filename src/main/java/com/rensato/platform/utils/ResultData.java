/*
 * Carries an operation outcome: a state code (1 success, 2 failure, 3 repeat), a description, and
 * an optional infoCode and payload. The static factories supply default Chinese messages or take a
 * description, an infoCode or an exception. AjaxUtils converts these objects into AjaxInfo or
 * JSON, treating only SUCCESS_STATE as success.
 */
package com.rensaTo.platform.utils;

import org.apache.commons.lang3.StringUtils;

public class ResultData{
	public final static int SUCCESS_STATE = 1;
	public final static int FAILURE_STATE = 2;
	public final static int REPEAT_STATE = 3;
	public static ResultData SUCCESS(){
		return new ResultData(SUCCESS_STATE,"操作成功");
	}
	public static ResultData FAILURE(){
		return new ResultData(FAILURE_STATE,"操作失败");
	}
	public static ResultData REPEAT(){
		return new ResultData(REPEAT_STATE,"重复录入");
	}
	
	public static ResultData SUCCESS(String desc){
		return new ResultData(SUCCESS_STATE,desc);
	}
	public static ResultData FAILURE(String desc){
		return new ResultData(FAILURE_STATE,desc);
	}
	public static ResultData REPEAT(String desc){
		return new ResultData(REPEAT_STATE,desc);
	}
	public static ResultData SUCCESS(String desc,String infoCode){
		return new ResultData(SUCCESS_STATE,desc,infoCode);
	}
	public static ResultData FAILURE(String desc,String infoCode){
		return new ResultData(FAILURE_STATE,desc,infoCode);
	}
	public static ResultData REPEAT(String desc,String infoCode){
		return new ResultData(REPEAT_STATE,desc,infoCode);
	}
	
	/**
	 * A blank message falls back to ex.toString(), which at least gives the exception's class
	 * name.
	 */
	public static ResultData FAILURE(Exception ex){
		String desc = ex.getMessage();
		if(StringUtils.isBlank(desc)){
			desc=ex.toString();
		}
		return new ResultData(FAILURE_STATE,desc);
	}
	public static ResultData FAILURE(Exception ex,String infoCode){
		String desc = ex.getMessage();
		if(StringUtils.isBlank(desc)){
			desc=ex.toString();
		}
		return new ResultData(FAILURE_STATE,desc,infoCode);
	}

	private String desc;
	private int state;
	private String infoCode;
	private Object data;
	

	public ResultData(int state,String desc){
		this.desc= desc;
		this.state = state;
	}
	
	/**
	 * Note that the parameter order is data before infoCode.
	 */
	public ResultData(int state,String desc,Object data,String infoCode){
		this.desc= desc;
		this.state = state;
		this.data = data;
		this.infoCode=infoCode;
	}
	
	public ResultData(int state,String desc,String infoCode){
		this.desc= desc;
		this.state = state;
		this.infoCode=infoCode;
	}
	
	/**
	 * Copies only the state; data and infoCode stay null.
	 */
	public ResultData(ResultData resultData,String desc){
		this.state=resultData.getState();
		this.desc = desc;
	}
	
	/**
	 * Copies the state and the description but not infoCode.
	 */
	public ResultData(ResultData resultData,Object data){
		this.state=resultData.getState();
		this.desc=resultData.getDesc();
		this.data = data;
	}

	public String getDesc() {
		return desc;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getInfoCode() {
		return infoCode;
	}

	public void setInfoCode(String infoCode) {
		this.infoCode = infoCode;
	}
	


}
