package com.elveza.android.berlin;

import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.activity.configactivity.HomeConfigureActivity;

/**
 * Action for the home entry test address row, which opens HomeConfigureActivity over the settings
 * list.
 */
class ConfigureActivity$1 implements Runnable {

    final ConfigureActivity activity;

    ConfigureActivity$1(ConfigureActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setClass(activity, HomeConfigureActivity.class);
        activity.startActivity(intent);
    }
}
