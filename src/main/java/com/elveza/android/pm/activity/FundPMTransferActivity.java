/*
 * Serves as an invisible hop for a tapped notification. onCreate reads the serialized "bean" extra
 * from the launching intent, casts it to FundPMBeanV2 and hands it, with this activity as context,
 * to PushMessageHelper.handleMessageClick. onResume then finishes the activity.
 */
package com.elveza.android.pm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elveza.android.fund.bean.pushmessage.FundPMBeanV2;
import com.elveza.android.fund.bean.pushmessage.PushMessageHelper;
import com.elveza.android.pm.util.PushLog;

import java.io.Serializable;

/**
 * 通知点击中转页
 */

public class FundPMTransferActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushLog.logInfo("FundPMTransferActivity onCreate()");

        Intent intent = getIntent();
        if (intent != null) {
            Serializable object = intent.getSerializableExtra("bean");
            if (object != null) {
                FundPMBeanV2 bean = (FundPMBeanV2) object;
                PushLog.logInfo("FundPMTransferActivity bean=" + bean);
                PushMessageHelper.handleMessageClick(this, bean);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes the activity on its first resume, after onCreate has already dispatched the
        // click, so it does not stay open.
        finish();
    }
}
