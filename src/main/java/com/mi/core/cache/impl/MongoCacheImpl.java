/*
 * Stores and queries BaseEntity objects in MongoDB through Morphia, overriding the cache
 * operations of ICacheAdapter. The constructor opens one primary datastore from static
 * configuration, then one datastore per merged server listed in configuration, keyed by serverID.
 * Overloads that take a serverID look that store up in datastoreMap, and the others use the
 * primary one. Saving fills a missing key from a per-class counter kept in KeyGenerator documents,
 * then turns the key into a fixed 24-character hex ObjectId, so the same key always maps to the
 * same _id. Queries are built from QueryInfo: its plain conditions are combined with AND and its
 * or-list with OR, and ordering and paging are applied afterwards.
 */
package com.mi.core.cache.impl;

import com.google.code.morphia.Datastore;
import com.google.code.morphia.Key;
import com.google.code.morphia.Morphia;
import com.google.code.morphia.query.CriteriaContainer;
import com.google.code.morphia.query.Query;
import com.google.code.morphia.query.UpdateOperations;
import com.mi.core.cache.QueryInfo;
import com.mi.core.cache.QueryType;
import com.mi.core.cache.bean.QueryBean;
import com.mi.core.pojo.BaseEntity;
import com.mi.core.pojo.BaseEntityManager;
import com.mi.core.pojo.KeyGenerator;
import com.mi.core.util.ConfigUtil;
import com.mi.core.util.MD5;
import com.mi.core.util.MathUtil;
import com.mongodb.DB;
import com.mongodb.Mongo;
import com.mongodb.MongoOptions;
import com.mongodb.MongoURI;
import com.mongodb.ServerAddress;
import com.mongodb.WriteResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.bson.types.ObjectId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MongoCacheImpl extends ICacheAdapter {
	
	/**
	 * A non-empty value takes priority over host and port when the primary datastore is opened;
	 * the merged-server setup only logs it and never connects with it.
	 */
	private static final String mongoURI = ConfigUtil.getString("cache.mongo.mongoURI","");
	private static final int connectionsPerHost = ConfigUtil.getInt("cache.mongo.connectionsPerHost",1000);
	protected static final Logger logger = LoggerFactory.getLogger(MongoCacheImpl.class);
	/**
	 * host and port may each be a ';'-separated list paired by position for the primary
	 * connection; port alone is also reused for every merged server.
	 */
	private static final String ip = ConfigUtil.getString("cache.mongo.host");
	private static final String port = ConfigUtil.getString("cache.mongo.port","27017");
	private static final String dbName = ConfigUtil.getString("cache.mongo.db.name");
	private static final String authDb = ConfigUtil.getString("cache.mongo.auth.db","admin");
	private static final String username = ConfigUtil.getString("cache.mongo.username","");
	private static final String password = ConfigUtil.getString("cache.mongo.password","");
	/**
	 * Fully qualified class names that are mapped with Morphia at startup so that their indexes
	 * are ensured.
	 */
	private static final String[] entityList = ConfigUtil.getStringArray("cahce.entity");
	/**
	 * When true, slaveOk is set on each client so reads may go to secondary members.
	 */
	private static final boolean secondaryPreferred = ConfigUtil.getBoolean("cache.mongo.secondaryPreferred", false);

	private static Map<Class<? extends BaseEntity>, String> entityKeyNameMap = new HashMap<Class<? extends BaseEntity>, String>();
	
	private Datastore datastore;

	/**
	 * Maps serverID to the datastore of a merged server. A value is null when that server failed
	 * to open, and an unknown ID also gives null, so the serverID overloads meet both cases the
	 * same way.
	 */
	private Map<String,Datastore> datastoreMap;
	
	/**
	 * If the primary setup fails, IllegalStateException leaves the constructor before any merged
	 * server is opened.
	 */
	public MongoCacheImpl(){
		initDatastore();
		initDatastores();
	}
	
	//这个方法初始化合服后的所有其他库。
	private void initDatastores(){
		// Each entry reads serverID:host, optionally followed by :user and :password; for example
		// "s2:hostA:u" gives serverID s2, user u and an empty password. The port comes from
		// cache.mongo.port, not from the entry.
		List<String> list = ConfigUtil.getList("cache.mongo.mergeServerList");
		// Created before the empty check, so lookups in the serverID overloads get null instead of
		// a NullPointerException when no merged servers are configured.
		datastoreMap = new HashMap<String, Datastore>();
		if(list == null || list.isEmpty()){
			return;
		}
		for(String ipInfo : list){
			// An entry with no ':' has no host part and throws ArrayIndexOutOfBoundsException,
			// which is not caught here and aborts construction.
			String[] ipInfoArr = ipInfo.split(":");
			String serverID = ipInfoArr[0];
			String ip = ipInfoArr[1];
			String user = "";
			String password = "";
			if(ipInfoArr.length > 2){
				user = ipInfoArr[2];
				password = ipInfoArr.length > 3 ? ipInfoArr[3] : "";
			}
			Datastore subDatastore = initDatastore(ip,user,password);
			datastoreMap.put(serverID, subDatastore);
		}
	}
	
	/**
	 * Opens one datastore for a merged server. On any failure the stack trace is printed, the
	 * client is closed and null is returned, so that serverID maps to null.
	 */
	private Datastore initDatastore(String ip,String usr,String psd){
		Datastore dataStore = null;
		Mongo mongo = null;
		try{
			logger.debug("mongoURI:"+mongoURI);
			// The ip parameter shadows the static field of the same name; only the port is shared
			// with the primary connection.
			MongoURI replsetURI = new MongoURI("mongodb://"+ip+":"+port);			
			mongo=replsetURI.connect();				
			
			// Authentication runs against authDb, which defaults to admin, and is skipped when the
			// entry has no user.
			if(authDb != null && !"".equals(authDb) 
					&& usr !=null
					&& !"".equals(usr)){
				DB db = mongo.getDB(authDb);
	    	    db.authenticate(usr, psd.toCharArray());
			}
			if(secondaryPreferred)
	    		mongo.slaveOk();
			mongo.getDB(dbName);
			Morphia morphia = new Morphia();
			// No entity classes are mapped on this new Morphia instance, unlike the primary setup,
			// so the ensureIndexes call below has none of the configured classes to work from.
			dataStore = morphia.createDatastore(mongo, dbName);
			dataStore.ensureIndexes();
		}catch(Exception ex){
			ex.printStackTrace();
			if(mongo != null) mongo.close();
		}
		return dataStore;
	
	}
	
	/**
	 * Uses mongoURI when it is set. Otherwise the host list is built from host and port. A failure
	 * closes the client and is rethrown, so the cache is not made.
	 */
	private void initDatastore(){
		Mongo mongo = null;
		try{
			if(mongoURI != null && !"".equals(mongoURI)){
				logger.debug("mongoURI:"+mongoURI);
				MongoURI replsetURI = new MongoURI(mongoURI);			
				mongo=replsetURI.connect();				
			}else{
				MongoOptions mongoOptions = new MongoOptions();
		        mongoOptions.autoConnectRetry = true;
		        mongoOptions.connectionsPerHost = connectionsPerHost;
		        ArrayList<ServerAddress> replset = new ArrayList<ServerAddress>();
		        // indexOf greater than 0 means a ';' after the first character. ip "h1;h2" with
		        // port "27017;27018" yields two ServerAddress entries; a port list with fewer
		        // items throws ArrayIndexOutOfBoundsException, which becomes the rethrown
		        // IllegalStateException.
		        if(ip.indexOf(";")>0){
		        	String[] ipItem = ip.split(";");
		        	String[] portItem = port.split(";");
		        	for(int i=0;i<ipItem.length;++i){
			        	replset.add(new ServerAddress(ipItem[i], Integer.parseInt(portItem[i])));
			        }
		        }else{
		        	replset.add(new ServerAddress(ip, Integer.parseInt(port)));
		        }
		        mongo = new Mongo(replset,mongoOptions);
			}
			
			// Credentials are checked in authDb, while entities are read and written in dbName.
			if(authDb != null && !"".equals(authDb) 
					&& username!=null
					&& !"".equals(username)){
				DB db = mongo.getDB(authDb);
	    	    db.authenticate(username, password.toCharArray());
			}
			if(secondaryPreferred)
	    		mongo.slaveOk();
			mongo.getDB(dbName);
			Morphia morphia = new Morphia();
			datastore = morphia.createDatastore(mongo, dbName);
			// Each configured class is mapped before ensureIndexes, so its indexes get created. An
			// unknown class name throws and aborts the setup.
			for (String className : entityList) {
				Class<?> entityClass = Class.forName(className);
				if (entityClass != null)
					morphia.map(entityClass);
			}
			datastore.ensureIndexes();
		}catch(Exception ex){
			if(mongo != null) mongo.close();
			throw new IllegalStateException(ex);
		}
	}

	@Override
	public Datastore getDatastore() {
		return datastore;
	}

	@Override
	public <A extends BaseEntity> A getEntity(Object key, Class<A> entityClass, String serverID) {
		// An unknown serverID, or one whose setup failed, yields null instead of an exception.
		Datastore dataStore = datastoreMap.get(serverID);
		if(dataStore == null) return null;
		// The key field name comes from BaseEntityManager, so the match is on that field, not on
		// _id.
		Query<A> query = dataStore.find(entityClass,BaseEntityManager.getEntityKeyName(entityClass),key);
		if(query != null){
			return query.get();
		}
		return null;
	}
	
	@Override
	public <A extends BaseEntity> A getEntity(Object key, Class<A> entityClass) {
		Query<A> query = datastore.find(entityClass,BaseEntityManager.getEntityKeyName(entityClass),key);
		if(query != null){
			return query.get();
		}
		return null;
	}
	
	/**
	 * Makes an 8-character key from a slice of the MD5 hex of the current time plus id. A
	 * 32-character digest allows start indexes 0 to 24 for an 8-character slice, so this depends
	 * on getRandom staying within that range.
	 */
	private <A extends BaseEntity> String getKey(Object id,A entity){
		long time =  System.currentTimeMillis();
		String key = MD5.md5(time+id.toString());
		int index = MathUtil.getRandom(0, 24);
		String newKey = key.substring(index,index+8);
		
		String prefix = newKey.substring(0, 3);
		/**
		 * npc 作为保留字段，不能作为UUid
		 */
		if (prefix.equals("npc")) {
			return getKey(id, entity);
		}
		// The collision check runs against the primary datastore only, even when the caller saves
		// to a merged server; a clash triggers another recursive attempt.
		if (getEntity(newKey,entity.getClass()) != null) {
			return getKey(id, entity);
		}
		return newKey;
	}

	/* 保存实体 ，如果key为null，自动生成key
	 */
	@Override
	public <A extends BaseEntity> boolean setEntity(A entity) {
		// A missing key takes the next counter value for the class, for example 42, which getKey
		// hashes with the current time into an 8-character key.
		if (entity.getKey() == null){
			Object incID = nextKey(entity.getClass());
			entity.setKey(getKey(incID,entity));
		}
		// The _id is derived from the key, so saving an entity whose key already exists replaces
		// that document instead of adding a second one.
		String objectId=getObjectId(entity.getKey().toString());
    	entity.set_id(new ObjectId(objectId));
		Key<A> key=  datastore.save(entity);
		if(key!=null){
			return true;
		}
		return false;
	}
	
	@Override
	public <A extends BaseEntity> boolean setEntity(A entity, String serverID) {
		if (entity.getKey() == null){
			// The counter and the uniqueness check in getKey both use the primary datastore; only
			// the save goes to the merged server.
			Object incID = nextKey(entity.getClass());
			entity.setKey(getKey(incID,entity));
		}
		String objectId=getObjectId(entity.getKey().toString());
    	entity.set_id(new ObjectId(objectId));
		// An unknown or failed serverID gives null here, so save throws NullPointerException after
		// the entity's key and _id have already been set.
		Datastore dataStore = datastoreMap.get(serverID);
		Key<A> key = dataStore.save(entity);
		if(key!=null){
			return true;
		}
		return false;
	}

	@Override
	public <A extends BaseEntity> boolean setEntity(Iterable<A> iterable) {
		// The iterable is walked twice, here and inside save, so it must yield the same entities
		// again.
		for(A entity:iterable){
			if (entity.getKey() == null){
				// Unlike the single-entity save, the raw counter number becomes the key: counter
				// 42 gives key 42 and an _id of twenty-two 'a' characters followed by 42.
				Object key = nextKey(entity.getClass());
				entity.setKey(key);
			}
			String objectId=getObjectId(entity.getKey().toString());
	    	entity.set_id(new ObjectId(objectId));
		}
		// Returns true without checking what save returned.
		datastore.save(iterable);
		return true;
	}
	
	@Override
	public <A extends BaseEntity> boolean setEntity(Iterable<A> iterable, String serverID) {
		for(A entity:iterable){
			if (entity.getKey() == null){
				Object key = nextKey(entity.getClass());
				entity.setKey(key);
			}
			String objectId=getObjectId(entity.getKey().toString());
	    	entity.set_id(new ObjectId(objectId));
		}
		// The same null lookup rule as the single-entity serverID save applies here.
		Datastore dataStore = datastoreMap.get(serverID);
		dataStore.save(iterable);
		return true;
	}
	
    /**
     * Builds a 24-character hex string for the entity's ObjectId from its key, padded on the left
     * with a fill letter. For example, the numeric key "12345" becomes nineteen 'a' characters
     * followed by "12345". A key that is not all digits is replaced by the last 23 hex digits of
     * its MD5, after one 'c'. A numeric key must be at most 24 digits, or substring throws.
     */
    private String getObjectId(String key){
    	String padding = "aaaaaaaaaaaaaaaaaaaaaaaa";
    	//把key 类型变为数字类型开头   type + key  如果key是负数在第一位判断
    	
    	if(StringUtils.isNumeric(key)){
    		if(key.startsWith("-")){
    			key = Math.abs(key.hashCode()) + "";
    			padding = "bbbbbbbbbbbbbbbbbbbbbbbb";
    		}
    	}else{
    		key = MD5.md5(key).substring(9);
    		padding = "cccccccccccccccccccccccc";
    	}
    	
    	return padding.substring(key.length()) + key;
    }
    
	@Override
	public String getset(String key, String value) {
		return super.getset(key, value);
	}
		
	@Override
	public <A extends BaseEntity> boolean delEntity(Object key, Class<A> entityClass) {
		// Matches every document whose key field equals key.
		Query<A> query = datastore.find(entityClass, BaseEntityManager.getEntityKeyName(entityClass), key);
		WriteResult result = datastore.delete(query);
		// Success means exactly one document was removed; no match, or several documents sharing
		// the key, gives false even though those documents are deleted.
		if(result != null && result.getN()==1)
			return true;
		else
			return false;
	}

	@Override
	public <A extends BaseEntity> boolean setEntity(A entity, int expireSeconds) {
		// expireSeconds is not passed on; the entity is stored exactly as setEntity(entity) stores
		// it.
		return this.setEntity(entity);
	}

	@Override
	public <A extends BaseEntity> boolean delEntity(A entity) {
		return this.delEntity(entity.getKey(), entity.getClass());
	}
	
	@Override
	public <A extends BaseEntity> long nextKey(
			Class<A> entityClass) {
		// The counter name is the fully qualified class name, so each class has its own sequence
		// in the primary datastore.
		return incr(entityClass.getName());
	}

	@Override
	public long incr(String key) {
		Query<KeyGenerator> query = datastore.find(KeyGenerator.class);
		// Finds the KeyGenerator document by its key field; the counter value lives in nextId.
		query.filter("key", key);
		UpdateOperations<KeyGenerator> updateOperations = datastore.createUpdateOperations(KeyGenerator.class);
		updateOperations.inc("nextId");
		// Creating if missing, the first call for a new counter name makes its KeyGenerator
		// document. The update and the read of the new value are one atomic command.
		return datastore.findAndModify(query, updateOperations, false, true).getNextId();
	}

	@Override
	public long incrBy(String key, long increment) {
		Query<KeyGenerator> query = datastore.find(KeyGenerator.class);
		query.filter("key", key);
		UpdateOperations<KeyGenerator> updateOperations = datastore.createUpdateOperations(KeyGenerator.class);
		// A negative increment lowers the counter; a missing counter is created as in incr,
		// holding the increment itself.
		updateOperations.inc("nextId", increment);	
		return datastore.findAndModify(query, updateOperations, false, true).getNextId();
	}

	@Override
	public long decr(String key) {
		Query<KeyGenerator> query = datastore.find(KeyGenerator.class);
		query.filter("key", key);
		UpdateOperations<KeyGenerator> updateOperations = datastore.createUpdateOperations(KeyGenerator.class);
		// A missing counter is created by the upsert and holds -1 after this call.
		updateOperations.dec("nextId");
		return datastore.findAndModify(query, updateOperations, false, true).getNextId();
	}
	
	private static String getEntityKeyName(Class<? extends BaseEntity> entityClass) {
		String key = entityKeyNameMap.get(entityClass);
		if (key == null) {
			try {
				BaseEntity entity = entityClass.newInstance();
				key = entity.getKeyName();
				if (key != null) {
					entityKeyNameMap.put(entityClass, key);
				}

			} catch (Exception ex) {
				logger.warn("get key Exception:" + entityClass.getName());
			}
		}
		return key;
	}

	@Override
	public void del(QueryInfo queryInfo, Class<? extends BaseEntity> entityClass) {
		@SuppressWarnings("rawtypes")
		Query<? extends BaseEntity> query = datastore.createQuery(entityClass);
		if(queryInfo!=null){
			assembleQuery(query,queryInfo);
		}
		datastore.delete(query);
	}
	
	@Override
	public void del(QueryInfo queryInfo, Class<? extends BaseEntity> entityClass, String serverID) {
		// An unknown serverID gives null and createQuery then throws NullPointerException.
		Datastore dataStore = datastoreMap.get(serverID);
		@SuppressWarnings("rawtypes")
		Query<? extends BaseEntity> query = dataStore.createQuery(entityClass);
		if(queryInfo!=null){
			assembleQuery(query,queryInfo);
		}
		dataStore.delete(query);
	}
	
	@Override
	public <A extends BaseEntity> A query(QueryInfo queryInfo, Class<A> entityClass) {
		Query<A> query = datastore.find(entityClass);
		if(queryInfo!=null){
			assembleQuery(query,queryInfo);
		}
		// Without an order, the single result is whichever match the server returns first.
		String order = queryInfo != null ? queryInfo.getOrder() : null;
		if(order!=null&&!"".equals(order)){
			query.order(order);
		}
		// Returns null when nothing matches.
		return query.get();
		
	}
	
	@Override
	public <A extends BaseEntity> List<A> queryList(QueryInfo queryInfo, Class<A> entityClass) {
		Query<A> query = datastore.find(entityClass);
		if(queryInfo!=null){
			assembleQuery(query,queryInfo);
		}
		String order = queryInfo != null ? queryInfo.getOrder() : null;
		if(order!=null&&!"".equals(order)){
			query.order(order);
		}
		// No offset or limit is set, so every match is loaded.
		return query.asList();
	}
	
	@Override
	public <A extends BaseEntity> long queryCount(QueryInfo queryInfo, Class<A> entityClass) {
		Query<A> query = datastore.find(entityClass);
		if(queryInfo!=null){
			assembleQuery(query,queryInfo);
		}
		return query.countAll();
	}
	
	@Override
	public <A extends BaseEntity> long queryCount(QueryInfo queryInfo, Class<A> entityClass, String serverID) {
		// Same null lookup rule as the other serverID overloads.
		Datastore dataStore = datastoreMap.get(serverID);
		Query<A> query = dataStore.find(entityClass);
		if(queryInfo!=null){
			assembleQuery(query,queryInfo);
		}
		return query.countAll();
	}
	
	@Override
	public <A extends BaseEntity> List<A> queryPage(QueryInfo queryInfo, Class<A> entityClass) {
		// Paging reads size and page from queryInfo, so a null queryInfo returns null instead of
		// all documents.
		if(queryInfo == null)return null;
		Query<A> query = datastore.find(entityClass);
		if(queryInfo!=null){
			assembleQuery(query,queryInfo);
		}
		//先查询总条数
		queryInfo.setTotal(query.countAll());//查询总条数
		queryInfo.initTotalPage();//初始化总页数
		// Pages start at 1: size 20 and page 3 give offset 40, so matches 41 to 60 are returned in
		// the chosen order.
		int offset = queryInfo.getSize()*(queryInfo.getPage()-1);
		query.offset(offset);
		query.limit(queryInfo.getSize());
		String order = queryInfo.getOrder();
		if(order!=null&&!"".equals(order)){
			query.order(order);
		}
		return query.asList(); 
	}
	
	@Override
	public <A extends BaseEntity> List<A> queryPage(QueryInfo queryInfo, Class<A> entityClass,String serverID) {
		if(queryInfo == null)return null;
		Datastore dataStore = datastoreMap.get(serverID);
		Query<A> query = dataStore.find(entityClass);
		if(queryInfo!=null){
			assembleQuery(query,queryInfo);
		}
		//先查询总条数
		queryInfo.setTotal(query.countAll());//查询总条数
		queryInfo.initTotalPage();//初始化总页数
		// Same page arithmetic as the primary-datastore overload, run against the merged server's
		// store.
		int offset = queryInfo.getSize()*(queryInfo.getPage()-1);
		query.offset(offset);
		query.limit(queryInfo.getSize());
		String order = queryInfo.getOrder();
		if(order!=null&&!"".equals(order)){
			query.order(order);
		}
		return query.asList(); 
	}
	
	/**
	 * 组装查询条件
	 * @param query
	 * @param queryInfo
	 */
	@SuppressWarnings("rawtypes")
	private void assembleQuery(Query query,QueryInfo queryInfo){
		// Each plain bean adds a field condition directly to the query, and the or-list becomes
		// one OR over criteria containers; for example, plain [level > 10] with or-list [vip = 1
		// carrying and [guild = 5], vip = 0] is meant to give level > 10 with (vip = 1 and guild =
		// 5) or vip = 0.
		if(query==null||queryInfo==null)return;
		List<QueryBean> queryBeanList = queryInfo.getQueryList();
		if(queryBeanList!=null&&queryBeanList.size()>0){
			for(QueryBean queryBean:queryBeanList){
				assembleQuery(query,queryBean);
			}
		}
		List<QueryBean> orQueryBeanList = queryInfo.getOrQueryList();
		if(orQueryBeanList!=null&&orQueryBeanList.size()>0){
			CriteriaContainer[] arr = getCriteriaContainerArr(query,orQueryBeanList);
			query.or(arr); 
		}
	}
	
	@SuppressWarnings("rawtypes")
	private CriteriaContainer[] getCriteriaContainerArr(Query query,List<QueryBean> orQueryBeanList){
		// One container per or-bean, in list order; the and-beans of that bean are added into the
		// same container, so they all hold together within that branch.
		CriteriaContainer[] arr = new CriteriaContainer[orQueryBeanList.size()];
		for(int i=0;i<orQueryBeanList.size();++i){
			QueryBean queryBean = orQueryBeanList.get(i);
			arr[i] = getCriteriaContainer(query,queryBean);
			List<QueryBean> andQueryBeanList = queryBean.getAndQueryBean();
			if(andQueryBeanList!=null&&andQueryBeanList.size()>0){
				for(QueryBean item:andQueryBeanList){
					arr[i].add(getCriteriaContainer(query,item));
				}
				
			}
			
		}
		return arr;
	}
	
	/**
     * 使用morphia的query
     * 
     * @param query
     */
    @SuppressWarnings("rawtypes")
    private void buildSampleQuery(Query query) {
    	query.field("sex").equal(1);
    	CriteriaContainer cc =(CriteriaContainer)query.criteria("id").lessThan(8);
    	cc.add((CriteriaContainer)query.criteria("age").greaterThan(20));
        
    	CriteriaContainer dd =(CriteriaContainer)query.criteria("id").greaterThan(10);
    	dd.add((CriteriaContainer)query.criteria("age").lessThan(10));
        query.or(cc); 
        query.or(dd); 
    }
	
    @SuppressWarnings("rawtypes")
	private CriteriaContainer getCriteriaContainer(Query query,QueryBean queryBean){
    	if(queryBean!=null){
    		CriteriaContainer cc = null;
			// A null queryType makes the switch throw NullPointerException; a type with no case
			// leaves cc null, which is returned.
			QueryType queryType = queryBean.getQueryType();
			switch(queryType){
				case EQUAL:
					cc =(CriteriaContainer) query.criteria(queryBean.getField()).equal(queryBean.getValue());
					break;
				case NOT_EQUAL:
					cc =(CriteriaContainer) query.criteria(queryBean.getField()).notEqual(queryBean.getValue());
					break;
				case IS_NULL: 
					cc =(CriteriaContainer) query.criteria(queryBean.getField()).doesNotExist();
					break;
				case NOT_NULL:
					cc =(CriteriaContainer) query.criteria(queryBean.getField()).exists();
					break;
				case GREATERTHAN:
					cc =(CriteriaContainer) query.criteria(queryBean.getField()).greaterThan(queryBean.getValue());
					break;
				case GREATERTHAN_OR_EQUAL:
					cc =(CriteriaContainer) query.criteria(queryBean.getField()).greaterThanOrEq(queryBean.getValue());
					break;
				case LESSTHAN:
					cc =(CriteriaContainer) query.criteria(queryBean.getField()).lessThan(queryBean.getValue());
					break;
				case LESSTHAN_OR_EQUAL:
					cc =(CriteriaContainer) query.criteria(queryBean.getField()).lessThanOrEq(queryBean.getValue());
					break;
				case IN:
					// IN and NOT_IN read getQueryValue, while the comparisons and text matches
					// read getValue.
					cc =(CriteriaContainer) query.criteria(queryBean.getField()).in(queryBean.getQueryValue());
					break;
				case NOT_IN:
					cc =(CriteriaContainer) query.criteria(queryBean.getField()).notIn(queryBean.getQueryValue());
					break;
				case START_WITH:
					// String.valueOf turns a null value into the text null, so the match is then
					// against that literal.
					cc =(CriteriaContainer) query.criteria(queryBean.getField()).startsWith(String.valueOf(queryBean.getValue()));
					break;
				case END_WITH:
					cc =(CriteriaContainer) query.criteria(queryBean.getField()).endsWith(String.valueOf(queryBean.getValue()));
					break;
				case LIKE:
					// Matches fields whose text contains the value anywhere, not only at the start
					// or end.
					cc =(CriteriaContainer) query.criteria(queryBean.getField()).contains(String.valueOf(queryBean.getValue()));
					break;
				default:break;
			}
			
			return cc;
			
    	}
    	return null;
    }
    
	@SuppressWarnings("rawtypes")
	private void assembleQuery(Query query,QueryBean queryBean){
		if(queryBean!=null){
			
			// Unlike getCriteriaContainer, the condition is applied straight to the query through
			// field(), so repeated calls stack up and nothing is returned.
			QueryType queryType = queryBean.getQueryType();
			// A null queryType throws NullPointerException here, and a type with no case adds no
			// condition at all.
			switch(queryType){
				case EQUAL:
					query.field(queryBean.getField()).equal(queryBean.getValue());
					break;
				case NOT_EQUAL:
					query.field(queryBean.getField()).notEqual(queryBean.getValue());
					break;
				case IS_NULL: 
					query.field(queryBean.getField()).doesNotExist();
					break;
				case NOT_NULL:
					query.field(queryBean.getField()).exists();
					break;
				case GREATERTHAN:
					query.field(queryBean.getField()).greaterThan(queryBean.getValue());
					break;
				case GREATERTHAN_OR_EQUAL:
					query.field(queryBean.getField()).greaterThanOrEq(queryBean.getValue());
					break;
				case LESSTHAN:
					query.field(queryBean.getField()).lessThan(queryBean.getValue());
					break;
				case LESSTHAN_OR_EQUAL:
					query.field(queryBean.getField()).lessThanOrEq(queryBean.getValue());
					break;
				case IN:
					query.field(queryBean.getField()).in(queryBean.getQueryValue());
					break;
				case NOT_IN:
					query.field(queryBean.getField()).notIn(queryBean.getQueryValue());
					break;
				case START_WITH:
					query.field(queryBean.getField()).startsWith(String.valueOf(queryBean.getValue()));
					break;
				case END_WITH:
					query.field(queryBean.getField()).endsWith(String.valueOf(queryBean.getValue()));
					break;
				case LIKE:
					query.field(queryBean.getField()).contains(String.valueOf(queryBean.getValue()));
					break;
				default:break;
			}
			
			
		}
	}

}
