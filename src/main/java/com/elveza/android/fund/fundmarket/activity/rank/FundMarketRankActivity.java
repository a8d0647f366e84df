/*
 * Hosts two switchable fragments, a ranking list and a throws list, in one content container, with
 * the starting one chosen from the "tab" intent extra. Each fragment is created on first selection
 * and afterwards only hidden or shown. Once a new fragment's view exists, a posted task wires that
 * fragment's line tab and title bar back into this activity, so tab clicks call switchTab again.
 * Screen orientation is requested from the system auto-rotate setting at creation and again
 * whenever an observer, registered in onResume and unregistered in onStop, sees that setting
 * change.
 */
package com.elveza.android.fund.fundmarket.activity.rank;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.fundmarket.util.MarketFilterOptions;
import com.elveza.android.fund.ui.FundBottomLineTab;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.network.http.ResponseHandler;

public class FundMarketRankActivity extends HttpListenerActivity implements GoBackListener {


    private int titleBarHeightPx;
    /**
     * Last known Configuration orientation, set in initViews and refreshed in
     * onConfigurationChanged.
     */
    private int orientation;
    private FragmentManager fragmentManager;
    private FundRankingMainFragment rankingFragment;
    private FundThrowsMainFragment throwsFragment;
    private LinearLayout contentLayout;
    /**
     * Selected tab: 0 picks the ranking fragment and any other value picks the throws fragment,
     * since switchTab tests only for 0.
     */
    private int currentTab = 0;

    private RotationObserver rotationObserver;

    private ImageView headerImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_rank);

        // The Handler is created on the main thread, so the observer's onChange runs on the UI
        // thread, where setRequestedOrientation may be called.
        rotationObserver = new RotationObserver(new Handler());
        // 标题栏高度
        titleBarHeightPx = DisplayFormatUtil.dpToPx(this, 45.0F);

        applyAutoRotation();
        // Must run before initViews, because initViews switches to currentTab.
        readTabFromIntent();
        initViews();
        setupGuideView();

    }

    private void setupGuideView() {
        if (MarketFilterOptions.shouldShowGuide(getPreference())) {

            // The stub is inflated only when the preference says the guide is due; a click records
            // it as shown so later launches skip it.
            final View guide = ((ViewStub) findViewById(R.id.market_guid_id)).inflate();
            guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MarketFilterOptions.markGuideShown(getPreference());
                    guide.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // 获取当前的屏幕方向
        orientation = getResources().getConfiguration().orientation;
        // 内容布局
        contentLayout = (LinearLayout) findViewById(R.id.cotent);
        fragmentManager = getSupportFragmentManager();

        switchTab(currentTab);
        updateOrientation();


    }


    /**
     * Hides both existing fragments first, so at most the selected one stays visible. A fragment
     * is added only the first time it is selected and is just shown afterwards. Both paths call
     * refreshFragment before committing.
     */
    private void switchTab(int i) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (rankingFragment != null) ft.hide(rankingFragment);
        if (throwsFragment != null) ft.hide(throwsFragment);
        if (i == 0) {
            if (rankingFragment == null) {
                rankingFragment = new FundRankingMainFragment();
                ft.add(R.id.cotent, rankingFragment, "ranking");
                rankingFragment.refreshFragment();
                // commitAllowingStateLoss does not throw if the activity state is already saved,
                // but the change may then be lost on restore.
                ft.commitAllowingStateLoss();
                // Tabs are wired only when a fragment is newly added; the listeners set then stay
                // in place for later show calls.
                setupTabs();

            } else {
                ft.show(rankingFragment);
                rankingFragment.refreshFragment();
                ft.commitAllowingStateLoss();
            }

        } else {
            if (throwsFragment == null) {
                throwsFragment = new FundThrowsMainFragment();
                ft.add(R.id.cotent, throwsFragment, "throw");
                throwsFragment.refreshFragment();
                ft.commitAllowingStateLoss();
                setupTabs();
            } else {
                ft.show(throwsFragment);
                throwsFragment.refreshFragment();
                ft.commitAllowingStateLoss();
            }


        }


    }

    /**
     * Posting to contentLayout queues the wiring behind the committed transaction on the main
     * thread, so it runs after the transaction, when the fragment's title bar view can be reached.
     */
    private void setupTabs() {
        if (currentTab == 0) {
            contentLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (rankingFragment.getTitleBarView().getLineTab() != null) {
                        rankingFragment.getTitleBarView().getLineTab().setVisibility(View.VISIBLE);
                        // Each fragment owns its own line tab, so the ranking tab always marks
                        // position 0 and the throws tab position 1.
                        rankingFragment.getTitleBarView().getLineTab().setCurrentPosition(0, false);

                        rankingFragment.getTitleBarView().getLineTab().setOnTabClick(new FundBottomLineTab.OnTabClickListener() {
                            @Override
                            public void onTabClick(int position) {
                                currentTab = position;
                                switchTab(currentTab);
                                EventLogger.logClick(FundMarketRankActivity.this, currentTab == 0 ? "jjph.nav.jjph" : "jjph.nav.dtph");
                                // Example: clicking position 1 here sets currentTab to 1 and
                                // switchTab(1) hides ranking and shows throws. This tab is then
                                // reset to 0, so it is correct when ranking is shown again.
                                rankingFragment.getTitleBarView().getLineTab().setCurrentPosition(0, false);
                                // Expands the ranking fragment's app bar so its header is fully
                                // visible after a tab click.
                                rankingFragment.getAppBarLayout().setExpanded(true);
                            }
                        });
                    }
                    if (rankingFragment.getTitleBarView().getTitleBar() != null) {
                        setupTitleBar(rankingFragment.getTitleBarView().getTitleBar());
                    }
                }
            });
        } else {
            contentLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Unlike the ranking branch, this branch stops when the throws fragment has no
                    // title bar view yet.
                    if (throwsFragment.getTitleBarView() == null) return;
                    if (throwsFragment.getTitleBarView().getLineTab() != null) {
                        throwsFragment.getTitleBarView().getLineTab().setVisibility(View.VISIBLE);
                        throwsFragment.getTitleBarView().getLineTab().setCurrentPosition(1, false);
                        throwsFragment.getTitleBarView().getLineTab().setOnTabClick(new FundBottomLineTab.OnTabClickListener() {
                            @Override
                            public void onTabClick(int position) {
                                currentTab = position;
                                switchTab(currentTab);
                                EventLogger.logClick(FundMarketRankActivity.this, currentTab == 0 ? "jjph.nav.jjph" : "jjph.nav.dtph");
                                // Mirrors the ranking listener: this tab belongs to the throws
                                // fragment, so it is set back to position 1 after the switch.
                                throwsFragment.getTitleBarView().getLineTab().setCurrentPosition(1, false);
                                throwsFragment.getAppBarLayout().setExpanded(true);
                            }
                        });
                    }
                    if (throwsFragment.getTitleBarView().getTitleBar() != null) {
                        setupTitleBar(throwsFragment.getTitleBarView().getTitleBar());
                    }
                }
            });
        }

    }

    /**
     * Shared by both fragments' title bars: the right button opens search and the left button
     * returns through ActivityBackStack.
     */
    private void setupTitleBar(GTitleBar titleBar) {
        TitleBarHelper.setup(this, titleBar, 10, "");
        // Only the single right button is kept visible; the second right button is hidden.
        titleBar.getRightSecondButton().setVisibility(View.GONE);
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setBackgroundResource(R.drawable.f_hd_002_2);
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logged event name depends on which tab is active when search is tapped.
                EventLogger.logClick(FundMarketRankActivity.this, currentTab == 0 ? "jjph.nav.search" : "dtph.nav.search");
                // Records this activity on the back stack before leaving, so a goBack from search
                // can come back here.
                setGoBack();
                Intent intent = new Intent(FundMarketRankActivity.this, FundSearchActivity.class);
                FundMarketRankActivity.this.startActivity(intent);
            }
        });

        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundMarketRankActivity.this, "jjph.nav.return");
                ActivityBackStack.goBack(FundMarketRankActivity.this);
            }
        });
    }

    private void readTabFromIntent() {
        if (getIntent().getExtras() != null) {
            // Only an int extra of exactly 1 selects the throws tab; any other value, a missing
            // key or no extras gives tab 0.
            if (getIntent().getExtras().getInt("tab", 0) == 1) {
                currentTab = 1;
            } else {
                currentTab = 0;
            }
        } else {
            currentTab = 0;
        }
    }

    private void updateOrientation() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {


        }else if(orientation == Configuration.ORIENTATION_LANDSCAPE){

        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the stored orientation current; this is called only when the activity handles
        // configuration changes itself rather than being recreated.
        orientation = newConfig.orientation;
        updateOrientation();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A refresh happens only when both the request code and the result code are 100, and only
        // the visible fragment is refreshed.
        if (requestCode == 100
                && resultCode == 100) {
            if (currentTab == 0) {
                if (rankingFragment != null) rankingFragment.refreshFragment();
            } else {
                if (throwsFragment != null) throwsFragment.refreshFragment();
            }
        }
    }


    @Override
    public void httpCompleted(ResponseHandler handler) throws Exception {

    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // The record maps "back2" to this class name, which ActivityBackStack uses to find the
        // return target.
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }


    private void applyAutoRotation() {
        // The setting reads 1 when auto-rotate is on; 0 is the default when it is absent.
        boolean autoRotateOn = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        if (autoRotateOn) {
            //设置了自动旋转，调用系统方向切换
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            //没有设置自动旋转
            int orientation = getResources().getConfiguration().orientation;
            // 1 and 2 are Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE. With
            // auto-rotate off, the current orientation is locked, and any other value falls back
            // to the user's preference.
            if (orientation == 1) {
                // 设置竖屏
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (orientation == 2) {
                // 设置横屏
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                //按用户的方向设置
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }


    /**
     * 监听屏幕是否自动旋转
     */
    private class RotationObserver extends ContentObserver {
        /**
         * Resolver of the enclosing activity, taken at construction and used for both registration
         * and removal.
         */
        ContentResolver mResolver;
        /**
         * Guards against registering twice when onResume runs again without an onStop in between.
         */
        private boolean registered;

        // handler, UI线程的handler
        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Re-reads the auto-rotate setting on every change, so toggling it while this screen
            // is open takes effect at once.
            applyAutoRotation();
        }

        // 开始监听
        public void register() {
            if (registered) return;
            // Passing false watches only this exact setting URI, not URIs below it.
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
                    this);
            registered = true;
        }

        // 停止监听
        public void unregister() {
            mResolver.unregisterContentObserver(this);
            registered = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The observer is created in onCreate, so it exists by the time onResume runs.
        if (this.rotationObserver != null) {
            this.rotationObserver.register();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.rotationObserver != null) {
            // Unregistering in onStop means setting changes made while the screen is hidden are
            // picked up only when it next starts, through onCreate or onResume.
            this.rotationObserver.unregister();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Logs an event for the back key and then lets the default handling run, so the key
            // still closes the activity.
            EventLogger.logClick(this, currentTab == 0 ? "jjph.nav.return" : "jjph.nav.dtph");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // FundConst holds static values, so clearing the company id and filters here resets them
        // for every reader after this screen is destroyed.
        FundConst.COMPANY_ID = "";
        FundConst.currentFilter = "";
        if (FundConst.selectedFilters != null) {
            FundConst.selectedFilters.clear();

        }
    }
}
