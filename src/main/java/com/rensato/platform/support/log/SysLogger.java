/*
 * Declares a logging contract in which each message carries an operation-type code, the name of
 * the object acted on, optional JSON data and a description, at trace, debug, info, warn and error
 * levels plus a generic log. For each level the caller may pass a format pattern with arguments,
 * an arbitrary object to be serialized as the JSON data, or a finished description string.
 */
package com.rensato.platform.support.log;

public interface SysLogger {

	/**
	 * Codes 1 to 6 for the optType parameter; interface fields are implicitly final, so these
	 * cannot be reassigned.
	 */
	public static Integer OPTTYPE_TRANSACTION=1;
	public static Integer OPTTYPE_RETRIEVE=2;
	public static Integer OPTTYPE_CREAD=3;
	public static Integer OPTTYPE_DELETE=4;
	public static Integer OPTTYPE_UPDATE=5;
	public static Integer OPTTYPE_TRANSFER=6;
	
	void debug(Integer optType,String optObj,String jsonData,String descrFormat, Object... arguments);
	void debug(Integer optType,String optObj,Object jsonData,String descrFormat, Object... arguments);
	void debug(Integer optType,String optObj,String jsonData,String descr);
	
	void error(Integer optType,String optObj,String jsonData,String descrFormat, Object... arguments);
	void error(Integer optType,String optObj,Object jsonData,String descrFormat, Object... arguments);
	void error(Integer optType,String optObj,String jsonData,String descr);
	/**
	 * Only error also accepts a Throwable in place of a description.
	 */
	void error(Integer optType,String optObj,Object jsonData,Throwable throwable);
	void error(Integer optType,String optObj,String jsonData,Throwable throwable);
	
	void info(Integer optType,String optObj,String jsonData,String descrFormat, Object... arguments);
	void info(Integer optType,String optObj,Object jsonData,String descrFormat, Object... arguments);
	void info(Integer optType,String optObj,String jsonData,String descr);
	
	void trace(Integer optType,String optObj,String jsonData,String descrFormat, Object... arguments);
	void trace(Integer optType,String optObj,Object jsonData,String descrFormat, Object... arguments);
	void trace(Integer optType,String optObj,String jsonData,String descr);
	
	void warn(Integer optType,String optObj,String jsonData,String descrFormat, Object... arguments);
	void warn(Integer optType,String optObj,Object jsonData,String descrFormat, Object... arguments);
	void warn(Integer optType,String optObj,String jsonData,String descr);
	
	
	void log(Integer optType,String optObj,String jsonData,String descrFormat, Object... arguments);
	void log(Integer optType,String optObj,Object jsonData,String descrFormat, Object... arguments);
	/**
	 * Only this form takes an explicit level, given before optType; the other log forms choose a
	 * level themselves.
	 */
	void log(Integer level,Integer optType,String optObj,String jsonData,String descr);
	void log(Integer optType,String optObj,String jsonData,String descr);
}
