// Stand-in for the recognition module's ID-card scan screen (RecogConsts names it; the scanner is a
// device). No camera engine runs here: the screen reports a scan that read no card on the
// ACTION_SCAN_RESULT broadcast, then that scanning has finished, and closes.
package com.elveza.recognize.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.recognize.consts.RecogConsts;

public class IdCardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendResult(RecogConsts.STATE_UNKNOWN);
        sendResult(RecogConsts.STATE_FINISHED);
        finish();
    }

    private void sendResult(int state) {
        Intent intent = new Intent(RecogConsts.ACTION_SCAN_RESULT);
        intent.setPackage(getPackageName());
        intent.putExtra(RecogConsts.EXTRA_RESULT_TYPE, RecogConsts.RECOG_TYPE.ID_SCAN);
        intent.putExtra(RecogConsts.EXTRA_RESULT_CHANNEL, RecogConsts.RECOG_CHANNEL.SCAN_CHANNEL);
        intent.putExtra(RecogConsts.EXTRA_RESULT_STATE, state);
        sendBroadcast(intent);
    }
}
