package com.elveza.android.berlin;

import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.activity.configactivity.GubaConfigureActivity;

/**
 * Action for the guba test address row, which opens GubaConfigureActivity over the settings list.
 */
class ConfigureActivity$8 implements Runnable {

    final ConfigureActivity activity;

    ConfigureActivity$8(ConfigureActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setClass(activity, GubaConfigureActivity.class);
        activity.startActivity(intent);
    }
}
