package com.elveza.android.berlin;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.skin.ThemeSettings;

/**
 * The title is computed on each call, so it shows "[允许]" while the switch is allowed and "[禁止]"
 * otherwise.
 */
class ConfigureActivity$3 extends ConfigureItem {

    final ConfigureActivity activity;

    ConfigureActivity$3(ConfigureActivity activity, String title, Runnable runnable) {
        super(title, runnable);
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getTitle() {
        return super.getTitle() + (ThemeSettings.blackSkinSwitchable ? "[允许]" : "[禁止]");
    }
}
