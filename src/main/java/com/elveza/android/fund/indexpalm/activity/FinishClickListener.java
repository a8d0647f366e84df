package com.elveza.android.fund.indexpalm.activity;

import android.app.Activity;
import android.view.View;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

/** The "完成" title button of the index-fund result screens: back to the index palm home. */
class FinishClickListener implements View.OnClickListener {
    private final Activity activity;

    FinishClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityBackStack.gotoActivity(activity, FundIndexPalmHomeActivity.class);
    }
}
