package com.elveza.android.fund.indexpalm.activity;

import android.content.DialogInterface;

/** "取消" of the revoke prompt: the prompt closes and the list stays as it is. */
class CancelRevokeListener implements DialogInterface.OnClickListener {
    private final FundIndexCancelChooseActivity activity;

    CancelRevokeListener(FundIndexCancelChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
