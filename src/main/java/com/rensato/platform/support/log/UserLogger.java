/*
 * Sends each message both to an SLF4J logger named at construction and, as a SysLogBean record, to
 * the database through EntityDao. Calls fan in: pattern variants build the text with
 * MessageFormat, object variants first turn the payload into JSON, and both delegate to the
 * four-argument method for their level. That method writes to SLF4J and, only when the level is
 * enabled there, calls the five-argument log, which stamps the record with the current user,
 * organisation, department, client IP and time before saving it.
 */
package com.rensato.platform.support.log;

import com.rensato.core.db.EntityDao;
import com.rensato.core.utils.JsonUtils;
import com.rensato.core.utils.RequestUtils;
import com.rensato.core.utils.SpringContextHolder;
import com.rensato.platform.model.UserEntity;
import com.rensato.platform.support.security.UserUtils;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Level codes passed to log(level, ...): 0 trace, 10 debug, 20 info, 30 warn, 40 error
public class UserLogger implements SysLogger{
	/**
	 * Static, so one DAO serves every UserLogger; it stays null until the first save looks it up
	 * in the Spring context.
	 */
	private  static EntityDao entityDao ;
	private Logger logger;

	public UserLogger(String name){
		logger = LoggerFactory.getLogger(name);
	}
	
	@Override
	public void debug(Integer optType, String optObj, String jsonData, String descrFormat, Object... arguments) {
		// MessageFormat replaces {0}, {1} and so on with the arguments, e.g. pattern "saved {0}
		// rows" with 3 gives "saved 3 rows"; a single quote starts quoted text, so apostrophes in
		// patterns must be doubled.
		debug(optType,optObj,jsonData,MessageFormat.format(descrFormat, arguments));
	}

	@Override
	public void debug(Integer optType, String optObj, Object jsonData, String descrFormat, Object... arguments) {
		// A null payload stays as the empty string, which log later treats as blank and so stores
		// no JSON bytes; collections and other objects go through different JsonUtils converters.
		String json="";
		if (null!=jsonData) {
			if (jsonData instanceof Collection) {
				json=JsonUtils.converJsonList(jsonData,null);
			}else {
				json=JsonUtils.converJsonStr(jsonData,null);
			}
		}
		debug(optType,optObj,json,MessageFormat.format(descrFormat, arguments));
	}

	@Override
	public void debug(Integer optType, String optObj, String jsonData, String descr) {
		// SLF4J applies its own level check here; the isDebugEnabled test ties the database write
		// to the same threshold, so turning debug off also skips the insert.
		logger.debug(descr);
		if (logger.isDebugEnabled()){
			log(Integer.valueOf(10), optType, optObj, jsonData, descr);
        } 
	}

	@Override
	public void error(Integer optType, String optObj, String jsonData, String descrFormat, Object... arguments) {
		error(optType,optObj,jsonData,MessageFormat.format(descrFormat, arguments));
	}

	@Override
	public void error(Integer optType, String optObj, Object jsonData, String descrFormat, Object... arguments) {
		String json="";
		if (null!=jsonData) {
			if (jsonData instanceof Collection) {
				json=JsonUtils.converJsonList(jsonData,null);
			}else {
				json=JsonUtils.converJsonStr(jsonData,null);
			}
		}
		error(optType,optObj,json,MessageFormat.format(descrFormat, arguments));
	}

	@Override
	public void error(Integer optType, String optObj, String jsonData, String descr) {
		logger.error(descr);
		if (logger.isErrorEnabled()){
			log(Integer.valueOf(40), optType, optObj, jsonData, descr);
        } 		
	}
	
	@Override
	public void error(Integer optType, String optObj, Object jsonData, Throwable throwable) {
		String json="";
		if (null!=jsonData) {
			if (jsonData instanceof Collection) {
				json=JsonUtils.converJsonList(jsonData,null);
			}else {
				json=JsonUtils.converJsonStr(jsonData,null);
			}
		}
		// Throwable.toString gives only the class name and message, so no stack trace reaches
		// SLF4J or the record; a null throwable throws NullPointerException.
		error(optType,optObj,json,throwable.toString());
	}

	@Override
	public void error(Integer optType, String optObj, String jsonData, Throwable throwable) {
		error(optType,optObj,jsonData,throwable.toString());
	}

	@Override
	public void info(Integer optType, String optObj, String jsonData, String descrFormat, Object... arguments) {
		info(optType,optObj,jsonData,MessageFormat.format(descrFormat, arguments));
	}

	@Override
	public void info(Integer optType, String optObj, Object jsonData, String descrFormat, Object... arguments) {
		String json="";
		if (null!=jsonData) {
			if (jsonData instanceof Collection) {
				json=JsonUtils.converJsonList(jsonData,null);
			}else {
				json=JsonUtils.converJsonStr(jsonData,null);
			}
		}
		info(optType,optObj,json,MessageFormat.format(descrFormat, arguments));
	}

	@Override
	public void info(Integer optType, String optObj, String jsonData, String descr) {
		logger.info(descr);
		if (logger.isInfoEnabled()){
			log(Integer.valueOf(20), optType, optObj, jsonData, descr);
        } 
	}

	@Override
	public void trace(Integer optType, String optObj, String jsonData, String descrFormat, Object... arguments) {
		trace(optType,optObj,jsonData,MessageFormat.format(descrFormat, arguments));
	}

	@Override
	public void trace(Integer optType, String optObj, Object jsonData, String descrFormat, Object... arguments) {
		String json="";
		if (null!=jsonData) {
			if (jsonData instanceof Collection) {
				json=JsonUtils.converJsonList(jsonData,null);
			}else {
				json=JsonUtils.converJsonStr(jsonData,null);
			}
		}
		trace(optType,optObj,json,MessageFormat.format(descrFormat, arguments));
	}

	@Override
	public void trace(Integer optType, String optObj, String jsonData, String descr) {
		logger.trace(descr);
		if (logger.isTraceEnabled()){
			log(Integer.valueOf(0), optType, optObj, jsonData, descr);
        } 
	}

	@Override
	public void warn(Integer optType, String optObj, String jsonData, String descrFormat, Object... arguments) {
		warn(optType,optObj,jsonData,MessageFormat.format(descrFormat, arguments));
	}

	@Override
	public void warn(Integer optType, String optObj, Object jsonData, String descrFormat, Object... arguments) {
		String json="";
		if (null!=jsonData) {
			if (jsonData instanceof Collection) {
				json=JsonUtils.converJsonList(jsonData,null);
			}else {
				json=JsonUtils.converJsonStr(jsonData,null);
			}
		}
		warn(optType,optObj,json,MessageFormat.format(descrFormat, arguments));
	}

	@Override
	public void warn(Integer optType, String optObj, String jsonData, String descr) {
		logger.warn(descr);
		if (logger.isWarnEnabled()){
			log(Integer.valueOf(30), optType, optObj, jsonData, descr);
        } 
	}
	
	@Override
	public void log(Integer optType, String optObj, String jsonData, String descr) {
		// Unlike the level methods, this writes at info to SLF4J but saves the level-20 record
		// whether or not info is enabled.
		logger.info(descr);
		log(Integer.valueOf(20), optType, optObj, jsonData, descr);
	}

	@Override
	public void log(Integer optType, String optObj, String jsonData, String descrFormat, Object... arguments) {
		// Goes straight to the five-argument log, so this form saves a level-20 record without
		// writing anything to SLF4J.
		log(Integer.valueOf(20), optType, optObj, jsonData, MessageFormat.format(descrFormat, arguments));
	}

	@Override
	public void log(Integer optType, String optObj, Object jsonData, String descrFormat, Object... arguments) {
		String json="";
		if (null!=jsonData) {
			if (jsonData instanceof Collection) {
				json=JsonUtils.converJsonList(jsonData,null);
			}else {
				json=JsonUtils.converJsonStr(jsonData,null);
			}
		}
		// Routes through the four-argument log, so unlike the pattern form above this one also
		// writes to SLF4J.
		log(optType,optObj,json,MessageFormat.format(descrFormat, arguments));
		
	}

	@Override
	public void log(Integer level, Integer optType, String optObj, String jsonData, String descr) {
		SysLogBean bean=new SysLogBean();
		bean.setLevel(level);
		bean.setOptType(optType);
		bean.setOptObj(optObj);
		bean.setDescr(descr);
		render(bean);
		// Blank or empty JSON leaves the field unset; otherwise the text is stored as bytes in the
		// platform default charset, since getBytes is called without one.
		if (StringUtils.isNotBlank(jsonData))
			bean.setJsonData(jsonData.getBytes());
		if (entityDao==null) {
			entityDao=SpringContextHolder.getBean(EntityDao.class);
		}
		entityDao.save(bean);
	}
	
	private void render(SysLogBean bean) {
		// The user fields stay empty when no current user is returned; the IP comes from
		// RequestUtils.
		renderUser(bean);
        bean.setIp(RequestUtils.getIpAddress());
        bean.setCreateTime(Calendar.getInstance().getTime());
	}

	private void renderUser(SysLogBean bean) {
		UserEntity user=UserUtils.getCurrendUser();
		if (user != null) {
			bean.setUserId(user.getId());
			// Organisation id comes from the bureau org and department id from the current org;
			// each is set only when its lookup returns non-null, and each getter is called twice.
			if (UserUtils.getBureauOrg()!=null) {
				bean.setOrgId(UserUtils.getBureauOrg().getId());
			}
			if (UserUtils.getCurrendOrg() != null) {
				bean.setDeptId(UserUtils.getCurrendOrg().getId());
			}
		}
	}




}
