/*
 * Hosts the portfolio settings fragment under a title bar that has a working back button and a
 * hidden right action. newIntent builds the launching intent with the application context and the
 * fragment's arguments for an account ID. onCreate copies those extras into the fragment. The
 * fragment is added only on first creation, because on recreation the fragment manager restores
 * it.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.PortfolioSettingFragment;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.util.AppContext;

public class PortfolioSettingActivity extends BaseActivity {

    public static Intent newIntent(String accountID) {
        return new Intent().setClass(AppContext.getContext(), PortfolioSettingActivity.class)
                .putExtras(PortfolioSettingFragment.newArguments(accountID));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_activity_pf_setting);
        PortfolioTitleBar titleBar = (PortfolioTitleBar) findViewById(R.id.title_bar);
        titleBar.getTitileView().setText( getString(R.string.pf_title_pf_setting));
        titleBar.getBackView().setVisibility(View.VISIBLE);
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.getRightTvView().setVisibility(View.GONE);
        
        if (savedInstanceState != null) {
            // Stops here so a second fragment is not added on top of the one the manager restored.
            return;
        }
        Fragment fragment = new PortfolioSettingFragment();
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container, fragment);
        ft.commitAllowingStateLoss();
    }
}
