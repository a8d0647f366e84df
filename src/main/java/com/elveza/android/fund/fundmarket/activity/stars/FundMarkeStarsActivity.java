/*
 * Hosts the fund rating screen. The main fragment comes from the layout, and this activity wires
 * that fragment's title bar so the right button opens search and the left button goes back through
 * ActivityBackStack. A ContentObserver follows the system auto-rotate setting while the screen is
 * visible: it is registered in onResume and unregistered in onStop, and applyScreenRotation turns
 * that setting into a requested orientation. A one-time guide overlay is inflated only when
 * needed, and onDestroy clears the static filter state in FundConst that the rating lists read.
 */
package com.elveza.android.fund.fundmarket.activity.stars;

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
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.fundmarket.util.MarketFilterOptions;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.network.http.ResponseHandler;

public class FundMarkeStarsActivity extends HttpListenerActivity implements GoBackListener {
    private FundStarsMainFragment mainFragment;
    private RotationObserver rotationObserver;
    private int orientation;
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_stars);
        // The Handler is created here on the main thread, so the observer's onChange, and with it
        // applyScreenRotation, runs on the main thread.
        rotationObserver = new RotationObserver(new Handler());
        // Applied once at creation; the observer starts listening only in onResume, so a setting
        // change before that point is covered by this call alone.
        applyScreenRotation();
        initViews();
        setupGuideView();
    }

    private void initViews() {
        orientation = getResources().getConfiguration().orientation;// 获取横竖屏状态
        fragmentManager = getSupportFragmentManager();
        // The fragment is declared in the layout, so it exists once setContentView returns; the
        // title bar is wired only when the fragment, its title bar view and the bar itself are all
        // present.
        mainFragment= (FundStarsMainFragment) fragmentManager.findFragmentById(R.id.stars_fragment);
        if(mainFragment!=null&&mainFragment.getTitleBarView()!=null&&mainFragment.getTitleBarView().getTitleBar()!=null){
            setupTitleBar(mainFragment.getTitleBarView().getTitleBar());
        }
        checkOrientation();
    }

    private void setupGuideView() {
        if (MarketFilterOptions.shouldShowGuide(getPreference())) {
            // The ViewStub is inflated only when the guide should show, so no guide view is
            // created otherwise.
            final View guideView = ((ViewStub) findViewById(R.id.market_guid_id)).inflate();
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records through MarketFilterOptions that the guide was shown, then hides the
                    // overlay on this tap.
                    MarketFilterOptions.markGuideShown(getPreference());
                    guideView.setVisibility(View.GONE);
                }
            });
        }
    }

    private void checkOrientation() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
        }
    }

    private void setupTitleBar(GTitleBar gTitleBar) {
        TitleBarHelper.setup(FundMarkeStarsActivity.this, gTitleBar, 10, "基金评级");
        gTitleBar.getRightSecondButton().setVisibility(View.GONE);
        gTitleBar.getRightButton().setVisibility(View.VISIBLE);
        gTitleBar.getRightButton().setBackgroundResource(R.drawable.f_hd_002_2);
        gTitleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes this screen onto ActivityBackStack before starting search, so going back
                // from search can return here.
                setGoBack();
                Intent intent = new Intent(FundMarkeStarsActivity.this, FundSearchActivity.class);
                startActivity(intent);
                EventLogger.logClick(FundMarkeStarsActivity.this, "jjpj.nav.search");
            }
        });
        gTitleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityBackStack.goBack(FundMarkeStarsActivity.this);
                EventLogger.logClick(FundMarkeStarsActivity.this, "jjpj.nav.return");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only logs the back press; returning super.onKeyDown keeps the normal back
                // handling.
                EventLogger.logClick(FundMarkeStarsActivity.this, "jjpj.nav.return");
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void httpCompleted(ResponseHandler arg0) throws Exception {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the cached orientation current. This callback runs only when the activity handles
        // configuration changes itself; otherwise the activity is recreated and initViews reads
        // the orientation again.
        orientation = newConfig.orientation;
        checkOrientation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair requestCode 100 and resultCode 100 reapplies the filter on the main
        // fragment; any other result goes to super alone.
        if (requestCode == 100&&resultCode==100) {
            if(mainFragment!=null){
                mainFragment.applyFilter(null);
            }
        }
    }
    @Override
    public void setGoBack() {
        Bundle params = new Bundle();
        // Stores this activity's class name under "back2" in the record pushed to
        // ActivityBackStack.
        params.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(params);
    }

    /**
     * 重置屏幕旋转设置
     */
    private void applyScreenRotation() {
        // The screen rotation lock setting of mobile phone
        final int screenRotationLockSetting = Settings.System
                .getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // ACCELEROMETER_ROTATION reads 1 when system auto-rotate is on, and a missing value reads
        // as 0 through the default argument. With auto-rotate on, the sensor decides. Otherwise
        // the screen is locked to its current orientation: a device held in portrait with
        // auto-rotate off stays portrait even when it is turned.
        if (screenRotationLockSetting == 1) {
            // Unlock the screen rotation during the app life
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
           switch (getResources().getConfiguration().orientation){
                case Configuration.ORIENTATION_PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
               case Configuration.ORIENTATION_LANDSCAPE:
                   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                   break;
               default:
                   // Follow the user's orientation preference
                   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

    /**
     * Listens for changes to the auto-rotate setting and reruns applyScreenRotation each time, so
     * toggling the setting while this screen is visible takes effect at once.
     */
    private class RotationObserver extends ContentObserver {
        ContentResolver resolver;

        public RotationObserver(Handler handler) {
            super(handler);
            // 获取ContentResolover对象，用来注册是否允许屏幕随手机旋转改变屏幕方向
            resolver = getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            applyScreenRotation();
        }

        /**
         * 注册所监听的URI
         */
        public void register() {
            // 注册监听Settings System ACCELEROMETER_ROTATION的URI
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
                    this);
        }

        /**
         * 取消注册
         */
        public void unregister() {
            // ContentResolver does nothing for an observer that is not registered, so onResume can
            // call this before every register.
            resolver.unregisterContentObserver(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on every resume, dropping any registration left from a resume without a stop.
        if (rotationObserver != null) {
            rotationObserver.unregister();
            rotationObserver.register();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static company and filter values in FundConst that other code reads, so the
        // next rating screen does not start with this visit's selections.
        FundConst.COMPANY_ID = "";
        FundConst.currentFilter = "";
        if (FundConst.selectedFilters != null) {
            FundConst.selectedFilters.clear();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, so the rotation setting is followed only while
        // the screen is visible.
        if (rotationObserver != null) {
            rotationObserver.unregister();
        }
    }
}
