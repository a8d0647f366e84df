package com.elveza.android.porfolio.app.activity;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.logevent.EMLogEvent;

class TradeSettingActivity$3 implements View.OnClickListener {


    @Override
    public void onClick(View v) {
        // The key and the title here must stay identical, because TradeSettingActivity$6 saves the
        // choice under the title.
        EMLogEvent.w(activity, "simulate.more.shezhi.quantitybuy");
        String defaultBuyQuantity = activity.preferences.getString("\u9ED8\u8BA4\u4E70\u5165\u6570\u91CF", "\u7A7A");
        // An unmatched stored value preselects index 0 of buyQuantityOptions.
        activity.showOptionDialog(activity, activity.findOptionIndex(defaultBuyQuantity, activity.buyQuantityOptions), activity.buyQuantityText, "\u9ED8\u8BA4\u4E70\u5165\u6570\u91CF", activity.buyQuantityOptions);
    }

    TradeSettingActivity$3(TradeSettingActivity activity)
    {
        this.activity = activity;
        // Never true; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    final TradeSettingActivity activity;
}
