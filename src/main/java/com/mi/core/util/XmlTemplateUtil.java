/*
 * Loads template objects from XML resources. The class-level loader reads the paths listed in the
 * class's XmlTemplate annotation and parses each one through the context class loader. It turns
 * each row into a JSON object and binds it to the given template type with fastjson. Each direct
 * child of a root is one row. loadRowElement turns a row's attributes into string fields and its
 * child elements, recursively, into lists grouped by tag name. Results from all paths are
 * concatenated in path order.
 */
package com.mi.core.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mi.core.engine.annotation.XmlTemplate;
import com.mi.core.template.BaseTemplate;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class XmlTemplateUtil {
  /**
   * 加载xml模板
   * 
   * @param <A>
   * @param templateClass
   * @return
   * @throws Exception
   */
  public static <A extends BaseTemplate> List<A> loadXmlTemplate(Class<A> templateClass)
      throws Exception {
    List<A> entityList = null;
    // A class without the annotation fails at once with a RuntimeException instead of returning an
    // empty list.
    XmlTemplate xmlTemplate = templateClass.getAnnotation(XmlTemplate.class);
    if (xmlTemplate == null) {
      throw new RuntimeException(templateClass.getName() + "不是模板类");
    }
    String[] paths = xmlTemplate.template();
    entityList = new ArrayList<A>();
    for (String path : paths) {
      // Paths are class-path resource names, resolved through the current thread's context class
      // loader.
      URL xmlUrl = Thread.currentThread().getContextClassLoader().getResource(path);
      SAXReader saxReader = new SAXReader();
      Document document = saxReader.read(xmlUrl);
      List<JSONObject> list = loadXmlTemplate(document);
      if (list != null) {
        for (int i = 0; i < list.size(); i++) {
          JSONObject bean = list.get(i);
          // Each row goes through JSON text so that fastjson can match keys to the template's
          // properties by name.
          A entity = JSON.parseObject(bean.toJSONString(), templateClass);
          if (entity != null) {
            entityList.add(entity);
          }
        }
      }
    }
    return entityList;
  }

  /**
   * 加载xml模板
   * 
   * @param document
   * @return
   * @throws Exception
   */
  public static List<JSONObject> loadXmlTemplate(Document document) throws Exception {
    List<JSONObject> list = null;
    if (document != null) {
      list = new ArrayList<JSONObject>();
      Element root = document.getRootElement();
      List<?> rows = root.elements();
      for (int i = 0; i < rows.size(); i++) {
        Element rowEle = (Element) rows.get(i);
        JSONObject bean = loadRowElement(rowEle);
        // A row with no attributes and no child elements gives an empty object and is dropped.
        if (bean != null && !bean.isEmpty()) {
          list.add(bean);
        }
      }
    }
    return list;
  }

  private static JSONObject loadRowElement(Element rowEle) {
    JSONObject json = null;
    if (rowEle != null) {
      json = new JSONObject();
      // Attribute values are kept as strings, so <item id="3" name="a"/> becomes
      // {id:"3",name:"a"}. The element's text content is not read.
      List<?> attrList = rowEle.attributes();
      if (attrList != null) {
        for (int i = 0; i < attrList.size(); i++) {
          Attribute item = (Attribute) attrList.get(i);
          json.put(item.getName(), item.getValue());
        }
      }
      List<?> attrEleList = rowEle.elements();
      // Children are grouped by tag name so repeated tags become one array. Two <reward> children
      // give reward:[{...},{...}], and even a single child becomes a one-item list.
      Map<String, List<JSONObject>> jsonMap = new HashMap<String, List<JSONObject>>();
      if (attrEleList != null) {
        for (int i = 0; i < attrEleList.size(); i++) {
          Element attEle = (Element) attrEleList.get(i);
          JSONObject jsonChildren = new JSONObject();
          if (attEle != null) {
            jsonChildren = loadRowElement(attEle);
            if (jsonMap.containsKey(attEle.getName())) {
              jsonMap.get(attEle.getName()).add(jsonChildren);
            } else {
              List<JSONObject> list = new ArrayList<JSONObject>();
              list.add(jsonChildren);
              jsonMap.put(attEle.getName(), list);
            }
          }
        }
        Set<String> key = jsonMap.keySet();
        for (Iterator<String> it = key.iterator(); it.hasNext();) {
          String attr = it.next();
          // A child group with the same name as an attribute replaces that attribute's value in
          // the object.
          json.put(attr, jsonMap.get(attr));
        }
        return json;
      }
    }
    return json;
  }


}
