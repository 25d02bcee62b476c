/*
 * Entity holding a string key and a counter that starts at 10000 and goes up by one on each nextId
 * call; setKey stores the key's toString and ignores null.
 */
package com.mi.core.pojo;

public class KeyGenerator extends BaseEntity {

	private static final long serialVersionUID = 8044147688749517880L;

	private String key;

	private long nextId = 10000;

	
	public long getNextId() {
		return nextId;
	}

	public void setNextId(long nextId) {
		this.nextId = nextId;
	}
	
	public void nextId() {
		++nextId;
	}
	
	public Object getKey() {
		return key;
	}

	public String getKeyName() {
		return "key";
	}
	
	public void setKey(Object key) {
		if(key != null){
			this.key = key.toString();
		}
	}
	
}
