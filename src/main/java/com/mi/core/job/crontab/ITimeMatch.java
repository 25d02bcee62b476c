package com.mi.core.job.crontab;

/**
 * 时间匹配接口
 *
 */
public interface ITimeMatch {
	/**
	 * 查询是否匹配
	 * 
	 * @param number
	 *            需要判断是否匹配的值
	 * @return
	 */
	boolean isMatch(int number);
}
