/*
 * Connects Apache Shiro to the application's user records. At login, doGetAuthenticationInfo loads
 * the user by login name, rejects missing, locked or disabled accounts, and returns a Principal
 * plus the stored password. Shiro's credentials matcher then compares that password with the
 * submitted one. Later, doGetAuthorizationInfo reads the id from that Principal and reloads the
 * user to supply roles and permissions, so it relies on login having stored a Principal.
 */
package com.rensaTo.platform.security;

import com.rensaTo.platform.user.UserEntity;
import com.rensaTo.platform.user.UserService;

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

public class ShiroDbRealm extends AuthorizingRealm {

	@Autowired
	private UserService userService;

	/**
	 * 获取授权信息
	 */
	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(
			PrincipalCollection principalCollection) {

		SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
		// 按主体中的用户ID查询用户
		Principal principal = (Principal) principalCollection
				.getPrimaryPrincipal();
		// The user is fetched again by id on each authorization lookup, so roles and permissions
		// come from the current record rather than from the login.
		UserEntity user = UserUtils.findById(principal.getId());
		if (user != null) {// 设置权限
			info.setRoles(user.getRoles());
			info.setStringPermissions(user.getOptAuths());
			return info;
		} else {
			// A user deleted after login gets no authorization info.
			return null;
		}
	}

	/**
	 * 登录验证
	 */
	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(
			AuthenticationToken authcToken) throws AuthenticationException {

		UsernamePasswordToken token = (UsernamePasswordToken) authcToken;
		// 由数据库获取用户
		UserEntity user = userService.getByLoginName(token.getUsername());
		if (user == null) {
			throw new UnknownAccountException("用户帐号不存在");
		} else if (user.getLocked() == 1) {
			throw new LockedAccountException("用户帐号已被锁定");
		} else if (user.getEnabled() == 0) {
			throw new LockedAccountException("用户帐号失效");
		}
		// The realm name lets Shiro tell which realm produced this principal.
		SimpleAuthenticationInfo info = new SimpleAuthenticationInfo(
				new Principal(user.getId(), user.getLoginName(),
						user.getUserName()), // 主体
				user.getPassword(), // 密码
				getName()); // realm
		return info;
	}

	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}
}
