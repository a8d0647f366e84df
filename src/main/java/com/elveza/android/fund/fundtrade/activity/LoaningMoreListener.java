/*
 * Records the way back, then opens FundDisclaimerActivity on the help-centre address under the
 * title 帮助中心, with extra style 17.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.elveza.android.fund.network.utils.UrlParser;

/** "了解更多" of the loaning dialog opens the help centre. */
class LoaningMoreListener implements DialogInterface.OnClickListener {
    private final FundTradeMainFragment fragment;

    LoaningMoreListener(FundTradeMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs before startActivity so the back record already exists when the help page starts
        // and can lead back here.
        fragment.saveBackTarget();
        Intent intent = new Intent();
        intent.setClassName(fragment.getActivity(), "com.elveza.android.fund.fundtrade.activity.FundDisclaimerActivity");
        intent.putExtra("title", "帮助中心");
        intent.putExtra("url", UrlParser.URL_HelpCenter);
        intent.putExtra("style", 17);
        fragment.startActivity(intent);
    }
}
