package com.elveza.android.porfolio.app.activity;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.logevent.EMLogEvent;

class TradeSettingActivity$4 implements View.OnClickListener {


    @Override
    public void onClick(View v) {
        // The title string doubles as the preference key. It must match the key read in onResume
        // for the sell price.
        EMLogEvent.w(activity, "simulate.more.shezhi.pricesell");
        String defaultSellPrice = activity.preferences.getString("\u9ED8\u8BA4\u5356\u51FA\u4EF7\u683C", "\u4E70\u4E00\u4EF7");
        // Sell-price choices come from buyPriceOptions, so the stored default must be one of its
        // entries to be preselected.
        activity.showOptionDialog(activity, activity.findOptionIndex(defaultSellPrice, activity.buyPriceOptions), activity.sellPriceText, "\u9ED8\u8BA4\u5356\u51FA\u4EF7\u683C", activity.buyPriceOptions);
    }

    TradeSettingActivity$4(TradeSettingActivity activity)
    {
        this.activity = activity;
        // Never true; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    final TradeSettingActivity activity;
}
