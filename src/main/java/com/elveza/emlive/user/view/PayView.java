package com.elveza.emlive.user.view;

import android.app.Activity;

import com.elveza.emlive.sdk.pay.model.PayChannelItem;
import com.elveza.emlive.sdk.pay.model.PayInfoItem;

import java.util.List;

/** The recharge page as PayPresenter drives it. */
public interface PayView {
    /** The activity the payment clients start from. */
    Activity getPayActivity();

    /** A payment's end: "1" paid (diamondNum the diamonds now), "2" failed, "3" in progress, "4" cancelled. */
    void onPayResult(String payResult, int diamondNum);

    /** No order came, or its result could not be checked. */
    void onPayFailed();

    void showPayChannels(List<PayChannelItem> channels);

    void showPayInfoList(List<PayInfoItem> offers);

    void showDiamondNum(Long diamondNum);

    /** The recharge page did not come. */
    void onGetPayPageInfoFailed();
}
