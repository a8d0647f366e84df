package com.elveza.recognize.activitys;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The recognition screens' base: activity is the screen itself; baseConfig holds the window flags
 * of a camera screen (the screen stays on while it scans), which setupBase applies.
 */
public class BaseActivity extends Activity {
    protected Activity activity = this;
    protected int baseConfig = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

    protected void setupBase(int windowFlags) {
        getWindow().addFlags(windowFlags);
    }
}
