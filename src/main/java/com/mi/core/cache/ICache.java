/*
 * Declares what a cache backend offers: plain strings and counters under string keys, serializable
 * objects, BaseEntity records addressed by id, and QueryInfo-driven lookups, counts, pages and
 * deletes over an entity class. Strings, objects and entities each have their own set, read and
 * delete calls. Implementations are obtained through CacheFactory, which builds them with a public
 * no-argument constructor.
 */
package com.mi.core.cache;

import com.google.code.morphia.Datastore;
import com.mi.core.pojo.BaseEntity;

import java.io.Serializable;
import java.util.List;

public interface ICache {
	<A extends BaseEntity> A getEntity(Object id, Class<A> cls);
	<A extends BaseEntity> A getEntity(Object id, Class<A> cls, String key);
	long incr(String key);
	long incrBy(String key,long incrementBy);
	long decr(String key);
	long decrBy(String key,long decrementBy);
	void set(String key,String json);
	void setObject(String key,Serializable value);
	<A extends Serializable> A getObject(String key, Class<A> cls);
	<A extends BaseEntity> boolean setEntity(A entity);
	<A extends BaseEntity> boolean setEntity(A entity,String id);
	<A extends BaseEntity> boolean setEntity(Iterable<A> coll);
	<A extends BaseEntity> boolean setEntity(Iterable<A> coll,String id);
	<A extends BaseEntity> boolean updateEntity(A entity);
	/**
	 * Counterpart of the expiring getset below, with no time limit.
	 */
	String getset(final String key, final String vals);
	String get(String key);
	void del(String key);
	boolean delEntity(Object id);
	<A extends BaseEntity> boolean delEntity(Object id,Class<A> cls);
	<A extends BaseEntity> boolean delEntity(A entity);
	void delObject(String key);
	/**
	 * Query-based delete; like queryCount and queryPage, it has an overload that takes an extra
	 * String id.
	 */
	void del(QueryInfo queryInfo,Class<? extends BaseEntity> cls);
	void del(QueryInfo queryInfo,Class<? extends BaseEntity> cls,String id);
	/**
	 * 设置字符串缓存，并设置有效时间为expire秒
	 * @param key
	 * @param json
	 * @param expire
	 */	
	void set(String key,String json,int expire);	
	/**
	 * 设置字符串并设置失效时间，并返回旧值
	 * @param key
	 * @param vals
	 * @param expire
	 * @return
	 */
	String getset(final String key, final String vals,final int expire);
	
	/**
	 * Expiring counterparts of setObject, setEntity and updateEntity follow, each taking expire
	 * like the expiring set above.
	 */
	void setObject(String key,Serializable value,int expire);
	
	<A extends BaseEntity> boolean setEntity(A entity,int expire);
	<A extends BaseEntity> boolean updateEntity(A entity,int expire);
	
	/**
	 * 设置单个缓存有效期为expire秒数
	 * @param key
	 * @param expire
	 * @return
	 */
	Long expire(String key,int expire);
	
	<A extends BaseEntity> long nextKey(Class<A> cls);
	
	<A extends BaseEntity> A query(QueryInfo queryInfo,Class<A> cls);
	
	<A extends BaseEntity> long queryCount(QueryInfo queryInfo,Class<A> cls);
	
	<A extends BaseEntity> long queryCount(QueryInfo queryInfo,Class<A> cls,String id);
	
	<A extends BaseEntity> List<A> queryList(QueryInfo queryInfo,Class<A> cls);
	
	<A extends BaseEntity> List<A> queryPage(QueryInfo queryInfo,Class<A> cls);
	
	<A extends BaseEntity> List<A> queryPage(QueryInfo queryInfo,Class<A> cls,String id);

	/**
	 * Every implementation must also hand out a Morphia Datastore.
	 */
	public Datastore getDatastore();
}
