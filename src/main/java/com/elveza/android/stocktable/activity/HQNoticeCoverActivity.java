/*
 * Shows a full-screen notice with no title bar that closes when its hq_notice_layout view is
 * tapped, and stores false under is_show_hq_notice as soon as it opens.
 */
package com.elveza.android.stocktable.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.elveza.android.stocktable.R;
import com.elveza.android.util.PreferenceUtil;

public class HQNoticeCoverActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView for the title bar to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_hq_notice_layout);
        findViewById(R.id.hq_notice_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        PreferenceUtil.putBoolean("is_show_hq_notice", false);
    }
}
