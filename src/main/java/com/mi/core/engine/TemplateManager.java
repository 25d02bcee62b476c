/*
 * Holds every loaded template object in memory, grouped by concrete class and keyed by pid, and
 * answers lookups by id, by class or by id block. init finds the classes carrying XmlTemplate and
 * then those carrying JsonTemplate, loads each one through the matching util, and feeds the
 * results to addTemplateData. Two static maps are kept in step: templateMap holds each class's
 * entries in insertion order, and idClassMap records which class last registered a pid. A
 * single-id lookup therefore goes from id to class to entry. removeTemplateData swaps a class's
 * map for an empty one and drops that class's ids.
 */
package com.mi.core.engine;

import com.mi.core.engine.annotation.JsonTemplate;
import com.mi.core.engine.annotation.XmlTemplate;
import com.mi.core.template.BaseTemplate;
import com.mi.core.util.ClassScanUtil;
import com.mi.core.util.ConfigUtil;
import com.mi.core.util.JsonTemplateUtil;
import com.mi.core.util.XmlTemplateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TemplateManager {
    protected final static Logger logger = LoggerFactory
            .getLogger(TemplateManager.class);

    /**
     * Class to (pid to template); the inner maps are LinkedHashMaps, so maps, lists and values
     * come back in load order.
     */
    private static Map<Class<? extends BaseTemplate>, Map<Integer, BaseTemplate>> templateMap = new HashMap<Class<? extends BaseTemplate>, Map<Integer, BaseTemplate>>();
    private static final String basePackage = ConfigUtil.getString(
            "base.package", "com.youxigu");
    /**
     * Pid to the class that most recently added it; when two classes share a pid, only the later
     * one is reachable through getTemplateData(Integer), though both class maps keep their entry.
     */
    private static Map<Integer, Class<? extends BaseTemplate>> idClassMap = new HashMap<Integer, Class<? extends BaseTemplate>>();

    /**
     * Width of the id block scanned by getMainTemplateList, and below it the one scanned by
     * getKindTemplateList.
     */
    private static final int maxMainNum = 99999;
    private static final int maxKindNum = 999;

    /**
     * Does nothing for a class that was never loaded. A new map replaces the old one instead of
     * clearing it, so a map already returned by getTemplateMap keeps its former entries.
     */
    public static void removeTemplateData(
            Class<? extends BaseTemplate> templateClass) {
        Map<Integer, BaseTemplate> dataMap = templateMap.get(templateClass);
        if (dataMap != null) {
            Set<Entry<Integer, BaseTemplate>> entrySet = dataMap.entrySet();

            for (Entry<Integer, BaseTemplate> entry : entrySet) {
                // An id that another class has since taken over keeps that class's entry.
                idClassMap.remove(entry.getKey(), templateClass);
            }
            dataMap = new LinkedHashMap<Integer, BaseTemplate>();
            templateMap.put(templateClass, dataMap);
        }
    }

    /**
     * The pid is the key in both maps. Re-adding a pid in the same class replaces the value but
     * keeps its original position in the LinkedHashMap; the warning fires for any repeated pid,
     * whether the class is the same or not.
     */
    public static void addTemplateData(BaseTemplate templateData) {
        Class<? extends BaseTemplate> templateClass = templateData.getClass();
        Map<Integer, BaseTemplate> dataMap = templateMap.get(templateClass);
        if (dataMap == null) {
            dataMap = new LinkedHashMap<Integer, BaseTemplate>();
            templateMap.put(templateClass, dataMap);
        }
        dataMap.put(templateData.getPid(), templateData);

        if (idClassMap.containsKey(templateData.getPid())) {
            logger.warn("模板数据发生覆盖，id:"
                    + templateData.getPid()
                    + ",原数据类："
                    + idClassMap.get(templateData.getPid())
                    + ",覆盖后数据类："
                    + templateClass);
        }
        idClassMap.put(templateData.getPid(), templateClass);
    }

    /**
     * A null list is ignored; items are added in list order, so on a shared pid the last item wins
     * in idClassMap.
     */
    public static void addTemplateData(List<? extends BaseTemplate> templateList) {
        if (templateList != null) {
            for (BaseTemplate item : templateList) {
                TemplateManager.addTemplateData(item);
            }
        }
    }

    /**
     * Returns null when the pid is unknown or its class has no map.
     */
    public static BaseTemplate getTemplateData(Integer pid) {
        BaseTemplate template = null;
        Class<? extends BaseTemplate> templateClass = idClassMap.get(pid);
        if (templateClass != null) {
            Map<Integer, BaseTemplate> dataMap = templateMap.get(templateClass);
            if (dataMap != null) {
                template = dataMap.get(pid);
            }
        }
        return template;
    }

    /**
     * Checks each id from pid to pid + 99998 one at a time and returns the hits in ascending id
     * order; for pid 100000 that covers ids 100000 through 199998.
     */
    public static List<BaseTemplate> getMainTemplateList(Integer pid) {
        List<BaseTemplate> list = new ArrayList<BaseTemplate>();
        for (int i = pid; i < pid + maxMainNum; i++) {
            if (getTemplateData(i) != null) {
                list.add(getTemplateData(i));
            }
        }
        return list;
    }

    /**
     * Same scan over pid to pid + 998, for example 5000 through 5998, with each hit cast to the
     * caller's element type.
     */
    public static <T extends BaseTemplate> List<T> getKindTemplateList(
            Integer pid) {
        List<T> list = new ArrayList<T>();
        for (int i = pid; i < pid + maxKindNum; i++) {
            if (getTemplateData(i) != null) {
                list.add((T) getTemplateData(i));
            }
        }
        return list;
    }

    /**
     * The class argument only fixes the return type; the stored object is returned as found, or
     * null if the id is unknown.
     */
    public static <A extends BaseTemplate> A getTemplateData(Integer id,
            Class<A> templateClass) {
        BaseTemplate data = TemplateManager.getTemplateData(id);
        if (data != null) {
            return (A) data;
        }
        return null;
    }

    /**
     * Returns the live inner map, or null if the class was never added.
     */
    public static <A extends BaseTemplate> Map<Integer, A> getTemplateMap(
            Class<A> templateClass) {
        return (Map<Integer, A>) templateMap.get(templateClass);
    }

    /**
     * Returns null rather than an empty list when the class has no entries; otherwise it returns a
     * new list in load order.
     */
    public static <A extends BaseTemplate> List<A> getTemplateList(
            Class<A> templateClass) {
        List<A> values = null;
        Map<Integer, BaseTemplate> dataMap = templateMap.get(templateClass);
        if (dataMap != null && !dataMap.isEmpty()) {
            values = new ArrayList<A>();
            values.addAll((Collection<? extends A>) dataMap.values());
        }
        return values;
    }

    /**
     * Set only after both scans finish, so if a loader throws, a later init call starts again from
     * the first class.
     */
    private static boolean isInit = false;

    public static void init() throws Exception {
        if (!isInit) {
            Set<Class<?>> xmlClassSet = ClassScanUtil.getAnnotationClasses(
                    basePackage, XmlTemplate.class);
            for (Class<?> item : xmlClassSet) {
                logger.debug("xml template class:" + item.toString()
                        + " started.");
                List<BaseTemplate> templateList = XmlTemplateUtil
                        .loadXmlTemplate((Class) item);
                TemplateManager.addTemplateData(templateList);
            }

            // JSON classes load after XML ones, so on a shared pid the JSON class ends up in
            // idClassMap.
            Set<Class<?>> jsonClassSet = ClassScanUtil.getAnnotationClasses(
                    basePackage, JsonTemplate.class);
            for (Class<?> item : jsonClassSet) {
                logger.debug("json template class:" + item.toString()
                        + " started.");
                List<BaseTemplate> templateList = JsonTemplateUtil
                        .loadTemplate((Class) item);
                TemplateManager.addTemplateData(templateList);
            }
            isInit = true;
        }
    }

}
