// Stand-in for the card-scan SDK's BankCard scan screen (linkface). No camera engine runs here: the
// screen reports a failed scan on EventBus and closes.
package com.elveza.linkface.ui;

import android.app.Activity;
import android.os.Bundle;

import com.elveza.linkface.event.ResultReceivedEvent;
import com.elveza.linkface.util.LFConstants;

import de.greenrobot.event.EventBus;

public class LFBankCardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object mode = getIntent().getSerializableExtra("bundle_key_scan_mode");
        EventBus.getDefault().post(new ResultReceivedEvent(false, LFConstants.RECOG_TYPE.BC_SCAN,
                mode instanceof LFConstants.RECOG_MODE ? (LFConstants.RECOG_MODE) mode : null));
        finish();
    }
}
