/*
 * Authenticates requests that carry a StatelessToken instead of a password login. It finds the
 * user by the id in the token, applies the same missing, locked and disabled checks as the
 * password realm, then uses the user's stored token from UserService as the expected credentials,
 * so the realm's credentials matcher compares it with the token presented. Roles and permissions
 * come from the user record as in the password realm.
 */
package com.rensato.platform.support.security;

import com.rensato.platform.model.UserEntity;
import com.rensato.platform.service.UserService;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;

/**
* <p>无状态验证</p>
*/
public class StatelessRealm extends AuthorizingRealm {

	@Autowired
	private UserService userService;

	@Override
	public boolean supports(AuthenticationToken token) {
		// Limits this realm to StatelessToken, so Shiro sends other token types to other realms
		// and the cast in doGetAuthenticationInfo holds.
		return token instanceof StatelessToken;
	}

	/* (non-Javadoc)
	 * @see org.apache.shiro.realm.AuthorizingRealm#doGetAuthorizationInfo(org.apache.shiro.subject.PrincipalCollection)
	 */
	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		SimpleAuthorizationInfo authorizationInfo = new SimpleAuthorizationInfo();
		Principal principal = (Principal) principals.getPrimaryPrincipal();
		UserEntity user = UserUtils.findById(principal.getId());
		if (user != null) {
			authorizationInfo.setRoles(user.getRoles());
			authorizationInfo.setStringPermissions(user.getOptAuths());
			return authorizationInfo;
		} else {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see org.apache.shiro.realm.AuthenticatingRealm#doGetAuthenticationInfo(org.apache.shiro.authc.AuthenticationToken)
	 */
	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
		StatelessToken statelessToken = (StatelessToken) token;
		String userId = statelessToken.getUserId();
		UserEntity user = userService.findById(userId);
		if (user == null) {
			throw new UnknownAccountException("用户帐号不存在");
		} else {
			if (user.getLocked() == 1) {
				throw new LockedAccountException("用户帐号已被锁定");
			}
			if (user.getEnabled() == 0) {
				throw new LockedAccountException("用户帐号失效");
			}
		}
		String tokenVal = userService.findUserToken(user.getId());
		// A user with no stored token, or one that is empty or whitespace only, cannot
		// authenticate this way even if the account is active.
		if (StringUtils.isBlank(tokenVal)) {
			throw new AuthenticationException("该账户未授权");
		}
		// The principal has the same shape as the password realm's, so the user-id based helpers
		// work for both kinds of login.
		return new SimpleAuthenticationInfo(new Principal(user.getId(), user.getLoginName(), user.getUserName()), tokenVal, getName());
	}
}
