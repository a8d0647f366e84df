package com.elveza.android.activity.settingactivity;

import com.elveza.android.util.PrefUtil;

/**
 * The system settings' stored choices that other classes read (the settings screen of this name
 * is not in the app; only the members callers use stand here).
 */
public class SystemSettingActivity {

    /** The quote refresh setting (seconds between refreshes) as the tracker reports it. */
    public static int getHqRefreshSetting() {
        return PrefUtil.getInt("hq_refresh_setting", 5);
    }
}
