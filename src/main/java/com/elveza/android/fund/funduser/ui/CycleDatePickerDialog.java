/*
 * A year-and-month picker dialog with two linked number wheels: the first lists years, and the
 * second lists the months of the chosen year, headed by a whole-year entry. loadDates is expected
 * to run before show, because show returns early after a failed load and otherwise positions the
 * wheels at indexes that loadDates computes. The wheels are wired only on the first show, once the
 * content view exists; later shows only restore the stored positions. Confirming stores the
 * choice, passes the year plus the month string to the listener, and keeps a display text for
 * getSelectedDate.
 */
package com.elveza.android.fund.funduser.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.hybrid.R;
import com.elveza.android.fund.ui.FundNumberPicker;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CycleDatePickerDialog extends Dialog {
    FundNumberPicker cyclePicker;
    FundNumberPicker datePicker;
    private Context context;
    /**
     * Index into years of the current or last confirmed year; loadDates sets it to the newest
     * year.
     */
    private int cycleIndex;
    /**
     * Index into that year's month list, where position 0 is the whole-year entry.
     */
    private int monthIndex;
    public DateSelectListener callback;
    /**
     * Year index that the month formatter reads from; only the year wheel's change listener
     * updates it, so it stays 0 until the year wheel moves.
     */
    private int tmpYearIndex;
    private String selectedText;
    private List<String> years = new ArrayList<String>();
    /**
     * One list per year, parallel to years; each list starts with the whole-year label, followed
     * by two-digit month strings.
     */
    private List<List<String>> monthsByYear = new ArrayList<List<String>>();
    private boolean firstShow = true;
    private boolean loadFailed = false;


    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // A first back press (not a repeat) dismisses and returns false so default handling
            // still runs; every other key event returns true and is consumed.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                CycleDatePickerDialog.this.dismiss();
                return false; // pass on to be processed as normal
            }
            return true;
        }
    };

    public CycleDatePickerDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_dialog_intelligent_create);
        cyclePicker = (FundNumberPicker) findViewById(R.id.picker_cycle);
        datePicker = (FundNumberPicker) findViewById(R.id.picker_date);
        setOnKeyListener(keyListener);
    }


    /**
     * Builds years and monthsByYear from the start month through the current month, inclusive. An
     * empty start value begins at the current month, and a start year before 2018 is moved to
     * January 2018. Example: a start of 2017-11-05 becomes 2018-01; if now is March 2019, years is
     * [2018, 2019], the 2018 list holds the label plus 01 to 12, and the 2019 list holds the label
     * plus 01 to 03. Any exception sets loadFailed, so show then does nothing.
     */
    public void loadDates(String startDateStr, DateSelectListener listener) {
        loadFailed = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            years.clear();
            monthsByYear.clear();
            Date end = new Date();
            Date begin;
            Calendar calendar = Calendar.getInstance();
            if (DisplayFormatUtil.isEmptyValue(startDateStr)) {
                begin = new Date();
            } else {
                begin = sdf.parse(startDateStr);
                calendar.setTime(begin);
                if (calendar.get(Calendar.YEAR) < 2018) {
                    begin = sdf.parse("2018-01-01 00:00:00");
                    calendar.setTime(begin);
                }
            }
            ArrayList<String> tmp = null;
            do {
                // A new year list is opened when there is none yet or the year has changed; tmp
                // keeps pointing at the last opened list, so later months of that year are
                // appended to it.
                if (years.size() == 0 || !years.get(years.size() - 1).equals(String.valueOf(calendar.get(Calendar.YEAR)))) {
                    tmp = new ArrayList<String>();
                    tmp.add("年度");
                    int month = calendar.get(Calendar.MONTH) + 1;
                    if (month < 10) {
                        tmp.add("0" + month);
                    } else {
                        tmp.add(String.valueOf(month));
                    }
                    monthsByYear.add(tmp);
                    years.add(String.valueOf(calendar.get(Calendar.YEAR)));
                } else {
                    int month = calendar.get(Calendar.MONTH) + 1;
                    if (month < 10) {
                        tmp.add("0" + month);
                    } else {
                        tmp.add(String.valueOf(month));
                    }
                }
                // Moves one month ahead; the loop condition compares that month with today using
                // Date's year (counted from 1900) and its zero-based month, and stops once the
                // current month has been passed.
                calendar.add(Calendar.MONTH, 1);
                begin = calendar.getTime();
                FundLogger.debug("ffff", "begin:" + begin.getYear() + "-" + begin.getMonth() + " last:" + end.getYear() + "-" + end.getMonth());
            } while (!(begin.getYear() > end.getYear() || begin.getYear() == end.getYear() && begin.getMonth() > end.getMonth()));
            // The default selection is the newest year and its last month, which is the current
            // month.
            cycleIndex = years.size() - 1;
            monthIndex = monthsByYear.get(monthsByYear.size() - 1).size() - 1;
            // The listener is stored only when loading succeeds.
            callback = listener;
        } catch (Exception e) {
            e.printStackTrace();
            loadFailed = true;
        }
    }


    @Override
    public void show() {
        if (loadFailed) {
            return;
        }
        // Showing first makes the Dialog run onCreate, so the picker views exist before
        // setupPickers uses them; every show then resets both wheels to the stored indexes.
        if (!isShowing()) {
            super.show();
        }
        if (firstShow) {
            firstShow = false;
            setupPickers();
        }
        cyclePicker.setValue(cycleIndex);
        datePicker.setValue(monthIndex);
    }

    public final FundNumberPicker.ValueFormatter yearFormatter = new FundNumberPicker.ValueFormatter() {
        @Override
        public String format(int value) {
            // An out-of-range position falls back to the first year's bare string, without the
            // year suffix.
            if (value < years.size()) {
                return years.get(value) + "年";
            } else {
                FundLogger.debug("ffff", "yearFormatter:" + value + " size:" + years.size());
                return years.get(0);
            }
        }
    };

    public final FundNumberPicker.ValueFormatter monthFormatter = new FundNumberPicker.ValueFormatter() {
        @Override
        public String format(int value) {
            String result;
            try {
                // Reads from the list of tmpYearIndex; an out-of-range lookup falls back to the
                // first year's first entry, which is the whole-year label.
                result = monthsByYear.get(tmpYearIndex).get(value);
            } catch (Exception e) {
                result = monthsByYear.get(0).get(0);
                FundLogger.debug("ffff", "monthFormat:" + value + " tmpYear:" + tmpYearIndex + "  mMonth.get(tmpYear).size:" + monthsByYear
                        .get(tmpYearIndex).size());
            }
            if (result.equals("年度")) {
                return result;
            } else {
                // A leading zero is dropped before the month suffix is added, so 03 is shown as 3
                // plus the suffix; the whole-year label is shown unchanged.
                if (result.startsWith("0")) {
                    result = result.substring(1);
                }
                return result + "月";
            }
        }
    };


    private void setupPickers() {
        setCanceledOnTouchOutside(true);
        // The year wheel spans all years, and the month wheel spans the list of cycleIndex,
        // including the label at position 0.
        cyclePicker.setValues(0, years.size() - 1);
        cyclePicker.setFormatter(yearFormatter);
        datePicker.setValues(0, monthsByYear.get(cycleIndex).size() - 1);
        datePicker.setFormatter(monthFormatter);
        ((TextView) findViewById(R.id.textview_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CycleDatePickerDialog.this.dismiss();
            }
        });
        ((TextView) findViewById(R.id.textview_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming stores both wheel positions as the new indexes, so the next show
                // restores them. The listener receives a raw concatenation: 2019 and 03 give
                // 201903, while a whole-year pick gives the year followed by the label.
                final int year = cyclePicker.getValue();
                cycleIndex = year;
                final int month = datePicker.getValue();
                monthIndex = month;
                if (monthsByYear.get(cycleIndex).get(month).contains("年度")) {
                    selectedText = years.get(year) + "年";
                } else {
                    selectedText = years.get(year) + "年" + monthsByYear.get(cycleIndex).get(month) + "月";
                }
                if (callback != null) {
                    callback.onDateSelected(years.get(year) + monthsByYear.get(cycleIndex).get(month));
                }
                CycleDatePickerDialog.this.dismiss();
            }
        });

        cyclePicker.setOnValueChangedListener(new FundNumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged(int newValue) {
                FundLogger.debug("ffff", "new value:" + newValue);
                tmpYearIndex = newValue;
                // Changing the year rebuilds the month range for that year; a year with three
                // months offers positions 0 to 3.
                datePicker.setValues(0, monthsByYear.get(tmpYearIndex).size() - 1);
                datePicker.setFormatter(monthFormatter);
            }
        });
    }

    public interface DateSelectListener {
        void onDateSelected(String dateText);
    }

    public void setListener(DateSelectListener listener) {
        callback = listener;
    }

    public String getSelectedDate() {
        // Returns empty text before any successful load. Before any confirmation, it builds a
        // default from the newest year and the last entry of its month list.
        if (years.size() == 0 || monthsByYear.size() == 0) {
            return "";
        }
        if (TextUtils.isEmpty(selectedText)) {
            selectedText = years.get(years.size() - 1) + "年" + monthsByYear.get(monthsByYear.size() - 1).get(monthsByYear.get(monthsByYear.size() - 1).size() - 1) + "月";
        }
        return selectedText;
    }
}
