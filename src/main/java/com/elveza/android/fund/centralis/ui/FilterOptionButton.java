/*
 * A toggle-style filter chip: a centered text view that shows the label of one
 * FundFilterOptionMenu.FilterOption and reports its checked state, parameter key and value through
 * the FundFilterOptionMenu.FilterOptionView interface. Only the constructor that takes an option
 * makes the view its own click listener. A click logs the option's tracking key when there is one,
 * flips the state and calls setChecked. setChecked is the one place where the colors and
 * background follow the state and where the optional listener is told.
 */
package com.elveza.android.fund.centralis.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.util.DisplayFormatUtil;

@SuppressLint("AppCompatCustomView")
public class FilterOptionButton extends TextView implements View.OnClickListener, FundFilterOptionMenu.FilterOptionView {

    private FundFilterOptionMenu.FilterOption holder;
    protected boolean checked = false;
    private OnCheckChangedListener listener;

    public FilterOptionButton(Context context) {
        super(context, null);
        init(context);
    }

    public FilterOptionButton(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public FilterOptionButton(Context context, AttributeSet attr, int def) {
        super(context, attr, def);
        init(context);
    }

    public FilterOptionButton(Context context, FundFilterOptionMenu.FilterOption holder) {
        super(context);
        setOptionHoder(holder);
        setOnClickListener(this);
        init(context);
    }

    /**
     * Called last in every constructor, so the view starts unchecked with the unchecked colors;
     * passing notify as false keeps this initial state from reaching any listener.
     */
    protected void init(Context context) {
        setChecked(false, false);
        setGravity(Gravity.CENTER);
    }

    /**
     * The option must be non-null because its label is read at once and becomes the shown text.
     */
    public void setOptionHoder(FundFilterOptionMenu.FilterOption holder) {
        this.holder = holder;
        this.setText(this.holder.label);
    }

    @Override
    public void setChecked(boolean checked, boolean notify) {
        this.checked = checked;
        setTextColor(DisplayFormatUtil.getColor(checked ? R.color.f_c1 : R.color.f_c6));
        setBackgroundResource(checked ? R.drawable.bg_button_red_round_corner : R.drawable.bg_button_grey_cccccc_round_corner);
        if (listener != null && notify) {
            listener.onCheckChanged(this, checked);
        }

    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public String getParamKey() {
        // The key is looked up in the shared FundFilterOptionMenu.mParamKeys by the option's type,
        // so options of the same type share one key.
        return FundFilterOptionMenu.mParamKeys.get(holder.type);
    }

    @Override
    public String getParamValue() {
        return holder.code;
    }

    @Override
    public FundFilterOptionMenu.FilterOption getOptionHolder() {
        return holder;
    }

    @Override
    public String getText() {
        return super.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (getOptionHolder().getTrackingKey() != null) {
            EventLogger.logClick(getContext(), getOptionHolder().getTrackingKey());
        }
        // The field is flipped first and then handed to setChecked, which stores it again,
        // repaints and notifies the listener with the new value.
        checked = !checked;
        setChecked(checked, true);
    }


    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }

    public interface OnCheckChangedListener {
        abstract void onCheckChanged(FilterOptionButton option, boolean checked);
    }

}
