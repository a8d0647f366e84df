/*
 * Hosts two FundCaifuhaoDynamicFragment pages in a tabbed ViewPager. Each fragment's "type"
 * argument is 0 for the all tab and 1 for the subscribed tab. After re-creation, fragments already
 * held by the FragmentManager are found by that argument and reused, and new ones are created only
 * for missing types. Selecting a tab refreshes its fragment, but the subscribed tab first needs
 * checkLogin to pass; a login result comes back through onActivityResult, which loads that tab or
 * falls back to the first. The back key and the title-bar back button both go through
 * ActivityBackStack.
 */
package com.elveza.android.fund.centralis.activity.caifuhao;

import android.content.Intent;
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
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.List;

// 财富号动态页面
public class FundCaifuhaoDynamicActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener {
    /**
     * Request code passed to checkLogin; onActivityResult matches on it to react to the login
     * result.
     */
    public static final int REQUEST_CODE_LOGIN = 0x1;//登录页面请求标识

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private GTitleBar titleBar;
    private List<FundCaifuhaoDynamicFragment> fragments;

    /**
     * Updated on every tab selection and read by getCurrentFragment. It starts at 0 before any
     * selection.
     */
    private int currentTabPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_caifuhao_list);

        initFragments();
        initView();
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        // Exactly two pages are built, and index i is also the "type" argument, matching getCount
        // in PagerAdapter.
        for (int i = 0; i < 2; i++) {
            FundCaifuhaoDynamicFragment fragment = findRestoredFragment(restored, i);
            if (fragment == null) {
                fragment = new FundCaifuhaoDynamicFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", i);//财富号动态：0 全部，1 已订阅
                fragment.setArguments(bundle);
            }
            fragments.add(fragment);
        }
    }

    /**
     * Returns the first restored fragment of this class whose "type" argument equals type. The
     * default of -1 stops a bundle without a "type" key from matching type 0, since getInt would
     * otherwise return 0.
     */
    private FundCaifuhaoDynamicFragment findRestoredFragment(List<Fragment> restored, int type) {
        if (restored == null) return null;
        for (Fragment f : restored) {
            if (f instanceof FundCaifuhaoDynamicFragment && f.getArguments() != null
                    && f.getArguments().getInt("type", -1) == type) {
                return (FundCaifuhaoDynamicFragment) f;
            }
        }
        return null;
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(com.elveza.android.fund.centralis.R.id.f_tittlebar);
        tabLayout = (TabLayout) findViewById(com.elveza.android.fund.centralis.R.id.f_tabs);
        viewPager = (ViewPager) findViewById(com.elveza.android.fund.centralis.R.id.f_pager);

        TitleBarHelper.setup(this, titleBar, 10, "财富号动态");
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setBackgroundResource(R.drawable.f_hd_002_2);
        // setGoBack records this screen on the back stack before search opens, so search can
        // return here.
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundCaifuhaoDynamicActivity.this, "cfhdt.nav.search");
                setGoBack();
                Intent intent = new Intent(FundCaifuhaoDynamicActivity.this, FundSearchActivity.class);
                startActivity(intent);

            }
        });
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTabPosition = tab.getPosition();
                // The all tab always refreshes on selection. The subscribed tab refreshes only
                // when checkLogin returns true; otherwise loading is left to onActivityResult
                // under REQUEST_CODE_LOGIN.
                if (tab.getPosition() == 0) {

                    EventLogger.logClick(FundCaifuhaoDynamicActivity.this, "cfhdt.label.all");
                    fragments.get(0).startRefresh();
                } else if (tab.getPosition() == 1) {
                    EventLogger.logClick(FundCaifuhaoDynamicActivity.this, "cfhdt.label.ydy");
                    if (FundUserManager.getInstance().checkLogin(FundCaifuhaoDynamicActivity.this, REQUEST_CODE_LOGIN))
                        fragments.get(1).startRefresh();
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

    }

    /**
     * Returns entries from the prebuilt fragments list; the count and titles are fixed to the two
     * tabs.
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
            return position == 0 ? "全部" : "已订阅";
        }
    }

    @Override
    public void setGoBack() {
        Bundle goback = new Bundle();
        // Stores this activity's class name under "back2" so ActivityBackStack.goBack can return here.
        goback.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(goback);
    }

    /**
     * Back button
     */
    @Override
    public void onLeftButtonClick() {
        EventLogger.logClick(this, "cfhdt.nav.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed and routed through the same back-stack path as the
            // title-bar button.
            case KeyEvent.KEYCODE_BACK:
                onLeftButtonClick();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login request, a successful login loads the current tab. Otherwise the pager
        // jumps to the first tab without animation; through setupWithViewPager this selects tab 0,
        // which sets currentTabPosition to 0 and refreshes that tab.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (FundUserManager.getInstance().loadPassFlag()) {
                getCurrentFragment().loadData();
            } else {
                viewPager.setCurrentItem(0, false);
            }
        }
        // Every result, for any request code, is then forwarded to the fragment of the currently
        // selected tab.
        getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    public FundCaifuhaoDynamicFragment getCurrentFragment() {
        return fragments.get(currentTabPosition);
    }
}
