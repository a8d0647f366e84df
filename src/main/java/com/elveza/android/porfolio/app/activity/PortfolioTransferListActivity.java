/*
 * Hosts a TCPortfolioFragment and passes it the launching intent's extras as its arguments. If
 * there are no extras, the activity finishes instead. The fragment is added only on first
 * creation, because on recreation the manager restores it.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.TCPortfolioFragment;

public class PortfolioTransferListActivity extends BaseActivity {
    /**
     * Set only in initViews, so it stays null when the activity is recreated.
     */
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portflio_create_activity_layout);
        if (savedInstanceState == null) {
            initViews();
        }
    }

    private void initViews() {
        Bundle args = null;
        Intent intent = getIntent();
        if (intent != null) {
            args = intent.getExtras();
        }
        if (args == null) {
            finish();
        } else {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            TCPortfolioFragment fragment = new TCPortfolioFragment();
            fragment.setArguments(args);
            // The fixed tag lets the fragment be found through the manager after recreation.
            ft.add(R.id.portfolio_detail_content, fragment, "tcPortfolioFragment");
            ft.commitAllowingStateLoss();
        }
    }
}
