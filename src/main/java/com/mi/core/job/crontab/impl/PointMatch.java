/*
 * Time-field matcher for a comma-separated list such as "1, 5, 9": each part is trimmed and
 * parsed, and a value matches if a linear scan finds it equal to any listed entry.
 */
package com.mi.core.job.crontab.impl;

import com.mi.core.job.crontab.ITimeMatch;

/**
 * 匹配指定数组值
 */
public class PointMatch implements ITimeMatch {

	private int[] data;
	
	public PointMatch(String conf) {
		String[] parts=conf.split(",");
		data=new int[parts.length];
		for(int i=0;i<data.length;i++){
			data[i]=Integer.parseInt(parts[i].trim());
		}
	}
	
	@Override
	public boolean isMatch(int now) {
		for(int point:data){
			if(point==now){
				return true;
			}
		}
		return false;
	}

}
