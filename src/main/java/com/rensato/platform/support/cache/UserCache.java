/*
 * Caches users in the "platform-user" region under both id and login name, plus password and token
 * strings keyed by user id. updateUser writes both user entries. removeUser evicts the id,
 * login-name and password entries but leaves the token, which only saveUserToken writes.
 */
package com.rensato.platform.support.cache;

import com.rensato.core.cache.CacheInstance;
import com.rensato.platform.model.UserEntity;

import org.springframework.stereotype.Component;

@Component("userCache")
public class UserCache {
	protected static final String user_id_cache_key = "USER:ID:{0}";
	protected static final String user_loginName_cache_key = "USER:LOGINNAME:{0}";
	protected static final String user_password_cache_key = "USER:PASSWORD:{0}";
	protected static final String user_token_cache_key = "USER:TOKEN:{0}";
	
	protected static final String REGION = "platform-user"; // 缓存名称

	/**
	 * An entry under an earlier login name for this user is not evicted here.
	 */
	public void updateUser(UserEntity user){
		CacheInstance.set(REGION, user, user_id_cache_key, user.getId());
		CacheInstance.set(REGION, user, user_loginName_cache_key, user.getLoginName());
	}
	
	/**
	 * The password is stored apart from the user object and is read by no method in this class.
	 */
	public void updatePassword(String userId,String password){
		CacheInstance.set(REGION, password, user_password_cache_key, userId);
	}
	
	public void removeUser(UserEntity user){
		CacheInstance.evict(REGION, user_id_cache_key, user.getId());
		CacheInstance.evict(REGION, user_loginName_cache_key, user.getLoginName());
		CacheInstance.evict(REGION, user_password_cache_key, user.getId());
	}
	
	public UserEntity findById(String id){
		return CacheInstance.get(REGION, user_id_cache_key, id);
	}
	
	public UserEntity findByLoginName(String loginName){
		return CacheInstance.get(REGION, user_loginName_cache_key, loginName);
	}
	
	public String findUserTokenById(String userId){
		return CacheInstance.get(REGION, user_token_cache_key, userId);
	}
	
	public void saveUserToken(String userId,String token){
		CacheInstance.set(REGION, token, user_token_cache_key, userId);
	}
}
