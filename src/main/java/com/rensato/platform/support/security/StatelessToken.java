/*
 * Carries a user id and token string into Shiro authentication; Shiro hands the token to realms,
 * which see the user id as principal and the token as credentials.
 */
package com.rensato.platform.support.security;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * 无状态验证令牌：用户id + token
 */
public class StatelessToken implements AuthenticationToken {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String token;

	public StatelessToken(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public Object getPrincipal() {
		return userId;
	}

	@Override
	public Object getCredentials() {
		return token;
	}
}
