package com.elveza.android.fund.fundtrade.ui;

import android.content.Context;

import com.elveza.android.fund.fundtrade.bean.HoldInfo;
import com.elveza.android.fund.fundtrade.util.FundDetailDialogCallback;

/** The holding's card picker before selling (SellCardDialog on the holding's detail). */
public class SellAccountDialog extends SellCardDialog {

    public SellAccountDialog(Context context, HoldInfo info, FundDetailDialogCallback callback) {
        super(context, info.getDetail(), callback);
    }

    public void show() {
        showDialog();
    }
}
