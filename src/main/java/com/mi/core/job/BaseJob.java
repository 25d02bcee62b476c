/*
 * Base for jobs that are configured through setters and then registered with a Quartz scheduler by
 * addJobToScheduler. That method builds a job detail keyed on the concrete class and a simple
 * trigger that fires repeatCount times, every repeatInterval seconds, from startTime. Parameters
 * from addParam, plus a computed endTime, travel in the job data map. When Quartz fires, execute
 * reads that map back, returns without work once endTime has passed, and otherwise calls the
 * subclass's onExecute. All setters must be called before addJobToScheduler, and subclasses supply
 * setParameter and onExecute.
 */
package com.mi.core.job;

import com.mi.core.job.define.EnumJobState;
import com.mi.core.util.DateTimeUtil;

import java.util.Date;

import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

public abstract class BaseJob implements ISimpleJob {

	public static final String USER_PARAMETER = "user_parameter";
	public static final String TRIGGER_LINK_STRING = "_trigger";
	public static final String JOB_LINK_STRING = "_job";

	private String id = "";
	private String groupName = "";
	protected Date startTime = null;

	/**
	 * Collects parameters before scheduling; execute later replaces it with the merged map of the
	 * firing job.
	 */
	private JobDataMap mapData = null;

	private int repeatInterval = 0;
	private int repeatCount = 0;

	protected EnumJobState state = EnumJobState.Initial;

	// 初始化
	public BaseJob() {
		mapData = new JobDataMap();
	}

	/**
	 * 执行间隔，单位秒
	 */
	@Override
	public void setRepeatInterval(int seconds) {
		this.repeatInterval = seconds;
	}

	@Override
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * 添加计划任务需要的参数
	 * 
	 * @param key
	 *            参数名
	 * @param value
	 *            参数值
	 */
	@Override
	public void addParam(String key, Object value) {
		mapData.put(key, value);
	}

	/**
	 * 设置计划任务参数
	 * 
	 * @param jdm
	 *            参数值
	 * @return 如果返回null,则用主程序里的参数
	 */
	protected abstract JobDataMap setParameter(JobDataMap jdm);

	/**
	 * 计划任务主入口，不允许继承类重写
	 * 
	 * @param context
	 * @throws JobExecutionException
	 */
	@Override
	public final void execute(JobExecutionContext context) throws JobExecutionException {
		state = EnumJobState.Run;

		// Quartz runs execute on an instance it creates from the job class, so the end time must
		// come from the stored data map and not from this object's fields.
		mapData = context.getMergedJobDataMap();
		Date endTime = (Date) mapData.get("endTime");
		Date nowDate = DateTimeUtil.getDate();
		if (endTime.before(nowDate)) {
			return;
		}

		onExecute(context.getJobDetail().getJobDataMap(), context);
	}

	/**
	 * 任务执行
	 * 
	 * @param jdm
	 *            参数获取
	 * @param context
	 */
	protected abstract void onExecute(JobDataMap jdm, JobExecutionContext context);

	@Override
	public final void addJobToScheduler(Scheduler scheduler) throws Exception {
		// A non-null map from the subclass hook replaces the collected parameters entirely, so
		// values from addParam survive only if the subclass returns null or copies them in.
		JobDataMap map = setParameter(this.mapData);
		if (map != null) {
			this.mapData = map;
		}
		if ("".equals(this.id)) {
			throw new Exception("id is null.");
		}
		if (this.groupName.isEmpty()) {
			this.groupName = "DEFAULT";
		}
		if (repeatCount <= 0) {
			throw new Exception("repeat count must > 0.");
		}

		JobBuilder jobBuilder = JobBuilder.newJob(this.getClass());
		jobBuilder.withIdentity(new JobKey(this.id + JOB_LINK_STRING, groupName));

		if (startTime == null) {
			startTime = DateTimeUtil.getDate();
		}

		// 结束时间
		Date endTime = new Date(startTime.getTime() + (long) repeatCount * repeatInterval * 1000);
		mapData.put("endTime", endTime);

		jobBuilder.usingJobData(mapData);
		JobDetail job = jobBuilder.build();

		TriggerBuilder<Trigger> triggerBuilder = TriggerBuilder.newTrigger();
		triggerBuilder.withIdentity(this.id + TRIGGER_LINK_STRING, this.groupName);

		// This is a total count, not extra repeats: a count of 5 means five firings, the first at
		// startTime.
		SimpleScheduleBuilder ssb = SimpleScheduleBuilder.repeatSecondlyForTotalCount(repeatCount, repeatInterval);

		triggerBuilder.withSchedule(ssb);
		triggerBuilder.startAt(this.startTime);

		Trigger trigger = triggerBuilder.build();
		scheduler.scheduleJob(job, trigger);
		scheduler.start();
	}

	/**
	 * 设置执行时间
	 * 
	 * @param datetime
	 */
	@Override
	public void setStartTime(Date datetime) {
		this.startTime = datetime;
	}

	@Override
	public void setRepeatCount(int count) {
		this.repeatCount = count;
	}

	@Override
	public void setID(String id) {
		this.id = id;
	}

	@Override
	public String getID() {
		return this.id;
	}

}
