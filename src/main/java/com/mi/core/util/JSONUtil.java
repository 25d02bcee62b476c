package com.mi.core.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class JSONUtil {

	/**
	 * The object's JSON text as UTF-8 bytes.
	 */
	public static byte[] toJSONStringBytes(Object object, SerializerFeature... features) {
		// Features pass straight through; with none, fastjson uses its defaults.
		return JSON.toJSONBytes(object, features);
	}
}
