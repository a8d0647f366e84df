package com.elveza.android.berlin;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.skin.ThemeSettings;

/**
 * Flips the static flag, which therefore outlives this activity, then refreshes the list so the
 * row title updates.
 */
class ConfigureActivity$2 implements Runnable {

    final ConfigureActivity activity;

    ConfigureActivity$2(ConfigureActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void run() {
        ThemeSettings.blackSkinSwitchable = !ThemeSettings.blackSkinSwitchable;

        activity.adapter.notifyDataSetChanged();

    }
}
