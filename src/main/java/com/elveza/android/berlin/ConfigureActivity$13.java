package com.elveza.android.berlin;

import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.activity.configactivity.PushConfigureActivity;

/**
 * Action for the push server configuration row, which opens PushConfigureActivity over the
 * settings list.
 */
class ConfigureActivity$13 implements Runnable {

    final ConfigureActivity activity;

    ConfigureActivity$13(ConfigureActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setClass(activity, PushConfigureActivity.class);
        activity.startActivity(intent);
    }
}
