package com.elveza.android.fund.indexpalm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmCancelBean;
import com.elveza.android.fund.bean.cancel.CancelPreviewBean;

/** "确认" of the revoke prompt: opens the cancel preview of the order in the prompt's bundle ("item"). */
class ConfirmRevokeListener implements DialogInterface.OnClickListener {
    private final FundIndexCancelChooseActivity activity;
    private final Bundle data;

    ConfirmRevokeListener(FundIndexCancelChooseActivity activity, Bundle data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        FundIndexPalmCancelBean item = (FundIndexPalmCancelBean) data.getSerializable("item");
        Intent intent = new Intent(activity, FundIndexCancelPreviewActivity.class);
        intent.putExtra(CancelPreviewBean.EXTRA_INFO, new CancelPreviewBean(item));
        activity.startActivity(intent);
        // Records this page so the preview's back returns here.
        activity.gotoLogin();
    }
}
