/*
 * Shows a fixed sample layout of the screenshot the batch import of self-selected stocks expects,
 * under a title bar that is given this activity and a fixed centred title.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubalib.R;

/** Shows what a self-stock screenshot for the batch import should look like. */
public class RecognizeSampleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guba_activity_recognize_sample);
        GTitleBar titleBar = (GTitleBar) findViewById(R.id.title_bar);
        titleBar.setActivity(this);
        titleBar.setTitleNameCenter("截图示例");
    }
}
