/*
 * Hosts PayFragment, built from the "name" extra, in R.id.main_pay_layout. When a new intent
 * reaches this instance through onNewIntent, it becomes the current intent and is handed to the
 * fragment's handlePayIntent.
 */
package com.elveza.emlive.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.analytics.AnalyticsManager;
import com.elveza.emlive.view.fragment.PayFragment;

public class PayActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        Intent intent = getIntent();
        if (intent != null) {
            String name = intent.getStringExtra("name");
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // replace runs on every onCreate, including after recreation, so a fresh fragment
            // takes the place of any restored one. commit is asynchronous, so the fragment is
            // attached after onCreate returns.
            PayFragment fragment = new PayFragment(name);
            transaction.replace(R.id.main_pay_layout, fragment);
            transaction.commit();
            sessionData.setSessionOrder("");
        }
    }

    @Override
    public void setTitleConfig() {
        setTitleText("");
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.pageStart("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.pageEnd("");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the new intent rather than the one that first started
        // the activity.
        setIntent(intent);
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.main_pay_layout);
        // The intent is forwarded only if the container holds a PayFragment; otherwise it is
        // ignored.
        if (fragment != null && fragment instanceof PayFragment) {
            ((PayFragment) fragment).handlePayIntent(intent);
        }
    }
}
