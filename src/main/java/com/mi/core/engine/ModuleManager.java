/*
 * Builds a name-to-module registry from the classes marked with Module in the configured base
 * package. When clazz is IModule.class, the annotated class itself is instantiated; otherwise the
 * class named by clazz is. init registers every scanned module and then calls init on each.
 * register does the same for one class by name but never calls init. A later module with the same
 * name replaces an earlier one.
 */
package com.mi.core.engine;

import com.mi.core.engine.annotation.Module;
import com.mi.core.util.ClassScanUtil;
import com.mi.core.util.ConfigUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ModuleManager {
	private static Map<String,IModule> moduleMap = new HashMap<String,IModule>();
	private static final String basePackage = ConfigUtil.getString("base.package", "com.youxigu");
	
	public static IModule getModule(String moduleName) {
		return moduleMap.get(moduleName);
	}
	
	public static <A extends IModule> A getModule(String moduleName, Class<A> moduleClass) {
		if (moduleClass == null)
			throw new NullPointerException();
		// Unchecked cast: a wrong moduleClass fails with ClassCastException where the caller uses
		// the result.
		return (A) moduleMap.get(moduleName);
	}
	
	public static IModule register(String model) {
		IModule iModule = null;
		try {
			Class<?> modelClass = Class.forName(model);
			Module module= modelClass.getAnnotation(Module.class);
			if(module==null) throw new ClassNotFoundException();
			if(module.name()==null) throw new NullPointerException(model+" name is null");
			if(module.clazz()==null) throw new NullPointerException(model+" clazz is null");
			if(module.clazz().equals(IModule.class)){
				iModule = (IModule)modelClass.newInstance();
			}else{
				iModule = (IModule) module.clazz().newInstance();
			}
			moduleMap.put(module.name(), iModule);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return iModule;
	}
	
	public static void init() throws Exception {
		IModule iModule = null;
		Set<Class<?>> classSet = ClassScanUtil.getAnnotationClasses(basePackage, Module.class);
		for (Class<?> item : classSet) {
			Module module= item.getAnnotation(Module.class);
			if(module==null) throw new ClassNotFoundException();
			if(module.name()==null) throw new NullPointerException(module.name()+" name is null");
			if(module.clazz()==null) throw new NullPointerException(module.name()+" clazz is null");
			if(module.clazz().equals(IModule.class)){
				iModule = (IModule)item.newInstance();
			}else{
				iModule = (IModule) module.clazz().newInstance();
			}
			moduleMap.put(module.name(), iModule);
		}
		
		// Runs only after every module is registered, so all modules are in the map before any
		// init. The order follows HashMap iteration, not scan order.
		for (Entry<String, IModule> entry : moduleMap.entrySet()) {
			entry.getValue().init();
		}
	}

}
