// Stand-in for the AnyChat video SDK's recorded-video preview screen: there is no player here,
// so it closes at once.
package com.bairuitech.activity;

import android.app.Activity;
import android.os.Bundle;

public class VideoPreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
