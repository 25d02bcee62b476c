/*
 * Checks static helpers in com.mi.core.util: compression round trip and rejection of broken input,
 * date parsing by input length and the split-hour day rule, file reading in two encodings, XML
 * conversion, plus-separated id lists, and rounding and random bounds. The date tests depend on
 * the default time zone and the current clock.
 */
package com.mi.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class UtilTest {

	/**
	 * The 5 s timeout makes a hang on broken input fail the test rather than block it.
	 */
	@Test(timeout = 5000)
	public void compressionRoundTrips() throws Exception {
		// Repeated text compresses to fewer bytes, which the length assertion relies on.
		byte[] text = "我是中国人我是中国人我是中国人我是中国人我是中国人我是中国人".getBytes("UTF-8");
		byte[] compressed = BytesUtil.compress(text);
		assertTrue(compressed.length < text.length);
		assertArrayEquals(text, BytesUtil.uncomress(compressed));

		// Two broken inputs, the first half of a valid output and four arbitrary bytes, must each
		// raise IllegalArgumentException.
		for (byte[] broken : new byte[][] { Arrays.copyOf(compressed, compressed.length / 2), { 1, 2, 3, 4 } }) {
			try {
				BytesUtil.uncomress(broken);
				fail("not whole compressed data");
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	/**
	 * Parses in the default time zone, matching the local-time results of getDate.
	 */
	private static Date date(String text) throws Exception {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(text);
	}

	@Test
	public void datesParseByLength() throws Exception {
		// getDate picks its pattern by length: a date alone gives midnight, and each added part
		// fills the hour, then minutes, seconds and milliseconds.
		assertEquals(date("2026-12-12 00:00:00.000"), DateTimeUtil.getDate("2026-12-12"));
		assertEquals(date("2026-12-12 08:00:00.000"), DateTimeUtil.getDate("2026-12-12 08"));
		assertEquals(date("2026-12-12 08:30:00.000"), DateTimeUtil.getDate("2026-12-12 08:30"));
		assertEquals(date("2026-12-12 08:30:15.000"), DateTimeUtil.getDate("2026-12-12 08:30:15"));
		assertEquals(date("2026-12-12 08:30:15.250"), DateTimeUtil.getDate("2026-12-12 08:30:15.250"));
		Calendar time = Calendar.getInstance();
		// A time-only string lands on the current day.
		time.setTime(DateTimeUtil.getDate("08:30:15"));
		assertTrue(DateTimeUtil.isSameDay(time.getTime(), null));
		assertEquals(8, time.get(Calendar.HOUR_OF_DAY));
		// "30:15" is read as minutes and seconds, and "15" as seconds alone.
		time.setTime(DateTimeUtil.getDate("30:15"));
		assertEquals(30, time.get(Calendar.MINUTE));
		time.setTime(DateTimeUtil.getDate("15"));
		assertEquals(15, time.get(Calendar.SECOND));
		// Lengths with no pattern, such as "2026" or an empty string, return null.
		assertNull(DateTimeUtil.getDate("2026"));
		assertNull(DateTimeUtil.getDate(""));

		// 13 Dec 2026 is a Sunday and 14 Dec a Monday, so getWeekDay numbers Monday 1 through
		// Sunday 7 from milliseconds.
		assertEquals(7, DateTimeUtil.getWeekDay(date("2026-12-13 12:00:00.000").getTime()));
		assertEquals(1, DateTimeUtil.getWeekDay(date("2026-12-14 12:00:00.000").getTime()));
	}

	/**
	 * Seconds and milliseconds keep their current values; only the day, hour and minutes are set.
	 */
	private static Date todayAt(int dayOffset, int hour) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DAY_OF_MONTH, dayOffset);
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, 0);
		return time.getTime();
	}

	/**
	 * isToday(date, hour) starts each day at the split hour. At 14:xx with split 14, midnight
	 * today belongs to the previous day and now counts. With split 15, the day began yesterday at
	 * 15, so yesterday 23:00 counts and yesterday 00:00 does not.
	 */
	@Test
	public void dayStartsAtTheSplitHour() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour >= 1) { // now is past the split
			assertFalse(DateTimeUtil.isToday(todayAt(0, 0), hour));
			assertTrue(DateTimeUtil.isToday(new Date(), hour));
		}
		// Keeping hour at 22 or below keeps hour + 1 a valid hour.
		if (hour <= 22) { // now is before the split: last night still counts
			assertTrue(DateTimeUtil.isToday(todayAt(-1, 23), hour + 1));
			assertFalse(DateTimeUtil.isToday(todayAt(-1, 0), hour + 1));
		}
	}

	/**
	 * Writes the text in the given charset to a temp file that is removed when the JVM exits.
	 */
	private static File write(String text, String charset) throws Exception {
		File file = File.createTempFile("template", ".json");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes(charset));
		out.close();
		return file;
	}

	@Test
	public void filesReadInTheirOwnEncoding() throws Exception {
		String text = "{\"root\":[{\"pid\":1,\"name\":\"屠龙宝刀，点击就送\"}]}";
		assertEquals(text, FileUtil.readFile(write(text, "UTF-8").getPath()));
		assertEquals(text, FileUtil.readFile(write(text, "GBK").getPath()));
	}

	@Test
	public void xmlConvertsToMapsAndLists() {
		String xml = "<xml><id>7</id><name>北京</name></xml>";
		// Child elements become map entries, and xmlToList yields their values in document order.
		Map<String, String> map = XMLUtil.xmlToMap(xml);
		assertEquals("北京", map.get("name"));
		assertEquals(Arrays.asList("7", "北京"), XMLUtil.xmlToList(xml));
		// Blank or null input gives null.
		assertNull(XMLUtil.xmlToMap(" "));
		assertNull(XMLUtil.xmlToList(null));
		// mapToXmlString round-trips through xmlToMap, and an empty map renders as <xml></xml>.
		assertEquals(map, XMLUtil.xmlToMap(XMLUtil.mapToXmlString(map)));
		assertEquals("<xml></xml>", XMLUtil.mapToXmlString(new HashMap<String, String>()));
	}

	@Test
	public void idListsSplitOnPlus() {
		// Ids split on "+" parse to Integers in order, and an empty string gives null.
		assertEquals(Arrays.asList(1002, 113, 23), StringUtil.getIdList("1002+113+23"));
		assertNull(StringUtil.getIdList(""));
	}

	@Test
	public void numbersRoundUpAndStayInBounds() {
		// 3.352 at two places gives "3.36", so rounding goes upward, not half-up, for both the
		// primitive and the boxed overload.
		assertEquals("3.36", MathUtil.doubleToString(3.352, 2));
		assertEquals("3.36", MathUtil.doubleToString(Double.valueOf(3.352), 2));
		// A negative input such as -1 comes out as "0.0".
		assertEquals("0.0", MathUtil.doubleToString(Double.valueOf(-1), 2));
		for (int i = 0; i < 200; i++) {
			// Over 200 draws, each value stays within 1 to 3 inclusive.
			int value = MathUtil.getRandom(1, 3);
			assertTrue(value >= 1 && value <= 3);
		}
	}
}
