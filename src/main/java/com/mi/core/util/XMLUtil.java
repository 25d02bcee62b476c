/*
 * Converts between flat XML and Java collections. The two parsers read a string with a SAXReader
 * that rejects any DOCTYPE, then take the text of each direct child of the root: keyed by tag name
 * in the map form, or in document order in the list form. mapToXmlString builds the reverse shape,
 * wrapping each value in CDATA under a root named xml. Only the first level below the root is
 * read, so deeper nesting is not walked.
 */
package com.mi.core.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * xml對象转换工具类
 *
 */
public class XMLUtil {

  /**
   * 将xml转换为map
   * 
   * @param xmlData
   * @return
   */
  public static Map<String, String> xmlToMap(String xmlData) {
    // Null comes back for null, empty or whitespace-only input. A parse error is only printed, so
    // the caller then gets an empty map instead of null and must handle both cases.
    Map<String, String> data = null;
    if (StringUtils.isBlank(xmlData))
      return data;
    try {
      data = new HashMap<String, String>();
      // 将字符串转为XML
      SAXReader saxReader = new SAXReader();
      // 禁止DOCTYPE，防止外部实体注入
      saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

      Document document = saxReader.read(new StringReader(xmlData));
      // 获取根节点
      Element root = document.getRootElement();

      for (Object item : root.elements()) {

        Element itemElement = (Element) item;
        // A repeated tag name keeps only the last text, so <a>1</a><a>2</a> yields a=2.
        data.put(itemElement.getName(), itemElement.getText());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return data;
  }

  /**
   * 将xml转换为list
   * 
   * @param xmlData
   * @return
   */
  public static List<String> xmlToList(String xmlData) {

    // Unlike the map form, this keeps duplicates and order, so three <string> children give a
    // three-item list.
    List<String> data = null;

    if (StringUtils.isBlank(xmlData))
      return data;

    try {
      data = new ArrayList<String>();
      // 将字符串转为XML
      SAXReader saxReader = new SAXReader();
      // 禁止DOCTYPE，防止外部实体注入
      saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

      Document document = saxReader.read(new StringReader(xmlData));
      // 获取根节点
      Element root = document.getRootElement();

      for (Object item : root.elements()) {

        Element itemElement = (Element) item;
        data.add(itemElement.getText());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return data;
  }

  public static String mapToXmlString(Map<String, String> data) {
    // A null or empty map yields exactly <xml></xml>.
    StringBuffer xml = new StringBuffer();
    xml.append("<xml>");
    if (data == null || data.isEmpty()) {
      xml.append("</xml>");
      return xml.toString();
    } else {
      // Tags come out in the map's key iteration order, and keys are written unchanged as tag
      // names. A null value is appended as the text null inside the CDATA.
      for (String key : data.keySet()) {
        xml.append("<").append(key).append(">");
        xml.append("<![CDATA[").append(data.get(key)).append("]]>");
        xml.append("</").append(key).append(">");
      }
      xml.append("</xml>");
      return xml.toString();
    }
  }

  /**
   * Sample run that parses a root holding string children and prints their texts as a list.
   */
  public static void main(String args[]) {
    String xmlData = "";
    xmlData =
        "<?xml version=\"1.0\" encoding=\"utf-8\"?><ArrayOfString ><string>直辖市 北京</string><string>北京</string><string>792</string><string>2014/02/13 10:36:00</string><string>今日天气实况：气温：-4℃；风向/风力：东南风 2级；湿度：60%</string><string>-3℃/1℃</string><string>无持续风向微风</string><string>2.gif</string><string>2.gif</string></ArrayOfString>";
    List<String> data = xmlToList(xmlData);
    System.out.println("data:" + data);
  }
}
