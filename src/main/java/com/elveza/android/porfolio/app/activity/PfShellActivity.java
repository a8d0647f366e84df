/*
 * Hosts a single fragment named by the intent's fragment_class extra inside fl_container, with the
 * title bar text taken from title_name.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.ui.titlebar.EMTitleBar;

/**
 * Fragment容器Activity
 */
public class PfShellActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_activity_shell);
        Intent intent = getIntent();
        if (intent == null) {
            // Without an intent the activity closes immediately.
            finish();
        } else {
            String title = intent.getStringExtra("title_name");
            Class<?> fragment = (Class<?>) intent.getSerializableExtra("fragment_class");
            EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
            titleBar.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            if (title != null) {
                titleBar.setTitleText(title);
            }
            if (fragment != null) {
                Fragment in = Fragment.instantiate(this, fragment.getCanonicalName());
                Bundle bundle = intent.getExtras();
                // The two routing extras are removed, so the fragment's arguments carry only the
                // caller's other extras.
                bundle.remove("title_name");
                bundle.remove("fragment_class");
                in.setArguments(bundle);
                // commitAllowingStateLoss works with the empty onSaveInstanceState below: no state
                // is saved, so a recreated activity adds the fragment again from the intent.
                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, in).commitAllowingStateLoss();
            }
        }
    }

    // 不进行状态保存
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }
}
