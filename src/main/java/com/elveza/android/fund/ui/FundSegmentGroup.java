package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A row of radio buttons drawn as one segmented bar (the fund detail chart's time scales). A
 * button can be checked with or without telling the listener, and the bar is redrawn after
 * buttons were shown or hidden.
 */
public class FundSegmentGroup extends RadioGroup {

    private OnCheckedChangeListener listener;

    public FundSegmentGroup(Context context) {
        super(context);
    }

    public FundSegmentGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Checks the button and tells the listener, even when it was checked already. */
    public void forceCheck(int id) {
        forceCheck(id, true);
    }

    /** Checks the button; the listener hears of it only when notify is true. */
    public void forceCheck(int id, boolean notify) {
        super.setOnCheckedChangeListener(null);
        check(id);
        super.setOnCheckedChangeListener(listener);
        if (notify && listener != null) {
            listener.onCheckedChanged(this, id);
        }
    }

    /** Redraws the bar after buttons were shown, hidden or relabelled. */
    public void updateBackground() {
        requestLayout();
        invalidate();
    }
}
