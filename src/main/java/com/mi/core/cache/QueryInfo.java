/*
 * Collects the conditions, ordering and paging for one cache query and carries the paging result
 * back to the caller. Conditions go into two QueryBean lists, one filled by the add methods and
 * one by the addOr methods. The value-less and three-argument condition methods check the
 * QueryType flags, so null checks carry no value and multi-value operators carry a list. The
 * caller sets total after counting, then calls initTotalPage, and responseMap reports page, size,
 * total and totalPage.
 */
package com.mi.core.cache;

import com.mi.core.cache.bean.QueryBean;
import com.mi.core.engine.IResponseMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryInfo implements IResponseMap{	
	private List<QueryBean> queryList = new ArrayList<QueryBean>();
	private List<QueryBean> orQueryList = new ArrayList<QueryBean>();
	/**
	 * Defaults give page 1 with 10 rows per page; total and totalPage stay 0 until set.
	 */
	private int page = 1;
	private int size = 10;
	private String order;
	private long total;
	private int totalPage;
	
	public QueryInfo() {
	}
	
	public QueryInfo(int size) {
		this.size = size;
	}
	
	public QueryInfo(String order) {
		this.order = order;
	}	
	
	public QueryInfo(int page,int size) {
		this.page = page;
		this.size = size;
	}
	
	public QueryInfo(int page,int size,String order) {
		this.page = page;
		this.size = size;
		this.order = order;
	}
	
	@Override
	public Map<String, Object> responseMap() {
		Map<String,Object> response = new HashMap<String, Object>();
		response.put("page", page);
		response.put("size", size);
		response.put("total", total);
		response.put("totalPage", totalPage);
		return response;
	}

	@Override
	public Map<String, Object> responseMap(int type) {
		Map<String,Object> response = new HashMap<String, Object>();
		response.put("page", page);
		response.put("size", size);
		response.put("total", total);
		response.put("totalPage", totalPage);
		return response;
	}
	
	/**
	 * Rounds up: total 25 with size 10 gives 25/10 = 2, and the remainder 5 adds one, so 3. When
	 * total is 0 or less, totalPage keeps whatever it already held. A size of 0 with a positive
	 * total throws ArithmeticException.
	 */
	public void initTotalPage(){
		if(total>0){
			totalPage = (int)(total/size);
			if (total%size != 0) {
				totalPage += 1;
			}
		}
	}
	/**
	 * 添加一个查询对象
	 * @param queryBean
	 */
	public void addQueryBean(QueryBean queryBean){
		queryList.add(queryBean);
	}
	
	/**
	 * 添加查询条件 -默认相等
	 * @param field
	 * @param value
	 */
	public void addQueryCondition(String field,Object value){
		queryList.add(new QueryBean(field, QueryType.EQUAL, value));
	}
	
	/**
	 * 添加一个无值查询条件
	 * @param field
	 * @param queryType
	 */
	public void addQueryCondition(String field,QueryType queryType){
		// Only operators flagged isNullQueryValue (IS_NULL, NOT_NULL) are accepted here; a null or
		// value-taking type throws.
		if(queryType != null && queryType.isNullQueryValue()){
			queryList.add(new QueryBean(field, queryType));
		}else{
			throw new RuntimeException("QueryType "+queryType+" 必须要有查询值");
		}
	}
	
	/**
	 * 添加查询条件
	 * @param field
	 * @param queryType
	 * @param value
	 */
	public void addQueryCondition(String field,QueryType queryType,Object value){
		// A multi-value operator has its single value wrapped in a list, so the List constructor
		// of QueryBean fills queryValue rather than value. A null queryType falls to the else
		// branch and is stored as null.
		if(queryType!=null && queryType.isMultipleQueryValue()){
			if(value==null){
				throw new RuntimeException("QueryType "+queryType+" 必须要有查询值");
			}
			List<Object> queryValue = new ArrayList<Object>();
			queryValue.add(value);
			queryList.add(new QueryBean(field, queryType, queryValue));
		}else{
			queryList.add(new QueryBean(field, queryType, value));
		}
	}
	
	/**
	 * 添加多值查询条件  NOT_IN IN 
	 * @param field
	 * @param queryType
	 * @param value
	 */
	public void addMultipleQueryCondition(String field,QueryType queryType,Object ...value){
		// A call with no values passes an empty array, which throws; the operator is not checked
		// against isMultipleQueryValue.
		if(value!=null && value.length!=0){
			List<Object> queryValue = new ArrayList<Object>();
			for(Object obj:value){
				queryValue.add(obj);
			}
			queryList.add(new QueryBean(field, queryType, queryValue));
		}else{
			throw new RuntimeException("QueryType "+queryType+" 必须要有查询值");
		}		
	}
	
	/**
	 * 添加多值查询条件  NOT_IN IN 
	 * @param field
	 * @param queryType
	 * @param queryValue
	 */
	public void addMultipleQueryCondition(String field,QueryType queryType,List<Object> queryValue){
		// The list is stored as given, not copied. A null or empty list raises IllegalAccessError,
		// which is an Error rather than a RuntimeException, so catch blocks for Exception do not
		// catch it.
		if(queryValue!=null && !queryValue.isEmpty()){
			queryList.add(new QueryBean(field, queryType, queryValue));
		}else{
			throw new IllegalAccessError("查询值为空");
		}
	}
	
	
	///////////////////////public void addOrQuery.../////////////////////////
	/**
	 * 添加一个(OR)查询对象
	 * @param queryBean
	 */
	public void addOrQueryBean(QueryBean queryBean){
		orQueryList.add(queryBean);
	}
	
	/**
	 * 添加一个(OR)查询条件 -默认相等
	 * @param field
	 * @param value
	 */
	public void addOrQueryCondition(String field,Object value){
		orQueryList.add(new QueryBean(field, QueryType.EQUAL, value));
	}
	
	/**
	 * 添加一个(OR)无值查询条件
	 * @param field
	 * @param queryType
	 */
	public void addOrQueryCondition(String field,QueryType queryType){
		if(queryType != null && queryType.isNullQueryValue()){
			orQueryList.add(new QueryBean(field, queryType));
		}else{
			throw new RuntimeException("QueryType "+queryType+" 必须要有查询值");
		}
	}
	
	/**
	 * 添加一个(OR)查询条件
	 * @param field
	 * @param queryType
	 * @param value
	 */
	public void addOrQueryCondition(String field,QueryType queryType,Object value){
		// Same checks and list wrapping as addQueryCondition, applied to the OR list.
		if(queryType!=null && queryType.isMultipleQueryValue()){
			if(value==null){
				throw new RuntimeException("QueryType "+queryType+" 必须要有查询值");
			}
			List<Object> queryValue = new ArrayList<Object>();
			queryValue.add(value);
			orQueryList.add(new QueryBean(field, queryType, queryValue));
		}else{
			orQueryList.add(new QueryBean(field, queryType, value));
		}
	}
	
	/**
	 * 添加一个(OR)多值查询条件  NOT_IN IN 
	 * @param field
	 * @param queryType
	 * @param value
	 */
	public void addOrMultipleQueryCondition(String field,QueryType queryType,Object ...value){
		if(value!=null && value.length!=0){
			List<Object> queryValue = new ArrayList<Object>();
			for(Object obj:value){
				queryValue.add(obj);
			}
			orQueryList.add(new QueryBean(field, queryType, queryValue));
		}else{
			throw new RuntimeException("QueryType "+queryType+" 必须要有查询值");
		}		
	}	
	/////////////////////////////end//////////////////////////////////////	
	
	
	
	public List<QueryBean> getOrQueryList() {
		// Getters return the live lists, and the setters replace them by reference, so later add
		// calls append to whatever list was passed in.
		return orQueryList;
	}

	public void setOrQueryList(List<QueryBean> orQueryList) {
		this.orQueryList = orQueryList;
	}

	public List<QueryBean> getQueryList() {
		return queryList;
	}

	public void setQueryList(List<QueryBean> queryList) {
		this.queryList = queryList;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
