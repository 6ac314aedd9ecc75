/*
 * Checked exception raised when a captcha check fails; it carries only a message and adds no
 * fields or behavior.
 */
package com.rensato.platform.exception;

/***********************************************************************
 * <pre>
 * OA系统 - 系统框架
 * Class: ValidCaptchaException 
 * -- 验证码错误异常
 * </pre>
 ***********************************************************************/

public class ValidCaptchaException extends Exception {

	public ValidCaptchaException(String message) {
		super(message);
	}
}
