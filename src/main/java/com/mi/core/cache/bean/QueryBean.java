/*
 * Holds one query condition: a field, a QueryType operator, and either a single value or a list of
 * values, plus an optional list of nested beans added with addAndQueryBean. The operator is EQUAL
 * unless a constructor sets another one, which can be null. Whether value or queryValue is filled
 * depends on which constructor overload the caller's argument type selects.
 */
package com.mi.core.cache.bean;

import com.mi.core.cache.QueryType;

import java.util.ArrayList;
import java.util.List;

public class QueryBean {
	public QueryBean(String field, Object value) {
		this.field = field;
		this.value = value;
	}

	public QueryBean(String field, QueryType queryType) {
		this.field = field;
		this.queryType = queryType;
	}
	public QueryBean(String field, QueryType queryType, Object value) {
		this.field = field;
		this.queryType = queryType;
		this.value = value;
	}
	
	public QueryBean(String field, QueryType queryType, List<Object> queryValue) {
		this.field = field;
		this.queryType = queryType;
		this.queryValue = queryValue;
	}

	private String field;
	
	private QueryType queryType = QueryType.EQUAL;

	private List<Object> queryValue;
	
	private Object value;
	
	/**
	 * Null until the first addAndQueryBean call, so getAndQueryBean can return null.
	 */
	private List<QueryBean> andQueryBeanList = null;
	
	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public List<Object> getQueryValue() {
		return queryValue;
	}
	
	/**
	 * Joins the values with commas: [1, "a"] builds ",1,a", and dropping the first comma gives
	 * "1,a". An empty list throws StringIndexOutOfBoundsException, and a null list throws
	 * NullPointerException.
	 */
	public String getQueryValues(){
		StringBuilder sb = new StringBuilder();
		for(Object obj:queryValue){
			sb.append(","+obj);
		}
		return sb.substring(1);
	}
	
	public void setQueryValue(List<Object> queryValue) {
		this.queryValue = queryValue;
	}

	public QueryType getQueryType() {
		return queryType;
	}

	public void setQueryType(QueryType queryType) {
		this.queryType = queryType;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public List<QueryBean> getAndQueryBean() {
		return andQueryBeanList;
	}

	public void setAndQueryBean(List<QueryBean> andQueryBean) {
		this.andQueryBeanList = andQueryBean;
	}
	
	public void addAndQueryBean(QueryBean andQueryBean){
		if(andQueryBeanList==null){
			andQueryBeanList = new ArrayList<QueryBean>();
		}
		andQueryBeanList.add(andQueryBean);
	}
}
