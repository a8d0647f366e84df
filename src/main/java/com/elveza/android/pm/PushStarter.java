package com.elveza.android.pm;

import android.content.Context;

import com.elveza.android.fund.util.SharedPrefsUtil;

/**
 * Starts the push connection when the fund app starts, unless the user turned pushes off in the
 * push settings (FundPMSettingActivity keeps the switch under fundPM/fund_sp_key_pm_switch).
 */
public class PushStarter {
    private final Context context;

    public PushStarter(Context context) {
        this.context = context;
    }

    public void start() {
        boolean on = SharedPrefsUtil.getSharedPreferences("fundPM", context, 0).getBoolean("fund_sp_key_pm_switch", true);
        if (on) {
            new PmSwitchController(context).onSwitchOn();
        }
    }
}
