/*
 * Time-field matcher that accepts every value it is given.
 */
package com.mi.core.job.crontab.impl;

import com.mi.core.job.crontab.ITimeMatch;

/**
 * 匹配任意
 */
public class AllMatch implements ITimeMatch {

	@Override
	public boolean isMatch(int now) {
		return true;
	}

}
