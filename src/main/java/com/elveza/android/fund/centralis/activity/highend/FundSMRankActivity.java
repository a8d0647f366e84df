/*
 * Hosts a ranking fragment declared in the layout and configures the title bar that the fragment
 * exposes. onCreate sets the layout, then initFragment finds FundSMRankFragment by id and, if it
 * has a title bar, sets the title, hides the second right button and wires up search and back.
 * Opening search first records this screen with setGoBack. onActivityResult asks the fragment to
 * refresh when both the request and result codes are 100.
 */
package com.elveza.android.fund.centralis.activity.highend;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

/**
 * 私募排行 Activity
 */
public class FundSMRankActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener {
    private FragmentManager fragmentManager;
    private FundSMRankFragment rankFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_sm_rank);

        initFragment();
    }

    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        // The fragment is looked up by id, so this must run after setContentView has inflated the
        // layout that declares it.
        rankFragment = (FundSMRankFragment) fragmentManager.findFragmentById(R.id.fragment_smrank);
        if (rankFragment.getTitleBarView().getTitleBar() != null)
            initTitleBar(rankFragment.getTitleBarView().getTitleBar());
    }

    private void initTitleBar(GTitleBar titleBar) {
        TitleBarHelper.setup(this, titleBar, 10, "私募排行");
        titleBar.getRightSecondButton().setVisibility(View.GONE);

        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setBackgroundResource(com.elveza.android.fund.fundmarket.R.drawable.f_hd_002_2);
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGoBack();
                Intent intent = new Intent(FundSMRankActivity.this, FundSearchActivity.class);
                startActivity(intent);
                EventLogger.logClick(FundSMRankActivity.this, "gdlc.rank.nav.search");
            }
        });

        // This listener logs "gdlc.rank.nav.return", while the onLeftButtonClick path logs
        // "gdlc.nav.return", so the event id depends on which handler runs.
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityBackStack.goBack(FundSMRankActivity.this);
                EventLogger.logClick(FundSMRankActivity.this, "gdlc.rank.nav.return");
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onLeftButtonClick() {
        returnToPrevious();
    }

    private void returnToPrevious() {
        ActivityBackStack.goBack(FundSMRankActivity.this);
        EventLogger.logClick(FundSMRankActivity.this, "gdlc.nav.return");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 100/100 triggers refreshFragment; any other combination is ignored.
        if (requestCode == 100 && resultCode == 100) {
            if (rankFragment != null)
                rankFragment.refreshFragment();
        }
    }


    @Override
    public void setGoBack() {
        Bundle mbundle = new Bundle();
        mbundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(mbundle);
    }

}
