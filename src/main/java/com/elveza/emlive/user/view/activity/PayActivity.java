/*
 * Hosts the pay screen as a PayFragment placed in main_pay_layout, and hands later intents to that
 * fragment.
 */
package com.elveza.emlive.user.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.view.activity.BaseActivity;
import com.elveza.emlive.view.fragment.PayFragment;

public class PayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        Intent intent = getIntent();
        // Without an intent no fragment is added and the session order is not set.
        if (intent != null) {
            // The "name" extra is passed to the fragment as is, so it is null when the extra is
            // missing.
            String from = intent.getStringExtra("name");
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            PayFragment cashFragment = new PayFragment(from);
            fragmentTransaction.replace(R.id.main_pay_layout, cashFragment);
            fragmentTransaction.commit();

            sessionData.setSessionOrder("page.wdzs");
        }

    }

    @Override
    public void setTitleConfig() {
        setTitleText("我的浪花");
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
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it rather than the one that
        // created the activity.
        setIntent(intent);

        // The fragment is found by the container id it was placed in during onCreate; if the
        // container holds anything else, the intent is not handled.
        Fragment payFragment = getSupportFragmentManager().findFragmentById(R.id.main_pay_layout);
        if (payFragment != null && payFragment instanceof PayFragment) {
            ((PayFragment) payFragment).handlePayIntent(intent);
        }

    }
}
