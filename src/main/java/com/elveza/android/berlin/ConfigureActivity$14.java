package com.elveza.android.berlin;

import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.activity.configactivity.HotPatchConfigActivity;

/**
 * Action for the hot patch row, which opens HotPatchConfigActivity. The row title itself is not
 * refreshed on return.
 */
class ConfigureActivity$14 implements Runnable {

    final ConfigureActivity activity;

    ConfigureActivity$14(ConfigureActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setClass(activity, HotPatchConfigActivity.class);
        activity.startActivity(intent);
    }
}
