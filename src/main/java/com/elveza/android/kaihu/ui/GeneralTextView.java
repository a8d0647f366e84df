package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the account-opening forms whose value is chosen rather than typed (e.g. the bank): the
 * chosen value, or the hint while nothing is chosen. Tapping the row opens the choice.
 */
public class GeneralTextView extends LinearLayout {

    private final TextView mContent;

    public GeneralTextView(Context context) {
        this(context, null);
    }

    public GeneralTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        mContent = new TextView(context);
        mContent.setTextSize(17);
        addView(mContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setContentHint(String hint) {
        mContent.setHint(hint);
    }

    /** The chosen value; "" while nothing is chosen. */
    public String getContentValue() {
        return mContent.getText().toString();
    }

    public void setContentValue(String value) {
        mContent.setText(value);
    }
}
