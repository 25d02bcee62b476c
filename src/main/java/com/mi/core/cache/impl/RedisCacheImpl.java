/*
 * Stores strings, counters and JSON-encoded objects in Redis through one static Jedis connection
 * pool. Each Redis operation borrows a connection, runs one command or one pipelined pair, then
 * returns the connection, or returns it as broken when anything throws. The counter methods
 * rethrow failures, while the others log them and give back null or nothing, so a null from a read
 * can mean either a missing key or a failed call. Objects are written as sorted-field JSON bytes
 * under the key's bytes, and entity methods derive that key from the entity's key or the
 * destination's toString.
 */
package com.mi.core.cache.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.mi.core.cache.QueryInfo;
import com.mi.core.pojo.BaseEntity;
import com.mi.core.util.ConfigUtil;
import com.mi.core.util.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Response;

public class RedisCacheImpl extends ICacheAdapter {
	protected static final Logger logger = LoggerFactory
			.getLogger(RedisCacheImpl.class);

	/**
	 * Static, so every instance shares one pool; each constructor call builds a new pool from
	 * configuration and assigns it here.
	 */
	private static JedisPool pool = null;
	
	public RedisCacheImpl() {
		initPool();
	}

	/**
	 * Unboxes the reply of Redis INCR, which treats a missing key as 0, so the first call on a new
	 * key returns 1.
	 */
	@Override
	public long incr(String key) {
		Long incrValue = null;
		Jedis jedis = pool.getResource();
		try {
			incrValue = jedis.incr(key);
			pool.returnResource(jedis);
		} catch (Exception ex) {
			// Success returns the connection to the pool. Any exception returns it as broken, so
			// the pool drops it instead of handing it out again, and reaches the caller.
			pool.returnBrokenResource(jedis);
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
		return incrValue;
	}
	
	/**
	 * Adds increment in one Redis call, e.g. increment 5 on a stored 10 returns 15; a negative
	 * increment subtracts. Failures are rethrown as in incr.
	 */
	@Override
	public long incrBy(String key, long increment) {
		Long incrValue = null;
		Jedis jedis = pool.getResource();
		try {
			incrValue = jedis.incrBy(key, increment);
			pool.returnResource(jedis);
		} catch (Exception ex) {
			pool.returnBrokenResource(jedis);
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
		return incrValue;
	}
	/**
	 * Subtracts one; a missing key starts at 0, so the first call returns -1.
	 */
	@Override
	public long decr(String key) {
		Long incrValue = null;
		Jedis jedis = pool.getResource();
		try {
			incrValue = jedis.decr(key);
			pool.returnResource(jedis);
		} catch (Exception ex) {
			pool.returnBrokenResource(jedis);
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
		return incrValue;
	}
	
	/**
	 * A decrement of 3 on a stored 10 returns 7; failures are rethrown like the other counters.
	 */
	@Override
	public long decrBy(String key, long decrement) {
		Long incrValue = null;
		Jedis jedis = pool.getResource();
		try {
			incrValue = jedis.decrBy(key, decrement);
			pool.returnResource(jedis);
		} catch (Exception ex) {
			pool.returnBrokenResource(jedis);
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
		return incrValue;
	}

	/**
	 * Failures are logged and swallowed, so the caller gets no sign the write did not happen. A
	 * plain SET also clears any expiry the key had.
	 */
	@Override
	public void set(String key, String value) {
		Jedis jedis = pool.getResource();
		try {
			jedis.set(key, value);
			pool.returnResource(jedis);
		} catch (Exception ex) {
			pool.returnBrokenResource(jedis);
			logger.error(ex.getMessage(), ex);
		}
	}

	/**
	 * Stores value and returns the previous one, or null when the key did not exist or the call
	 * failed.
	 */
	@Override
	public String getset(String key, String value) {
		Jedis jedis = pool.getResource();
		String result = null;
		try {
			result = jedis.getSet(key, value);
			pool.returnResource(jedis);
		} catch (Exception ex) {
			pool.returnBrokenResource(jedis);
			logger.error(ex.getMessage(), ex);
		}
		return result;
	}

	/**
	 * Returns null both for a missing key and after a logged failure.
	 */
	@Override
	public String get(String key) {
		Jedis jedis = pool.getResource();
		String result = null;
		try {
			result = jedis.get(key);
			pool.returnResource(jedis);
		} catch (Exception ex) {
			pool.returnBrokenResource(jedis);
			logger.error(ex.getMessage(), ex);
		}
		return result;
	}

	/**
	 * Deletes under the string form of the key; errors are only logged.
	 */
	@Override
	public void del(String key) {
		Jedis jedis = pool.getResource();
		try {
			jedis.del(key);
			pool.returnResource(jedis);
		} catch (Exception ex) {
			pool.returnBrokenResource(jedis);
			logger.error(ex.getMessage(), ex);
		}
	}

	/**
	 * Uses destination.toString() as the key, so a null destination throws NullPointerException
	 * before any connection is borrowed.
	 */
	@Override
	public <A extends BaseEntity> A getEntity(Object destination,
			Class<A> entityClass) {
		return getObject(destination.toString(), entityClass);
	}

	/**
	 * Serialises with fields sorted so getObject can parse with its matching fast-match feature;
	 * the key bytes come from String.getBytes() in the platform default charset.
	 */
	@Override
	public void setObject(String key, Serializable obj) {
		Jedis jedis = pool.getResource();
		try {
			jedis.set(key.getBytes(),
					JSONUtil.toJSONStringBytes(obj, SerializerFeature.SortField));
			pool.returnResource(jedis);
		} catch (Exception ex) {
			pool.returnBrokenResource(jedis);
			logger.error(ex.getMessage(), ex);
		}
	}

	@Override
	public <A extends Serializable> A getObject(String key,
			Class<A> objectClass) {
		Jedis jedis = pool.getResource();
		A entity = null;
		try {
			byte[] result = jedis.get(key.getBytes());
			// A missing key leaves entity null instead of parsing.
			if (result != null) {
				entity = JSON.parseObject(result, objectClass,
						Feature.SortFeidFastMatch);
			}
			pool.returnResource(jedis);
		} catch (Exception ex) {
			pool.returnBrokenResource(jedis);
			logger.error(ex.getMessage(), ex);
		}
		return entity;
	}

	/**
	 * Returns true even when setObject has only logged a failure.
	 */
	@Override
	public <A extends BaseEntity> boolean setEntity(A entity) {
		setObject(entity.getKey().toString(), entity);
		return true;
	}

	/**
	 * Returns true whether or not the delete succeeded, since delObject only logs errors.
	 */
	@Override
	public boolean delEntity(Object destination) {
		delObject(destination.toString());
		return true;
	}

	@Override
	public void delObject(String key) {
		Jedis jedis = pool.getResource();
		try {
			jedis.del(key.getBytes());
			pool.returnResource(jedis);
		} catch (Exception ex) {
			pool.returnBrokenResource(jedis);
			logger.error(ex.getMessage(), ex);
		}
	}

	/**
	 * Sends SET and EXPIRE in one pipeline and waits for both replies at sync. EXPIRE must follow
	 * SET, because a plain SET removes any TTL the key already had; a non-positive expireSeconds
	 * makes Redis delete the key at once.
	 */
	@Override
	public void set(String key, String value, int expireSeconds) {
		Jedis jedis = pool.getResource();
		try {
			Pipeline pipeline = jedis.pipelined();
			pipeline.set(key, value);
			pipeline.expire(key, expireSeconds);
			pipeline.sync();
			pool.returnResource(jedis);
		} catch (Exception ex) {
			pool.returnBrokenResource(jedis);
			logger.error(ex.getMessage(), ex);
		}
	}

	@Override
	public String getset(String key, String value, int expireSeconds) {
		String result = null;
		Jedis jedis = pool.getResource();
		try {
			Pipeline pipeline = jedis.pipelined();

			Response<String> response = pipeline.getSet(key, value);
			pipeline.expire(key, expireSeconds);

			pipeline.sync();

			// The queued response holds its value only after sync; reading it earlier throws.
			result = response.get();

			pool.returnResource(jedis);
		} catch (Exception ex) {
			pool.returnBrokenResource(jedis);
			logger.error(ex.getMessage(), ex);
		}
		return result;
	}

	/**
	 * Same JSON encoding as the two-argument setObject, with the expiry pipelined after the write
	 * for the same reason as in the timed set.
	 */
	@Override
	public void setObject(String key, Serializable obj, int expireSeconds) {
		Jedis jedis = pool.getResource();
		try {

			Pipeline pipeline = jedis.pipelined();
			pipeline.set(key.getBytes(),
					JSONUtil.toJSONStringBytes(obj, SerializerFeature.SortField));

			// 设置过期时间
			pipeline.expire(key, expireSeconds);

			pipeline.sync();

			pool.returnResource(jedis);

		} catch (Exception ex) {
			pool.returnBrokenResource(jedis);
			logger.error(ex.getMessage(), ex);
		}
	}

	@Override
	public <A extends BaseEntity> boolean setEntity(A entity, int expireSeconds) {
		setObject(entity.getKey().toString(), entity, expireSeconds);
		return true;
	}

	/**
	 * Returns the Redis reply, 1 when the timeout was set and 0 when the key does not exist, or
	 * null if the call failed.
	 */
	@Override
	public Long expire(String key, int expireSeconds) {
		Long time = null;
		Jedis jedis = pool.getResource();
		try {
			time = jedis.expire(key, expireSeconds);

			pool.returnResource(jedis);
		} catch (Exception ex) {
			pool.returnBrokenResource(jedis);
			logger.error(ex.getMessage(), ex);
		}
		return time;
	}

	/**
	 * Defaults are 20 active, 15 idle and 5 minimum idle connections, a 5000 ms borrow wait, no
	 * test on borrow, port 6379 and a 2000 ms socket timeout; the host has no default.
	 */
	private void initPool() {
		JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
		jedisPoolConfig.setMaxActive(ConfigUtil.getInt("cache.redis.maxActive",
				20));
		jedisPoolConfig
				.setMaxIdle(ConfigUtil.getInt("cache.redis.maxIdle", 15));
		jedisPoolConfig
				.setMaxWait(ConfigUtil.getLong("cache.redis.maxWait", 5000L));
		jedisPoolConfig
				.setMinIdle(ConfigUtil.getInt("cache.redis.minIdle", 5));
		jedisPoolConfig.setTestOnBorrow(ConfigUtil.getBoolean(
				"cache.redis.testOnBorrow", false));

		String host = ConfigUtil.getString("cache.redis.host");
		int port = ConfigUtil.getInt("cache.redis.port", 6379);
		int timeout = ConfigUtil.getInt("cache.redis.timeout", 2000);

		pool = new JedisPool(jedisPoolConfig, host, port, timeout);
	}

	@Override
	public <A extends BaseEntity> boolean setEntity(Iterable<A> iterable) {
		return false;
	}

	@Override
	public <A extends BaseEntity> A getEntity(Object destination,
			Class<A> entityClass, String serverID) {
		return null;
	}

	@Override
	public <A extends BaseEntity> List<A> queryPage(QueryInfo query,
			Class<A> clazz, String serverID) {
		return null;
	}

	@Override
	public <A extends BaseEntity> long queryCount(QueryInfo query,
			Class<A> entityClass, String serverID) {
		return 0;
	}

	@Override
	public void del(QueryInfo query, Class<? extends BaseEntity> clazz,
			String serverID) {
		
	}

	@Override
	public <A extends BaseEntity> boolean setEntity(A entity, String serverID) {
		return false;
	}

	@Override
	public <A extends BaseEntity> boolean setEntity(Iterable<A> iterable,
			String serverID) {
		return false;
	}
}
