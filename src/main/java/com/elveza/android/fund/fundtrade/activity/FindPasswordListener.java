/*
 * Reads the label of the tapped dialog button as a phone number and hands it to the system dialer
 * through the fragment's startActivity, so the user still confirms the call.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.elveza.android.fund.util.FundDialogUtil;

/** A number button of the service-hotline dialog: the dialer opens with the button's number. */
class FindPasswordListener implements DialogInterface.OnClickListener {
    private final FundTradeMainFragment fragment;
    private final FundDialogUtil builder;

    FindPasswordListener(FundTradeMainFragment fragment, FundDialogUtil builder) {
        this.fragment = fragment;
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the id the dialog passes for the tapped button, so getButton returns that
        // button; the cast needs an AlertDialog.
        CharSequence number = ((AlertDialog) dialog).getButton(which).getText();
        fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
