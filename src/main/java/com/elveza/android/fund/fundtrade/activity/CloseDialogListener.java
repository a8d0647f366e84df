package com.elveza.android.fund.fundtrade.activity;

import android.view.View;

/** A tap on the guide's background closes the guide. */
class CloseDialogListener implements View.OnClickListener {
    private final FundTradeMainFragment fragment;

    CloseDialogListener(FundTradeMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        fragment.guideImage.setVisibility(View.GONE);
    }
}
