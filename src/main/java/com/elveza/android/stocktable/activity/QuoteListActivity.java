/*
 * Hosts one fragment chosen by route. It reads target_path and an optional serializable
 * extra_params from the intent, asks QuoteFragmentRouter for a fragment and places it in the
 * container, tagged with the path. When the router returns null, a text view saying the path is
 * not yet implemented is added instead. An empty or missing path leaves the container empty.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteFragmentRouter;

import java.io.Serializable;

/**
 * 实现Fragment的路由功能
 *
 */

public class QuoteListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container_layout);

        Intent intent = getIntent();
        if (intent != null) {
            String targetPath = intent.getStringExtra("target_path");
            Serializable extra = intent.getSerializableExtra("extra_params");

            if (!TextUtils.isEmpty(targetPath)) {
                Fragment fragment = QuoteFragmentRouter.createFragment(targetPath, extra);
                if (null != fragment) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // The path doubles as the fragment tag; replace keeps a single fragment in the
                    // container.
                    transaction.replace(R.id.fragment_container, fragment, targetPath).commitAllowingStateLoss();
                } else {
                    // The fallback text view is built with getBaseContext, not the activity.
                    TextView textView = new TextView(getBaseContext());
                    textView.setText("路径：" + targetPath + "暂未实现");
                    ((FrameLayout) findViewById(R.id.fragment_container)).addView(textView);
                }
            }
        }
    }
}
