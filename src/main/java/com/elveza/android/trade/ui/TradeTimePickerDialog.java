package com.elveza.android.trade.ui;

import android.app.Activity;

/**
 * Picks one of the given time texts from a bottom list, the current one marked; the picked text
 * goes to the OnTimeSelectListener and the dialog closes.
 */
public class TradeTimePickerDialog {

    public interface OnTimeSelectListener {
        void onTimeSelected(String timeValue);
    }

    private final ListPickerDialog picker;
    private OnTimeSelectListener listener;

    public TradeTimePickerDialog(Activity activity, String[] timeValues, int checkedPosition) {
        picker = new ListPickerDialog(activity, timeValues, checkedPosition);
        picker.setListener(new ListPickerDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(String str) {
                if (listener != null) {
                    listener.onTimeSelected(str);
                }
            }
        });
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        picker.show();
    }

    public void dismissDialog() {
        picker.dismiss();
    }
}
