package com.elveza.android.berlin;

import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.activity.configactivity.TradeConfigActivity;

/**
 * Action for the trade settings test address row, which opens TradeConfigActivity over the
 * settings list.
 */
class ConfigureActivity$4 implements Runnable {

    final ConfigureActivity activity;

    ConfigureActivity$4(ConfigureActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setClass(activity, TradeConfigActivity.class);
        activity.startActivity(intent);
    }
}
