/*
 * Hosts the market home screen, whose content comes from a fragment declared in the layout, and
 * wraps it in a white title bar and a pull-to-refresh layout. A pull calls the fragment's
 * loadConfig, and the fragment reports back through onResult, which stops the refresh spinner.
 * Before the search screen opens, setGoBack records this class on ActivityBackStack so back
 * navigation can return here. Status bar styling is applied only when DisplayFormatUtil reports
 * immersive status bar support.
 */
package com.elveza.android.fund.centralis.activity.subaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseRxActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.fund.util.StatusBarUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

public class FundCombinationMarketHomeActivity extends BaseRxActivity implements FundCombinationMarketHomeFragment.ResultListener,
        GoBackListener {


    private GTitleBar titleBar;
    private FundCombinationMarketHomeFragment marketFragment;
    private View rootView;
    private FundSwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_combiation_market_home);

        titleBar = (GTitleBar) findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titleBar, 22, "实盘秀");
        titleBar.getTitleBarContainer().setBackgroundResource(R.color.white);
        titleBar.getTitleBarBottomDivider().setVisibility(View.GONE);
        titleBar.getTitleNameView().setTextColor(getResources().getColor(R.color.black));
        titleBar.getLeftButton().setVisibility(View.VISIBLE);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundCombinationMarketHomeActivity.this, "zhcs.nav.return");
                ActivityBackStack.goBack(FundCombinationMarketHomeActivity.this);
            }
        });
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setBackgroundResource(com.elveza.android.fund.fundmarket.R.drawable.f_hd_002_2);
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back record is pushed before startActivity so it already exists when the
                // search screen navigates back.
                setGoBack();
                Intent search = new Intent(FundCombinationMarketHomeActivity.this, FundSearchActivity.class);
                startActivity(search);
                EventLogger.logClick(FundCombinationMarketHomeActivity.this, "zhcs.nav.search");
            }
        });
        // The fragment is declared in the layout, so it can only be looked up after
        // setContentView; the refresh listener and setResultListener below both depend on this
        // reference.
        marketFragment = (FundCombinationMarketHomeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_combinaton_market);
        refreshLayout = (FundSwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                marketFragment.loadConfig();
            }
        });
        // Without this registration, nothing ends the refresh indicator started by a pull, because
        // only onResult calls setRefreshing(false).
        marketFragment.setResultListener(this);

        // Any exception from status bar styling or margin adjustment is swallowed, so the screen
        // still opens with default styling.
        try {
            applyStatusBarStyle();
            adjustTitleBarTopMargin();
        } catch (Exception e) {
        }
    }

    private void adjustTitleBarTopMargin() {
        if (DisplayFormatUtil.supportsImmersiveStatusBar()) {
            // The cast requires the title bar's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
            // Pushing the title bar down by the status bar height keeps it from being drawn under
            // the translucent status bar set in applyStatusBarStyle.
            lp.topMargin = ScreenUtil.getStatusBarHeight(this);
            titleBar.setLayoutParams(lp);
        }
    }

    public void applyStatusBarStyle() {
        if (DisplayFormatUtil.supportsImmersiveStatusBar()) {
            StatusBarUtil.setTranslucent(this);
            StatusBarUtil.setFitsWindow(this);
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        }
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onResult(boolean result, String error) {
        // Both arguments are ignored: success, failure and an unchanged config all just end the
        // refresh animation.
        refreshLayout.setRefreshing(false);
    }


    @Override
    protected void statusBarMode() {
        // On devices with immersive support the base class styling is replaced by the white status
        // bar; both exceptions and errors are swallowed.
        try {
            if (DisplayFormatUtil.supportsImmersiveStatusBar()) {
                applyStatusBarStyle();
            } else {
                super.statusBarMode();
            }
        } catch (Exception | Error e) {
        }
    }
}
