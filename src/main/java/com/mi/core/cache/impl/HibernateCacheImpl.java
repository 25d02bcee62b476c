/*
 * Implements the cache interface on top of Hibernate, turning entity get, save, update and delete
 * calls and condition-based queries into work on one Hibernate session held per thread. Sessions
 * come from a shared SessionFactory that is built on first use from a configured XML resource.
 * getSession reopens a session whenever the thread's current one is missing or closed, so
 * openSession and closeSession only bracket a unit of work. getHql writes the query conditions as
 * HQL text, and setQueryParameter binds their values under the same generated names, so both must
 * walk the conditions in the same order. Writes run in short transactions, while reads run without
 * one.
 */
package com.mi.core.cache.impl;

import com.mi.core.cache.QueryInfo;
import com.mi.core.cache.QueryType;
import com.mi.core.cache.bean.QueryBean;
import com.mi.core.pojo.BaseEntity;
import com.mi.core.util.ConfigUtil;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.AnnotationConfiguration;
import org.hibernate.cfg.Configuration;

public class HibernateCacheImpl extends ICacheAdapter {

	/**
	 * Holds each thread's session; a closed session stays in this slot until openSession or
	 * getSession replaces it.
	 */
	private static final ThreadLocal<Session> threadSession = new ThreadLocal<Session>();

	/**
	 * Read when the instance is created, so the first construction builds the factory from the
	 * Hibernate configuration.
	 */
	private SessionFactory sessionFactory = HibernateSessionFactory.getSessionFactory();

	/**
	 * Opens a session only if the thread holds none or holds a closed one; calling it twice reuses
	 * the open session.
	 */
	@Override
	public void openSession() {
		Session session = threadSession.get();
		if (session == null || !session.isOpen()) {
			session = sessionFactory.openSession();
			threadSession.set(session);
		}
	}

	/**
	 * Closes the thread's session if it is open but keeps the reference, so the next getSession
	 * sees it closed and opens a fresh one.
	 */
	@Override
	public void closeSession() {
		Session session = threadSession.get();
		if (session != null && session.isOpen()) {
			session.close();
		}
	}

	/**
	 * Supplies the thread's session on demand, so the data methods work even when openSession was
	 * not called first.
	 */
	private Session getSession() {
		Session session = threadSession.get();
		if (session == null || !session.isOpen()) {
			session = sessionFactory.openSession();
			threadSession.set(session);
		}
		return session;
	}

	/**
	 * Looks up by primary key through Session.get, which gives null when no row matches; the key
	 * must be Serializable or the cast throws ClassCastException.
	 */
	@Override
	public <A extends BaseEntity> A getEntity(Object key, Class<A> entityClass) {
		Session session = getSession();
		return (A) session.get(entityClass, (Serializable) key);
	}

	/**
	 * Uses save, so the entity is inserted as new; success returns true, and a failure surfaces as
	 * the rethrown exception rather than as false.
	 */
	@Override
	public <A extends BaseEntity> boolean insertEntity(A entity) {
		Session session = getSession();
		// Each write runs in its own transaction, committed right away; a failure rolls it back
		// and is rethrown.
		Transaction tran = session.beginTransaction();
		try {
			session.save(entity);
			tran.commit();
		} catch (RuntimeException ex) {
			tran.rollback();
			throw ex;
		}
		return true;
	}

	/**
	 * saveOrUpdate inserts a transient entity and updates one that already has an identifier, so
	 * this serves both create and overwrite.
	 */
	@Override
	public <A extends BaseEntity> boolean setEntity(A entity) {
		Session session = getSession();
		Transaction tran = session.beginTransaction();
		try {
			session.saveOrUpdate(entity);
			tran.commit();
		} catch (RuntimeException ex) {
			tran.rollback();
			throw ex;
		}
		return true;
	}

	/**
	 * Loads the entity first so that a missing key deletes nothing; true is returned either way.
	 */
	@Override
	public <A extends BaseEntity> boolean delEntity(Object key, Class<A> entityClass) {
		Session session = getSession();
		A existing = getEntity(key, entityClass);
		if (existing != null) {
			Transaction tran = session.beginTransaction();
			try {
				session.delete(existing);
				tran.commit();
			} catch (RuntimeException ex) {
				tran.rollback();
				throw ex;
			}
		}

		return true;
	}

	/**
	 * Deletes the given instance directly, without loading it first.
	 */
	@Override
	public <A extends BaseEntity> boolean delEntity(A entity) {
		Session session = getSession();
		Transaction tran = session.beginTransaction();
		try {
			session.delete(entity);
			tran.commit();
		} catch (RuntimeException ex) {
			tran.rollback();
			throw ex;
		}
		return true;
	}

	/**
	 * Bulk delete through an HQL statement built from the same conditions as the queries: one
	 * EQUAL condition on name gives "delete X where 1=1  and name =:name0". With no conditions the
	 * clause is just "where 1=1", which matches every row.
	 */
	@Override
	public void del(QueryInfo queryInfo, Class<? extends BaseEntity> entityClass) {
		StringBuilder hql = new StringBuilder();
		hql.append("delete ").append(entityClass.getName()).append(" where 1=1 ").append(getHql(queryInfo));
		Session session = getSession();
		Query query = session.createQuery(hql.toString());
		setQueryParameter(query, queryInfo);
		// The query is created and bound before the transaction starts; only executeUpdate runs
		// inside it.
		Transaction tran = session.beginTransaction();
		try {
			query.executeUpdate();
			tran.commit();
		} catch (RuntimeException ex) {
			tran.rollback();
			throw ex;
		}
	}

	
	/**
	 * Passes through to the adapter, which returns 0.
	 */
	@Override
	public <A extends BaseEntity> long nextKey(Class<A> entityClass) {
		return super.nextKey(entityClass);
	}
	

	/**
	 * Runs the filtered query and returns the first element of the full result list, or null when
	 * nothing matches; no order by is added, so the database decides which row comes first.
	 */
	@Override
	public <A extends BaseEntity> A query(QueryInfo queryInfo, Class<A> entityClass) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(entityClass.getName()).append(" where 1=1 ").append(getHql(queryInfo));
		Session session = getSession();
		Query query = session.createQuery(hql.toString());
		setQueryParameter(query, queryInfo);
		List<A> results = query.list();
		if (results != null && results.size() > 0) {
			return results.get(0);
		}
		return null;
	}

	/**
	 * getOrder is appended as it stands after "order by", so it must be valid HQL ordering such as
	 * "id desc".
	 */
	@Override
	public <A extends BaseEntity> List<A> queryList(QueryInfo queryInfo, Class<A> entityClass) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(entityClass.getName()).append(" where 1=1 ").append(getHql(queryInfo));
		if (queryInfo.getOrder() != null) {
			hql.append(" order by ").append(queryInfo.getOrder());
		}
		Session session = getSession();
		Query query = session.createQuery(hql.toString());
		setQueryParameter(query, queryInfo);
		return query.list();
	}

	/**
	 * Counts the filtered rows to fill the total and page count on queryInfo, then fetches one
	 * page: page 3 with size 20 skips (3-1)*20 = 40 rows and returns at most 20.
	 */
	@Override
	public <A extends BaseEntity> List<A> queryPage(QueryInfo queryInfo, Class<A> entityClass) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(entityClass.getName()).append(" where 1=1 ").append(getHql(queryInfo));
		if (queryInfo.getOrder() != null) {
			hql.append(" order by ").append(queryInfo.getOrder());
		}
		Session session = getSession();
		// Prefixes the same text, order by included, with select count(*), so both queries carry
		// identical parameter names.
		Query countQuery = session.createQuery("select count(*) " + hql.toString());
		Query query = session.createQuery(hql.toString());
		setQueryParameter(query, queryInfo);
		setQueryParameter(countQuery, queryInfo);
		queryInfo.setTotal((Long) countQuery.uniqueResult());
		queryInfo.initTotalPage();
		query.setFirstResult((queryInfo.getPage() - 1) * queryInfo.getSize());
		query.setMaxResults(queryInfo.getSize());
		return query.list();
	}

	/**
	 * A null count is turned into 0 so that unboxing to the primitive return cannot fail.
	 */
	@Override
	public <A extends BaseEntity> long queryCount(QueryInfo queryInfo, Class<A> entityClass) {
		StringBuilder hql = new StringBuilder();
		hql.append("select count(*) from ").append(entityClass.getName()).append(" where 1=1 ")
				.append(getHql(queryInfo));
		Session session = getSession();
		Query query = session.createQuery(hql.toString());
		setQueryParameter(query, queryInfo);
		Long count = (Long) query.uniqueResult();
		if (count == null) {
			return 0;
		}
		return count;
	}

	/**
	 * update reattaches the entity and writes its row; unlike setEntity it does not insert new
	 * entities.
	 */
	@Override
	public <A extends BaseEntity> boolean updateEntity(A entity) {
		Session session = getSession();
		Transaction tran = session.beginTransaction();
		try {
			session.update(entity);
			tran.commit();
		} catch (RuntimeException ex) {
			tran.rollback();
			throw ex;
		}
		return true;
	}

	/**
	 * Appends each AND condition with " and ", then, if OR conditions exist, one parenthesised
	 * group in which each OR term may carry its own AND sub-conditions. Parameter names add the
	 * list index to the field so repeated fields stay distinct: two EQUAL conditions on age give "
	 * and age =:age0 and age =:age1". OR terms a (with sub-condition b) and c give " and (  a
	 * =:or_a0 and b =:or_b0_0 or  c =:or_c1 ) ", where AND binds tighter than OR inside the group.
	 */
	private String getHql(QueryInfo query) {
		String hql = "";
		if (query != null && query.getQueryList() != null) {
			List<QueryBean> queryList = query.getQueryList();
			for (int i = 0; i < queryList.size(); i++) {
				QueryBean item = queryList.get(i);
				hql = hql + getItemHql(item, " and ", item.getField() + i);
			}
		}

		if (query != null && query.getOrQueryList() != null && query.getOrQueryList().size() > 0) {
			hql = hql + " and ( ";
			List<QueryBean> orQueryList = query.getOrQueryList();
			for (int i = 0; i < orQueryList.size(); i++) {
				QueryBean item = orQueryList.get(i);
				// The first OR term gets only a space so that the group does not open with "or".
				if (i == 0) {
					hql = hql + getItemHql(item, " ", "or_" + item.getField() + i);
				} else {
					hql = hql + getItemHql(item, " or  ", "or_" + item.getField() + i);
				}
				if (item.getAndQueryBean() != null) {
					List<QueryBean> subQueryList = item.getAndQueryBean();
					for (int j = 0; j < subQueryList.size(); j++) {
						QueryBean subItem = subQueryList.get(j);
						hql = hql + getItemHql(subItem, " and ", "or_" + subItem.getField() + i + "_" + j);
					}
				}
			}
			hql = hql + " ) ";
			return hql;
		}
		return hql;
	}

	/**
	 * Walks the conditions exactly as getHql does and builds the same names, so every placeholder
	 * in the text gets a value.
	 */
	private void setQueryParameter(Query query, QueryInfo queryInfo) {
		if (queryInfo != null && queryInfo.getQueryList() != null) {
			List<QueryBean> queryList = queryInfo.getQueryList();
			for (int i = 0; i < queryList.size(); i++) {
				QueryBean item = queryList.get(i);
				setQueryParameterValue(query, item, item.getField() + i);
			}
		}

		if (queryInfo != null && queryInfo.getOrQueryList() != null && queryInfo.getOrQueryList().size() > 0) {
			List<QueryBean> orQueryList = queryInfo.getOrQueryList();
			for (int i = 0; i < orQueryList.size(); i++) {
				QueryBean item = orQueryList.get(i);

				setQueryParameterValue(query, item, "or_" + item.getField() + i);

				if (item.getAndQueryBean() != null) {
					List<QueryBean> subQueryList = item.getAndQueryBean();
					for (int j = 0; j < subQueryList.size(); j++) {
						QueryBean subItem = subQueryList.get(j);
						setQueryParameterValue(query, subItem, "or_" + subItem.getField() + i + "_" + j);
					}
				}
			}
		}
	}

	/**
	 * Renders one condition as startOpt, the field and an operator, with a named parameter for
	 * types that take a value; the null checks add no parameter. START_WITH, END_WITH and LIKE all
	 * render "like", and the wildcard placement is added when the value is bound. Types not listed
	 * give an empty string.
	 */
	private String getItemHql(QueryBean item, String startOpt, String valueName) {
		QueryType queryType = item.getQueryType();
		String fieldName = item.getField();
		String hql = "";
		switch (queryType) {
		case EQUAL:
			hql = hql + startOpt + fieldName + " =:" + valueName;
			break;
		case NOT_EQUAL:
			hql = hql + startOpt + fieldName + " <>:" + valueName;
			break;
		case IS_NULL:
			hql = hql + startOpt + fieldName + " is null ";
			break;
		case NOT_NULL:
			hql = hql + startOpt + fieldName + " is not null ";
			break;
		case GREATERTHAN:
			hql = hql + startOpt + fieldName + " >:" + valueName;
			break;
		case GREATERTHAN_OR_EQUAL:
			hql = hql + startOpt + fieldName + " >=:" + valueName;
			break;
		case LESSTHAN:
			hql = hql + startOpt + fieldName + " <:" + valueName;
			break;
		case LESSTHAN_OR_EQUAL:
			hql = hql + startOpt + fieldName + " <=:" + valueName;
			break;
		case IN:
			hql = hql + startOpt + fieldName + " in (:" + valueName + ")";
			break;
		case NOT_IN:
			hql = hql + startOpt + fieldName + " not in (:" + valueName + ")";
			break;
		case START_WITH:
			hql = hql + startOpt + fieldName + " like :" + valueName;
			break;
		case END_WITH:
			hql = hql + startOpt + fieldName + " like :" + valueName;
			break;
		case LIKE:
			hql = hql + startOpt + fieldName + " like :" + valueName;
			break;
		default:
			break;
		}
		return hql;
	}

	/**
	 * Binds nothing for types flagged isNullQueryValue, a collection through setParameterList for
	 * multi-value types, and otherwise a single value; LIKE with value "ab" binds "%ab%",
	 * START_WITH binds "ab%" and END_WITH binds "%ab".
	 */
	private void setQueryParameterValue(Query query, QueryBean item, String valueName) {
		QueryType queryType = item.getQueryType();
		if (!queryType.isNullQueryValue()) {
			if (queryType.isMultipleQueryValue()) {
				query.setParameterList(valueName, item.getQueryValue());
			} else {
				switch (queryType) {
				case START_WITH:
					query.setParameter(valueName, item.getValue() + "%");
					break;
				case END_WITH:
					query.setParameter(valueName, "%" + item.getValue());
					break;
				case LIKE:
					query.setParameter(valueName, "%" + item.getValue() + "%");
					break;
				default:
					query.setParameter(valueName, item.getValue());
					break;
				}
			}
		}
	}

	/**
	 * Builds the SessionFactory on the first request from the resource name read through
	 * ConfigUtil, then reuses it.
	 */
	static class HibernateSessionFactory {

		private static SessionFactory sessionFactory;

		private static String resource = ConfigUtil.getString("hibernate.cfg.xml", "hibernate.cfg.xml");

		static SessionFactory getSessionFactory() {
			if (sessionFactory == null) {
				// AnnotationConfiguration maps annotated entity classes as well as XML mappings.
				Configuration config = new AnnotationConfiguration();
				config.configure(resource);
				sessionFactory = config.buildSessionFactory();
			}
			return sessionFactory;
		}
	}

	@Override
	public <A extends BaseEntity> A getEntity(Object key, Class<A> entityClass, String serverID) {
		return null;
	}
	
	@Override
	public <A extends BaseEntity> List<A> queryPage(QueryInfo query, Class<A> entityClass, String serverID) {
		return null;
	}

	@Override
	public <A extends BaseEntity> long queryCount(QueryInfo query, Class<A> entityClass, String serverID) {
		return 0;
	}
	
	@Override
	public void del(QueryInfo queryInfo, Class<? extends BaseEntity> entityClass, String serverID) {
	}

	@Override
	public <A extends BaseEntity> boolean setEntity(A entity, String serverID) {
		return false;
	}

	@Override
	public <A extends BaseEntity> boolean setEntity(Iterable<A> iterable, String serverID) {
		return false;
	}
}
