package com.elveza.android.fund.indexpalm.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keeps the back key from closing the cancel preview's wait dialog while the cancel is sent. */
class DialogKeyListener implements DialogInterface.OnKeyListener {
    private final FundIndexCancelPreviewActivity activity;

    DialogKeyListener(FundIndexCancelPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
