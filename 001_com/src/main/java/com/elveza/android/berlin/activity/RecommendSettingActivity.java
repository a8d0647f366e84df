package com.elveza.android.berlin.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;

/**
 * Where the home page's recommend flow sends a user who wants to set what it recommends.
 */
public class RecommendSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("推荐设置");
        setContentView(text);
    }
}
