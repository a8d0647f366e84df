/*
 * Adds, removes and checks device calendar events through the CalendarContract provider, matching
 * events by their exact title. addEvent first takes the id of the first row that the Calendars
 * query returns. It then inserts an event whose start is stored with the default time zone. A
 * one-off event gets a fixed end, and a repeating one gets an RRULE with a DURATION. Exceptions
 * from the provider calls become a false or -1 result rather than being thrown.
 */
package com.elveza.android.fund.util.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Calendar reminders that H5 pages set: events of the device's first calendar, found by title.
 */
public class CalendarHelper {

    /** Adds an event; repeat is an RRULE such as FREQ=DAILY, cut at until (ms) when until > 0. */
    public static boolean addEvent(Context context, String title, String description, long begin, long end, String repeat, long until) {
        long calendarId = firstCalendarId(context);
        // A negative id means no calendar was found or the query failed, so nothing is inserted.
        if (calendarId < 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.DTSTART, begin);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        if (repeat != null) {
            String rule = repeat;
            // UNTIL is appended in the UTC basic form yyyyMMddTHHmmssZ, which is why the formatter
            // is pinned to UTC and Locale.US.
            if (until > 0) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                rule = rule + ";UNTIL=" + format.format(new Date(until));
            }
            values.put(CalendarContract.Events.RRULE, rule);
            // Repeating events carry a DURATION instead of DTEND; begin and end 3,600,000 ms apart
            // give PT3600S, leftover milliseconds are truncated, and an end before begin becomes
            // PT0S.
            values.put(CalendarContract.Events.DURATION, "PT" + Math.max(0, (end - begin) / 1000) + "S");
        } else {
            values.put(CalendarContract.Events.DTEND, end);
        }
        try {
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            // A null Uri means the provider did not insert the row.
            return uri != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Deletes the events of that title; true when any was deleted. */
    public static boolean deleteEvent(Context context, String title) {
        try {
            // The title is the only filter, so matching events in every calendar are deleted, not
            // just in the one addEvent picked.
            int rows = context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + "=?", new String[]{title});
            return rows > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** True when an event of that title stands in the calendar. */
    public static boolean hasEvent(Context context, String title) {
        Cursor cursor = null;
        try {
            // Rows flagged DELETED=1 are excluded, so an event that is marked deleted but not yet
            // purged does not count.
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID}, CalendarContract.Events.TITLE + "=? AND "
                            + CalendarContract.Events.DELETED + "!=1", new String[]{title}, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static long firstCalendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // No sort order is given, so which calendar comes first is left to the provider.
            cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
            return -1;
        } catch (Exception e) {
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
