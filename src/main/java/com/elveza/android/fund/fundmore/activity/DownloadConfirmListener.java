/*
 * Fires a view intent for the stored address, letting the system pick the app that handles it.
 */
package com.elveza.android.fund.fundmore.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** "确定" of the more page's download prompt: opens the app's download address. */
class DownloadConfirmListener implements DialogInterface.OnClickListener {
    private final FundMoreListActivity activity;
    private final String url;

    DownloadConfirmListener(FundMoreListActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uri.parse does not check the text, and an address that no app can open makes
        // startActivity throw.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
