/*
 * Shows a start date and an end date as tappable text, plus a query button, all from one inflated
 * layout added as the view's single child. The dates live in six int fields (year, zero-based
 * month as Calendar uses it, and day) and start as the range from seven days ago to today. Tapping
 * a date opens a DatePickerDialog seeded with the current value; its callback writes the fields
 * and refreshes that text. The query button only calls the registered OnQueryListener, which can
 * then read the range through the string or calendar getters and check it with isTimeValid,
 * isDatePeriodBig or isQueryHistory.
 */
package com.elveza.android.trade.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;

import java.util.Calendar;

/**
 * 自动生成时间+查询按钮的view
 * Class TimeChooseQueryView
 */

public class TimeChooseQueryView extends LinearLayout implements View.OnClickListener {
    /**
     * One day as a fixed 86,400,000 ms; used both to shift dates and to turn epoch milliseconds
     * into whole day numbers.
     */
    private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    private static final String SEPARATOR = "/";
    private TextView startTimeView, endTimeView;
    private Button queryButton;
    /**
     * Months are zero-based as in Calendar (0 is January); only the formatters add 1.
     */
    private int startYear, startMonth, startDay; // 开始时间
    private int endYear, endMonth, endDay; // 结束时间
    private OnQueryListener queryListener;

    /**
     * Compact form with no separator: the year, then a two-digit month and day, so month 0 and day
     * 5 end the string in 0105.
     */
    public String getStartTimeString() {
        return formatDate(startYear, startMonth, startDay);
    }

    public String getEndTimeString() {
        return formatDate(endYear, endMonth, endDay);
    }

    private String formatDate(int year, int month, int day) {
        return year + formatMonth(month) + formatDay(day);
    }

    /**
     * Converts the zero-based month to a two-digit number: 8 gives 09, and 11 gives 12.
     */
    private String formatMonth(int month) {
        if (month + 1 < 10) {
            return "0" + (month + 1);
        } else {
            return (month + 1) + "";
        }
    }

    private String formatDay(int day) {
        if (day < 10) {
            return "0" + day;
        } else {
            return day + "";
        }
    }

    public TimeChooseQueryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TimeChooseQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeChooseQueryView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated without attaching and added below, so its root becomes this
        // view's only child; the three listeners are wired before the default range fills the
        // texts.
        View view = LayoutInflater.from(context).inflate(R.layout.view_time_choose_query_layout, this, false);
        startTimeView = (TextView) view.findViewById(R.id.start_time);
        endTimeView = (TextView) view.findViewById(R.id.end_time);
        queryButton = (Button) view.findViewById(R.id.query_btn);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        queryButton.setOnClickListener(this);

        addView(view);

        setDefaultRange();
    }

    private void setDefaultRange() {
        Calendar calendar = Calendar.getInstance();
        // The end date is read from the calendar before subtractDays mutates that same instance,
        // so the order matters: swapping the lines would set both dates to seven days ago.
        setEndTimeFromCalendar(calendar);
        setStartTimeFromCalendar(subtractDays(calendar,7));
    }

    private void refreshStartText() {
        startTimeView.setText(formatDisplayDate(startYear, startMonth, startDay));
    }

    private void refreshEndText() {
        endTimeView.setText(formatDisplayDate(endYear, endMonth, endDay));
    }

    /**
     * Text shown to the user: the same parts as formatDate, joined by slashes.
     */
    private String formatDisplayDate(int year, int month, int day) {
        return year + SEPARATOR + formatMonth(month) + SEPARATOR + formatDay(day);
    }

    private String formatShortYear(int year) {
        if ((year + "").length() == 4) {
            return (year + "").substring(2);
        }
        return (year + "");
    }

    @Override
    public void onClick(View v) {
        // All three child views share this listener, so the view id selects the action.
        if (v.getId() == R.id.start_time) {
            pickStartDate();
        } else if (v.getId() == R.id.end_time) {
            pickEndDate();
        } else if (v.getId() == R.id.query_btn) {
            if (queryListener != null) {
                queryListener.onQuery();
            }
        }
    }

    private void moveRangeBackward() {
        Calendar startCalendar = getCurrentStartCalendar();
        Calendar endCalendar = getCurrentEndCalendar();
        subtractDays(startCalendar, 1);
        subtractDays(endCalendar, 1);
        setStartTimeFromCalendar(startCalendar);
        setEndTimeFromCalendar(endCalendar);
    }

    private void moveRangeForward() {
        Calendar startCalendar = getCurrentStartCalendar();
        Calendar endCalendar = getCurrentEndCalendar();
        addDays(startCalendar, 1);
        addDays(endCalendar, 1);
        setStartTimeFromCalendar(startCalendar);
        setEndTimeFromCalendar(endCalendar);
    }

    private boolean isSameDay() {
        return startYear == endYear && startMonth == endMonth && startDay == endDay;
    }

    /**
     * The picked start date is stored as it is; isTimeValid compares it with the end date when
     * called.
     */
    private void pickStartDate() {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                startYear = year;
                startMonth = monthOfYear;
                startDay = dayOfMonth;
                refreshStartText();
            }
        };

        showDatePicker(startYear, startMonth, startDay, listener);
    }

    private void pickEndDate() {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                endYear = year;
                endMonth = monthOfYear;
                endDay = dayOfMonth;
                refreshEndText();
            }
        };

        showDatePicker(endYear, endMonth, endDay, listener);
    }

    /**
     * A new dialog is created on each tap; the date fields change only when the user confirms a
     * date.
     */
    private void showDatePicker(int year, int month, int day, DatePickerDialog.OnDateSetListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(getContext(), listener, year, month, day);
        dialog.show();
    }

    public void setOnQueryListener(OnQueryListener listener) {
        this.queryListener = listener;
    }

    public interface OnQueryListener {
        void onQuery();
    }

    public Calendar getCurrentStartCalendar() {
        // getInstance supplies the current time of day and set changes only the year, month and
        // day, so the returned calendar holds the stored date at the current clock time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(startYear, startMonth, startDay);
        return calendar;
    }

    /**
     * Public entry for callers to set the range; only the date parts of the calendar are kept.
     */
    public void setStartTimeFromCalendar(Calendar calendar) {
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        refreshStartText();
    }

    public Calendar getCurrentEndCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(endYear, endMonth, endDay);
        return calendar;
    }

    public void setEndTimeFromCalendar(Calendar calendar) {
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        refreshEndText();
    }

    /**
     * Shifts the calendar in place by whole 24-hour blocks and returns the same calendar for
     * chaining.
     */
    private Calendar subtractDays(Calendar calendar, int days) {
        long time = calendar.getTimeInMillis();
        time -= (days * MILLIS_PER_DAY);
        calendar.setTimeInMillis(time);
        return calendar;
    }

    private Calendar addDays(Calendar calendar, int days) {
        long time = calendar.getTimeInMillis();
        time += (days * MILLIS_PER_DAY);
        calendar.setTimeInMillis(time);
        return calendar;
    }

    public boolean isTimeValid(){
        // Dividing epoch milliseconds by a day gives a day number counted from the epoch in UTC;
        // start and end share nearly the same time of day, so equal dates compare equal and a
        // start after the end returns false.
        long startTime = getCurrentStartCalendar().getTimeInMillis()/MILLIS_PER_DAY;
        long endTime = getCurrentEndCalendar().getTimeInMillis()/MILLIS_PER_DAY;
        return startTime <= endTime;
    }

    /**
     * True when the span in day numbers exceeds limitPeriod: with a limit of 30, a range 31 days
     * apart returns true and one 30 days apart returns false.
     */
    public boolean isDatePeriodBig(int limitPeriod){
        long startTime = getCurrentStartCalendar().getTimeInMillis()/MILLIS_PER_DAY;
        long endTime = getCurrentEndCalendar().getTimeInMillis()/MILLIS_PER_DAY;
        return endTime - startTime > limitPeriod;
    }

    /**
     * True only when the end date falls on an earlier day than the current one; an end date of
     * today returns false.
     */
    public boolean isQueryHistory(){
        long endTime = getCurrentEndCalendar().getTimeInMillis()/MILLIS_PER_DAY;
        long today = Calendar.getInstance().getTimeInMillis()/MILLIS_PER_DAY;
        return endTime < today;
    }

}
