package com.elveza.android.common.view;

import android.app.Activity;

import com.elveza.android.trade.ui.TradeTimePickerDialog;

/**
 * The picker of the online time ("在线时长") of the trade login pages.
 */
public class OnlineTimePickerDialog extends TradeTimePickerDialog {

    public OnlineTimePickerDialog(Activity activity, String[] timeValues, int checkedPosition) {
        super(activity, timeValues, checkedPosition);
    }
}
