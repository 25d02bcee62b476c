/*
 * Parses one seven-field schedule line into one matcher per time field plus a Runnable instance.
 * The fields are second, minute, hour, day of month, month, day of week and class name. run
 * executes that Runnable when all six matchers accept the given time. CrontabService calls run
 * once per second with the current calendar.
 */
package com.mi.core.job.crontab;

import com.mi.core.job.crontab.impl.AllMatch;
import com.mi.core.job.crontab.impl.FixedMatch;
import com.mi.core.job.crontab.impl.PeriodMatch;
import com.mi.core.job.crontab.impl.PointMatch;
import com.mi.core.job.crontab.impl.RangeMatch;

import java.util.Calendar;

/**
 * 对任务配置
 * 
 */
public class Crontab {
	private ITimeMatch second;
	private ITimeMatch minute;
	private ITimeMatch hour;
	private ITimeMatch day;
	private ITimeMatch month;
	private ITimeMatch week;

	private Runnable job;

	/**
	 * Key of the last second that matched, so the job does not run twice if run is called again
	 * within the same second.
	 */
	private String lastMatchTime = "";

	/**
	 * 运行这个任务
	 */
	public void run(Calendar now) {
		// 判断是否要执行
		if (isMatch(now)) {
			job.run();
		}
	}

	/**
	 * 判断这条配置项是否符合当前时间
	 * 
	 * @param now
	 * @return
	 */
	private boolean isMatch(Calendar now) {
		int sec = now.get(Calendar.SECOND);
		int min = now.get(Calendar.MINUTE);
		int hr = now.get(Calendar.HOUR_OF_DAY);
		int dom = now.get(Calendar.DAY_OF_MONTH);
		// Calendar months start at 0 and weekdays at Sunday=1, so these shifts give months 1-12
		// and weekdays 0-6 with Sunday as 0.
		int mon = now.get(Calendar.MONTH) + 1;
		int dow = now.get(Calendar.DAY_OF_WEEK) - 1;
		// 年不判断

		String time = "" + dow + "_" + mon + "_" + dom + "_" + " " + hr + ":" + min + ":" + sec;
		if (time.equals(lastMatchTime)) {
			return false;
		}

		if (week.isMatch(dow) && month.isMatch(mon) && day.isMatch(dom) && hour.isMatch(hr) && minute.isMatch(min) && second.isMatch(sec)) {
			lastMatchTime = time;
			return true;
		}
		return false;
	}

	/**
	 * 分析配置，创建Crontab任务
	 * 
	 * @param conf
	 * @return
	 */
	public static Crontab create(String conf) {
		Crontab crontab = null;
		try {
			// Fields are split on single spaces, so a doubled space produces an empty field and
			// the whole line fails.
			String[] parts = conf.split(" ");

			crontab = new Crontab();

			crontab.second = createTimeMatch(parts[0]);
			crontab.minute = createTimeMatch(parts[1]);
			crontab.hour = createTimeMatch(parts[2]);
			crontab.day = createTimeMatch(parts[3]);
			crontab.month = createTimeMatch(parts[4]);
			crontab.week = createTimeMatch(parts[5]);

			crontab.job = (Runnable) (Class.forName(parts[6]).newInstance());
		} catch (Exception e) {
			System.err.println("crontab start failter conf=" + conf);
			e.printStackTrace();
			crontab = null;
		}
		// A line that cannot be parsed gives null.
		return crontab;
	}

	/**
	 * 根据配置片段创建相应的时间匹配
	 * 
	 * @param conf
	 * @return
	 */
	private static ITimeMatch createTimeMatch(String conf) {
		if (conf.equals("*")) {
			return new AllMatch();
		}
		// The first marker found decides the matcher, checked in the order slash, comma, dash. A
		// plain number falls through to FixedMatch, and non-numeric text throws, which create
		// turns into null.
		if (conf.indexOf('/') >= 0) {
			return new PeriodMatch(conf);
		}
		if (conf.indexOf(',') >= 0) {
			return new PointMatch(conf);
		}
		if (conf.indexOf('-') >= 0) {
			return new RangeMatch(conf);
		}

		if (Integer.parseInt(conf) >= 0) {
			return new FixedMatch(conf);
		}

		System.out.println("配置错误：" + conf);
		return null;
	}
}
