/*
 * Static helpers that reach the current Shiro subject and the Spring-managed UserService from code
 * that is not itself a bean. The user lookups take the id from the subject's Principal and load
 * the user, while the role and permission checks delegate to the subject, which asks the
 * configured realms. UserService is fetched from the Spring context on each call, so the context
 * must be started first.
 */
package com.rensato.platform.support.security;

import com.rensato.core.utils.SpringContextHolder;
import com.rensato.platform.model.OrgEntity;
import com.rensato.platform.model.UserEntity;
import com.rensato.platform.service.UserService;

import java.util.Arrays;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.apache.shiro.subject.Subject;

/**
 * 当前操作用户/组织工具
 */
public class UserUtils {
	/**
	 * 返回当前用户，如果未登录，didBeLoged为null
	 * 优先使用Subject判断再调用此方法效率高
	 * @return
	 */
	public static UserEntity initCurrendUser() {
		// Loads the user through findById; any failure, including a subject with no principal when
		// nobody is logged in, prints the stack trace and returns null.
		try {
			Subject subject = SecurityUtils.getSubject();
			if (subject == null) {
				return null;
			}
			UserService userService = SpringContextHolder.getBean(UserService.class);
			Principal principal = (Principal) subject.getPrincipal();
			return userService.findById(principal.getId());
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * 返回当前用户，如果未登录，didBeLoged为null
	 * 优先使用Subject判断再调用此方法效率高
	 * @return
	 */
	public static UserEntity getCurrendUser() {
		try {
			Subject subject = SecurityUtils.getSubject();
			if (subject == null) {
				return null;
			}
			UserService userService = SpringContextHolder.getBean(UserService.class);
			Principal principal = (Principal) subject.getPrincipal();
			// Reads through the cached lookup instead; a missing user throws
			// UnauthorizedException, which the catch below turns into null along with any other
			// failure.
			UserEntity user = userService.findAtCacheById(principal.getId());
			if (user == null) {
				throw new UnauthorizedException();
			}
			return user;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 判断当前用户是否有指定角色
	 * @param role 角色
	 * @return
	 */
	public static boolean hasRole(String role) {
		return SecurityUtils.getSubject().hasRole(role);
	}

	/**
	 * 判断当前用户是否有指定全部角色
	 * @param roles 角色集合
	 * @return
	 */
	public static boolean hasAllRoles(String... roles) {
		return SecurityUtils.getSubject().hasAllRoles(Arrays.asList(roles));
	}

	/**
	 * 判断当前用户是否具有指定的API权限标识
	 * @param permitted 权限标识
	 * @return
	 */
	public static boolean isPermitted(String permitted) {
		return SecurityUtils.getSubject().isPermitted(permitted);
	}

	/**
	 * 判断当前用户是否具有指定的全部API权限标识
	 * @param permitted 权限标识集合
	 * @return
	 */
	public static boolean isPermittedAll(String... permitted) {
		return SecurityUtils.getSubject().isPermittedAll(permitted);
	}

	/**
	 * 获取当前用户所属的机构
	 * @return
	 */
	public static OrgEntity getCurrendOrg() {
		// Requires a logged-in user that getCurrendUser can find, since its result is dereferenced
		// directly; the same holds for getBureauOrg.
		return getCurrendUser().getCurrentOrg();
	}

	/**
	 * 获取当前用户所属的局机构
	 * @return
	 */
	public static OrgEntity getBureauOrg() {
		return getCurrendUser().getBureauOrg();
	}

	/**
	 * 更新指定用户缓存
	 * @param user 用户实例
	 */
	public static void updateCurrendUserCache(UserEntity user) {
		UserService userService = SpringContextHolder.getBean(UserService.class);
		userService.updateCurrendUserCache(user);
	}
	/**
	 * 获取指定用户ID用户
	 * @return
	 */
	public static UserEntity findById(String id) {
		UserService userService = SpringContextHolder.getBean(UserService.class);
		return userService.findById(id);
	}
}
