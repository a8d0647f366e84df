/*
 * Shows or hides an inflated trailing row (dot and "all" texts inside a click layout) depending on
 * how a separately supplied TextView has laid out its text. The row is visible when the text runs
 * over the line limit, or when it fills the limit exactly and its last line is truncated.
 * setTextView and setMaxLine must be called before showOrHide.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.log.FundLogger;

public class FundEllipsize extends LinearLayout {
    private TextView targetTextView;

    private TextView dotView;

    private TextView allView;

    /**
     * With the default limit, the row can appear only through truncation, never through the line
     * count.
     */
    private int maxLine = Integer.MAX_VALUE;
    private LinearLayout clickLayout;

    public FundEllipsize(Context context) {
        super(context);
        init(context);
    }

    public FundEllipsize(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FundEllipsize(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.f_layout_ellipsize, this);
        dotView = (TextView) CommonUtils.findViewById(this, R.id.dot);
        allView = (TextView) CommonUtils.findViewById(this, R.id.all);
        clickLayout = (LinearLayout) CommonUtils.findViewById(this, R.id.clickLayout);
    }

    public void setTextView(TextView textView) {
        this.targetTextView = textView;
    }

    public void setMaxLine(int line) {
        this.maxLine = line;
    }

    public void setDotColor(int color) {
        this.dotView.setTextColor(color);
    }


    public void setAllColor(int color) {
        this.allView.setTextColor(color);
    }

    public void setTextSize(int textSize) {
        // Both texts receive the same two arguments.
        this.allView.setTextSize(textSize, 0);
        this.dotView.setTextSize(textSize, 0);
    }

    public void showOrHide() {
        // With no target text, the row cannot be judged, so it is hidden.
        if (targetTextView == null) {
            setVisibility(GONE);
            return;
        }
        // Posting waits until the target has been laid out; a layout that is still null leaves the
        // visibility unchanged.
        targetTextView.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = targetTextView.getLayout();
                if (layout == null) {
                    return;
                }
                int lines = layout.getLineCount();
                int  ellipsisCount = layout.getEllipsisCount(lines-1);
                FundLogger.debug("lines="+lines+", ellipsisCount="+ellipsisCount);
                // Hidden when lines < maxLine, or when lines == maxLine with no ellipsis. Example
                // with maxLine 3: 2 lines gives GONE; 3 lines with 5 ellipsized chars gives
                // VISIBLE; 4 lines gives VISIBLE.
                if (lines <= maxLine && (lines != maxLine || ellipsisCount <= 0)) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                }
            }
        });
    }
}
