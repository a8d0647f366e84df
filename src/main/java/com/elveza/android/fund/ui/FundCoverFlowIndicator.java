/*
 * A row of tappable page markers kept in step with the cover-flow pager through
 * CoverFlowPagerController. init sizes the row to the controller's item count and then highlights
 * the current item. onPageSelected re-highlights on each page change, and tapping a marker asks
 * the controller to scroll there. Nothing is built until setImplViewPager supplies a controller.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.log.FundLogger;

public class FundCoverFlowIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private FundCoverFlow.CoverFlowPagerController controller;

    private int normalResId = R.drawable.f_bg_coverflow_indicator_normal;

    private int selectedResId = R.drawable.f_bg_coverflow_indicator_selected;

    public FundCoverFlowIndicator(Context context) {
        super(context);
    }

    public FundCoverFlowIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FundCoverFlowIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only adds or removes the difference between the existing markers and the count. Example:
     * with 5 markers and a count of 3, children 4 and 3 are removed; with 2 markers and a count of
     * 3, one is added at index 2.
     */
    public void init() {
        if (controller != null) {
            int count = controller.getItemCount();
            int childCount = getChildCount();
            if (childCount > count) {
                for (int i = childCount - 1; i >= count; i--) {
                    removeViewAt(i);
                }
            } else {
                for (int i = childCount; i < count; i++) {
                    addIndicatorItem(i);
                }
            }
            setCurrentItem(controller.getCurrentItem());
        }
    }

    private void addIndicatorItem(final int index) {
        // Each marker is a 15dp square holding a full-width bar 3dp high; the bar's background
        // shows the state.
        LinearLayout child = new LinearLayout(getContext());
        child.setGravity(Gravity.CENTER);
        FundLogger.debug("FundCoverFlow", "add:" + index);
        View marginView = new View(getContext());
        marginView.setBackgroundResource(normalResId);
        // The marker captures its own index, so a tap scrolls the pager to that absolute position.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.setCurrentItem(index);
                }
            }
        });
        child.addView(marginView, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dip_3)));
        LayoutParams param = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.dip_15),
                getResources().getDimensionPixelSize(R.dimen.dip_15));
        // Markers after the first get a 10dp gap on the left.
        if (index != 0) {
            param.leftMargin = getResources().getDimensionPixelSize(R.dimen.dip_10);
        }
        addView(child, param);
    }

    public void setImplViewPager(FundCoverFlow.CoverFlowPagerController controller) {
        this.controller = controller;
        init();
    }

    /**
     * All bars are reset to normal first. An index with no marker then selects nothing, because
     * getChildAt returns null.
     */
    public void setCurrentItem(int index) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout linearLayout = (LinearLayout) getChildAt(i);
            if (linearLayout != null) {
                View leftView = linearLayout.getChildAt(0);
                if (leftView != null) {
                    leftView.setBackgroundResource(normalResId);
                }
            }
        }
        LinearLayout linearLayout2 = (LinearLayout) getChildAt(index);
        if (linearLayout2 != null) {
            View leftView = linearLayout2.getChildAt(0);
            if (leftView != null) {
                leftView.setBackgroundResource(selectedResId);
            }
        }
    }

    /**
     * The ids are used through setBackgroundResource. Existing bars change only at the next
     * setCurrentItem.
     */
    public void setIndicatorNormalAndSelected(int normalResId, int selectedResId) {
        this.normalResId = normalResId;
        this.selectedResId = selectedResId;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        setCurrentItem(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
