/*
 * Turns any exception escaping a Spring MVC controller into a JSON failure result. A Shiro
 * UnauthorizedException becomes the unauthorized code with its fixed message, and every other
 * exception becomes the internal-server-error code with the exception's toString as the
 * description.
 */
package com.rensato.platform.support.spring;

import com.rensato.core.utils.AjaxUtils;
import com.rensato.core.utils.ResultData;
import com.rensato.platform.support.HttpCode;

import org.apache.shiro.authz.UnauthorizedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 系统异常类 result JSON 返回
 */
@ControllerAdvice
public class DefaultExceptionHandler {
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 返回JSON的异常处理器
	 */
	@ResponseBody
	@ExceptionHandler(Exception.class)
	public Object exceptionHandler(Exception ex) {
		ResultData result = ResultData.FAILURE();
		if (ex instanceof UnauthorizedException) {
			result.setInfoCode(HttpCode.UNAUTHORIZED.value());
			result.setDesc(HttpCode.UNAUTHORIZED.msg());
		} else {
			result.setInfoCode(HttpCode.INTERNAL_SERVER_ERROR.value());
			// toString gives the exception class name, followed by its message when there is one,
			// so the client sees both.
			result.setDesc(ex.toString());
			ex.printStackTrace();
		}
		return AjaxUtils.renderJsonInfo(result);
	}

}
