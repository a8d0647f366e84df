package com.elveza.android.berlin;

import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.activity.configactivity.NewsConfigureActivity;

/**
 * Action for the news and badge test address row, which opens NewsConfigureActivity over the
 * settings list.
 */
class ConfigureActivity$11 implements Runnable {

    final ConfigureActivity activity;

    ConfigureActivity$11(ConfigureActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setClass(activity, NewsConfigureActivity.class);
        activity.startActivity(intent);
    }
}
