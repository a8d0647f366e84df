package com.elveza.android.fund.fundthrow.activity;

import android.app.Activity;
import android.view.View;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

/**
 * The "done" button of a plan's result pages: it goes back to the plan home, as their back key
 * does.
 */
public class FinishButtonListener implements View.OnClickListener {
    private final Activity activity;

    public FinishButtonListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityBackStack.gotoActivity(activity, FundThrowHomeActivity.class);
    }
}
