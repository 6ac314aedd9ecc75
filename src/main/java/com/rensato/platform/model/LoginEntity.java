/*
 * Receives the login name, password and captcha posted as JSON at login; a plain holder with no
 * table mapping, no checks and no persistence annotations.
 */
package com.rensato.platform.model;

/**
 * <pre>
 * 登录信息(json登录时提交的数据，不对应数据表)
 * </pre>
 */
public class LoginEntity {
	// 登录名
	private String loginName;
	// 密码
	private String password;
	// 验证码
	private String captcha;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}
}
