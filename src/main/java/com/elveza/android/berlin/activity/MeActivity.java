package com.elveza.android.berlin.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.MeFragment;

/**
 * 我 as a page of its own (opened from the trade page's title bar): hosts MeFragment.
 */
public class MeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_me);
        if (getSupportFragmentManager().findFragmentById(R.id.me_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.me_container, new MeFragment()).commit();
        }
    }
}
