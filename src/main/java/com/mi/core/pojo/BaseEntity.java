/*
 * Abstract base for stored entities whose identity is a key supplied by the subclass. hashCode,
 * equals and toString all delegate to getKey, so a subclass must return a non-null key before any
 * of them is used. The Morphia ObjectId held in _id takes no part in equality.
 */
package com.mi.core.pojo;

import com.google.code.morphia.annotations.Id;
import com.mi.core.engine.IResponseMap;

import java.io.Serializable;
import java.util.Map;

import org.bson.types.ObjectId;

public abstract class BaseEntity implements IResponseMap,Serializable , Comparable<BaseEntity>{
	
	private static final long serialVersionUID = 8344632334224831109L;
	
	public abstract Object getKey();
	
	public abstract void setKey(Object key);
	
	public abstract String getKeyName();
	
	@Id
	private ObjectId _id;
	
	public int hashCode(){
		return this.getKey().hashCode();
	}
	
	public boolean equals(Object obj){
		if(obj instanceof BaseEntity){
			BaseEntity baseEntity = (BaseEntity)obj;
			return this.getKey().equals(baseEntity.getKey());
		}else{
			return false;
		}
	}
	
	public String toString(){
		return this.getKey().toString();
	}

	@Override
	public int compareTo(BaseEntity o) {
		// Every pair compares as equal, so a stable sort leaves a list of entities in its existing
		// order.
		return 0;
	}
	
	public ObjectId get_id(){
		return _id;
	}
	
	public void set_id(ObjectId _id){
		this._id = _id;
	}

	@Override
	public Map<String, Object> responseMap() {
		return null;
	}
	
	@Override
	public Map<String, Object> responseMap(int t) {
		return null;
	}
}
