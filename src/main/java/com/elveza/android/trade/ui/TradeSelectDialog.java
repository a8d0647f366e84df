/*
 * Shows a picker dialog for a list of texts and forwards the chosen text to a listener. A Builder
 * collects the texts, the cancel option and a checked position, and build ties them to an
 * activity. initView, which showDialog runs on first use, turns them into a ListPickerDialog. The
 * cancel entry reaches the listener as an ordinary text.
 */
package com.elveza.android.trade.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom list of texts to pick one from; with setShowCancel the cancel text is the last entry.
 * A pick goes to the OnItemSelectedListener, which closes the dialog itself (dismissDialog).
 */
public class TradeSelectDialog {

    public interface OnItemSelectedListener {
        void onItemSelected(String itemText);
    }

    private final Builder builder;
    private final Activity activity;
    private ListPickerDialog picker;
    private OnItemSelectedListener listener;

    private TradeSelectDialog(Builder builder, Activity activity) {
        this.builder = builder;
        this.activity = activity;
    }

    /** Builds the list; call before showDialog. */
    public void initView() {
        // Copying the list means adding the cancel text leaves the caller's list unchanged. The
        // cancel entry is added only when it is enabled and its text is non-null.
        List<String> items = new ArrayList<>(builder.items);
        if (builder.showCancel && builder.cancelText != null) {
            items.add(builder.cancelText);
        }
        picker = new ListPickerDialog(activity, items.toArray(new String[items.size()]), builder.checkedPosition);
        picker.setListener(new ListPickerDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(String str) {
                // The listener field is read at pick time, so it may be set before or after
                // initView; with no listener set, a pick is ignored.
                if (listener != null) {
                    listener.onItemSelected(str);
                }
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the picker only once; calling initView directly again replaces it, and dismissDialog
     * then acts on the new one.
     */
    public void showDialog() {
        if (picker == null) {
            initView();
        }
        picker.show();
    }

    public void dismissDialog() {
        if (picker != null) {
            picker.dismiss();
        }
    }

    public static class Builder {
        private final List<String> items;
        private boolean showCancel;
        private String cancelText;
        /**
         * Passed to the picker unchanged when no position is set.
         */
        private int checkedPosition = -1;

        public Builder(List<String> items) {
            this.items = items;
        }

        public Builder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCheckedPosition(int checkedPosition) {
            this.checkedPosition = checkedPosition;
            return this;
        }

        public TradeSelectDialog build(Activity activity) {
            return new TradeSelectDialog(this, activity);
        }
    }
}
