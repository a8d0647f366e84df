/*
 * Hosts a TCPortfolioFragment, tagged tcPortfolioFragment, in portfolio_detail_content and hands
 * it the launching intent's extras as its arguments.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.TCPortfolioFragment;

public class TCPortfolioActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.portflio_create_activity_layout);
        // The fragment is added only on first creation; after recreation the restored fragment is
        // already in the manager.
        if (savedInstanceState == null) {
            initViews();
        }
    }

    private void initViews() {
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        // Without extras the fragment would have no arguments, so the activity closes instead.
        if (bundle == null) {
            finish();
        } else {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            TCPortfolioFragment f = new TCPortfolioFragment();
            f.setArguments(bundle);
            ft.add(R.id.portfolio_detail_content, f, "tcPortfolioFragment");
            ft.commitAllowingStateLoss();
        }
    }
}
