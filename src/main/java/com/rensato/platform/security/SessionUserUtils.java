/*
 * Static helpers over the Shiro subject of the current thread: one loads the logged-in user
 * through the userService bean by the principal's id, and the others pass permission and role
 * checks straight to the subject.
 */
package com.rensaTo.platform.security;

import com.rensaTo.core.utils.SpringContextHolder;
import com.rensaTo.platform.user.UserEntity;
import com.rensaTo.platform.user.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

public class SessionUserUtils {

	public static UserEntity getCurrendUser() {
		try{
			Subject subject = SecurityUtils.getSubject();
			if(subject == null) return null;
			// The realm stores a Principal; the user is loaded by its id.
			UserService userService = (UserService) SpringContextHolder.getBean("userService");
			Principal principal = (Principal) subject.getPrincipal();
			UserEntity user = userService.findById(principal.getId());
			return user;
		}catch(Exception ex){
			// Any failure, such as a null or non-Principal principal or a failed lookup, gives
			// null rather than an exception.
			return null;
		}	
	}
	
	/**
	 * Unlike getCurrendUser, these checks catch nothing, so errors from the subject reach the
	 * caller.
	 */
	public static boolean isPermitted(String permitted){
		Subject subject = SecurityUtils.getSubject();
		return subject.isPermitted(permitted);
	}
	
	public static boolean isPermittedAll(String... permitteds){
		Subject subject = SecurityUtils.getSubject();
		return subject.isPermittedAll(permitteds);
	}
	
	public static boolean hasRole(String role){
		Subject subject = SecurityUtils.getSubject();
		return subject.hasRole(role);
	}
	
	public static boolean hasAllRole(String... roleArgs){
		Subject subject = SecurityUtils.getSubject();
		List<String> roles = new ArrayList<String>();
		// hasAllRoles takes a collection, so the varargs are copied into a list first.
		roles.addAll(Arrays.asList(roleArgs));
		return subject.hasAllRoles(roles);
	}
}
