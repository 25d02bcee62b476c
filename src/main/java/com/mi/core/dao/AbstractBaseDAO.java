/*
 * Gives each entity type a data-access object that forwards reads, writes, deletes, queries and
 * key generation to the shared cache layer, tagging calls with the entity class found from the
 * subclass's type argument. Overloads with a serverID pass it straight through to the cache. The
 * update helpers skip the key-value calls and edit documents through the cache's Morphia
 * datastore, matching on the playerID field.
 */
package com.mi.core.dao;

import com.google.code.morphia.query.UpdateOperations;
import com.mi.core.cache.CacheFactory;
import com.mi.core.cache.ICache;
import com.mi.core.cache.QueryInfo;
import com.mi.core.pojo.BaseEntity;

import java.lang.reflect.ParameterizedType;
import java.util.List;

public abstract class AbstractBaseDAO<T extends BaseEntity> implements
		BaseDAO<T> {

	/**
	 * Fetched per instance as it is constructed, before the constructor body runs.
	 */
	protected ICache cache = CacheFactory.getICache();

	protected Class<T> poClass;

	/**
	 * Reads T from the generic superclass, so KeyGeneratorDAO extends
	 * AbstractBaseDAO<KeyGenerator> yields KeyGenerator.class. A subclass that does not name a
	 * concrete type argument directly fails here with a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public AbstractBaseDAO() {
		super();
		this.poClass = (Class<T>) ((ParameterizedType) getClass()
				.getGenericSuperclass()).getActualTypeArguments()[0];
	}

	/**
	 * Prints the stack trace, then wraps any cache failure in a RuntimeException carrying only the
	 * message.
	 */
	@Override
	public T getEntity(String destination) {
		if (destination == null) {
			throw new IllegalArgumentException("非法的destination，必须不等于0");
		}
		try {
			return cache.getEntity(destination, this.poClass);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("读取数据异常:" + e.getMessage());
		}
	}

	public T getEntity(String destination, String serverID) {
		if (destination == null) {
			throw new IllegalArgumentException("非法的destination，必须不等于0");
		}
		try {
			return cache.getEntity(destination, this.poClass, serverID);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("读取数据异常:" + e.getMessage());
		}
	}

	/**
	 * Chosen only when the argument's static type is not String; it skips the null check and
	 * exception wrapping of the String version.
	 */
	@Override
	public T getEntity(final Object destination) {
		return cache.getEntity(destination, this.poClass);
	}


	@Override
	public void save(T entity) {
		cache.setEntity(entity);
	}

	@Override
	public void save(T entity, String serverID) {
		cache.setEntity(entity, serverID);
	}

	@Override
	public void save(Iterable<? extends BaseEntity> entity) {
		cache.setEntity(entity);
	}

	@Override
	public void save(Iterable<? extends BaseEntity> entity, String serverID) {
		cache.setEntity(entity, serverID);
	}

	/**
	 * Passes the raw destination as the cache key, without the entity class.
	 */
	@Override
	public void del(String destination) {
		cache.del(destination);
	}

	@Override
	public boolean delEntity(final Object destination) {
		return cache.delEntity(destination, this.poClass);
	}

	@Override
	public void del(T entity) {
		cache.delEntity(entity);
	}

	public void delQuery(QueryInfo queryInfo) {
		cache.del(queryInfo, this.poClass);
	}

	public void delQuery(QueryInfo queryInfo, String serverID) {
		cache.del(queryInfo, this.poClass, serverID);
	}

	public void update() {

	}

	@Override
	public long nextKey() {
		return cache.nextKey(this.poClass);
	}

	@Override
	public T query(QueryInfo query) {
		return cache.query(query, this.poClass);
	}

	@Override
	public long queryCount(QueryInfo query) {
		return cache.queryCount(query, this.poClass);
	}

	@Override
	public long queryCount(QueryInfo query, String serverID) {
		return cache.queryCount(query, this.poClass, serverID);
	}

	@Override
	public List<T> queryList(QueryInfo query) {
		return cache.queryList(query, this.poClass);
	}

	@Override
	public List<T> queryPage(QueryInfo query) {
		return cache.queryPage(query, this.poClass);
	}

	@Override
	public List<T> queryPage(QueryInfo query, String serverID) {
		return cache.queryPage(query, this.poClass, serverID);
	}

	/**
	 * Updates documents of this entity type whose playerID equals playerID, setting expiredField
	 * to newValue.
	 */
	public void updateSet(String playerID, String expiredField,
			Object newValue) {
		UpdateOperations<T> wrapper = this.getUpdateOperationWrapper();
		wrapper.set(expiredField, newValue);
		cache.getDatastore().update(
				cache.getDatastore().createQuery(this.poClass)
						.field("playerID").equal(playerID), wrapper);
	}

	/**
	 * key is matched against the playerID field, and newValue is added to the array field
	 * expiredField.
	 */
	public void updateAdd(String key, String expiredField, Object newValue) {
		UpdateOperations<T> wrapper = this.getUpdateOperationWrapper();
		wrapper.add(expiredField, newValue);
		cache.getDatastore().update(
				cache.getDatastore().createQuery(this.poClass)
						.field("playerID").equal(key), wrapper);
	}

	/**
	 * Delegates to the cache's counter increment on destination.
	 */
	public long updateInc(String destination) {
		return cache.incr(destination);
	}

	/**
	 * Builds a fresh update-operations builder for poClass; each update helper takes its own.
	 */
	public UpdateOperations<T> getUpdateOperationWrapper() {
		return cache.getDatastore().createUpdateOperations(poClass);
	}

	

}
