/*
 * Shows the user's general self-selected funds in two swipeable tabs, an estimated-value chart
 * list and a net-value chart list. onCreate reads the intent flag into selectedTab before
 * initView, so the starting tab is known when the tabs are built. initView wires the title bar,
 * fills selfOperList through loadSelectedFunds, and only then calls setupTabs, which hands that
 * same list to each tab's fragment along with mHandler. Tab changes, the back key and both
 * title-bar buttons log click events before acting.
 */
package com.elveza.android.fund.fundmarket.activity.self;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.ui.FundPorfolioSlidingTabView;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.List;

public class FundPorfolioChartActivity extends BaseActivity {

    /**
     * Tab titles in display order; setupTabs matches these exact strings to pick which fragment
     * each tab gets.
     */
    private List tabTitles = new ArrayList();

    /**
     * Starts at 1, so the net-value tab opens by default; getIntentData lowers it to 0 when the
     * flag is set.
     */
    private int selectedTab = 1;

    private GTitleBar titleBar;

    private FundPorfolioSlidingTabView slidingTabView;
    /**
     * Filled by loadSelectedFunds and passed by reference to the fragments, so it must hold the
     * funds before setupTabs runs.
     */
    private List<FundSelfOperBean> selfOperList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.elveza.android.fund.fundmarket.R.layout.f_activity_porfolio_manager);

        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        // Only a true "isHoursin9to16" extra changes the start tab; a missing intent, missing
        // extras or false keeps tab 1.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getBooleanExtra("isHoursin9to16", false)) {
            selectedTab = 0;
        }
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.tittlebar);
        TitleBarHelper.setup(this, titleBar, 77, "多图同列", "说明");

        // The help button records this activity through gotoLogin, then opens the help-center web
        // page in the ad activity.
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundPorfolioChartActivity.this, "favor.multi.explain");
                gotoLogin();

                Intent msgIntent = new Intent();
                msgIntent.setClassName(FundPorfolioChartActivity.this,
                        "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                msgIntent.putExtra("html5type", 6);
                msgIntent.putExtra("title", "帮助中心");// 标题
                msgIntent.putExtra("url", FundApiUrls.helpMobUrl + "m/q_1001.html");// 网址
                msgIntent.putExtra("style", 17);
                startActivity(msgIntent);
            }

        });
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }

        });
        slidingTabView = (FundPorfolioSlidingTabView) findViewById(R.id.mAbSlidingTabView);
        slidingTabView.initAbSlidingTabView(getSupportFragmentManager());

        slidingTabView.setTabSelectColor(com.elveza.android.fund.fundmarket.R.color.f_c1);
        // ViewPager raises an offscreen limit below 1 to 1, so the neighbouring page is still kept
        // alive.
        slidingTabView.getViewPager().setOffscreenPageLimit(0);

        tabTitles.add("估值走势图");
        tabTitles.add("净值走势图");

        // Loads the funds before setupTabs so the fragments receive a filled list.
        loadSelectedFunds();

        setupTabs(true);
    }

    private void goBack() {
        EventLogger.logClick(this, "favor.multi.return");
        ActivityBackStack.goBack(this);
    }

    private void loadSelectedFunds() {
        // Cleared first so that calling it again does not duplicate entries.
        selfOperList.clear();
        // Walks the manager's fund list by index and keeps only the funds isGeneralFund accepts;
        // with a count of 5 and two non-general funds, 3 entries remain.
        for (int i = 0; i < FundUserManager.getInstance().getFundCount(); i++) {
            if (FundUserManager.getInstance().isGeneralFund(FundUserManager.getInstance().getSelfFunds().get(i)))
                selfOperList.add(FundUserManager.getInstance().getSelfFunds().get(i));
        }
    }

    /**
     * isRecreate true is the first build: it styles the tabs, installs the page listener, adds the
     * pages and jumps to selectedTab. false rebuilds the pages in place, keeping the index the
     * view currently shows.
     */
    private void setupTabs(boolean isRecreate) {
        if (!isRecreate) {
            int tabCount = slidingTabView.getmFragmentPagerAdapter().getCount();
            int[] pageIndex = new int[tabCount];
            for (int i = 0; i < pageIndex.length; i++) {
                pageIndex[i] = tabCount - 1 - i;
            }
            selectedTab = slidingTabView.getmSelectedTabIndex();
        }
        List<Fragment> fragments = new ArrayList<>();
        List<String> titleStrings = new ArrayList<>();

        slidingTabView.setTabVisible(0);
        // Each title yields one fragment; a title matching neither string adds no page, so
        // titleStrings and fragments stay the same length.
        for (int i = 0; i < tabTitles.size(); i++) {

            if (tabTitles.get(i).equals("估值走势图")) {
                titleStrings.add("估值走势图");
                FundPorfolioValueChartFragment chartFragment = new FundPorfolioValueChartFragment();
                fragments.add(chartFragment);
                // The first argument is the tab index, 0 here and 1 for the net-value fragment
                // below.
                chartFragment.setSelfOperList(0, selfOperList);
                chartFragment.setCallback(mHandler);
            }else if (tabTitles.get(i).equals("净值走势图")) {
                titleStrings.add("净值走势图");
                FundPorfolioNetChartFragment chartFragment = new FundPorfolioNetChartFragment();
                fragments.add(chartFragment);
                chartFragment.setSelfOperBeans(1, selfOperList);
                chartFragment.setListener(mHandler);
            }
        }
        if (isRecreate) {
            slidingTabView.setTabTextColor(0xFF666666);
            slidingTabView.setTabSelectColor(0xFFFF4400);
            slidingTabView.setTabLayoutBackgroundColor(0xFFF5F5F5);
            slidingTabView.setTabPadding(10, 8, 10, 8);
            slidingTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    // Keeps selectedTab in step with swipes so a rebuild through setupTabs(false)
                    // returns to the same page.
                    FundPorfolioChartActivity.this.selectedTab = arg0;
                    if (arg0 == 0)
                        EventLogger.logClick(FundPorfolioChartActivity.this, "favor.multi.gz");
                    else
                        EventLogger.logClick(FundPorfolioChartActivity.this, "favor.multi.jz");
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            slidingTabView.addItemViews(titleStrings, fragments);
            // A new pager already shows page 0, so a jump is needed only for a later tab; with the
            // default of 1 it scrolls to the net-value tab.
            if (selectedTab > 0)
                slidingTabView.setCurrentItem(selectedTab, true);
        } else {
            slidingTabView.setmSelectedTabIndex(selectedTab);
            slidingTabView.addItemViews(titleStrings, fragments);
            slidingTabView.notifyTabDataSetChanged();
        }
    }

    public void gotoLogin() {

        Bundle bundle = new Bundle();
        // Stores this activity's class name under "back2" and pushes it to ActivityBackStack.
        bundle.putString("back2", getClass().getName());

        ActivityBackStack.pushRecord(bundle);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBack, so it logs the same return event as the title-bar
        // button; every key returns false.
        if (KeyEvent.KEYCODE_BACK == keyCode)
            goBack();
        return false;
    }
}
