package com.elveza.android.common.view;

import android.content.DialogInterface;

/**
 * What a trade presenter tells the buy/sell form it works for: messages and confirmations, the
 * price and amount it worked out, and a reset of the form.
 */
public interface HintView {

    void showMessage(int message);

    void showTip(String tip);

    void setAmount(String amount);

    void setPriceText(String price);

    void setAmountText(String amount);

    void reset();

    void onTradeMessage(String message);

    void showConfirmDialog(String message, DialogInterface.OnClickListener listener);
}
