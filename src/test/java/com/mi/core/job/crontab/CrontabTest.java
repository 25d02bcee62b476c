/*
 * Checks that a Crontab built from a six-field line runs its Runnable only when second, minute,
 * hour, day, month and weekday all match the given time. The job bumps a shared counter, and
 * runs() reports how much one call to run added.
 */
package com.mi.core.job.crontab;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class CrontabTest {
	private static final AtomicInteger count = new AtomicInteger();

	public static class Count implements Runnable {
		public void run() {
			count.incrementAndGet();
		}
	}

	private static Calendar at(int month, int day, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes milliseconds and every field not set below, so two calls with the same
		// arguments give equal times. Calendar months start at 0, hence month - 1.
		calendar.clear();
		calendar.set(2026, month - 1, day, hour, minute, second);
		return calendar;
	}

	private static int runs(Crontab crontab, Calendar now) {
		int before = count.get();
		crontab.run(now);
		return count.get() - before;
	}

	@Test
	public void eachFieldFormMatchesItsField() {
		// second */15, any minute, hour 1-3, day 2 or 4, December, Wednesday
		Crontab crontab = Crontab.create("*/15 * 1-3 2,4 12 3 " + Count.class.getName());
		Calendar match = at(12, 2, 3, 5, 30); // Wednesday 2026-12-02 03:05:30
		assertEquals(1, runs(crontab, match));
		assertEquals("once within the same second", 0, runs(crontab, match));
		// Hour 1 is inside 1-3 and second 45 is a multiple of 15.
		assertEquals(1, runs(crontab, at(12, 2, 1, 59, 45)));

		assertEquals(0, runs(crontab, at(12, 2, 3, 5, 31)));
		assertEquals(0, runs(crontab, at(12, 2, 4, 5, 30)));
		// Day 4 is in the list but the weekday is wrong, so nothing runs. The next case fails the
		// day field while its weekday fits.
		assertEquals(0, runs(crontab, at(12, 4, 3, 5, 30))); // a Friday
		assertEquals(0, runs(crontab, at(12, 9, 3, 5, 30))); // Wednesday, day 9
		assertEquals(0, runs(crontab, at(11, 4, 3, 5, 30))); // a Wednesday in November
	}
}
