/*
 * Keeps the list of Crontab entries, built from the crontab setting or added by callers. As a
 * Runnable it polls them once per second forever, passing each entry the same current time.
 */
package com.mi.core.job.crontab;

import com.mi.core.util.ConfigUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 计划任务服务
 *
 */
public class CrontabService implements Runnable {
	protected static final Logger logger = LoggerFactory.getLogger(CrontabService.class);

	private List<Crontab> jobs = new ArrayList<Crontab>();

	private static CrontabService instance = null;

	public static CrontabService getInstance() {
		if (instance == null) {
			instance = new CrontabService();
		}
		return instance;
	}

	/**
	 * 初始化
	 */
	public void init() {
		String[] crontabArr = ConfigUtil.getStringArray("crontab");
		if (crontabArr != null) {
			createCrontab(crontabArr);
		}
	}

	public void createCrontab(List<String> confs) {
		for (String conf : confs) {
			Crontab c = Crontab.create(conf);
			this.addCrontab(c);
		}
	}

	public void createCrontab(String[] confs) {
		for (String conf : confs) {
			Crontab c = Crontab.create(conf);
			this.addCrontab(c);
		}
	}

	/**
	 * A line Crontab.create could not parse comes as null and is skipped.
	 */
	public void addCrontab(Crontab job) {
		if (job != null) {
			jobs.add(job);
		}
	}

	/**
	 * 设置计划任务
	 * 
	 * @param jobs
	 */
	public void setJobs(List<Crontab> jobs) {
		// Appends to the existing list rather than replacing it.
		this.jobs.addAll(jobs);
	}

	@Override
	public void run() {
		// The list is checked only once, so entries added after run finds it empty are never
		// polled.
		if (jobs == null || jobs.isEmpty()) {
			return;
		}
		logger.debug("crontab start,jobs total:" + jobs.size());

		Calendar now = Calendar.getInstance();
		while (true) {
			try {
				now = Calendar.getInstance();

				for (Crontab job : jobs) {
					if (jobs != null) {
						// A failing job is printed, and the remaining jobs for the same second
						// still run.
						try {
							job.run(now);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}

				// Sleeps to the start of the next second, so the time the jobs took skips no second.
				Thread.sleep(1000 - System.currentTimeMillis() % 1000);
			} catch (Exception ex) {
				// Exceptions, including an interrupted sleep, are printed and the loop continues.
				ex.printStackTrace();
			}
		}
	}
}
