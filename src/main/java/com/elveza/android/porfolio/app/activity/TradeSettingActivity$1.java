package com.elveza.android.porfolio.app.activity;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

/**
 * Back button handler that closes the settings screen.
 */
class TradeSettingActivity$1 implements View.OnClickListener {


    TradeSettingActivity$1(TradeSettingActivity activity)
    {
        this.activity = activity;
        // Never true; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    final TradeSettingActivity activity;
}
