package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A section's title bar in the quote lists: the section's name on the left and, for a section
 * that has a list page of its own, "更多" on the right; a click on the bar goes to its listener.
 */
public class QuoteDividerBar extends LinearLayout {

    public interface OnDividerClickListener {
        void onDividerClick(View view);
    }

    private final TextView leftText;
    private final TextView rightText;

    public QuoteDividerBar(Context context) {
        this(context, null);
    }

    public QuoteDividerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftText = new TextView(context);
        addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightText = new TextView(context);
        rightText.setText("更多");
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public String getLeftText() {
        return leftText.getText().toString();
    }

    public void setRightTextVisibility(int visibility) {
        rightText.setVisibility(visibility);
    }

    public void setOnDividerClickListener(final OnDividerClickListener listener) {
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDividerClick(v);
            }
        });
    }
}
