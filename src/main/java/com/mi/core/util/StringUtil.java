/*
 * Turns delimited strings of integers into ID lists.
 */
package com.mi.core.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

	
	
	
	/**
	 * The default separator is a plus, escaped because split takes a regex: "1002+113+23" gives
	 * [1002, 113, 23].
	 */
	public static List<Integer> getIdList(String ids){
		return getIdList(ids, "\\+");
	}
	
	public static List<Integer> getIdList(String ids, String splitChar){
		// Null or empty input returns null rather than an empty list, and a non-numeric piece
		// throws NumberFormatException.
		List<Integer> idList = null;
		if(ids != null && !ids.equals("")){
			String[] idStrArr = ids.split(splitChar);
			if(idStrArr != null && idStrArr.length > 0){
				idList = new ArrayList<Integer>();
				for(String item:idStrArr){
					idList.add(new Integer(item));
				}
			}
		}
		return idList;
	}
	
	
	
   public static void main( String[] args )
   {
	   String testStr = "1002+113+23";
	   List<Integer> idList = StringUtil.getIdList(testStr);
	   System.out.println(idList);
   }
	
	
	
	
	
}
