/*
 * Hosts a single CCFragment in the portfolio_detail_content container and hands it the launching
 * intent's extras as its arguments. If there are no extras, the activity closes without adding
 * anything.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.CCFragment;

public class CCPortfolioActivity extends BaseActivity{
    /**
     * Assigned only in showFragment, which runs only on a fresh start.
     */
    private FragmentManager fragmentManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portflio_create_activity_layout);
        // On recreation the fragment manager restores the earlier fragment, so adding one here
        // again would create a second copy.
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    private void showFragment() {
        Intent intent = getIntent();
        Bundle b = null;
        if (intent != null ) {
            b = intent.getExtras();
        }
        // With no extras the fragment would have no arguments, so the screen finishes instead.
        if (b == null){
            finish();
            return;
        }

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        CCFragment ccFragment = new CCFragment();
        ccFragment.setArguments(b);
        transaction.add(R.id.portfolio_detail_content, ccFragment, "ccFragment");

        // Does not throw if the activity state has already been saved, at the cost that this
        // transaction may be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
