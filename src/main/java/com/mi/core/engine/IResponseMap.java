package com.mi.core.engine;

import java.util.Map;

public interface IResponseMap {
	/**
	 * 返回json对应的map
	 * @return map对象
	 */
	public Map<String, Object> responseMap();
	
	/**
	 * 返回json对应的map
	 * @param result 结果码
	 * @return map对象
	 */
	public Map<String, Object> responseMap(int result);
}
