package com.elveza.android.berlin;

import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.activity.configactivity.PortfolioConfigActivity;

/**
 * Action for the portfolio test address row, which opens PortfolioConfigActivity over the settings
 * list.
 */
class ConfigureActivity$5 implements Runnable {

    final ConfigureActivity activity;

    ConfigureActivity$5(ConfigureActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setClass(activity, PortfolioConfigActivity.class);
        activity.startActivity(intent);
    }
}
