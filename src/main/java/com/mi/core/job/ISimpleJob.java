package com.mi.core.job;

import java.util.Date;

import org.quartz.Scheduler;
import org.quartz.StatefulJob;

/**
 * StatefulJob keeps Quartz from running the same job concurrently and saves changes to its job
 * data between firings.
 */
public interface ISimpleJob extends StatefulJob {

	/**
	 * 设置任务ID，不可重复
	 * @param id
	 */
	public void setID(String id);

	/**
	 * 获取任务ID
	 * @return
	 */
	public String getID();

	/**
	 * 设置任务第一次开始时间
	 * 
	 * @param startTime
	 */
	public void setStartTime(Date startTime);

	/**
	 * 设置任务重复执行的间隔时间（单位为秒）
	 * 
	 * @param seconds
	 *            时间长度
	 */
	public void setRepeatInterval(int seconds);

	/**
	 * 设置重复的次数
	 * 
	 * @param count
	 */
	public void setRepeatCount(int count);

	/**
	 * 设置任务组名
	 * 
	 * @param groupName
	 */
	public void setGroupName(String groupName);

	/**
	 * 添加参数
	 * 
	 * @param key
	 *            参数
	 * @param value
	 *            参数值
	 */
	public void addParam(String key, Object value);

	/**
	 * Requires a non-empty id and a repeat count above zero, otherwise throws.
	 */
	public void addJobToScheduler(Scheduler scheduler) throws Exception;

}
