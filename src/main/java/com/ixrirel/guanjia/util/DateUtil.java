/*
 * Converts between epoch milliseconds and the formats above through two private helpers, which
 * build a new Locale.US SimpleDateFormat on each call; parse returns 0 when the text does not
 * start with the pattern. Calendar arithmetic uses the default time zone and the current clock.
 * getMicroTime is the only method with shared state.
 */
package com.ixrirel.guanjia.util;

import android.content.Context;

import com.ixrirel.guanjia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间工具. 格式：RDate "yyyy-MM-dd"，选择器文本 "yyyy-MM-dd HH:mm"，RTime 与消息时间
 * "yyyy-MM-dd HH:mm:ss"，账本月份 "yyyy年MM月"（查询用 "yyyy-MM"）.
 */
public class DateUtil {

	private static final String DATE = "yyyy-MM-dd";
	private static final String PICKER = "yyyy-MM-dd HH:mm";
	private static final String TIMESTAMP = "yyyy-MM-dd HH:mm:ss";
	private static final String CLOCK = "HH:mm";
	private static final String DISPLAY_DATE = "MM月dd日";
	private static final String MONTH = "yyyy年MM月";
	private static final String QUERY_MONTH = "yyyy-MM";

	private static long lastMicroTime;

	/**
	 * 当前时间，秒
	 */
	public static int getCurrentTime() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * 当前时间，微秒；每次调用都比上一次大，可作唯一标识
	 */
	public static synchronized String getMicroTime() {
		// Two calls in the same millisecond, say 1000 ms, give 1000000 and then 1000001; a clock
		// that steps back also gets the last value plus 1.
		long micro = System.currentTimeMillis() * 1000;
		if (micro <= lastMicroTime) {
			micro = lastMicroTime + 1;
		}
		lastMicroTime = micro;
		return String.valueOf(micro);
	}

	/**
	 * 选择器文本 "yyyy-MM-dd HH:mm"
	 */
	public static String formatTime(long millis) {
		return format(PICKER, millis);
	}

	/**
	 * RTime 的时、分 "HH:mm"
	 */
	public static String formatTime(String rTime) {
		// Seconds in an RTime are ignored because the PICKER pattern reads only the leading part;
		// unparseable text formats time 0 in the local zone.
		return format(CLOCK, parseTime(rTime));
	}

	/**
	 * 消息时间 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String formatTimestamp(long millis) {
		return format(TIMESTAMP, millis);
	}

	public static String formatDate(long millis) {
		return format(DATE, millis);
	}

	/**
	 * 日期时间文本的日期部分 "yyyy-MM-dd"
	 */
	public static String formatDate(String dateTime) {
		return formatDate(parse(DATE, dateTime));
	}

	/**
	 * RTime 转为选择器文本
	 */
	public static String formatRTime(String rTime) {
		return formatTime(parseTime(rTime));
	}

	/**
	 * "yyyy-MM-dd" 显示为 "MM月dd日"
	 */
	public static String formatDisplayDate(String date) {
		return format(DISPLAY_DATE, parse(DATE, date));
	}

	/**
	 * "yyyy-MM-dd" 是星期几，如 "星期一"
	 */
	public static String getWeekdayName(String date) {
		return new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date(parse(DATE, date)));
	}

	/**
	 * "yyyy-MM-dd" 加减年、月、日
	 */
	public static String shiftDate(String date, int years, int months, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(parse(DATE, date));
		// The fields are added in this order, and Calendar clamps the day, so the 31st plus one
		// month lands on the 30th of a 30-day month.
		calendar.add(Calendar.YEAR, years);
		calendar.add(Calendar.MONTH, months);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return formatDate(calendar.getTimeInMillis());
	}

	/**
	 * 本周一
	 */
	public static String getWeekStart() {
		Calendar calendar = Calendar.getInstance();
		// Monday 0 ... Sunday 6
		int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7: Sunday gives (1 + 5) % 7 = 6 and Monday
		// gives 0, so a Sunday belongs to the week that began six days earlier.
		calendar.add(Calendar.DAY_OF_MONTH, -offset);
		return formatDate(calendar.getTimeInMillis());
	}

	/**
	 * 本周日
	 */
	public static String getWeekEnd() {
		return shiftDate(getWeekStart(), 0, 0, 6);
	}

	/**
	 * 选择器文本（或更长的 RTime）转为毫秒，无法解析为 0
	 */
	public static long parseTime(String time) {
		return parse(PICKER, time);
	}

	/**
	 * 条件搜索的默认日期范围：本月 1 日到今天
	 */
	public static List<String> getDefaultDateRange() {
		Calendar calendar = Calendar.getInstance();
		List<String> range = new ArrayList<String>();
		// Today is formatted before the calendar moves to day 1, so on the 1st both entries are
		// equal.
		String today = formatDate(calendar.getTimeInMillis());
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		range.add(formatDate(calendar.getTimeInMillis()));
		range.add(today);
		return range;
	}

	/**
	 * 当前月份 "yyyy年MM月"
	 */
	public static String getCurrentMonth() {
		return format(MONTH, System.currentTimeMillis());
	}

	public static String addMonths(String month, int months) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(parse(MONTH, month));
		calendar.add(Calendar.MONTH, months);
		return format(MONTH, calendar.getTimeInMillis());
	}

	/**
	 * "yyyy年MM月" 转为查询用的 "yyyy-MM"
	 */
	public static String toQueryMonth(String month) {
		return format(QUERY_MONTH, parse(MONTH, month));
	}

	/**
	 * 今天的 hour:minute 已到，且过去不到 window 毫秒
	 */
	public static boolean isTimeReached(Context context, String hour, String minute, long window) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour.trim()));
		calendar.set(Calendar.MINUTE, Integer.parseInt(minute.trim()));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// With a target of 9:05 and a window of 60000: at 9:05:30 passed is 30000, which is true;
		// at 9:06:00 it equals the window, which is false; before 9:05 it is negative, which is
		// false.
		long passed = System.currentTimeMillis() - calendar.getTimeInMillis();
		return passed >= 0 && passed < window;
	}

	/**
	 * 闹钟 day（每天或周日…周六，同 days_array）的时间 "9:05" 今天是否已到（window 毫秒之内）
	 */
	public static boolean isClockDue(Context context, String day, String time, long window) {
		int index = Arrays.asList(context.getResources().getStringArray(R.array.days_array)).indexOf(day);
		// Only an index above 0 is compared with DAY_OF_WEEK (Sunday 1 … Saturday 7); index 0, and
		// -1 for a name not in the array, go straight to the time check.
		if (index > 0 && index != Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
			return false;
		}
		// "9:05" gives ["9", "05"]; text without a colon leaves one part, and get(1) throws.
		List<String> hourMinute = StringUtils.splitTime(time);
		return isTimeReached(context, hourMinute.get(0), hourMinute.get(1), window);
	}

	private static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
	}

	/**
	 * 按 pattern 解析文本开头部分，无法解析为 0
	 */
	private static long parse(String pattern, String text) {
		try {
			// parse(String) ignores trailing text, so longer strings parse by their prefix;
			// default lenient parsing rolls month 13 into the next year.
			return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
