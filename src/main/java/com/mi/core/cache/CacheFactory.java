/*
 * Returns one shared ICache per implementation class name, building it by reflection on first
 * request and reusing it afterwards; the no-argument form uses the class named by the
 * default.cache.class setting.
 */
package com.mi.core.cache;

import com.mi.core.util.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

public class CacheFactory {
	private final static String defaultCacheClass = ConfigUtil.getString("default.cache.class","com.mi.core.cache.impl.RedisCacheImpl");
	private static Map<String,ICache>  cacheMap = new HashMap<String,ICache>();
	public static ICache getICache(){
		return getICache(defaultCacheClass);
	}
	public static ICache getICache(String cacheClass){
		ICache cache  = cacheMap.get(cacheClass);
		if(null==cache){
			try {
				cache = (ICache)Class.forName(cacheClass).newInstance();
				cacheMap.put(cacheClass, cache);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return cache;
	}
}
