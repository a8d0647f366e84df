package com.elveza.android.fund.fundmarket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.fund.ui.titlebar.GTitleBar;

/**
 * The title area of the fund market lists (ranking, net values, estimates, stars): it holds the
 * app's title bar, which the hosting screen sets up; a list may put another view in its place.
 */
public class FundRankTittlBarView extends LinearLayout {

    public FundRankTittlBarView(Context context) {
        this(context, null);
    }

    public FundRankTittlBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addView(new GTitleBar(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The title bar now shown here, or null when another view took its place. */
    public GTitleBar getTitleBar() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof GTitleBar) {
                return (GTitleBar) child;
            }
        }
        return null;
    }
}
