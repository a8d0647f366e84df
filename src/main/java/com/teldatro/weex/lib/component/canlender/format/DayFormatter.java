/*
 * Contract for producing a day label from a CalendarDay, plus a shared default formatter.
 */
package com.teldatro.weex.lib.component.canlender.format;

import android.support.annotation.NonNull;

import com.teldatro.weex.lib.component.canlender.CalendarDay;

public interface DayFormatter {

	@NonNull
	String format(@NonNull CalendarDay day);

	DayFormatter DEFAULT = new DateFormatDayFormatter();

}
