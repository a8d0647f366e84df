/*
 * Shows a two-wheel picker dialog for choosing a recurring schedule. The first wheel picks the
 * cycle kind (1 to 4). The second wheel picks a day, and its range and labels are swapped by a
 * listener whenever the cycle wheel changes. Callers store the preset cycle, period and callback
 * name with setSelection, then call show; show builds the listeners on its first call and pushes
 * the stored values into both wheels. Tapping done copies the wheel values back into the fields,
 * builds labels with the formatter fields, and fires a Weex global event named by the stored
 * callback when the context is a FundWxAbsActivity.
 */
package com.elveza.android.fund.hybrid.weex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.hybrid.R;
import com.elveza.android.fund.hybrid.weex.activity.FundWxAbsActivity;
import com.elveza.android.fund.ui.FundNumberPicker;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class IntelligentCreateDialog extends Dialog {
    /**
     * Both wheels are looked up in onCreate, which runs inside the first super.show(), so they
     * stay null until the dialog has been shown once.
     */
    FundNumberPicker cyclePicker, datePicker;
    private Context context;
    private int cycleType;
    private int period;
    private String callbackName;
    private String cycleName;
    private String dateText;
    /**
     * True until the first show; show then clears it, so setupViews attaches formatters and
     * listeners only once.
     */
    private boolean initialized = true;

    /**
     * Cycle codes shared by the cycle wheel, cycleFormatter and the done handler. CYCLE_DAILY and
     * CYCLE_WORKDAY are both 4, so they name the same wheel position.
     */
    public final int CYCLE_MONTHLY = 1;
    public final int CYCLE_DAILY = 4;
    public final int DEFAULT_MONTH_DAY = 1;
    public final int MAX_MONTH_DAY = 30;
    public final int DEFAULT_WEEKDAY = 1;
    public final int MAX_WEEKDAY = 5;
    public final int DEFAULT_BIWEEK = 1;
    public final int CYCLE_BIWEEKLY = 2;
    public final int CYCLE_WEEKLY = 3;
    public final int CYCLE_WORKDAY = 4;

    /**
     * Wheel position codes; they carry the same numbers as the cycle codes above, with
     * PICKER_DAILY equal to 4 like CYCLE_WORKDAY.
     */
    final int PICKER_WEEKLY = 3;
    final int PICKER_MONTHLY = 1;
    final int PICKER_BIWEEKLY = 2;
    final int PICKER_DAILY = 4;

    /**
     * Closes the dialog on the first back-key press (repeat count 0), then returns false so the
     * event is not consumed and the default dialog handling still sees it.
     */
    DialogInterface.OnKeyListener dismissKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dismiss();
                return false;
            }
            return false;
        }
    };

    /**
     * Keeps the context so the done handler can reach the hosting Weex activity and its instance.
     */
    public IntelligentCreateDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_dialog_intelligent_create);
        cyclePicker = (FundNumberPicker) findViewById(R.id.picker_cycle);
        datePicker = (FundNumberPicker) findViewById(R.id.picker_date);
        setOnKeyListener(dismissKeyListener);
    }

    /**
     * Only stores values; nothing reaches the wheels until show, so call this before show. For
     * example, setSelection(1, 15, "cb") followed by show sets the cycle wheel to 1 and the date
     * wheel to 15, and a later done tap fires "cb".
     */
    public void setSelection(int cycleType, int period, String callback) {
        this.cycleType = cycleType;
        this.period = period;
        callbackName = callback;
    }

    /**
     * Maps a cycle label back to its code. Empty input yields CYCLE_MONTHLY, the three listed
     * labels give their codes, and any other non-empty text falls through to CYCLE_WORKDAY (4).
     */
    private int parseCycleType(String text) {
        if (!DisplayFormatUtil.isEmptyValue(text)) {
            if (text.equals("每月")) {
                return CYCLE_MONTHLY;
            }
            if (text.equals("每周")) {
                return CYCLE_WEEKLY;
            }
            if (text.equals("双周")) {
                return CYCLE_BIWEEKLY;
            }
            return CYCLE_WORKDAY;
        }
        return CYCLE_MONTHLY;
    }

    /**
     * Turns a date label into a number. The five weekday labels give 1 to 5, and a label ending in
     * the day suffix gives its leading number, so "15日" yields 15. Everything else yields 1,
     * including empty text, the workday label and unparsable digits.
     */
    private int parseDateValue(String text) {
        if (!DisplayFormatUtil.isEmptyValue(text)) {
            if (text.equals("星期一")) {
                return 1;
            }
            if (text.equals("星期二")) {
                return 2;
            }
            if (text.equals("星期三")) {
                return 3;
            }
            if (text.equals("星期四")) {
                return 4;
            }
            if (text.equals("星期五")) {
                return 5;
            }
            if (text.endsWith("日")) {
                try {
                    // Drops the one-character suffix before parsing; a NumberFormatException is
                    // caught and mapped to 1.
                    return Integer.parseInt(text.substring(0, text.length() - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
            }
            if (text.equals("每日（工作日）") || text.equals("每日(工作日)")) {
                return 1;
            }
        }
        return 1;
    }


    /**
     * The isShowing check keeps a repeated show from calling super.show again, yet the wheel
     * values are still reapplied from the stored fields on every call.
     */
    public void show() {
        if (!isShowing()) {
            super.show();
        }

        if (initialized) { // views are set up on the first show, once onCreate has run
            initialized = false;
            setupViews();
        }
        // Runs after setupViews, so the cycle wheel already has its 1 to 4 range and formatter
        // when the stored value is applied.
        cyclePicker.setValue(cycleType);
        datePicker.setValue(period);
    }


    /**
     * Translates the stored cycle code into a wheel position through a fixed switch: 3 gives 1, 1
     * gives 3, 2 and 4 keep their numbers, and any other value gives 1.
     */
    int toPickerValue() {
        switch (cycleType) {
            case CYCLE_WEEKLY:
                return PICKER_MONTHLY;
            case CYCLE_BIWEEKLY:
                return PICKER_BIWEEKLY;
            case CYCLE_DAILY:
                return PICKER_DAILY;
            case CYCLE_MONTHLY:
                return PICKER_WEEKLY;
            default:
                return PICKER_MONTHLY;

        }
    }

    /**
     * The cycle wheel spans 1 to 4 to match the four cycle codes. The date wheel gets its range
     * only from the cycle listener registered at the end.
     */
    private void setupViews() {
        setCanceledOnTouchOutside(true);

        cyclePicker.setValues(1, 4);
        cyclePicker.setFormatter(cycleFormatter);
        TextView cancel = (TextView) findViewById(R.id.textview_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView done = (TextView) findViewById(R.id.textview_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads both wheels at the moment of the tap, so the fields end up holding the
                // on-screen choice whether or not it changed.
                int cycleValue = cyclePicker.getValue();
                int dateValue = datePicker.getValue();
                if (cycleType != cycleValue || period != dateValue) {
                    cycleType = cycleValue;
                    period = dateValue;
                }
                // Builds the readable pair sent to JS. A daily choice (4) lands in the workday
                // branch because the codes share a value. An unknown code leaves cycleName and
                // dateText as they were after the previous tap, which is null on the first tap.
                switch (cycleType) {
                    case CYCLE_MONTHLY:
                        cycleName = "每月";
                        dateText = dayFormatter.format(period);
                        break;
                    case CYCLE_WEEKLY:
                        cycleName = "每周";
                        dateText = weekdayFormatter.format(period);
                        break;
                    case CYCLE_BIWEEKLY:
                        cycleName = "每双周";
                        dateText = weekdayFormatter.format(period);
                        break;
                    case CYCLE_WORKDAY:
                        cycleName = "每日(工作日)";
                        dateText = "每日(工作日)";
                        break;
                    default:
                        break;

                }

                // The event goes out only when the context is a FundWxAbsActivity with a live Weex
                // instance; otherwise the dialog just closes. The map carries the labels under
                // type and date and the numbers under PeriodType and Period.
                if(context!=null&&context instanceof FundWxAbsActivity){
                    FundWxAbsActivity activity = (FundWxAbsActivity) context;
                   WXSDKInstance controler = activity.getWxInstance();
                    Map<String,Object> map =new HashMap<>();
                    map.put("type",cycleName);
                    map.put("date",dateText);
                    map.put("PeriodType",cycleType);
                    map.put("Period",period);
                    if(controler!=null) {
                        controler.fireGlobalEventCallback(callbackName, map);
                    }
                }
                dismiss();
            }
        });

        // Swaps the date wheel's range and labels for each cycle position. Position 4 gets a
        // single-value range (1 to 1) showing the workday label, position 1 gets days 1 to 30, and
        // every other position gets weekdays 1 to 5.
        cyclePicker
                .setOnValueChangedListener(new FundNumberPicker.OnValueChangedListener() {
                    @Override
                    public void onValueChanged(int value) {
                        switch (value) {
                            default:
                                if (value == PICKER_DAILY) {
                                    datePicker
                                            .setFormatter(workdayFormatter);
                                    datePicker.setValues(DEFAULT_WEEKDAY, DEFAULT_WEEKDAY);
                                } else if (value == CYCLE_MONTHLY) {
                                    datePicker
                                            .setFormatter(dayFormatter);
                                    datePicker.setValues(DEFAULT_MONTH_DAY, MAX_MONTH_DAY);
                                } else {
                                    datePicker
                                            .setFormatter(weekdayFormatter);
                                    datePicker.setValues(DEFAULT_WEEKDAY, MAX_WEEKDAY);
                                }
                                    break;
                            }
                    }
                });
    }


    /**
     * Labels for the cycle wheel; values outside 1 to 4 produce null.
     */
    public final FundNumberPicker.ValueFormatter cycleFormatter = new FundNumberPicker.ValueFormatter() {
        @Override
        public String format(int value) {
            switch (value) {
                case CYCLE_MONTHLY:
                    return "每月";
                case CYCLE_WEEKLY:
                    return "每周";
                case CYCLE_BIWEEKLY:
                    return "每双周";
                case CYCLE_WORKDAY:
                    return "每日（工作日）";
                default:
                    return null;
            }
        }
    };

    /**
     * Appends the day suffix, so 15 is shown as "15日" and round-trips through parseDateValue back
     * to 15.
     */
    public final FundNumberPicker.ValueFormatter dayFormatter = new FundNumberPicker.ValueFormatter() {
        @Override
        public String format(int value) {
            return value + "日";
        }
    };

    /**
     * Maps 1 to 5 to the weekday labels; any other value produces null.
     */
    public final FundNumberPicker.ValueFormatter weekdayFormatter = new FundNumberPicker.ValueFormatter() {
        @Override
        public String format(int value) {
            switch (value) {
                case 1:
                    return "星期一";
                case 2:
                    return "星期二";
                case 3:
                    return "星期三";
                case 4:
                    return "星期四";
                case 5:
                    return "星期五";
                default:
                    return null;
            }
        }
    };

    /**
     * Ignores its argument and returns the cycle label for code 4, which matches the single-value
     * range the cycle listener sets for the daily position.
     */
    public final FundNumberPicker.ValueFormatter workdayFormatter = new FundNumberPicker.ValueFormatter() {
        @Override
        public String format(int value) {
            return cycleFormatter.format(4);
        }
    };

}
