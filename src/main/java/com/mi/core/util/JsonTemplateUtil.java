/*
 * Loads template objects from the classpath JSON files named in a class's JsonTemplate annotation.
 * Each file is read through FileUtil and parsed as an object. Every element of its root array is
 * bound to the template class, and results from all files are appended in annotation order. A
 * class without the annotation throws.
 */
package com.mi.core.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mi.core.engine.annotation.JsonTemplate;
import com.mi.core.template.BaseTemplate;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class JsonTemplateUtil {
	
	public static <A extends BaseTemplate> List<A> loadTemplate(Class<A> templateClass) throws Exception{
		List<A> entityList = new ArrayList<A>();
		JsonTemplate jsonTemplate = templateClass.getAnnotation(JsonTemplate.class);
		
		if(jsonTemplate == null){
			throw new RuntimeException(templateClass.getName()+"不是模板类");
		}
		
		String[] paths = jsonTemplate.template();
		if(paths != null && paths.length>0) {
			for(String path:paths) {
	            URL url = Thread.currentThread().getContextClassLoader().getResource(path);
	            // getResource gives null for a path not on the classpath, and then url.getFile
	            // throws NullPointerException.
	            String content = FileUtil.readFile(url.getFile());
				
				if(content != null && !"".equals(content)){
					JSONObject json = JSON.parseObject(content);
					if(json != null && !json.isEmpty()){
						JSONArray jsonArr = json.getJSONArray("root");
						if(jsonArr != null && !jsonArr.isEmpty()){
							for(int i=0;i<jsonArr.size();i++){
								entityList.add(JSON.toJavaObject(jsonArr.getJSONObject(i), templateClass));
							}
						}
					}
				}
			}
		}
		
		return entityList;
		
	}
	
}
