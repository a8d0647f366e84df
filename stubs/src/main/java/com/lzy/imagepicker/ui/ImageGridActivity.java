// Stand-in for com.lzy.imagepicker.ui.ImageGridActivity of the ImagePicker library (not served by
// any registry): no gallery here, so the pick ends at once without a result (the caller's cancel path).
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.os.Bundle;

public class ImageGridActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
