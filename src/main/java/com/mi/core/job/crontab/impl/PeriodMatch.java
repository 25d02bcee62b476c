package com.mi.core.job.crontab.impl;

import com.mi.core.job.crontab.ITimeMatch;

/**
 * 匹配周期
 */
public class PeriodMatch implements ITimeMatch {

	private int base=1;
	
	public PeriodMatch(String conf){
		int index=conf.lastIndexOf('/');
		base=Integer.parseInt(conf.substring(index+1).trim());
	}
	
	@Override
	public boolean isMatch(int now) {
		// The period is counted from zero, not from the start of the field: with base 15, minutes
		// 0, 15, 30 and 45 match.
		if(now%base==0){
			return true;
		}
		return false;
	}

}
