package com.elveza.android.gubainfo.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubalib.R;

/**
 * What a user's influence stars mean: opened from the stars on a user's home head
 * (UserTitleFragment), with no extras; the title bar's back button closes it.
 */
public class GubaExplanationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guba_explanation);
        GTitleBar titleBar = (GTitleBar) findViewById(R.id.gtitle_bar);
        titleBar.setTitleName(getString(R.string.gubainfo_user_explanation_title));
        titleBar.setActivity(this);
    }
}
