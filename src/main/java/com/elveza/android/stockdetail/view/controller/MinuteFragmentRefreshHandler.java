/*
 * Runs the check posted by MinuteFragment.onCompleted. On any message, if the view data's
 * HuGangTong flag is 1, it calls refreshTitleBar(1) on the fragment's context, which must then be
 * a StockActivity.
 */
package com.elveza.android.stockdetail.view.controller;

import android.os.Handler;
import android.os.Message;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.activity.StockActivity;

class MinuteFragmentRefreshHandler extends Handler {
    final MinuteFragment fragment;

    MinuteFragmentRefreshHandler(MinuteFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.minuteController.getViewData().getHuGangTongFlag() == 1)
            ((StockActivity) fragment.mContext).refreshTitleBar(1);
    }
}
