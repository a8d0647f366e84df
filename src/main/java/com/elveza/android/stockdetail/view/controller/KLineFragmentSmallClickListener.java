/*
 * Handles a tap on the K-line chart's shrink control. It logs "kx.small" and asks the fragment to
 * shrink. It then either starts a new, resized request or posts message 0 to the fragment's
 * handler.
 */
package com.elveza.android.stockdetail.view.controller;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.logevent.EMLogEvent;

class KLineFragmentSmallClickListener implements View.OnClickListener {
    final KLineFragment fragment;

    KLineFragmentSmallClickListener(KLineFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onClick(View v) {
        EMLogEvent.logEvent(fragment.mContext, "kx.small");
        if (fragment.smaller()) {
            fragment.computeRequestSize(false);
            ((HttpListenerActivity) fragment.mContext).startProgress();
            fragment.setSend((HttpListenerActivity) fragment.mContext, true);
        } else
            fragment.mHandler.sendEmptyMessage(0);
    }
}
