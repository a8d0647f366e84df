/*
 * A horizontal LinearLayout that creates one equally weighted TextView per title and draws the
 * underline itself in dispatchDraw, after the children are drawn. currentPosition is the shared
 * state. setCurrentPosition checks it, recolours the titles and invalidates the view, and
 * dispatchDraw reads it to place the line. setViewTitle must come before any selection, because
 * positions outside the current number of children are ignored.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles with a line under the selected one (the fund detail's section tabs, the rank
 * and portfolio title bars). A tap selects the tab and tells the listener; setCurrentPosition with
 * notify false only moves the line, as the screens do when they switch on their own.
 */
public class FundBottomLineTab extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private static final int SELECTED_COLOR = Color.parseColor("#ff4400");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTabClickListener listener;
    private int currentPosition;

    public FundBottomLineTab(Context context) {
        this(context, null);
    }

    public FundBottomLineTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // ViewGroups skip their own drawing by default; this clears that flag for the layout.
        setWillNotDraw(false);
        linePaint.setColor(SELECTED_COLOR);
    }

    public void setViewTitle(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // A final copy of the index is captured by the click listener, so each title reports
            // its own position.
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = dp(10);
            title.setPadding(0, padding, 0, padding);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentPosition(position, true);
                }
            });
            // A width of 0 with weight 1 splits the row's width equally among the titles.
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The earlier selection is kept when it is still valid, and otherwise clamped to the last
        // tab: a selection of 3 with 2 new titles becomes 1. notify is false, so rebuilding never
        // fires the listener. With no titles the value is 0, which setCurrentPosition rejects.
        setCurrentPosition(Math.min(currentPosition, Math.max(titles.length - 1, 0)), false);
    }

    public void setOnTabClick(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setCurrentPosition(int position) {
        setCurrentPosition(position, true);
    }

    public void setCurrentPosition(int position, boolean notify) {
        // An out-of-range position is ignored, so currentPosition keeps its last valid value.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        currentPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        invalidate();
        // A tap on the tab that is already selected still notifies the listener.
        if (notify && listener != null) {
            listener.onTabClick(position);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // This guards the case where currentPosition is beyond the number of children.
        if (currentPosition < getChildCount()) {
            View selected = getChildAt(currentPosition);
            // The line covers the middle half of the tab: a 200px tab starting at x 0 gets a line
            // from 50 to 150, 2dp tall along the bottom edge.
            int inset = selected.getWidth() / 4;
            canvas.drawRect(selected.getLeft() + inset, getHeight() - dp(2), selected.getRight() - inset, getHeight(), linePaint);
        }
    }

    /**
     * Converts dp to pixels for the current display; the cast drops any fraction.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
