/*
 * Wraps Shiro's plain credentials comparison with a per-user failure counter kept in
 * PasswordRetryCache. Each attempt increments the user's count before comparing; a count above the
 * limit rejects the login outright, a match clears the count, and a mismatch stores the new count.
 */
package com.rensato.platform.support.security;

import java.text.MessageFormat;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.ExcessiveAttemptsException;
import org.apache.shiro.authc.credential.SimpleCredentialsMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RetryLimitCredentialsMatcher extends SimpleCredentialsMatcher {
	Logger logger = LoggerFactory.getLogger(RetryLimitCredentialsMatcher.class);
    @Autowired
    private PasswordRetryCache passwordRetryCache;
    
    /**
     * Static, so setLimit on any instance changes the limit for all instances; it must be set
     * before the first match.
     */
    private static Integer limit;
    
    
    @Override
    public boolean doCredentialsMatch(AuthenticationToken token, AuthenticationInfo info){
        // The primary principal must be the Principal built by the realms, since its id keys the
        // counter.
        Principal principal = (Principal)info.getPrincipals().getPrimaryPrincipal();
        AtomicInteger retryCount = passwordRetryCache.getRetryCount(principal.getId());
        if(retryCount == null){
            retryCount = new AtomicInteger(0);
        }
        // With limit 5, five wrong passwords store counts 1 to 5; the sixth attempt increments to
        // 6 and throws before comparing, even with the right password, and stores nothing, so the
        // count stays at 5 while the entry remains cached.
        if(retryCount.incrementAndGet() > limit) {
            String errorMsg = MessageFormat.format("用户[{0}]重试登录密码已大于{1}次。", principal.getId(), limit);
            logger.warn(errorMsg);
            throw new ExcessiveAttemptsException(errorMsg);
        }
       
        boolean matches = super.doCredentialsMatch(token, info);
        if(matches) {
            passwordRetryCache.remove(principal.getId());
        } else {
            passwordRetryCache.putRetryCount(principal.getId(), retryCount);
        }
        return matches;
    }

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		RetryLimitCredentialsMatcher.limit = limit;
	}
    
    
    
}
