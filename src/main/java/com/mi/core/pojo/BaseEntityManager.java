/*
 * Caches each entity class's key name in a static map, filled the first time that class is asked
 * for.
 */
package com.mi.core.pojo;

import java.util.HashMap;
import java.util.Map;

public class BaseEntityManager {

	// entity key name map
	private static Map<Class<? extends BaseEntity>, String> entityKeyNameMap = new HashMap<Class<? extends BaseEntity>, String>();
	
	
	public static String getEntityKeyName(Class<? extends BaseEntity> entityClass){
		String keyName = entityKeyNameMap.get(entityClass);
		
		if(keyName == null){
			try{
				// Needs a public no-argument constructor; the throwaway instance exists only to
				// call getKeyName.
				BaseEntity entity = entityClass.newInstance();
				keyName = entity.getKeyName();
				
				entityKeyNameMap.put(entityClass, keyName);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		return keyName;
	}
}
