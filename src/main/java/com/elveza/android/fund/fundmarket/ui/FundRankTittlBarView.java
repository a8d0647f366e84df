package com.elveza.android.fund.fundmarket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.FundBottomLineTab;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

/**
 * The title area of the fund market lists (ranking, net values, estimates, stars): it holds the
 * app's title bar, which the hosting screen sets up; a list may put another view in its place.
 * Under it a line tab, hidden until a screen with several lists (the rank screen) shows it.
 */
public class FundRankTittlBarView extends LinearLayout {

    public FundRankTittlBarView(Context context) {
        this(context, null);
    }

    public FundRankTittlBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addView(new GTitleBar(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lineTab = new FundBottomLineTab(context);
        lineTab.setViewTitle(context.getResources().getStringArray(R.array.fund_rank_line_tabs));
        lineTab.setVisibility(GONE);
        addView(lineTab, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private final FundBottomLineTab lineTab;

    /** The line tab under the title bar, or null when another view took its place. */
    public FundBottomLineTab getLineTab() {
        return lineTab.getParent() == this ? lineTab : null;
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
