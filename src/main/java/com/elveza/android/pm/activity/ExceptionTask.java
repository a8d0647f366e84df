package com.elveza.android.pm.activity;

import android.view.View;
import android.widget.Toast;

/** The switch request failed: the switch goes back without a new request; the loading view hides. */
class ExceptionTask implements Runnable {
    private final FundPMSettingActivity activity;

    ExceptionTask(FundPMSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingView.dismissProgress();
        activity.loadingView.setVisibility(View.GONE);
        activity.pushSwitch.setChecked(!activity.pushSwitch.isChecked(), false);
        Toast.makeText(activity, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
