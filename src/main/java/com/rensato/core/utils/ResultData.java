/*
 * Carries the outcome of an operation: a state code, a description, an optional info code and an
 * optional data payload. The static factories build each of the three states, with a default
 * description or a given one. The exception factories take the exception's message, or its
 * toString when the message is blank. AjaxUtils turns these into replies and reads only
 * SUCCESS_STATE as success.
 */
package com.rensato.core.utils;

import org.apache.commons.lang3.StringUtils;

public class ResultData {
	
    public static final int SUCCESS_STATE = 1;
    public static final int FAILURE_STATE = 2;
    public static final int REPEAT_STATE = 3;
    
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
    
    public static ResultData FAILURE(Exception ex){
    	String desc = ex.getMessage();
    	// toString is used when the message is blank, so a message-less exception still reports
    	// its class name.
    	if(StringUtils.isBlank(desc))desc = ex.toString();
    	return new ResultData(FAILURE_STATE,desc);
    }
    
    public static ResultData FAILURE(Exception ex,String infoCode){
    	String desc = ex.getMessage();
    	if(StringUtils.isBlank(desc))desc = ex.toString();
    	return new ResultData(FAILURE_STATE,desc,infoCode);
    }
	private String desc;
	private int state;
	private String infoCode;
	private Object data;
	
	public ResultData(int state, String desc) {
		super();
		this.desc = desc;
		this.state = state;
	}
	/**
	 * This is the only constructor that sets both data and infoCode.
	 */
	public ResultData(int state, String desc,Object data,String infoCode) {
		super();
		this.desc = desc;
		this.state = state;
		this.data = data;
		this.infoCode = infoCode;
	}
	public ResultData(int state, String desc,String infoCode) {
		super();
		this.desc = desc;
		this.state = state;
		this.infoCode = infoCode;
	}
	/**
	 * Only the state is copied, so copying FAILURE("x","E1") leaves infoCode and data null.
	 */
	public ResultData(ResultData resultData, String desc) {
		this.state = resultData.getState();
		this.desc = desc;
	}
	/**
	 * State and desc are copied but infoCode is not, so an info code on the source is lost.
	 */
	public ResultData(ResultData resultData, Object data) {
		this.state = resultData.getState();
		this.desc = resultData.getDesc();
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
