package com.elveza.linkface.liveness.ui;

import android.app.Activity;
import android.os.Bundle;

import com.elveza.linkface.R;

/**
 * Stand-in for the face-liveness SDK's detection screen. The SDK's detector (native, camera
 * frames) is not available, so no face is ever confirmed: the screen shows its title bar and
 * return button, and leaving it returns RESULT_CANCELED with no image, which callers treat as a
 * failed recognition.
 */
public class LivenessActivity extends Activity {
    public static final String KEY_LIVENESS_JSON = "liveness_json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.linkface_activity_liveness);
        setResult(RESULT_CANCELED);
    }
}
