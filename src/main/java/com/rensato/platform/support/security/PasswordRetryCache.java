/*
 * Keeps one AtomicInteger failure counter per user id in the PASSWORD_RETRY_CACHE region, under a
 * key built from the PWDRETRY:ID pattern and the id; it is a named Spring bean so the credentials
 * matcher can have it injected.
 */
package com.rensato.platform.support.security;

import com.rensato.core.cache.CacheInstance;

import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.stereotype.Component;

@Component("passwordRetryCache")
public class PasswordRetryCache {

	
    protected static final String REGION = "PASSWORD_RETRY_CACHE";
	
    private static final String pwd_retry_cache_key = "PWDRETRY:ID:{0}";

    /**
     * Returns what the region holds for the user; the matcher treats null as no recorded failures.
     */
    public AtomicInteger getRetryCount (String userId){
        return CacheInstance.get(REGION, pwd_retry_cache_key, userId);
    }

    public void remove(String userId){
    	CacheInstance.evict(REGION, pwd_retry_cache_key, userId);
    }

    public void putRetryCount(String userId, AtomicInteger retryCount){
    	CacheInstance.set(REGION, retryCount, pwd_retry_cache_key, userId);
    }
    
}
