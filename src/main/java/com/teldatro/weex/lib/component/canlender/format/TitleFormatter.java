package com.teldatro.weex.lib.component.canlender.format;

import com.teldatro.weex.lib.component.canlender.CalendarDay;

public interface TitleFormatter {

	/**
	 * Format a {@link com.teldatro.weex.lib.component.canlender.CalendarDay} into a CharSequence.
	 * The output should be human recognizable as referring to the month/year/day.
	 *
	 * @param day the CalendarDay to format
	 * @return formatted CharSequence
	 */
	CharSequence format(CalendarDay day);
}
