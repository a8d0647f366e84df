package com.elveza.android.pm.activity;

import android.content.SharedPreferences;
import android.view.View;

import com.elveza.android.fund.bean.pushmessage.PushConstants;
import com.elveza.android.fund.util.SharedPrefsUtil;

/** Shows the stored push switch (on unless turned off) and its tip; hides the loading view. */
class InitViewsTask implements Runnable {
    private final FundPMSettingActivity activity;

    InitViewsTask(FundPMSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SharedPreferences preferences = SharedPrefsUtil.getSharedPreferences("fundPM", activity, 0);
        boolean on = preferences.getBoolean(PushConstants.SP_KEY_PM_SWITCH, true);
        activity.pushSwitch.setChecked(on, false);
        activity.loadingView.setVisibility(View.GONE);
        CompletedTask.showTips(activity);
    }
}
