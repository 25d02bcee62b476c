/*
 * Base message carrying a numeric code, a player ID and an optional map of extra values. The map
 * is created by the first putExtMap call. Both responseMap variants end in the no-argument one,
 * which returns null here.
 */
package com.mi.core.protocol;

import com.mi.core.engine.IResponseMap;

import java.util.HashMap;
import java.util.Map;

public class BaseProtocol implements IResponseMap{

	private String playerID;
	private int code;
	
	private Map<String, Object> extMap = null;

	public BaseProtocol(){
		
	}
	
	public BaseProtocol(int code){
		this.code = code;
	}
	
	public BaseProtocol(int code,String playerID){
		this.code = code;
		this.playerID = playerID;
	}
	
	public void putExtMap(String key, Object value){
		
		// Null values are dropped, so getExtMap stays null until a non-null value is added.
		if( value == null){
			return;
		}
		
		if(extMap == null){
			extMap = new HashMap<String, Object>();
		}
		extMap.put(key, value);
	}
	
	public Object getPlayerID() {
		return playerID;
	}
	public void setPlayerID(Object key) {
		// A null key throws NullPointerException from toString.
		this.playerID = key.toString();
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	
	
	public Map<String, Object> responseMap(){
		return null;
	}
	
	
	@Override
	public Map<String, Object> responseMap(int t) {
		return this.responseMap();
	}
	
	public Map<String, Object> getExtMap() {
		return extMap;
	}
	
	
}
