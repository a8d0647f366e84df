// Stand-in for the QR-code scan screen (com.teldatro.weex.lib.extend.zxing.android.CaptureActivity):
// the camera is a device, so no code is scanned; it closes at once and returns no scan result.
package com.teldatro.weex.lib.extend.zxing.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
