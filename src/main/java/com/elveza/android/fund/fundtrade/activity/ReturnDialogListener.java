package com.elveza.android.fund.fundtrade.activity;

import android.view.View;

/** The close button of the notice hint hides the hint. */
class ReturnDialogListener implements View.OnClickListener {
    private final FundTradeMainFragment fragment;

    ReturnDialogListener(FundTradeMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hintLayout.setVisibility(View.GONE);
    }
}
