/*
 * Hosts the fund net-worth screen. It finds a FundNetWorthMainFragment declared in the layout,
 * sets up that fragment's title bar with search and back buttons, and may show a guide overlay.
 * Screen orientation follows the system auto-rotate setting: applyAutoRotation runs at creation
 * and again whenever the RotationObserver sees that setting change. The observer is registered in
 * onResume and unregistered in onStop. Back navigation goes through ActivityBackStack records, and
 * onDestroy clears shared filter state held in FundConst.
 */
package com.elveza.android.fund.fundmarket.activity.networth;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.fundmarket.util.MarketFilterOptions;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

public class FundMarketNetWorthActivity extends BaseActivity implements GoBackListener {
    /**
     * Looked up by id in the inflated layout, so it is null if the layout holds no fragment with
     * that id.
     */
    private FundNetWorthMainFragment mainFragment;
    private FragmentManager fragmentManager;
    private RotationObserver rotationObserver;
    /**
     * Last known Configuration orientation, refreshed in onConfigurationChanged.
     */
    private int orientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_networth);
        // The observer must exist before onResume registers it. applyAutoRotation is called
        // directly here because the observer only reacts to later changes.
        rotationObserver = new RotationObserver(new Handler());
        applyAutoRotation();
        setupFragment();
        showGuideIfNeeded();
    }

    private void showGuideIfNeeded() {
        if (MarketFilterOptions.shouldShowGuide(getPreference())) {
            // The ViewStub is inflated only when the guide is due. Tapping the guide marks it
            // shown in preferences, then hides it.
            final View guide = ((ViewStub) findViewById(R.id.market_guid_id)).inflate();
            guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MarketFilterOptions.markGuideShown(getPreference());
                    guide.setVisibility(View.GONE);
                }
            });

        }

    }

    private void setupFragment() {
        orientation = getResources().getConfiguration().orientation;
        fragmentManager = getSupportFragmentManager();
        mainFragment = (FundNetWorthMainFragment) fragmentManager.findFragmentById(R.id.networth_fragment);
        // The title bar is set up only if the fragment and its title bar view already exist at
        // this point.
        if (mainFragment != null && mainFragment.getTitleBarView() != null && mainFragment.getTitleBarView().getTitleBar() != null) {
            setupTitleBar(mainFragment.getTitleBarView().getTitleBar());
        }
        updateOrientation();
    }

    private void updateOrientation() {
        if (this.orientation != Configuration.ORIENTATION_PORTRAIT) {
            int orientation = this.orientation;
        }
    }

    private void setupTitleBar(GTitleBar titleBar) {
        TitleBarHelper.setup(this, titleBar, 10, "基金净值");
        titleBar.getRightSecondButton().setVisibility(View.GONE);
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setBackgroundResource(R.drawable.f_hd_002_2);
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records this activity as the back target before opening search.
                setGoBack();
                Intent intent = new Intent(FundMarketNetWorthActivity.this, FundSearchActivity.class);
                startActivity(intent);
                EventLogger.logClick(FundMarketNetWorthActivity.this, "net.nav.search");
            }
        });
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button pops through ActivityBackStack; both it and the hardware back
                // key log net.nav.return.
                ActivityBackStack.goBack(FundMarketNetWorthActivity.this);
                EventLogger.logClick(FundMarketNetWorthActivity.this, "net.nav.return");
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventLogger.logClick(this, "net.nav.return");
        }
        // Only logs; the key event still goes through the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
        updateOrientation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 100 with result code 100 makes the fragment re-apply its filter, with
        // a null argument.
        if (requestCode == 100 && resultCode == 100) {
            // 筛选
            if (mainFragment != null) {
                mainFragment.applyFilter(null);
            }
        }
    }

    @Override
    public void setGoBack() {
        // 设置回退
        Bundle bundle = new Bundle();
        // Pushes a record naming this class under the key back2.
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    private class RotationObserver extends ContentObserver {

        /**
         * Taken from the outer activity when the observer is constructed.
         */
        ContentResolver resolver = getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            applyAutoRotation();
        }

        public void register() {
            // Watches only the auto-rotate setting URI; false means descendant URIs are not
            // observed.
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregister() {
            resolver.unregisterContentObserver(this);
        }
    }

    private void applyAutoRotation() {
        // A value of 1 means auto-rotate is on; a missing setting reads as 0 (off).
        int autoRotateOn = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (autoRotateOn == 1) {
            // With auto-rotate on, the sensor decides. With it off, the screen locks to its
            // current orientation, so portrait stays portrait; an undefined orientation falls back
            // to USER.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            switch (getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                default:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rotationObserver != null) {
            // Unregistering first means a repeated onResume never leaves the same observer
            // registered twice.
            rotationObserver.unregister();
            rotationObserver.register();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These static fields are shared beyond this screen, so the company id, current filter and
        // selected filters are reset once it is destroyed.
        FundConst.COMPANY_ID = "";
        FundConst.currentFilter = "";
        if (FundConst.selectedFilters != null) {
            FundConst.selectedFilters.clear();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (rotationObserver != null) {
            // Stop listening while the screen is not visible; onResume registers the observer
            // again.
            rotationObserver.unregister();
        }
    }
}
