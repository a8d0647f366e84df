/*
 * Lets the user pick a start date and an end date, then start a query. Each date is kept as year,
 * zero-based month and day fields. Tapping either date label opens a date picker, and the picker's
 * callback writes those fields and rewrites the label. The query button only notifies the query
 * listener. Construction fills a default range that ends on the current day and starts seven days
 * earlier. Callers can read the range as compact strings or as Calendars, and can check its order
 * and length before they query.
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

public class TimeChooseQueryView extends LinearLayout implements View.OnClickListener {
    private TextView startTimeView;
    private TextView endTimeView;
    private Button queryButton;

    /**
     * Months here use Calendar.MONTH numbering (0 to 11), so each display or string path adds one
     * through formatMonth.
     */
    private int startYear;
    private int startMonth;
    private int startDay;


    private int endYear;
    private int endMonth;
    private int endDay;

    private OnQueryListener queryListener;
    private OnPickTimeListener pickTimeListener;

    public TimeChooseQueryView(Context context) {
        super(context);
        initView(context);
    }

    public TimeChooseQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimeChooseQueryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Joins the fields with no separators: year, two-digit month, two-digit day. For year 2000,
     * month field 0 and day 5 this gives "20000105".
     */
    public String getStartTimeString() {
        return startYear + formatMonth(startMonth) + formatDay(startDay);
    }

    public String getEndTimeString() {
        return endYear + formatMonth(endMonth) + formatDay(endDay);
    }

    private String formatMonth(int month) {
        // Turns the zero-based Calendar month into a calendar month: 0 becomes "01", 9 becomes
        // "10", 11 becomes "12".
        month = month +1;
        return month < 10 ? "0" + month : "" + month;
    }

    private String formatDay(int day) {
        return day < 10 ? "0" + day : "" + day;
    }

    private void initView(Context context) {
        // Inflated with attachToRoot false and then added by addView, so the view variable points
        // at the inflated layout itself and its ids can be looked up there.
        View view = LayoutInflater.from(context).inflate(R.layout.view_time_choose_query_layout, this, false);
        startTimeView = (TextView) view.findViewById(R.id.start_time);
        endTimeView = (TextView) view.findViewById(R.id.end_time);
        queryButton = (Button) view.findViewById(R.id.query_btn);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        queryButton.setOnClickListener(this);

        addView(view);

        // Runs after the TextViews are bound, because the setters it calls write the labels
        // straight away.
        setDefaultTimeRange();
    }

    private void setDefaultTimeRange() {
        Calendar calendar = Calendar.getInstance();
        // The end date must be read first: minusDays changes this same Calendar in place, so after
        // that call it holds the start date.
        setEndTimeFromCalendar(calendar);
        Calendar startCalendar = minusDays(calendar, 7);
        setStartTimeFromCalendar(startCalendar);
    }

    private void updateStartText() {
        startTimeView.setText(formatTime(startYear, startMonth, startDay));
    }

    private void updateEndText() {
        endTimeView.setText(formatTime(endYear, endMonth, endDay));
    }

    private String formatTime(int year, int month, int day) {
        StringBuilder time = new StringBuilder();
        time.append(year).append('/').append(formatMonth(month)).append('/').append(formatDay(day));
        return time.toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_time) {
            // The dialog call does not block, so the pick listener is notified as soon as the
            // picker opens, before any date is chosen.
            showStartDatePicker();

            if (pickTimeListener != null) {
                pickTimeListener.onStartTimePicked();
            }
        } else if (v.getId() == R.id.end_time) {
            showEndDatePicker();

            if (pickTimeListener != null) {
                pickTimeListener.onEndTimePicked();
            }
        } else if (v.getId() == R.id.query_btn) {
            if (queryListener != null) {
                queryListener.onQuery();
            }
        }
    }

    private void showStartDatePicker() {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                startYear = year;
                startMonth = monthOfYear;
                startDay = dayOfMonth;
                updateStartText();
            }
        };
        // The picker opens on the stored start date. Its callback changes the fields only when the
        // user confirms a date.
        showDatePicker(startYear, startMonth, startDay, listener);
    }

    private void showEndDatePicker() {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                endYear = year;
                endMonth = monthOfYear;
                endDay = dayOfMonth;
                updateEndText();
            }
        };
        showDatePicker(endYear, endMonth, endDay, listener);
    }

    private void showDatePicker(int year, int month, int day, DatePickerDialog.OnDateSetListener listener) {
        // Uses the device default dark theme. The month passed in stays zero-based, which matches
        // what DatePickerDialog expects.
        DatePickerDialog d = new DatePickerDialog(getContext(), DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, listener, year, month, day);
        d.show();
    }

    public void setOnQueryListener(OnQueryListener listener) {
        this.queryListener = listener;
    }

    public void setOnPickTimeListener(OnPickTimeListener listener) {
        this.pickTimeListener = listener;
    }

    /**
     * Builds a new Calendar each call, keeping the current time of day and replacing only the date
     * fields, so callers may change the returned object freely.
     */
    public Calendar getCurrentStartCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(startYear, startMonth, startDay);
        return calendar;
    }

    /**
     * Copies the date without checking it against the end date. Range checks are left to
     * isStartNotAfterEnd and isRangeExceeding.
     */
    public void setStartTimeFromCalendar(Calendar calendar) {
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        updateStartText();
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
        updateEndText();
    }

    private Calendar minusDays(Calendar calendar, int days) {
        // The L suffix makes the multiplication long. In int arithmetic, 25 * 86400000 =
        // 2,160,000,000 would overflow past 2,147,483,647.
        long beginMillis = calendar.getTimeInMillis() - days * 86400000L;
        calendar.setTimeInMillis(beginMillis);
        return calendar;
    }

    public boolean isStartNotAfterEnd() {
        Calendar startCalendar = getCurrentStartCalendar();
        Calendar endCalendar = getCurrentEndCalendar();
        // Integer division by the milliseconds in a day gives whole day numbers, so two times on
        // the same day compare as equal whatever their time of day.
        long startTime = startCalendar.getTimeInMillis() / 86400000;
        long endTime = endCalendar.getTimeInMillis() / 86400000;
        return startTime <= endTime;
    }

    public boolean isRangeExceeding(int day) {
        Calendar startCalendar = getCurrentStartCalendar();
        Calendar endCalendar = getCurrentEndCalendar();
        long startTime = startCalendar.getTimeInMillis() / 86400000;
        long endTime = endCalendar.getTimeInMillis() / 86400000;

        // Strict comparison: with the default seven-day range, isRangeExceeding(7) is false and
        // isRangeExceeding(6) is true.
        return endTime - startTime > day;
    }

    public interface OnPickTimeListener {
        void onStartTimePicked();
        void onEndTimePicked();
    }


    public interface OnQueryListener {
        void onQuery();
    }

}
