package com.teldatro.weex.lib.component.canlender.format;

import com.teldatro.weex.lib.component.canlender.CalendarUtils;

/**
 * Interface for formatting the weekdays
 */
public interface WeekDayFormatter {

	/**
	 * Format the day of week for display
	 *
	 * @param dayOfWeek the day of week
	 * @return the CharSequence to display
	 */
	CharSequence format(int dayOfWeek);

	/**
	 * The default WeekDayFormatter.
	 */
	WeekDayFormatter DEFAULT =  new CalendarWeekDayFormatter(CalendarUtils.getInstance());
}
