package com.elveza.android.pm.activity;

import android.view.View;

/** After the push server answered: hides the loading view and shows the switch's tip. */
class CompletedTask implements Runnable {
    private final FundPMSettingActivity activity;

    CompletedTask(FundPMSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingView.dismissProgress();
        activity.loadingView.setVisibility(View.GONE);
        showTips(activity);
    }

    static void showTips(FundPMSettingActivity activity) {
        activity.tipsView.setText(activity.pushSwitch.isChecked() ? "已开启基金消息推送"
                : "已关闭基金消息推送，将不再收到消息提醒");
    }
}
