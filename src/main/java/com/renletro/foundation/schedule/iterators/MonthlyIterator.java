/*
 * Steps through the monthly occurrences of a fixed day and time of day. The constructor moves a
 * calendar to a moment strictly before the start, in the month of the most recent occurrence. Each
 * step adds one month and then sets the day of month, clamped to that month's length. The calendar
 * is the only mutable state and is moved in place.
 */
package com.renletro.foundation.schedule.iterators;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MonthlyIterator {

	final private Calendar calendar;

	final private int day;

	private MonthlyIterator(int day, int hour, int minute, int second) {
		this(day, hour, minute, second, new Date());
	}

	private MonthlyIterator(int day, int hour, int minute, int second, Date start) {
		calendar = Calendar.getInstance();
		this.day = day;

		calendar.setTime(start);
		// Compares day, then hour, minute and second. If this month's target is still ahead of
		// start, it steps back one month so that the next advance lands on it. E.g. start on the
		// 2nd with day 9: back one month, then +1 month and day 9 gives the 9th of the start
		// month.
		if (day > calendar.get(Calendar.DAY_OF_MONTH)) {
			calendar.add(Calendar.MONTH, -1);
		} else if (day == calendar.get(Calendar.DAY_OF_MONTH)) {
			if (hour > calendar.get(Calendar.HOUR_OF_DAY)) {
				calendar.add(Calendar.MONTH, -1);
			} else if (hour == calendar.get(Calendar.HOUR_OF_DAY)) {
				if (minute > calendar.get(Calendar.MINUTE)) {
					calendar.add(Calendar.MONTH, -1);
				} else if (minute == calendar.get(Calendar.MINUTE)) {
					if (second > calendar.get(Calendar.SECOND)) {
						calendar.add(Calendar.MONTH, -1);
					}
				}
			}
		}

		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, 0);

		// Ensures the calendar ends strictly earlier than start by moving back one day when
		// needed.
		if (!calendar.getTime().before(start)) {
			calendar.add(Calendar.DATE, -1);
		}
	}

	public static void main(String[] args) {
		MonthlyIterator it = new MonthlyIterator(9, 16, 4, 30);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		for (int i = 0; i < 5; i++) {
			it.calendar.add(Calendar.MONTH, 1);

			// keep the day within the bounds of the month
			if (it.day <= 1) {
				it.calendar.set(Calendar.DAY_OF_MONTH, 1);
			} else if (it.day >= 31) {
				it.calendar.set(Calendar.DAY_OF_MONTH, it.calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			} else {
				it.calendar.set(Calendar.DAY_OF_MONTH, Math.min(it.day, it.calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
			}
			System.out.println(dateFormat.format(it.calendar.getTime()));
		}
	}

}
