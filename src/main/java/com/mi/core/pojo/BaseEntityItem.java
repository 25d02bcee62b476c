/*
 * Implements IResponseMap with both responseMap variants returning null, so callers get no map
 * from this class itself.
 */
package com.mi.core.pojo;

import com.mi.core.engine.IResponseMap;

import java.util.Map;

public class BaseEntityItem implements IResponseMap{

	@Override
	public Map<String, Object> responseMap() {
		return null;
	}

	@Override
	public Map<String, Object> responseMap(int t) {
		return null;
	}
	
	
}
