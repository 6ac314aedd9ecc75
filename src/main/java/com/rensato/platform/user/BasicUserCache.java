/*
 * Stores users in the "platform" region of the j2cache CacheChannel under two keys, one by id and
 * one by login name, plus a separate per-user token entry. Keys come from MessageFormat patterns,
 * so id "42" becomes "BASICUSER:ID:42". The find methods return the cached value; BasicUserService
 * treats a null result as a miss.
 */
package com.rensaTo.platform.user;

import java.text.MessageFormat;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.CacheObject;

import org.springframework.stereotype.Component;

@Component("basicUserCache")
public class BasicUserCache {
	
	protected static final String basicuser_id_cache_key = "BASICUSER:ID:{0}";
	protected static final String basicuser_loginName_cache_key = "BASICUSER:LOGINNAME:{0}";
	protected static final String basicuser_token_cache_key = "BASICUSER:TOKEN:{0}";
	protected static final String REGION = "platform";
	
	
	public void updateUser(BasicUserEntity user){
		CacheChannel cache = CacheChannel.getInstance();
		// The same entity goes under both keys so lookups by id and by login name agree;
		// removeUser evicts both.
		cache.set(REGION, MessageFormat.format(basicuser_id_cache_key,
				user.getId()), user);
		cache.set(REGION, MessageFormat.format(basicuser_loginName_cache_key,
				user.getLoginName()), user);
	}
	
	public void removeUser(BasicUserEntity user){
		CacheChannel cache = CacheChannel.getInstance();
		cache.evict(REGION, MessageFormat.format(basicuser_id_cache_key,
				user.getId()));
		cache.evict(REGION, MessageFormat.format(basicuser_loginName_cache_key,
				user.getLoginName()));
	}
	
	public BasicUserEntity findById(String id){
		CacheChannel cache = CacheChannel.getInstance();
		CacheObject obj = cache.get(REGION, MessageFormat.format(
				basicuser_id_cache_key, id));
		return (BasicUserEntity)obj.getValue();
	}
	
	public BasicUserEntity findByLoginName(String loginName){
		CacheChannel cache = CacheChannel.getInstance();
		CacheObject obj = cache.get(REGION, MessageFormat.format(
				basicuser_loginName_cache_key, loginName));
		return (BasicUserEntity) obj.getValue();
	}
	
	/**
	 * Token entries sit apart from the user keys, so updateUser and removeUser leave them as they
	 * are.
	 */
	public String findUserTokenById(String userId){
		CacheChannel cache = CacheChannel.getInstance();
		CacheObject obj = cache.get(REGION, MessageFormat.format(
				basicuser_token_cache_key, userId));
		return (String) obj.getValue();
	}
	
	public void saveUserToken(String userId , String token){
		CacheChannel cache = CacheChannel.getInstance();
		cache.set(REGION, MessageFormat.format(
				basicuser_token_cache_key, userId), token);
	}
}
