/*
 * Holds one Quartz scheduler and turns job classes into scheduled jobs. init scans the configured
 * base package for classes carrying the QuartzJob annotation and schedules each one from its
 * attributes. Callers can also schedule a BaseJob subclass directly through the createJob
 * overloads. Every path ends in the full createJob, which normalises id, group, count, interval
 * and start time, creates the class through its no-argument constructor, applies the settings and
 * registers the job. It returns the job, or null after logging any failure.
 */
package com.mi.core.job;

import com.mi.core.job.annotation.QuartzJob;
import com.mi.core.util.ClassScanUtil;
import com.mi.core.util.ConfigUtil;
import com.mi.core.util.DateTimeUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.RandomStringUtils;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 计划任务服务
 *
 */
public class QuartzJobService {
	protected static final Logger logger = LoggerFactory.getLogger(QuartzJobService.class);

	/**
	 * Package scanned by init, read from the base.package setting.
	 */
	private final static String basePackage = ConfigUtil.getString("base.package", "com.youxigu");

	private static QuartzJobService instance = null;

	private Scheduler scheduler;

	private QuartzJobService() {
		try {
			// The default scheduler comes from Quartz's standard factory; if this fails,
			// getInstance throws IllegalStateException.
			scheduler = StdSchedulerFactory.getDefaultScheduler();
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	public static QuartzJobService getInstance() {
		if (instance == null) {
			instance = new QuartzJobService();
		}
		return instance;
	}

	/**
	 * 初始化
	 */
	public void init() {
		Set<Class<?>> classSet = ClassScanUtil.getAnnotationClasses(basePackage, QuartzJob.class);

		if (classSet == null || classSet.isEmpty()) {
			logger.debug("没有任务quartz任务");
			return;
		}

		try {

			for (Class<?> item : classSet) {
				logger.debug("开始启动" + item.getName() + "任务。");
				QuartzJob quartzJob = item.getAnnotation(QuartzJob.class);

				String jobId = quartzJob.id();
				String groupName = quartzJob.groupName();
				int count = quartzJob.count();
				int interval = quartzJob.interval();
				String[] strParams = quartzJob.strParams();
				List<String> paramList = null;
				// An empty strParams array leaves args null, so no USER_PARAMETER entry is added
				// to the job.
				if (strParams != null && strParams.length > 0) {
					paramList = Arrays.asList(strParams);
				}

				createJob(jobId, groupName, count, interval, quartzJob.startTime(), paramList, (Class) item);
			}

			if (!scheduler.isStarted()) {
				scheduler.start();
			}
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
	}

	/**
	 * 开始计划任务
	 * 
	 * @param count
	 *            执行的次数
	 * @param interval
	 *            时间间隔，秒为单位
	 * @param startTime
	 *            开始时间
	 * @param args
	 *            传递的参数
	 * @param jobClazz
	 *            执行类
	 * @return
	 */
	public <T extends BaseJob> T createJob(int count, int interval, String startTime, Object args, Class<T> jobClazz) {
		return createJob(null, null, count, interval, startTime, args, jobClazz);
	}

	/**
	 * 开始计划任务
	 * 
	 * @param count
	 *            执行的次数
	 * @param interval
	 *            时间间隔，秒为单位
	 * @param startTime
	 *            开始时间
	 * 
	 * @param jobClazz
	 *            执行类
	 * @return
	 */
	public <T extends BaseJob> T createJob(int count, int interval, String startTime, Class<T> jobClazz) {
		return createJob(null, null, count, interval, startTime, null, jobClazz);
	}

	/**
	 * 开始计划任务
	 * 
	 * @param jobId
	 *            计划任务Id
	 * @param groupName
	 *            计划任务组名
	 * @param count
	 *            执行的次数
	 * @param interval
	 *            时间间隔，秒为单位
	 * @param startTime
	 *            开始时间
	 * @param args
	 *            传递的参数
	 * @param jobClazz
	 *            执行类
	 * @return
	 */
	public <T extends BaseJob> T createJob(String jobId, String groupName, int count, int interval, String startTime, Object args,
			Class<T> jobClazz) {
		try {
			long now = System.currentTimeMillis();

			Date startDate = DateTimeUtil.getDate(startTime);
			Date nowDate = new Date(now);
			// A start time that has already passed is moved forward by
			// DateTimeUtil.ONE_DAY_TIME_MS and is then checked again below.
			if (startDate != null && nowDate.after(startDate)) {
				startDate.setTime(startDate.getTime() + DateTimeUtil.ONE_DAY_TIME_MS);
			}

			T baseJob = jobClazz.newInstance();

			if (jobId == null || "".equals(jobId)) {
				// Generated ids look like job_<millis>_<four random digits>.
				jobId = "job_" + now + "_" + RandomStringUtils.randomNumeric(4);
			}

			if (groupName == null || "".equals(groupName)) {
				groupName = "DEFAULT";
			}

			// Count is clamped to zero, but addJobToScheduler rejects zero. So a count of 0 or
			// below ends in a logged exception and a null return, and the annotation's default
			// count of 0 behaves the same way.
			if (count < 0) {
				count = 0;
			}

			if (interval < 0) {
				interval = 0;
			}
			// A missing or still-past start falls back to ten seconds from now; for example, now
			// at 1000 ms gives a start of 11000 ms.
			if (startDate == null || startDate.getTime() < now) {
				startDate = new Date(now + 10000);
			}

			baseJob.setID(jobId);
			baseJob.setGroupName(groupName);
			baseJob.setRepeatCount(count);
			baseJob.setRepeatInterval(interval);
			baseJob.setStartTime(startDate);

			if (args != null) {
				baseJob.addParam(BaseJob.USER_PARAMETER, args);
			}
			baseJob.addJobToScheduler(scheduler);

			return baseJob;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}
}
