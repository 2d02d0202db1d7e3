/*
 * Formats millisecond timestamps as display text with Chinese wording. formatRelative and
 * formatSecondsAgo measure whole seconds since the timestamp and hand future times to formatSmart.
 * formatRelative also hands anything older than a week to formatSmart, which picks today,
 * yesterday, a weekday, month-day or a full date from calendar fields. All formatting uses the
 * device's default time zone and locale.
 */
package com.calsabex.food.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeFormatter {
	public static String formatDate(long timeInMillis, String pattern) {
		String datetime = null;
		try {
			// An invalid pattern is caught and printed, leaving null as the result.
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			datetime = formatter.format(timeInMillis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datetime;
	}

	public static String formatRelative(long timeInMillis) {
		long delta = 0;
		// Negative timestamps are clamped to the epoch before the difference is taken.
		if (timeInMillis < 0) {
			timeInMillis = 0;
		}
		delta = System.currentTimeMillis() / 1000 - timeInMillis / 1000;
		if (delta < 0) {
			return formatSmart(timeInMillis);
		} else {
			delta = Math.abs(delta);
			String[] words = new String[]{"刚刚", "分钟前", "小时前", "天前"};
			String unit = words[0];
			long value = delta;
			// Units step up by 60, 60 and 24: 7500 s is 125 minutes, then 2 hours, giving "2小时前".
			// Eight days exceeds the 7-day limit and goes to formatSmart.
			if (value < 60) {
				unit = words[0];
			} else {
				value /= 60;
				if (value < 60) {
					unit = words[1];
				} else {
					value /= 60;
					if (value < 24) {
						unit = words[2];
					} else {
						value /= 24;
						if (value <= 7) {
							unit = words[3];
						} else {
							return formatSmart(timeInMillis);
						}
					}
				}
			}

			// Under a minute, only the "just now" word is returned, with no number.
			if (unit.equals(words[0])) {
				return unit;
			} else {
				return value + unit;
			}
		}
	}

	public static String formatSecondsAgo(long timeInMillis) {
		long delta = 0;
		if (timeInMillis < 0) {
			timeInMillis = 0;
		}
		delta = System.currentTimeMillis() / 1000 - timeInMillis / 1000;
		if (delta < 0) {
			return formatSmart(timeInMillis);
		} else {
			delta = Math.abs(delta);
			return delta + "";
		}
	}

	public static String formatSmart(long timeInMillis) {

		Calendar calendarPost = Calendar.getInstance();
		calendarPost.setTimeInMillis(timeInMillis);

		Calendar calendarNow = Calendar.getInstance();
		calendarNow.setTimeInMillis(System.currentTimeMillis());

		int postYear = calendarPost.get(Calendar.YEAR);
		int postDay = calendarPost.get(Calendar.DAY_OF_MONTH);
		int postWeek = calendarPost.get(Calendar.DAY_OF_WEEK) - 1;
		int nowYear = calendarNow.get(Calendar.YEAR);
		int nowDay = calendarNow.get(Calendar.DAY_OF_MONTH);

		// Only dates in the current month, 0 to 6 days back, get a relative label. A post from the
		// last days of the previous month falls to the MM-dd branch.
		if (postYear == nowYear && calendarPost.get(Calendar.MONTH) == calendarNow.get(Calendar.MONTH)
				&& nowDay - postDay < 7 && nowDay - postDay > -1) {
			if (nowDay - postDay == 0) {
				return "今天" + " " +
						formatWithPattern(timeInMillis, "HH:mm");
			} else if (nowDay - postDay > 1) {
				return weekdayName(postWeek) + " " +
						formatWithPattern(timeInMillis, "HH:mm");
			} else {
				return "昨天" + " " +
						formatWithPattern(timeInMillis, "HH:mm");
			}
		} else if (postYear == nowYear) {
			return formatWithPattern(timeInMillis, "MM-dd");
		} else {
			return formatWithPattern(timeInMillis, "dd-MM-yyyy");
		}

	}

	public static String formatWithPattern(long timeInMillis, String pattern) {
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		return formatter.format(timeInMillis);
	}

	/**
	 * @param week day of the week, 0 being Sunday
	 */
	private static String weekdayName(int week) {
		String weekdayName = "";
		switch (week) {
			case 0:
				weekdayName = "星期日";
				break;
			case 1:
				weekdayName = "星期一";
				break;
			case 2:
				weekdayName = "星期二";
				break;
			case 3:
				weekdayName = "星期三";
				break;
			case 4:
				weekdayName = "星期四";
				break;
			case 5:
				weekdayName = "星期五";
				break;
			case 6:
				weekdayName = "星期六";
				break;
		}
		return weekdayName;
	}
}
