/*
 * Adapts the project's CacheInstance regions to Shiro's CacheManager: each getCache call returns a
 * new wrapper that holds only a region name, and every cache operation goes straight to
 * CacheInstance for that region. Keys are turned into strings with String.valueOf before use, so
 * two keys with the same string form share one entry. init and destroy do nothing, since the
 * wrapper keeps no state of its own.
 */
package com.rensato.platform.support.security;

import com.rensato.core.cache.CacheInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.ShiroException;
import org.apache.shiro.cache.Cache;
import org.apache.shiro.cache.CacheException;
import org.apache.shiro.cache.CacheManager;
import org.apache.shiro.util.Destroyable;
import org.apache.shiro.util.Initializable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class J2cacheManager implements CacheManager, Initializable, Destroyable {
	private static Logger logger = LoggerFactory.getLogger(J2cacheManager.class);
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void destroy() throws Exception {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init() throws ShiroException {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public <K, V> Cache<K, V> getCache(String region) throws CacheException {
		// A blank or null region name falls back to the session region; for example getCache("  ")
		// uses "SHIRO_SESSION" while getCache("authz") keeps "authz".
		region = StringUtils.defaultIfBlank(region, CacheSessionDao.REGION);
		return new J2cacheWrapper<K, V>(region);
	}

	/**
	 * J2cache包装
	 * @param <K>
	 * @param <V>
	 */
	static class J2cacheWrapper<K, V> implements Cache<K, V> {
		protected String region;
		public J2cacheWrapper(String region) {
			this.region = region;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public V get(Object key) throws CacheException {
			return CacheInstance.get(region, String.valueOf(key));
		}

		/**
		 * {@inheritDoc}
		 */
		@SuppressWarnings("unchecked")
		@Override
		public V put(Object key, Object value) throws CacheException {
			CacheInstance.set(region, value, String.valueOf(key));
			return (V) value;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object remove(Object key) throws CacheException {
			CacheInstance.evict(region, String.valueOf(key));
			return key;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void clear() throws CacheException {
			CacheInstance.clear(region);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int size() {
			return CacheInstance.keys(region).size();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Set<K> keys() {
			// Copies the region's keys into a new set, so callers can change the result without
			// touching the set CacheInstance returned.
			return new HashSet<K>((Set<K>)CacheInstance.keys(region));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Collection values() {
			// Performs one separate cache lookup per key from keys(), in that set's iteration
			// order.
			List<V> list = new ArrayList<>();
			for (K key : keys()) {
				list.add(get(key));
			}
			return list;
		}

	}

}
