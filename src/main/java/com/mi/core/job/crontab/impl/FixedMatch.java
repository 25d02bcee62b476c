/*
 * Time-field matcher built from one integer string, where a value matches only when it equals that
 * number.
 */
package com.mi.core.job.crontab.impl;

import com.mi.core.job.crontab.ITimeMatch;

/**
 * 匹配固定值
 */
public class FixedMatch implements ITimeMatch {
	private int fixed;

	public FixedMatch(String conf){
		// Spaces are trimmed, so " 5" parses as 5; non-numeric text throws NumberFormatException.
		fixed=Integer.parseInt(conf.trim());
	}
	
	@Override
	public boolean isMatch(int now) {
		if(now==this.fixed){
			return true;
		}
		return false;
	}

}
