/*
 * Shows a two-page screen of market movements, with index movements on page 0 and individual-stock
 * movements on page 1, a tab strip above and a title bar whose settings button is visible only on
 * page 1. onCreate reads the requested page into tabIndex before it builds the title bar and the
 * tabs, because both use it for their starting state. Tab picks and page swipes are kept in step.
 * A tab pick moves the pager and sets which of the two fragments is active, and a swipe selects
 * the matching tab, which then runs the same tab handler. The screen is kept on from onCreate
 * until onDestroy through a shared manager.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.lifecycle.KeepScreenOnManager;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.helper.EventLogger;
import com.elveza.android.stocktable.helper.TabLayoutHelper;
import com.elveza.android.stocktable.ui.fragment.decision.IndexFluctuationFragment;
import com.elveza.android.stocktable.ui.fragment.decision.StockFluctuationListFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ColorUtil;

import java.util.Arrays;

import skin.lib.SkinTheme;

/**
 * 决策工具-盘口异动主页
 * Tab切换包含——大盘异动和个股异动两种
 * 两个fragment分别装载指数异动排行榜和个股异动排行榜数据
 *
 * @see #indexFragment
 * @see #stockFragment
 */
public class FluctuationActivity extends BaseActivity {

    /**
     * Assigned in initTabs; applyTabColors checks it for null so that a skin change arriving while
     * it is unset does nothing.
     */
    private TabLayout tabLayout;
    /**
     * Assigned after the tab listener is registered; the listener reads it only when a tab is
     * picked later.
     */
    private ViewPager viewPager;

    // 页面跳转时传递标识判断需要展示的页面 1: 个股  0: 指数
    @IntRange(from = 0, to = 1)
    private int tabIndex = 0;


    // 用于装载指数异动排行榜数据
    private final IndexFluctuationFragment indexFragment = new IndexFluctuationFragment();

    // 用于装载个股异动排行榜数据
    private final StockFluctuationListFragment stockFragment = new StockFluctuationListFragment();

    // 设置按钮
    // 仅当个股异动tab时显示
    private EMTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fluctuation);
        // Paired with the disable call in onDestroy, so the screen-on request lasts exactly as
        // long as this activity.
        KeepScreenOnManager.getInstance().enableForActivity(this);
        // Must run before initTitleBar and initTabs, which both read tabIndex to choose the
        // settings button visibility and the initially selected tab and page.
        readTargetTab();
        initTitleBar();
        initTabs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeepScreenOnManager.getInstance().disableForActivity(this);
    }

    /**
     * 初始化顶部导航栏
     */
    private void initTitleBar() {
        this.titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("盘口异动")
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setRightText("设置")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(FluctuationActivity.this, FluctuationSettingActivity.class);
                        // Only page 1 passes target_tab=1 to the settings screen; from page 0 no
                        // extra is sent.
                        if (tabIndex == 1) {
                            intent.putExtra("target_tab", 1);
                        }
                        startActivity(intent);
                        EventLogger.logGgydSettingEvent();
                    }
                });
        // Sets the starting visibility from the requested page, e.g. tabIndex 0 gives GONE, since
        // the tab listener only updates it on later picks.
        titleBar.getRightCtv().setVisibility(tabIndex == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // The tab colours are fetched as resolved ints when applied, so they must be applied again
        // after every theme change.
        applyTabColors();
    }

    private void initTabs() {
        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        TabLayout.Tab indexTab = tabLayout.newTab();
        indexTab.setText("大盘异动");
        // The second argument marks this tab as selected; because the listener is attached
        // afterwards, this first selection does not run onTabSelected while viewPager is still
        // null.
        tabLayout.addTab(indexTab, tabIndex == 0);
        TabLayout.Tab stockTab = tabLayout.newTab();
        stockTab.setText("个股异动");
        tabLayout.addTab(stockTab, tabIndex == 1);

        applyTabColors();
        TabLayoutHelper.adjustTabPadding(tabLayout, 10);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Updated first so the settings button click and the lines below all see the newly
                // picked page.
                tabIndex = tab.getPosition();
                viewPager.setCurrentItem(tabIndex);
                // Exactly one of the two fragments is active at a time, e.g. a pick of position 1
                // gives index false and stock true.
                indexFragment.setActive(tabIndex == 0);
                stockFragment.setActive(tabIndex == 1);
                titleBar.getRightCtv().setVisibility(tabIndex == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager = (ViewPager) findViewById(R.id.vp_container);
        // The active flags are set before the fragments go to the adapter, so each starts in the
        // state that matches the requested page.
        indexFragment.setActive(tabIndex == 0);
        stockFragment.setActive(tabIndex == 1);
        QuoteFragment.QuotePagerAdapter adapter = new QuoteFragment.QuotePagerAdapter(getSupportFragmentManager(),
                Arrays.<Fragment>asList(indexFragment, stockFragment));
        viewPager.setAdapter(adapter);
        // Jumps to the requested page before the page listener is added, so this jump does not
        // echo back into the tab strip.
        viewPager.setCurrentItem(tabIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                // Without this guard, a page change caused by a tab pick would select the same tab
                // again; the check stops it when the tab is already selected.
                if (tab != null && !tab.isSelected()) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 读取传递的目标tab
     */
    private void readTargetTab() {
        Intent intent = getIntent();
        // A missing extra gives 0; any value other than 0 or 1, e.g. 5, is reset to 0 so it stays
        // a valid page index.
        tabIndex = intent.getIntExtra("target_tab", 0);
        if (tabIndex != 0 && tabIndex != 1) {
            tabIndex = 0;
        }
    }

    private void applyTabColors() {
        if (tabLayout != null) {
            // The first colour is used for unselected tab text and the second for selected tab
            // text; the indicator uses the same colour as the selected text.
            tabLayout.setTabTextColors(ColorUtil.getColor(R.color.em_skin_color_16_1), ColorUtil.getColor(R.color.em_skin_color_3));
            tabLayout.setSelectedTabIndicatorColor(ColorUtil.getColor(R.color.em_skin_color_3));
        }
    }
}
