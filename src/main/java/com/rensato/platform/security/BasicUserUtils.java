/*
 * Static helpers for code that does not get Spring injection. They fetch the "basicUserService"
 * bean from SpringContextHolder on each call to load or cache users, and they wrap the current
 * Shiro Subject's permission and role checks.
 */
package com.rensaTo.platform.security;

import com.rensaTo.core.utils.SpringContextHolder;
import com.rensaTo.platform.user.BasicUserEntity;
import com.rensaTo.platform.user.BasicUserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

public class BasicUserUtils {

	public static BasicUserEntity getCurrendUser(){
		// Any exception yields null rather than propagating, for example a missing principal or
		// one of another type.
		try{
			Subject subject = SecurityUtils.getSubject();
			if(subject == null){
				return null;
			}else{
				BasicUserService basicUserService = (BasicUserService) SpringContextHolder.getBean("basicUserService");
				// The principal is cast to Principal, and its id loads the user through the
				// service, which checks the cache before the database.
				Principal principal = (Principal)subject.getPrincipal();
				BasicUserEntity user = basicUserService.findById(principal.getId());
				return user;
			}
		}catch(Exception ex){
			return null;
		}
	}
	
	/**
	 * 更新当前登录用户信息缓存
	 */
	public static void updateCurrendUserCache(BasicUserEntity user){
		BasicUserService userService = (BasicUserService) SpringContextHolder.getBean("basicUserService");
		userService.updateCurrendUserCache(user);
	}
	
	public static BasicUserEntity findById(String id){
		BasicUserService userService = (BasicUserService) SpringContextHolder.getBean("basicUserService");
		BasicUserEntity user = userService.findById(id);
		return user;
	}
	
	
	/****shiro注解的编程实现***/
	/**
	 * 权限判断
	 * @param permitted
	 * @return
	 */
	public static boolean isPermitted(String permitted){
	    // The subject comes from Shiro's current context, so these checks apply to whoever is
	    // logged in on this request.
	    Subject subject = SecurityUtils.getSubject();
		return subject.isPermitted(permitted);
	}
	
	/**
	 * 权限判断,传入要求被授予的权限集合
	 * @param permitteds
	 * @return
	 */
	public static boolean isPermittedAll(String ... permitteds){
	    Subject subject = SecurityUtils.getSubject();
		return subject.isPermittedAll(permitteds);
	}
	
	
	/**
	 *角色判断
	 * @param role
	 * @return
	 */
    public static boolean hasRole(String role){
    	 Subject subject = SecurityUtils.getSubject();
    	 return subject.hasRole(role);
	}
    /**
     *角色判断,传入要求被授予的角色集合
     * @param roleArgs
     * @return
     */
    public static boolean hasAllRole(String ... roleArgs){
    	Subject subject = SecurityUtils.getSubject();
    	List<String> roles = new ArrayList<String>();
    	// hasAllRoles takes a Collection, so the varargs array is copied into a list; with no
    	// arguments the list is empty.
    	roles.addAll(Arrays.asList(roleArgs));
    	return subject.hasAllRoles(roles);
    }
    
}
