package com.elveza.android.porfolio.app.activity;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.logevent.EMLogEvent;

class TradeSettingActivity$2 implements View.OnClickListener {


    @Override
    public void onClick(View v) {
        // The title string doubles as the preference key. It must match the key read in onResume,
        // or the saved choice will not appear there.
        EMLogEvent.w(activity, "simulate.more.shezhi.pricebuy");
        String defaultBuyPrice = activity.preferences.getString("\u9ED8\u8BA4\u4E70\u5165\u4EF7\u683C", "\u5356\u4E00\u4EF7");
        // Buy-price choices come from sellPriceOptions, so the stored default must be one of its
        // entries to be preselected.
        activity.showOptionDialog(activity, activity.findOptionIndex(defaultBuyPrice, activity.sellPriceOptions), activity.buyPriceText, "\u9ED8\u8BA4\u4E70\u5165\u4EF7\u683C", activity.sellPriceOptions);
    }

    TradeSettingActivity$2(TradeSettingActivity activity)
    {
        this.activity = activity;
        // Never true; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    final TradeSettingActivity activity;
}
