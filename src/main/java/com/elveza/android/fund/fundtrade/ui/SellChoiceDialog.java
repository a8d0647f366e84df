package com.elveza.android.fund.fundtrade.ui;

import android.content.Context;

import com.elveza.android.fund.fundtrade.bean.HoldInfo;

/** The choice of how to sell a holding (SellTypeDialog on the holding's detail). */
public class SellChoiceDialog extends SellTypeDialog {

    public SellChoiceDialog(Context context, HoldInfo info) {
        super(context, info.getDetail());
    }
}
