package com.elveza.android.fund.indexpalm.activity;

import android.view.View;

/** The cancel preview's commit button: checks the password and sends the cancel. */
class ConfirmClickListener implements View.OnClickListener {
    private final FundIndexCancelPreviewActivity activity;

    ConfirmClickListener(FundIndexCancelPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkPasswordAndSubmit();
    }
}
