/*
 * Runs an IOMessage through three phases chosen by its integer type: each matching
 * before-handler's executeBefore, then each main handler's execute, then each after-handler's
 * executeAfter. Each phase keeps a master list of HandlerBean entries and a per-type cache of the
 * filtered, sorted list, which is built on first lookup. The master lists are filled by the scan
 * in init or by the regist methods. Registering drops cache entries for the given types, while the
 * remove methods edit only the cached list. All state is static and unsynchronized. init should
 * run before any lookup, because it adds to the master lists without clearing caches already
 * built.
 */
package com.mi.core.engine;

import com.mi.core.engine.annotation.HandlerAfter;
import com.mi.core.engine.annotation.HandlerBefore;
import com.mi.core.engine.annotation.HandlerType;
import com.mi.core.engine.bean.HandlerBean;
import com.mi.core.util.ClassScanUtil;
import com.mi.core.util.ConfigUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HandlerManager {
	protected static final  Logger logger = LoggerFactory.getLogger(HandlerManager.class);
	
	/**
	 * Package that init scans for annotated handler classes, read once from configuration when the
	 * class loads.
	 */
	private static final String basePackage = ConfigUtil.getString("base.package", "com.youxigu");
	
	private static List<HandlerBean> handlerBeforeBeanList = new ArrayList<HandlerBean>();
	private static List<HandlerBean> handlerAfterBeanList = new ArrayList<HandlerBean>();
	private static List<HandlerBean> handlerBeanList = new ArrayList<HandlerBean>();

	/**
	 * A missing key means the list for that type is not built yet. An empty list is a built
	 * result: for the main phase it makes executeHandler throw, and for the before or after phase
	 * it is just skipped.
	 */
	private static Map<Integer, List<HandlerBean>> handlerBeforeMap = new HashMap<Integer, List<HandlerBean>>();
	private static Map<Integer, List<HandlerBean>> handlerAfterMap = new HashMap<Integer, List<HandlerBean>>();
	private static Map<Integer, List<HandlerBean>> handlerMap = new HashMap<Integer, List<HandlerBean>>();
	/**
	 * Set only after all three scans finish without throwing, so calls after a successful init
	 * return at once.
	 */
	private static boolean isInit = false;
	
	/**
	 * Throws before any handler runs when the type has no main handler, so before-handlers never
	 * run for an unknown type. A runtime exception from any handler propagates at once and skips
	 * the remaining handlers and phases.
	 */
	public static void executeHandler(IOMessage ioMessage) throws Exception {
		Integer type = ioMessage.getType();
		
		List<HandlerBean> handlerBeanList = getHandlerList(type);
		if (handlerBeanList == null || handlerBeanList.size() == 0) {
			throw new Exception("unknown type " + type);
		}
		
		List<HandlerBean> handlerBeforeBeanList = getHandlerBeforeList(type);
		if (handlerBeforeBeanList != null && handlerBeforeBeanList.size() > 0) {
			for (HandlerBean item : handlerBeforeBeanList) {
				IHandler handler = item.getHandler();
				handler.executeBefore(ioMessage);
			}
		}

		for (HandlerBean item : handlerBeanList) {
			IHandler handler = item.getHandler();
			handler.execute(ioMessage);
		}

		List<HandlerBean> handlerAfterBeanList = getHandlerAfterList(type);
		if (handlerAfterBeanList != null && handlerAfterBeanList.size() > 0) {
			for (HandlerBean item : handlerAfterBeanList) {
				IHandler handler = item.getHandler();
				handler.executeAfter(ioMessage);
			}
		}
	}
	
	public static void returnErrorMsg(IOMessage session, String msg) {
	}

	/**
	 * On a cache miss, keeps the master beans whose isContainType matches, sorts them in
	 * HandlerBean's natural order and caches the result. The cached list instance itself is
	 * returned, so a caller that changes it, as removeHandler does, changes what later dispatches
	 * run.
	 */
	public static List<HandlerBean> getHandlerList(Integer type) {
		List<HandlerBean> executeHandlerList = handlerMap.get(type);
		if (executeHandlerList == null) {
			executeHandlerList = new ArrayList<HandlerBean>();
			for (HandlerBean item : handlerBeanList) {
				if (item.isContainType(type))
					executeHandlerList.add(item);
			}
			if (executeHandlerList != null)
				Collections.sort(executeHandlerList);
			handlerMap.put(type, executeHandlerList);
			return executeHandlerList;
		}
		return executeHandlerList;
	}

	/**
	 * A null types array registers nothing. An empty one adds the bean but clears no cache, so the
	 * bean is matched only by types built later. For example, registHandler(X.class, 5, 101, 102)
	 * adds one bean and drops the cached lists for 101 and 102, so the next lookup of each
	 * rebuilds with X included.
	 */
	public static void registHandler(Class<? extends IHandler> handlerClass, int order, int... types) throws Exception {
		if (types == null) {
			return;
		}
		HandlerBean bean = new HandlerBean(handlerClass, order, types);
		if (bean != null)
			handlerBeanList.add(bean);
		for (int item : types) {
			resetHandler(item);
		}
	}

	/**
	 * Removes every cached entry of this class for the type, stepping i back after each removal so
	 * the element shifted into that index is checked too. The master list is unchanged, so
	 * resetHandler, or a later registHandler for the same type, rebuilds the list with the class
	 * back in it.
	 */
	public static void removeHandler(Integer type, Class<? extends IHandler> handlerClass) {
		List<HandlerBean> handlerBeanList = getHandlerList(type);
		if (handlerBeanList != null && handlerBeanList.size() > 0) {
			for (int i = 0; i < handlerBeanList.size(); i++) {
				HandlerBean item = handlerBeanList.get(i);
				if (item.getHandlerClass().equals(handlerClass)) {
					handlerBeanList.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * Caches an empty list, so executeHandler throws unknown type for this type until resetHandler
	 * or a registration for the type rebuilds the list.
	 */
	public static void removeAllHandler(Integer type) {
		handlerMap.put(type, new ArrayList<HandlerBean>());
	}

	public static void resetHandler(Integer type) {
		handlerMap.remove(type);
	}

	/**
	 * Same lazy build and shared cached instance as getHandlerList, but over the before-handler
	 * beans.
	 */
	public static List<HandlerBean> getHandlerBeforeList(Integer type) {
		List<HandlerBean> executeHandlerBeforeList = handlerBeforeMap.get(type);
		if (executeHandlerBeforeList == null) {
			executeHandlerBeforeList = new ArrayList<HandlerBean>();
			for (HandlerBean item : handlerBeforeBeanList) {
				if (item.isContainType(type))
					executeHandlerBeforeList.add(item);
			}
			if (executeHandlerBeforeList != null)
				Collections.sort(executeHandlerBeforeList);
			handlerBeforeMap.put(type, executeHandlerBeforeList);
			return executeHandlerBeforeList;
		}
		return executeHandlerBeforeList;
	}

	public static void registHandlerBefore(Class<? extends IHandler> handlerBeforeClass, int order, int... types)
			throws Exception {
		if (types == null) {
			return;
		}
		HandlerBean bean = new HandlerBean(handlerBeforeClass, order, types);
		if (bean != null)
			handlerBeforeBeanList.add(bean);
		for (int item : types) {
			resetHandlerBefore(item);
		}
	}

	public static void removeHandlerBefore(Integer type, Class<? extends IHandler> handlerBeforeClass) {
		List<HandlerBean> handlerBeforeBeanList = getHandlerBeforeList(type);
		if (handlerBeforeBeanList != null && handlerBeforeBeanList.size() > 0) {
			for (int i = 0; i < handlerBeforeBeanList.size(); i++) {
				HandlerBean item = handlerBeforeBeanList.get(i);
				if (item.getHandlerClass().equals(handlerBeforeClass)) {
					handlerBeforeBeanList.remove(i);
					i--;
				}
			}
		}
	}

	public static void removeAllHandlerBefore(Integer type) {
		handlerBeforeMap.put(type, new ArrayList<HandlerBean>());
	}

	public static void resetHandlerBefore(Integer type) {
		handlerBeforeMap.remove(type);
	}

	public static List<HandlerBean> getHandlerAfterList(Integer type) {
		List<HandlerBean> executeHandlerAfterList = handlerAfterMap.get(type);
		if (executeHandlerAfterList == null) {
			executeHandlerAfterList = new ArrayList<HandlerBean>();
			for (HandlerBean item : handlerAfterBeanList) {
				if (item.isContainType(type))
					executeHandlerAfterList.add(item);
			}
			if (executeHandlerAfterList != null)
				Collections.sort(executeHandlerAfterList);
			handlerAfterMap.put(type, executeHandlerAfterList);
			return executeHandlerAfterList;
		}
		return executeHandlerAfterList;
	}

	public static void registHandlerAfter(Class<? extends IHandler> handlerAfterClass, int order, int... types)
			throws Exception {
		if (types == null) {
			return;
		}
		HandlerBean bean = new HandlerBean(handlerAfterClass, order, types);
		if (bean != null)
			handlerAfterBeanList.add(bean);
		for (int item : types) {
			resetHandlerAfter(item);
		}
	}

	public static void removeHandlerAfter(Integer type, Class<? extends IHandler> handlerAfterClass) {
		List<HandlerBean> handlerAfterBeanList = getHandlerAfterList(type);
		if (handlerAfterBeanList != null && handlerAfterBeanList.size() > 0) {
			for (int i = 0; i < handlerAfterBeanList.size(); i++) {
				HandlerBean item = handlerAfterBeanList.get(i);
				if (item.getHandlerClass().equals(handlerAfterClass)) {
					handlerAfterBeanList.remove(i);
					i--;
				}
			}
		}
	}

	public static void removeAllHandlerAfter(Integer type) {
		handlerAfterMap.put(type, new ArrayList<HandlerBean>());
	}

	public static void resetHandlerAfter(Integer type) {
		handlerAfterMap.remove(type);
	}

	public static void init() throws Exception {
		if (isInit)
			return;

		initHandler();
		initHandlerBefore();
		initHandlerAfter();
		isInit = true;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void initHandler() throws Exception  {
		// Main handlers use the one-argument HandlerBean constructor; the before and after scans
		// also pass the annotation they matched.
		Set<Class<?>> classSet = ClassScanUtil.getAnnotationClasses(basePackage, HandlerType.class);
		for (Class item : classSet) {
			handlerBeanList.add(new HandlerBean(item));
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void initHandlerBefore() throws Exception  {
		Set<Class<?>> classSet = ClassScanUtil.getAnnotationClasses(basePackage, HandlerBefore.class);
		for (Class item : classSet) {
			handlerBeforeBeanList.add(new HandlerBean(item, HandlerBefore.class));
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void initHandlerAfter() throws Exception  {
		Set<Class<?>> classSet = ClassScanUtil.getAnnotationClasses(basePackage, HandlerAfter.class);
		for (Class item : classSet) {
			handlerAfterBeanList.add(new HandlerBean(item, HandlerAfter.class));
		}
	}
	
	public static void main(String[] args){
	}

}
