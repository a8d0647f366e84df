package com.elveza.android.porfolio.app.activity;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.logevent.EMLogEvent;

class TradeSettingActivity$5 implements View.OnClickListener {


    @Override
    public void onClick(View v) {
        // The key and the title here must stay identical, because TradeSettingActivity$6 saves the
        // choice under the title.
        EMLogEvent.w(activity, "simulate.more.shezhi.quantitysell");
        String defaultSellQuantity = activity.preferences.getString("\u9ED8\u8BA4\u5356\u51FA\u6570\u91CF", "\u7A7A");
        // An unmatched stored value preselects index 0 of sellQuantityOptions.
        activity.showOptionDialog(activity, activity.findOptionIndex(defaultSellQuantity, activity.sellQuantityOptions), activity.sellQuantityText, "\u9ED8\u8BA4\u5356\u51FA\u6570\u91CF", activity.sellQuantityOptions);
    }

    TradeSettingActivity$5(TradeSettingActivity activity)
    {
        this.activity = activity;
        // Never true; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    final TradeSettingActivity activity;
}
