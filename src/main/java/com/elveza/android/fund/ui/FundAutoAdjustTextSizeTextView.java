/*
 * Text view that, once laid out, sizes its text so a given number of characters fit across its
 * width, never above a default size.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.elveza.android.fund.base.R;

public class FundAutoAdjustTextSizeTextView extends TextView {
    public FundAutoAdjustTextSizeTextView(Context context) {
        super(context);
        initDefaultSize();
    }

    public FundAutoAdjustTextSizeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDefaultSize();
    }

    public FundAutoAdjustTextSizeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaultSize();
    }

    private void initDefaultSize() {
        // Default size in pixels, from the sp_16 dimension.
        defaultSize = getResources().getDimensionPixelSize(R.dimen.sp_16);
    }

    private int defaultSize;
    private int extraCount = 0;

    /**
     * Expects pixels, because setWordCount applies the cap with COMPLEX_UNIT_PX.
     */
    public void setDefaultSize(int defaultSize) {
        this.defaultSize = defaultSize;
    }

    public void setWordCount(final int wordCount) {
        // Posted so it runs after layout, when getWidth returns the real width instead of 0.
        post(new Runnable() {
            @Override
            public void run() {
                int currentWidth = getWidth();
                // Integer division, then capped at the default. For example, 320 px over 10
                // characters gives 32 px, which stands against a 48 px default; 600 px gives 60
                // px, which is capped to 48 px.
                int textSize = currentWidth/wordCount;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize > defaultSize ? defaultSize : textSize);
            }
        });
    }

}
