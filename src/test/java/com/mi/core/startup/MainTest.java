/*
 * Boots the engine once with Main.start() and then checks, through the engine's static managers,
 * what it built from the test game classes: modules, per-type handler chains, templates, and the
 * cron and Quartz jobs. All tests share this static state. TestGame.calls is cleared on each
 * dispatch, and a handler registered in one test stays registered for the rest of the JVM.
 */
package com.mi.core.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mi.core.engine.HandlerManager;
import com.mi.core.engine.IHandlerAdapter;
import com.mi.core.engine.IModule;
import com.mi.core.engine.IOMessage;
import com.mi.core.engine.IOTransmitter;
import com.mi.core.engine.ModuleManager;
import com.mi.core.engine.TemplateManager;
import com.mi.core.engine.annotation.Module;
import com.mi.core.job.QuartzJobService;
import com.mi.core.testgame.TestGame;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Main.start() with the test game package: each engine job as Main joins it.
 */
public class MainTest {

	@BeforeClass
	public static void start() {
		Main.start();
	}

	/**
	 * Sends a message carrying only a type through the handler chain and returns the live call
	 * log, not a copy, so the next dispatch empties what an earlier caller holds.
	 */
	private static List<String> dispatch(int type) throws Exception {
		// Clearing first leaves only this dispatch's records in the log.
		TestGame.calls.clear();
		// The cast gives null the IOTransmitter type, which fixes which constructor receives it.
		IOMessage message = new IOMessage(new HashMap<String, Object>(), (IOTransmitter) null);
		message.setType(type);
		HandlerManager.executeHandler(message);
		return TestGame.calls;
	}

	@Test
	public void modulesAreCreatedAndInitialised() {
		// The scan created the shop module and ran its init, which sets ready.
		assertTrue(((TestGame.Shop) ModuleManager.getModule("shop")).ready);
		// Mail's annotation names MailImpl as clazz, so "mail" resolves to a MailImpl, a Shop
		// subclass whose init also ran.
		TestGame.Shop mail = ModuleManager.getModule("mail", TestGame.Shop.class);
		assertEquals(TestGame.MailImpl.class, mail.getClass());
		assertTrue(mail.ready);

		// A module registered by class name at runtime is the same instance that a later lookup by
		// its annotation name returns.
		IModule extra = ModuleManager.register(Extra.class.getName());
		assertSame(extra, ModuleManager.getModule("extra"));
	}

	@Module(name = "extra")
	public static class Extra implements IModule {
		public void init() {
		}
	}

	@Test
	public void handlersRunBeforeMainAfterEachInOrder() throws Exception {
		// For 1001, Load (order 1) runs before global Auth (order 2), so before-handlers merge
		// across global and per-type and sort by order; then First (1), Second (2), and finally
		// Save.
		assertEquals(Arrays.asList("load", "auth", "first", "second", "save"), dispatch(1001));
		// 1002 has only Auth before and Second as main, with no after-handler.
		assertEquals(Arrays.asList("auth", "second"), dispatch(1002));
		// 150 falls in the 100 to 199 range, so Watch (order 1) precedes Auth (order 2), Ranged
		// logs its type, and Watch's after step closes the chain.
		assertEquals(Arrays.asList("watch", "auth", "range 150", "watched"), dispatch(150));
		// No main handler covers 200, and executeHandler throws with the exact text "unknown type
		// 200".
		try {
			dispatch(200);
			fail("a type outside every handler must be refused");
		} catch (Exception expected) {
			assertEquals("unknown type 200", expected.getMessage());
		}
	}

	/**
	 * Late has no annotation, so the startup scan skips it and only registHandler brings it in.
	 */
	public static class Late extends IHandlerAdapter {
		public void execute(IOMessage message) {
			TestGame.calls.add("late");
		}
	}

	@Test
	public void registeredHandlersCanBeRemovedAndReset() throws Exception {
		// Once Late is registered, 2001 runs the global Auth first and then Late.
		HandlerManager.registHandler(Late.class, 0, 2001);
		assertEquals(Arrays.asList("auth", "late"), dispatch(2001));
		// Removing Late leaves 2001 without a main handler, so the next dispatch throws.
		HandlerManager.removeHandler(2001, Late.class);
		try {
			dispatch(2001);
			fail("a removed handler must not run");
		} catch (Exception expected) {
		}
		// resetHandler brings back the registration for 2001, and Late runs again.
		HandlerManager.resetHandler(2001);
		assertEquals(Arrays.asList("auth", "late"), dispatch(2001));
	}

	@Test
	public void templatesLoadFromXmlAndJson() {
		// Item rows come from testgame/item.xml, and each row's name lands in the public field.
		assertEquals("铁剑", TemplateManager.getTemplateData(100002, TestGame.Item.class).name);
		// These counts follow the rows of the template resources: four Items in all, and the
		// grouped lists come from the main and kind lookups.
		assertEquals(4, TemplateManager.getTemplateList(TestGame.Item.class).size());
		assertEquals(2, TemplateManager.getMainTemplateList(100001).size());
		assertEquals(1, TemplateManager.getKindTemplateList(200001).size());
		assertEquals(2, TemplateManager.getKindTemplateList(300001).size());
		// the json class loads last and wins the clashing id
		assertEquals("火球", ((TestGame.Skill) TemplateManager.getTemplateData(300001)).name);
	}

	@Test
	public void crontabEntryRunsAfterStart() throws Exception {
		// Waits at most about three seconds (30 sleeps of 100 ms) and leaves as soon as Tick has
		// run once.
		for (int i = 0; i < 30 && TestGame.cronRuns.get() == 0; i++) {
			Thread.sleep(100);
		}
		assertTrue(TestGame.cronRuns.get() > 0);
	}

	@Test
	public void quartzJobRunsWithItsParameters() throws Exception {
		// The test expects createJob to return null for Reward, then waits up to 20 s for a run to
		// queue its user parameter, which must equal the annotation's strParams.
		assertNull(QuartzJobService.getInstance().createJob(0, 1, "", TestGame.Reward.class));
		assertEquals(Arrays.asList("gold", "100"), TestGame.rewards.poll(20, TimeUnit.SECONDS));
	}
}
