/*
 * Calls saveBackTarget first so the safety page can lead back here, then shows the safety tips
 * through DialogUtils with the fragment's activity.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.view.View;

import com.elveza.android.fund.util.DialogUtils;

/** "资金安全" records the way back and opens the fund-safety page. */
class WaitDialogListener implements View.OnClickListener {
    private final FundTradeMainFragment fragment;

    WaitDialogListener(FundTradeMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.saveBackTarget();
        DialogUtils.showSafetyTips(fragment.getActivity());
    }
}
