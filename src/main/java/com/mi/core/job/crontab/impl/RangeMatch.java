package com.mi.core.job.crontab.impl;

import com.mi.core.job.crontab.ITimeMatch;

/**
 * 匹配范围值
 */
public class RangeMatch implements ITimeMatch {
	private int start;
	private int end;

	public RangeMatch(String conf) {
		// Only the first two parts are read, so "1-5-9" is treated as 1 to 5; with no '-' parts[1]
		// throws.
		String[] parts=conf.split("-");
		start=Integer.parseInt(parts[0].trim());
		end=Integer.parseInt(parts[1].trim());
	}
	@Override
	public boolean isMatch(int now) {
		// Both ends are inclusive; if start is greater than end, nothing ever matches.
		if(now>=start&&now<=end){
			 return true;
		}
		return false;
	}

}
