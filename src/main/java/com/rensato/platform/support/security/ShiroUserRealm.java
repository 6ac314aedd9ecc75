/*
 * Authenticates username and password logins and supplies roles and permissions to Shiro. Login
 * looks the user up by login name, rejects missing, locked or disabled accounts, and returns a
 * Principal of id, login name and user name together with the stored password, which the
 * configured credentials matcher then compares. Authorization reloads the user by id and exposes
 * its roles and API permissions. The cache-key overrides key the authorization and authentication
 * caches by user id.
 */
package com.rensato.platform.support.security;

import com.rensato.platform.model.UserEntity;
import com.rensato.platform.service.UserService;

import java.text.MessageFormat;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>登录基类</p>
 */
public class ShiroUserRealm extends AuthorizingRealm {

	@Autowired
	private UserService userService;

	/* (non-Javadoc)
	 * @see org.apache.shiro.realm.AuthorizingRealm#doGetAuthorizationInfo(org.apache.shiro.subject.PrincipalCollection)
	 */
	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		SimpleAuthorizationInfo authorizationInfo = new SimpleAuthorizationInfo();
		Principal principal = (Principal) principals.getPrimaryPrincipal();
		// Returning null when the user no longer exists leaves the subject with no roles or
		// permissions, so its role and permission checks fail.
		BasicUserBean user = UserUtils.findById(principal.getId());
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
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authcToken) throws AuthenticationException {
		UsernamePasswordToken token = (UsernamePasswordToken) authcToken;
		UserEntity user = userService.findByLoginName(token.getUsername());
		if (user == null) {
			throw new UnknownAccountException("用户帐号不存在");
		} else {
			// A locked flag of 1 and an enabled flag of 0 both end in LockedAccountException, told
			// apart only by message; the lock check runs first.
			if (user.getLocked() == 1) {
				throw new LockedAccountException("用户帐号已被锁定");
			}
			if (user.getEnabled() == 0) {
				throw new LockedAccountException("用户帐号失效");
			}
		}
		// The stored password becomes the expected credentials, so how it is compared, including
		// any retry limit, depends on the matcher set on this realm.
		return new SimpleAuthenticationInfo(new Principal(user.getId(), user.getLoginName(), user.getUserName()), user.getPassword(), getName());
	}

	/* (non-Javadoc)
	 * @see org.apache.shiro.realm.AuthorizingRealm#getAuthorizationCacheKey(org.apache.shiro.subject.PrincipalCollection)
	 */
	@Override
	protected Object getAuthorizationCacheKey(PrincipalCollection principals) {
		String key = null;
		if (principals != null) {
			Principal principal = (Principal) principals.getPrimaryPrincipal();
			// For user id "42" the key is "SHIROREALM:AUTHOR:USERID:42"; null principals give a
			// null key.
			key = MessageFormat.format("SHIROREALM:AUTHOR:USERID:{0}", principal.getId());
		}
		return key;
	}

	/* (non-Javadoc)
	 * @see org.apache.shiro.realm.CachingRealm#getAuthenticationCacheKey(org.apache.shiro.authc.AuthenticationToken)
	 */
	@Override
	protected Object getAuthenticationCacheKey(AuthenticationToken token) {
		String key = null;
		if (token != null) {
			Principal principal = (Principal) token.getPrincipal();
			// Uses the same AUTHEN key format as the PrincipalCollection overload below, so an
			// entry cached from a token and one looked up or cleared from the subject's principals
			// share a key for the same user id.
			key = MessageFormat.format("SHIROREALM:AUTHEN:USERID:{0}", principal.getId());
		}
		return key;
	}
	
	/* (non-Javadoc)
	 * @see org.apache.shiro.realm.CachingRealm#getAuthenticationCacheKey(org.apache.shiro.subject.PrincipalCollection)
	 */
	@Override
	protected Object getAuthenticationCacheKey(PrincipalCollection principals) {
		String key = null;
		if (principals != null) {
			Principal principal = (Principal) principals.getPrimaryPrincipal();
			key = MessageFormat.format("SHIROREALM:AUTHEN:USERID:{0}", principal.getId());
		}
		return key;
	}
	
}
