package com.elveza.android.berlin;

import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

/**
 * The target is named by string, so startActivity throws ActivityNotFoundException if that
 * activity is not declared.
 */
class ConfigureActivity$12 implements Runnable {

    final ConfigureActivity activity;

    ConfigureActivity$12(ConfigureActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.elveza.android.trade.activity.NativeTradeConfigActivity");
        activity.startActivity(intent);
    }
}
