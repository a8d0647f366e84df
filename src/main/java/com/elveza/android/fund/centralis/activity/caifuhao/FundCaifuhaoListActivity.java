/*
 * Hosts a two-page tabbed screen in which each page is a FundCaifuhaoListFragment: page 0 lists
 * all items and page 1 lists the subscribed ones, and page 1 requires a login. onCreate builds or
 * recovers the fragments, then wires the title bar, pager and tabs, then registers a broadcast
 * receiver that passes subscription changes to both fragments; onDestroy unregisters it. Tab
 * selection stores selectedTab, which getCurrentFragment uses to route activity results and the
 * reload after login. The search button pushes a back-stack record before leaving, and back
 * presses pop through ActivityBackStack.
 */
package com.elveza.android.fund.centralis.activity.caifuhao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 财富号列表
 *
 */
public class FundCaifuhaoListActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener {

    private GTitleBar titleBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Always holds exactly two entries; the index equals the pager position and the fragment's
     * "type" argument. It is filled before initView because the adapter and the tab listener index
     * into it.
     */
    private List<FundCaifuhaoListFragment> fragments;
    /**
     * Written only in onTabSelected and starts at 0, so getCurrentFragment returns the all-items
     * page until a tab selection fires.
     */
    private int selectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_caifuhao_list);

        initFragments();
        initView();
        registerStateReceiver();
    }

    /**
     * For positions 0 and 1, either reuses the fragment already registered under
     * FragmentPagerAdapter's tag (built from the container id and the position) or creates one
     * with "type" set to the position. If the tag format stopped matching, the pager and this list
     * would point at different instances.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // After recreation the pager adapter reuses fragments restored under its own tags.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.f_pager + ":" + i);
            if (restored instanceof FundCaifuhaoListFragment) {
                fragments.add((FundCaifuhaoListFragment) restored);
                continue;
            }
            FundCaifuhaoListFragment fragment = new FundCaifuhaoListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.f_tittlebar);
        tabLayout = (TabLayout) findViewById(R.id.f_tabs);
        viewPager = (ViewPager) findViewById(R.id.f_pager);

        TitleBarHelper.setup(this, titleBar, 10, "财富号");
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setBackgroundResource(R.drawable.f_hd_002_2);
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setGoBack runs before startActivity so the back stack records this screen as the
                // return target from search.
                setGoBack();
                Intent intent = new Intent(FundCaifuhaoListActivity.this, FundSearchActivity.class);
                intent.putExtra("searchTypeTag", "财富号");
                startActivity(intent);
                EventLogger.logClick(FundCaifuhaoListActivity.this, "cfhall.nav.search");
            }
        });

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // selectedTab is stored before any branch, so it follows the tab even when the
                // login check below fails.
                selectedTab = tab.getPosition();
                if (tab.getPosition() == 0) {
                    fragments.get(0).refreshData();
                    EventLogger.logClick(FundCaifuhaoListActivity.this, "cfhall.label.all");
                } else if (tab.getPosition() == 1) {
                    EventLogger.logClick(FundCaifuhaoListActivity.this, "cfhall.label.ydy");
                    // When checkLogin returns false the page is not refreshed here; request code
                    // 10010 is the one onActivityResult handles afterwards.
                    if (FundUserManager.getInstance().checkLogin(FundCaifuhaoListActivity.this, 10010)) {
                        // 显示  已定阅
                        fragments.get(1).refreshData();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        DisplayFormatUtil.setTabPadding(tabLayout, 90);

        // When launched with caifuhao_subscribe true, the pager opens directly on the subscribed
        // page without animation.
        boolean doSubscribe = getIntent().getBooleanExtra("caifuhao_subscribe", false);
        if (doSubscribe) {
            viewPager.setCurrentItem(1, false);
        }

    }

    /**
     * Stores this class name under "back2" so ActivityBackStack can return here later.
     */
    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.logClick(this, "cfhall.nav.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back takes the same path as the title-bar left button, so it is logged and
        // routed through ActivityBackStack; returning true consumes the event instead of the
        // default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onLeftButtonClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10010 is the login started by the subscribed tab or by a fragment's subscribe click. If
        // the login still hasn't passed, the pager falls back to page 0; otherwise the current
        // fragment reloads its list.
        if (requestCode == 10010) {
            if (!FundUserManager.getInstance().loadPassFlag()){
                viewPager.setCurrentItem(0, false);
            } else {
                // 登录成功
                getCurrentFragment().loadData();
            }
        }
        // Every result, 10010 included, is also handed to the current fragment, because logins
        // started with this activity report back here and not to the fragment.
        getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Serves the prebuilt fragments rather than creating new ones; getCount is fixed at 2 and must
     * stay in step with the loop in initFragments.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the subscribed title.
            return position == 0 ? "全部" : "已订阅";
        }
    }

    public FundCaifuhaoListFragment getCurrentFragment() {
        // Indexes by selectedTab, not by the pager's current item, so the result depends on the
        // tab listener having fired.
        return fragments.get(selectedTab);
    }

    // 生命周期

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterStateReceiver();
    }

    // 注册订阅通知广播

    private CaifuhaoStateReceiver stateReceiver = new CaifuhaoStateReceiver();

    /**
     * Registered in onCreate and removed in onDestroy, so state broadcasts reach the lists for the
     * whole activity lifetime, even while another screen is in front.
     */
    private void registerStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.broadcast.cfhstate");
        registerReceiver(stateReceiver, intentFilter);
    }

    private void unregisterStateReceiver() {
        if (stateReceiver == null) {
            return;
        }
        // An exception from unregisterReceiver, such as for a receiver that was never registered,
        // is swallowed so that onDestroy still completes.
        try {
            unregisterReceiver(stateReceiver);
        } catch (Exception e) {
        }
    }

    private class CaifuhaoStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the extras cfhId and state and passes them to both fragments, so the all and
            // subscribed lists show the same subscription flag.
            String cfhId = intent.getStringExtra("cfhId");
            String state = intent.getStringExtra("state");
            FundLogger.debug("MyBroadcastReceiver-->");
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).updateSubscribeState(cfhId, state);
            }
        }
    }
}
