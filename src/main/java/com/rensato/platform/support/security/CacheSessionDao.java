/*
 * Stores Shiro sessions in the shared cache region SHIRO_SESSION, keyed by the USER:SESSION
 * pattern with the session id, as the backing store behind Shiro's CachingSessionDAO. Create
 * assigns a generated id and then writes the session; update rewrites it unless it is a session
 * already marked invalid; delete evicts it; read looks it up in the region. Each cache failure is
 * logged and swallowed, so create still returns the id and the read hook returns null instead of
 * throwing.
 */
package com.rensato.platform.support.security;

import com.rensato.core.cache.CacheInstance;

import java.io.Serializable;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.UnknownSessionException;
import org.apache.shiro.session.mgt.ValidatingSession;
import org.apache.shiro.session.mgt.eis.CachingSessionDAO;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheSessionDao extends CachingSessionDAO {

	private static Logger logger = LoggerFactory.getLogger(CacheSessionDao.class);
	private static final String user_session_cache_key = "USER:SESSION:{0}";
	private static final String user_session_cache_key_prefix = "USER:SESSION";

	/** 缓存区域 */
	public static final String REGION = "SHIRO_SESSION";

	@Override
	public Session readSession(Serializable sessionId) throws UnknownSessionException {
		// Checks the superclass's local session cache first; on a miss it loads from the shared
		// region and caches the result locally, so the closing super.readSession call finds it
		// there instead of reporting an unknown session.
		Session session = getCachedSession(sessionId);

		if (session == null) {
			session = doReadSession(sessionId);
			if (session != null) {
				cache(session, session.getId());
			}
		}
		return super.readSession(sessionId);
	}

	@Override
	protected void doUpdate(Session session) {
		if (session instanceof ValidatingSession) {
			try {
				ValidatingSession vSession = (ValidatingSession) session;
				// Invalid sessions are not written back, so an expired or stopped session is not
				// refreshed in the region; if the validity check itself throws, the error is
				// logged and the write still goes ahead.
				if (!vSession.isValid()) {
					return;
				}
			} catch (Exception e) {
				logger.error("ValidatingSession error");
			}
		}
		try {
			CacheInstance.set(REGION, session, user_session_cache_key, session.getId());
			logger.debug("sessionId {} name {} 被更新", session.getId(), session.getClass().getName());
		} catch (Exception e) {
			logger.warn("更新Session失败", e);
		}
	}

	@Override
	protected void doDelete(Session session) {
		logger.debug("begin doDelete {} ", session);
		try {
			CacheInstance.evict(REGION, user_session_cache_key, session.getId());
			logger.debug("shiro session id {} 被删除", session.getId());
		} catch (Exception e) {
			logger.warn("删除Session失败", e);
		}
	}

	@Override
	protected Serializable doCreate(Session session) {
		// The id must be assigned before the write, because the cache key is built from
		// session.getId().
		Serializable sessionId = generateSessionId(session);
		assignSessionId(session, sessionId);
		try {
			CacheInstance.set(REGION, session, user_session_cache_key, session.getId());
			logger.info("sessionId {} name {} 被创建", sessionId, session.getClass().getName());
		} catch (Exception e) {
			logger.warn("创建Session失败", e);
		}
		return sessionId;
	}

	@Override
	protected Session doReadSession(Serializable sessionId) {
		logger.debug("begin doReadSession {0} ", sessionId);
		Session session = null;
		try {
			session = CacheInstance.get(REGION, user_session_cache_key, sessionId);
			if (session != null) {
				logger.info("sessionId {} name {} 被读取", sessionId, session.getClass().getName());
			}
		} catch (Exception e) {
			logger.warn("读取Session失败", e);
		}
		return session;
	}

}
