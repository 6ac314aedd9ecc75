/*
 * The three values are set only in the constructor, with no setters, and only id is read back
 * through a getter.
 */
package com.rensato.platform.support.security;

import java.io.Serializable;

/**
 * 登录主体，保存在Shiro会话及记住我(rememberMe)中
 */
public class Principal implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String loginName;
	private String userName;

	public Principal(String id, String loginName, String userName) {
		this.id = id;
		this.loginName = loginName;
		this.userName = userName;
	}

	public String getId() {
		return id;
	}
}
