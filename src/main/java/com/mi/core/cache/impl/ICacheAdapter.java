/*
 * Gives ICache operations default bodies so a concrete cache, such as the Hibernate one, overrides
 * only what its store supports. Lookups return null, counters and counts return 0, most writes do
 * nothing and return false, and the expiring variants drop the expiry and call their plain forms.
 * insertEntity and updateEntity route to setEntity, so a subclass that overrides only setEntity
 * gets working inserts and updates.
 */
package com.mi.core.cache.impl;

import com.google.code.morphia.Datastore;
import com.mi.core.cache.ICache;
import com.mi.core.cache.QueryInfo;
import com.mi.core.pojo.BaseEntity;

import java.io.Serializable;
import java.util.List;

public abstract class ICacheAdapter implements ICache {

	/**
	 * The session hooks do nothing here, so stores without sessions can leave them alone.
	 */
	public void openSession() {

	}

	public void closeSession() {

	}

	@Override
	public <A extends BaseEntity> A getEntity(Object key, Class<A> entityClass) {
		return null;
	}

	@Override
	public long incr(String key) {
		return 0;
	}

	@Override
	public long incrBy(String key, long increment) {
		return 0;
	}

	@Override
	public long decr(String key) {
		return 0;
	}

	@Override
	public long decrBy(String key, long decrement) {
		return 0;
	}

	@Override
	public void set(String key, String value) {
	}

	@Override
	public void setObject(String key, Serializable obj) {
	}

	@Override
	public <A extends Serializable> A getObject(String key, Class<A> objectClass) {
		return null;
	}


	/**
	 * Treats an insert as a plain set; a subclass that needs insert-only behaviour overrides this.
	 */
	public <A extends BaseEntity> boolean insertEntity(A entity) {
		return setEntity(entity);
	}

	@Override
	public <A extends BaseEntity> boolean setEntity(A entity) {
		return false;
	}

	@Override
	public <A extends BaseEntity> boolean setEntity(Iterable<A> iterable) {
		return true;
	}

	@Override
	public String getset(String key, String value) {
		return null;
	}

	@Override
	public String get(String key) {
		return null;
	}

	@Override
	public void del(String key) {
	}

	@Override
	public boolean delEntity(Object key) {
		return false;
	}

	@Override
	public void del(QueryInfo queryInfo, Class<? extends BaseEntity> entityClass) {
	}

	@Override
	public void delObject(String key) {
	}

	/**
	 * The expiry is ignored and the plain set runs, so stores without expiry still accept these
	 * calls.
	 */
	@Override
	public void set(String key, String value, int expireSeconds) {
		set(key, value);
	}

	@Override
	public String getset(String key, String value, int expireSeconds) {
		return getset(key, value);
	}

	@Override
	public void setObject(String key, Serializable obj, int expireSeconds) {
		setObject(key, obj);
	}

	@Override
	public <A extends BaseEntity> boolean setEntity(A entity, int expireSeconds) {
		return setEntity(entity);
	}

	@Override
	public Long expire(String key, int expireSeconds) {
		return null;
	}

	@Override
	public <A extends BaseEntity> boolean delEntity(Object key, Class<A> entityClass) {
		return false;
	}

	@Override
	public <A extends BaseEntity> boolean delEntity(A entity) {
		return false;
	}

	/**
	 * Returns 0, which HibernateCacheImpl passes through unchanged.
	 */
	@Override
	public <A extends BaseEntity> long nextKey(Class<A> entityClass) {
		return 0;
	}

	@Override
	public <A extends BaseEntity> A query(QueryInfo query, Class<A> entityClass) {
		return null;
	}

	@Override
	public <A extends BaseEntity> List<A> queryList(QueryInfo query, Class<A> entityClass) {
		return null;
	}

	@Override
	public <A extends BaseEntity> List<A> queryPage(QueryInfo query, Class<A> entityClass) {
		return null;
	}

	@Override
	public <A extends BaseEntity> long queryCount(QueryInfo query, Class<A> entityClass) {
		return 0;
	}

	/**
	 * The expiring update below calls this one, which calls setEntity, so each update form ends in
	 * setEntity unless a subclass overrides it.
	 */
	@Override
	public <A extends BaseEntity> boolean updateEntity(A entity) {
		return setEntity(entity);
	}

	@Override
	public <A extends BaseEntity> boolean updateEntity(A entity, int expireSeconds) {
		return updateEntity(entity);
	}

	@Override
	public Datastore getDatastore() {
		return null;
	}
}
