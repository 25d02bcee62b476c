/*
 * Names the comparison operators a QueryBean can carry, each with two flags that QueryInfo checks
 * when conditions are added; each constant's toString returns its own name.
 */
package com.mi.core.cache;

public enum QueryType {
	EQUAL{
		public String toString() {
			return "EQUAL";
		}
	},//相等
	NOT_EQUAL{
		public String toString() {
			return "NOT_EQUAL";
		}
	},//不相等
	IS_NULL(true,true){
		public String toString() {
			return "IS_NULL";
		}
	},//是null
	NOT_NULL(true,true){
		public String toString() {
			return "NOT_NULL";
		}
	},//不为null
	GREATERTHAN{
		public String toString() {
			return "GREATERTHAN";
		}
	},//大于
	GREATERTHAN_OR_EQUAL{
		public String toString() {
			return "GREATERTHAN_OR_EQUAL";
		}
	},//大于等于
	LESSTHAN{
		public String toString() {
			return "LESSTHAN";
		}
	},//小于
	LESSTHAN_OR_EQUAL{
		public String toString() {
			return "LESSTHAN_OR_EQUAL";
		}
	},//小于等于
	IN(true){
		public String toString() {
			return "IN";
		}
	},
	NOT_IN(true){
		public String toString() {
			return "NOT_IN";
		}
	},
	
	START_WITH{//以...开头
		public String toString() {
			return "START_WITH";
		}
	},
	END_WITH{//以...结尾
		public String toString() {
			return "END_WITH";
		}
	},
	LIKE//模糊查询
	{
		public String toString() {
			return "LIKE";
		}
	};
	
	/**
	 * True for IN and NOT_IN, and also for IS_NULL and NOT_NULL; it tells QueryInfo to wrap a
	 * single value in a list.
	 */
	private boolean isMultipleQueryValue;
	
	/**
	 * True only for IS_NULL and NOT_NULL, the operators QueryInfo allows without a value; the one-
	 * and no-argument constructors leave it false.
	 */
	private boolean isNullQueryValue;

	private QueryType(){
		this.isMultipleQueryValue = false;
	}
	
	private QueryType(boolean isMultipleQueryValue){
		this.isMultipleQueryValue = isMultipleQueryValue;
	}
	
	private QueryType(boolean isMultipleQueryValue,boolean isNullQueryValue){
		this.isMultipleQueryValue = isMultipleQueryValue;
		this.isNullQueryValue = isNullQueryValue;
	}

	public boolean isMultipleQueryValue() {
		return isMultipleQueryValue;
	}
	
	public boolean isNullQueryValue() {
		return isNullQueryValue;
	}
}
