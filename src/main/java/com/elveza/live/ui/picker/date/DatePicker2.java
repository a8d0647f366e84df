/*
 * Keeps a 1-based month, a year range and a start date in fields, and builds a new system
 * DatePickerDialog on every show call. The dialog's date is limited from January 1 of minYear to
 * December 31 of maxYear.
 */
package com.elveza.live.ui.picker.date;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A one-date picker in a dialog: the chosen date goes to the listener's onEndDateSelected as
 * yyyy-MM-dd. Years are kept within setYearRange; setSelectedDate (month from 1) is the date shown first.
 */
public class DatePicker2 {
    private final Context context;
    private final DatePickerListener listener;
    private int minYear = 1900;
    private int maxYear = 2100;
    /**
     * Start with today's date in the default time zone until setSelectedDate replaces it.
     */
    private int year;
    private int month;
    private int day;

    public DatePicker2(Context context, DatePickerListener listener) {
        this.context = context;
        this.listener = listener;
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        day = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    public void setSelectedDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void show() {
        // The start year is clamped into the range, so 2150 with a maxYear of 2100 opens at 2100,
        // and the stored 1-based month is lowered by one for the dialog's 0-based month.
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                // The dialog reports a 0-based month, so 2024, 0, 5 gives "2024-01-05"; Locale.US
                // keeps the digits ASCII.
                listener.onEndDateSelected(String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d));
            }
        }, Math.max(minYear, Math.min(maxYear, year)), month - 1, day);
        Calendar min = Calendar.getInstance();
        min.set(minYear, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.set(maxYear, Calendar.DECEMBER, 31);
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.show();
    }
}
