/*
 * Annotated nested classes that Main's startup scan turns into handlers, modules, templates and
 * jobs. Each piece records that it ran in one of three static sinks that MainTest reads: calls for
 * handlers, cronRuns for Tick and rewards for Reward. Handler annotations select types by a single
 * type, a list, a min to max range or global, and order sets the sequence within each phase.
 */
package com.mi.core.testgame;

import com.mi.core.engine.IHandlerAdapter;
import com.mi.core.engine.IModule;
import com.mi.core.engine.IOMessage;
import com.mi.core.engine.annotation.HandlerAfter;
import com.mi.core.engine.annotation.HandlerBefore;
import com.mi.core.engine.annotation.HandlerType;
import com.mi.core.engine.annotation.JsonTemplate;
import com.mi.core.engine.annotation.Module;
import com.mi.core.engine.annotation.XmlTemplate;
import com.mi.core.job.BaseJob;
import com.mi.core.job.annotation.QuartzJob;
import com.mi.core.template.BaseTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;

/**
 * The test game: what Main finds under base.package, each piece recording that it ran.
 */
public class TestGame {
	/**
	 * The synchronizedList wrapper keeps concurrent add calls from corrupting the list, but
	 * iterating it still needs the list's lock.
	 */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Tick may increment this on another thread while the test polls it, hence an AtomicInteger.
	 */
	public static final AtomicInteger cronRuns = new AtomicInteger();
	/**
	 * A blocking queue lets the test wait for the job with a poll timeout instead of sleeping.
	 */
	public static final BlockingQueue<Object> rewards = new LinkedBlockingQueue<Object>();

	/**
	 * Because it is global, Auth runs before the main handler of every type, and order 2 places it
	 * after order-1 before-handlers such as Load and Watch.
	 */
	@HandlerBefore(global = true, order = 2)
	public static class Auth extends IHandlerAdapter {
		public void executeBefore(IOMessage message) {
			calls.add("auth");
		}
	}

	@HandlerBefore(type = 1001, order = 1)
	public static class Load extends IHandlerAdapter {
		public void executeBefore(IOMessage message) {
			calls.add("load");
		}
	}

	/**
	 * One class serves both 1001 and 1002, and order 2 puts it after First on 1001.
	 */
	@HandlerType(type = { 1001, 1002 }, order = 2)
	public static class Second extends IHandlerAdapter {
		public void execute(IOMessage message) {
			calls.add("second");
		}
	}

	@HandlerType(type = 1001, order = 1)
	public static class First extends IHandlerAdapter {
		public void execute(IOMessage message) {
			calls.add("first");
		}
	}

	/**
	 * Covers the 100 to 199 range and logs the type, so 150 records "range 150".
	 */
	@HandlerType(min = 100, max = 199)
	public static class Ranged extends IHandlerAdapter {
		public void execute(IOMessage message) {
			calls.add("range " + message.getType());
		}
	}

	/**
	 * Carries both a before and an after annotation over the same range, and each phase calls its
	 * own method.
	 */
	@HandlerBefore(min = 100, max = 199, order = 1)
	@HandlerAfter(min = 100, max = 199, order = 1)
	public static class Watch extends IHandlerAdapter {
		public void executeBefore(IOMessage message) {
			calls.add("watch");
		}

		public void executeAfter(IOMessage message) {
			calls.add("watched");
		}
	}

	@HandlerAfter(type = 1001, order = 1)
	public static class Save extends IHandlerAdapter {
		public void executeAfter(IOMessage message) {
			calls.add("save");
		}
	}

	@Module(name = "shop")
	public static class Shop implements IModule {
		public boolean ready;

		public void init() {
			ready = true;
		}
	}

	/**
	 * Mail itself implements nothing, and clazz makes the registered instance a MailImpl.
	 */
	@Module(name = "mail", clazz = MailImpl.class)
	public static class Mail {
	}

	/**
	 * Extending Shop gives MailImpl Shop's init and its ready flag.
	 */
	public static class MailImpl extends Shop {
	}

	@XmlTemplate(template = "testgame/item.xml")
	public static class Item extends BaseTemplate {
		public String name;
	}

	/**
	 * Skill is loaded from JSON after Item, so a Skill with an id that Item also uses replaces it
	 * in getTemplateData.
	 */
	@JsonTemplate(template = "testgame/skill.json")
	public static class Skill extends BaseTemplate {
		public String name;
	}

	/**
	 * Runnable run by a crontab entry, where each run adds one to cronRuns.
	 */
	public static class Tick implements Runnable {
		public void run() {
			cronRuns.incrementAndGet();
		}
	}

	/**
	 * The strParams gold and 100 reach onExecute under USER_PARAMETER, which the test compares to
	 * the list ["gold", "100"].
	 */
	@QuartzJob(id = "reward", count = 1, interval = 1, strParams = { "gold", "100" })
	public static class Reward extends BaseJob {
		// Returning null adds no parameters beyond the annotation's own.
		protected JobDataMap setParameter(JobDataMap jdm) {
			return null;
		}

		protected void onExecute(JobDataMap jdm, JobExecutionContext context) {
			// Queues the user parameter for the test's poll.
			rewards.add(jdm.get(USER_PARAMETER));
		}
	}
}
