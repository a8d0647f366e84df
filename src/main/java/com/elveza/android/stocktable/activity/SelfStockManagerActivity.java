/*
 * Hosts four management pages in a ViewPager under an HToolbarView tab strip, and keeps the two in
 * sync through currentPage. Tapping a tab goes through onItemSelected, which logs an event and
 * moves the pager. Swiping fires onPageSelected, which updates the toolbar. The starting page
 * comes from the "selectedIndex" extra, and the title bar's right button opens a settings activity
 * by class name.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.selfstock.DisplayIndexSettingFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfStockGroupManagerFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfStockTableKeySettingFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.UsingGroupStocksManagerFragment;
import com.elveza.android.ui.HToolbarDelegate;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.titlebar.EMTitleBar;

import java.util.ArrayList;
import java.util.List;

public class SelfStockManagerActivity extends BaseActivity implements HToolbarDelegate {
    private HToolbarView toolbar;
    private ViewPager viewPager;
    private UsingGroupStocksManagerFragment usingGroupFragment;
    private SelfStockGroupManagerFragment groupManagerFragment;
    private SelfStockTableKeySettingFragment tableKeyFragment;
    private DisplayIndexSettingFragment displayIndexFragment;
    /**
     * The order here must match the toolbar labels built in initViews, because tabs and pages
     * share one index.
     */
    private ArrayList<AbsFragment> fragments;

    /**
     * Index of the visible page, written by both the toolbar callback and the pager listener.
     */
    private int currentPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_stock_table_manager);
        initViews();

        if (getIntent() != null) {
            Intent intent = getIntent();
            // Defaults to 0, the first page.
            currentPage = intent.getIntExtra("selectedIndex", 0);
        }
        // The toolbar and pager are set directly rather than through onItemSelected, so no tab
        // event is logged for the starting page.
        toolbar.setSelectedIndex(currentPage);
        viewPager.setCurrentItem(currentPage);
    }

    private void initViews() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleText("自选页管理").setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightText("设置").setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(SelfStockManagerActivity.this, "com.elveza.android.stocktable.activity.SelfStockSetting");
                startActivity(intent);
            }
        });

        toolbar = (HToolbarView) findViewById(R.id.manager_toolbar);
        toolbar.setDelegate(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        usingGroupFragment = new UsingGroupStocksManagerFragment();
        groupManagerFragment = new SelfStockGroupManagerFragment();
        tableKeyFragment = new SelfStockTableKeySettingFragment();
        displayIndexFragment = new DisplayIndexSettingFragment();
        // The four labels follow the same order as the fragments list below.
        List<String> items = new ArrayList<>(4);
        items.add("本页股票");
        items.add("自选分组");
        items.add("列表字段");
        items.add("显示指数");
        toolbar.replaceItems(items);

        fragments = new ArrayList<>(4);
        fragments.add(usingGroupFragment);
        fragments.add(groupManagerFragment);
        fragments.add(tableKeyFragment);
        fragments.add(displayIndexFragment);
        viewPager.setAdapter(new FragmentPagerAdapterImpl(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(pageChangeListener);
        // With four pages, a limit of 4 keeps every other page alive beside the visible one, so no
        // page's view is torn down when switching.
        viewPager.setOffscreenPageLimit(4);
    }


    @Override
    public boolean onItemSelected(View clickedView, int index) {
        // Returns true only when index differs from currentPage; choosing the current tab again
        // logs nothing and returns false. Example: index 2 logs "zx.guanli.lbzd", while index 0 or
        // any value outside 1–3 falls to the default key.
        boolean isChanged = false;
        if (currentPage != index) {
            switch (index) {
                case 1:
                    EMLogEvent.w(clickedView, "zx.guanli.zxfz");
                    break;
                case 2:
                    EMLogEvent.w(clickedView, "zx.guanli.lbzd");
                    break;
                case 3:
                    EMLogEvent.w(clickedView, "zx.guanli.xszs");
                    break;
                default:
                    EMLogEvent.w(clickedView, "zx.guanli.bygp");
                    break;
            }

            // currentPage is updated before the pager moves. The onPageSelected call this move may
            // trigger then writes back the same value.
            currentPage = index;
            viewPager.setCurrentItem(index);
            isChanged = true;
        }
        return isChanged;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Swipes arrive here without passing through onItemSelected, so no tab event is logged
            // for them.
            currentPage = position;
            toolbar.setSelectedIndex(currentPage);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Serves the prebuilt fragments by position. FragmentPagerAdapter calls getItem only when no
     * fragment for that position is already held by the fragment manager.
     */
    private class FragmentPagerAdapterImpl extends FragmentPagerAdapter {
        private ArrayList<AbsFragment> fragments;

        public FragmentPagerAdapterImpl(FragmentManager fm, ArrayList<AbsFragment> data) {
            super(fm);
            fragments = data;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page title is empty; the labels come from the toolbar.
            return "";
        }
    }
}
