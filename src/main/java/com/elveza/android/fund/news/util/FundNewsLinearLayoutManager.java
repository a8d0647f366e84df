/*
 * A LinearLayoutManager for RecyclerView that changes one thing: it turns off predictive item
 * animations.
 */
package com.elveza.android.fund.news.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class FundNewsLinearLayoutManager extends LinearLayoutManager {
    public FundNewsLinearLayoutManager(Context context) {
        super(context);
    }

    public FundNewsLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * With false, RecyclerView runs no pre-layout pass for predictive animations.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
