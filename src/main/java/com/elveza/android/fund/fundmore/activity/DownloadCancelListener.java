package com.elveza.android.fund.fundmore.activity;

import android.content.DialogInterface;

/** "关闭" of the more page's download prompt: closes the prompt. */
class DownloadCancelListener implements DialogInterface.OnClickListener {
    private final FundMoreListActivity activity;

    DownloadCancelListener(FundMoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
