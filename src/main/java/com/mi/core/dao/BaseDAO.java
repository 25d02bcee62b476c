/*
 * Defines the data-access contract for one entity type: fetch, save and delete by a destination
 * key or entity, draw the next key, and query by QueryInfo for a single match, a count, a full
 * list or a page. Overloads taking serverID carry a server ID alongside the same operations.
 */
package com.mi.core.dao;

import com.mi.core.cache.QueryInfo;
import com.mi.core.pojo.BaseEntity;

import java.util.List;

public interface BaseDAO<T extends BaseEntity> {

	public T getEntity(String destination);
	
	public T getEntity(final Object destination);

	public void save(T entity);
	
	public void save(T entity, String serverID);
	
	public void save(Iterable<? extends BaseEntity> entity);

	public void save(Iterable<? extends BaseEntity> entity, String serverID);

	public void del(String destination);

	public boolean delEntity(final Object destination);

	public void del(T entity);

	public long nextKey();

	public T query(QueryInfo query);

	public long queryCount(QueryInfo query);

	public long queryCount(QueryInfo query, String serverID);

	public List<T> queryList(QueryInfo query);

	public List<T> queryPage(QueryInfo query);

	public List<T> queryPage(QueryInfo query, String serverID);
}
