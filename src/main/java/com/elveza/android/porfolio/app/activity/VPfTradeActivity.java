/*
 * Hosts the five trading tabs of a simulated portfolio (buy, sell, cancel, entrust, hold) in a
 * ViewPager driven by a FixedTabLayout, under a title bar with a refresh button. onCreate reads
 * the intent and finishes at once if "zjzh" is blank. Otherwise it builds the title bar first,
 * then the tabs. The intent's extras Bundle, with "uid" added, becomes the arguments of every
 * fragment. onNewIntent reuses the built tabs to jump to a tab, and for buy or sell it also
 * switches the stock. The refresh button shows a spinner and refreshes the current fragment;
 * onRefreshFinished or any tab change hides the spinner again.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.display.ui.FixedTabLayout;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfFragmentPagerAdapter;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeBuyFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeCancelFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeEntrustFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeHoldDetailFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeSellFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.StringUtil;

import skin.lib.SkinManager;

/**
 * 模拟组合下单页
 */
public class VPfTradeActivity extends BaseActivity {

    /**
     * These values are tab positions, matching the indexes of the titles and fragments arrays;
     * BUY_TAB_INDEX is also the default when "trade_operate_index" is absent.
     */
    public static byte BUY_TAB_INDEX = 0;//买入页
    public static byte SELL_TAB_INDEX = 1;//卖出页

    //打开委托页时传给委托页的操作
    public static byte ENTRUST_OP_FIRST = 0x1e;
    /**
     * The two entrust operations are not tab positions: initTabs and onNewIntent both map either
     * value to tab 3, the entrust tab.
     */
    public static byte ENTRUST_OP_SECOND = 0x1f;

    //持仓详情页
    public static byte HOLD_DETAIL_INDEX = 4;

    /**
     * Assigned only in initTabs, so it stays null when onCreate finishes early because of a blank
     * "zjzh".
     */
    private FixedTabLayout tabLayout;

    /**
     * The tab-selected listener and onRefreshFinished both use this, so it is created in onCreate
     * before initTabs runs.
     */
    private TitleBarController titleBarController;

    private VPfTradeBuyFragment buyFragment;
    private VPfTradeSellFragment sellFragment;

    /**
     * Index-aligned with the titles array and the tab positions; the refresh button looks up the
     * fragment to refresh by the current tab position.
     */
    private PfBaseFragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_activity_trade);
        Intent i = getIntent();
        String pfName = i.getStringExtra("pf_name");
        byte operateIndex = i.getByteExtra("trade_operate_index", BUY_TAB_INDEX);
        String zjzh = i.getStringExtra("zjzh");
        // A blank account ends the page before the title bar and tabs are built, so every view
        // field stays null.
        if (StringUtil.isBlank(zjzh)) {
            //zjzh无效时结束当前页
            finish();
        } else {
            // The tab listener registered in initTabs calls titleBarController, so the title bar
            // must be set up before any tab can be selected.
            initTitleBar(pfName);
            // The whole intent extras Bundle, including "zjzh", "pf_name" and
            // "trade_operate_index", is handed on as the fragments' arguments.
            initTabs(i.getExtras(), operateIndex);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            byte type = intent.getByteExtra("trade_operate_index", BUY_TAB_INDEX);
            String stock = intent.getStringExtra("stock_with_market");
            // The operation value is used directly as the tab position unless it is an entrust
            // operation. For example, 0 selects buy, and 0x1e selects tab 3.
            byte position = type;
            if (type == ENTRUST_OP_FIRST || type == ENTRUST_OP_SECOND) {
                position = 3;
            }
            tabLayout.setSelectedPosition(position);
            // Only the buy and sell tabs receive the "stock_with_market" value; every other
            // operation just changes the tab.
            if (type == BUY_TAB_INDEX) {
                buyFragment.switchStock(stock);
            } else if (type == SELL_TAB_INDEX) {
                sellFragment.switchStock(stock);
            }
        } catch (Exception e) {
            // Any exception here is printed and swallowed, so a bad intent does not crash the
            // activity.
            e.printStackTrace();
        }
    }

    /**
     * Skipping super keeps view and fragment state out of the bundle, so a recreated activity
     * builds all tabs fresh from its intent in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存页面状态
    }

    private void initTabs(Bundle extras, byte operate) {
        String[] titles = new String[]{"买入", "卖出", "撤单", "委托", "持仓"};
        // Adds the current user's UID to the shared Bundle before any fragment receives it as
        // arguments.
        extras.putString("uid", AccountManager.user.getUID());
        buyFragment = new VPfTradeBuyFragment();
        buyFragment.setArguments(extras);
        sellFragment = new VPfTradeSellFragment();
        sellFragment.setArguments(extras);
        VPfTradeCancelFragment cancelFragment = new VPfTradeCancelFragment();
        cancelFragment.setArguments(extras);
        VPfTradeHoldDetailFragment holdFragment = new VPfTradeHoldDetailFragment();
        holdFragment.setArguments(extras);
        byte fragmentIndex = operate;
        // For an entrust operation, the operation byte is written into the extras before
        // entrustFragment gets them, and the starting tab becomes 3.
        if (operate == ENTRUST_OP_FIRST || operate == ENTRUST_OP_SECOND) {
            extras.putByte("trade_operate_index", operate);
            fragmentIndex = 3;
        }
        final VPfTradeEntrustFragment entrustFragment = new VPfTradeEntrustFragment();
        entrustFragment.setArguments(extras);

        fragments = new PfBaseFragment[]{
                buyFragment,
                sellFragment,
                cancelFragment,
                entrustFragment,
                holdFragment
        };
        tabLayout = (FixedTabLayout)findViewById(R.id.layout_tab);
        tabLayout.setTabs(titles);
        ViewPager viewPager = (ViewPager)findViewById(R.id.vp);
        PfFragmentPagerAdapter adapter = new PfFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new FixedTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(FixedTabLayout.Tab tab) {
                try {
                    // The event name is looked up in ActionEvent.E by tab position. A failed
                    // lookup or log is printed and does not stop the spinner from being hidden.
                    EMLogEvent.w(tabLayout, ActionEvent.E[tab.getPosition()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Hiding the spinner on every tab change keeps a refresh started on one tab from
                // staying visible on another.
                titleBarController.hideRefreshing();
            }
        });
        // Opens the tab chosen by the intent: the operation value itself, or 3 for entrust
        // operations.
        tabLayout.setSelectedPosition(fragmentIndex);
    }

    private void initTitleBar(String pfName) {
        EMTitleBar titleBar = (EMTitleBar)findViewById(R.id.title_bar);
        titleBarController = new TitleBarController(titleBar, pfName);
    }

    /**
     * Wraps the title bar: the left button finishes the activity, and the right button starts a
     * refresh of the current tab and swaps itself for a progress bar.
     */
    private class TitleBarController {
        private EMTitleBar titleBar;
        private ProgressBar progressBar;

        TitleBarController(EMTitleBar titleBar, String pfName) {
            this.titleBar = titleBar;
            titleBar.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            titleBar.setRightDrawableRes(SkinManager.getInstance().getId(R.drawable.shape_stock_refresh));
            titleBar.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner stays visible until onRefreshFinished or a tab change calls
                    // hideRefreshing.
                    showRefreshing();
                    int current = tabLayout.getCurrentPosition();
                    fragments[current].refresh();
                }
            });
            //限制标题最大宽度
            titleBar.getTitleCtv().setMaxWidth(DensityUtil2.dpToPx(160));
            // Java string concatenation turns a missing name into "null-模拟".
            titleBar.setTitleText(pfName + "-模拟");
            progressBar = (ProgressBar)titleBar.findViewById(R.id.pb_refresh);
        }

        /**
         * showRefreshing and hideRefreshing swap visibility between the progress bar and the right
         * button, so exactly one of the two shows.
         */
        void showRefreshing() {
            progressBar.setVisibility(View.VISIBLE);
            titleBar.getRightCtv().setVisibility(View.GONE);
        }

        void hideRefreshing() {
            progressBar.setVisibility(View.GONE);
            titleBar.getRightCtv().setVisibility(View.VISIBLE);
        }
    }

    /*
    刷新结束
     */
    public void onRefreshFinished() {
        // Null when onCreate finished early, in which case there is no spinner to hide.
        if (titleBarController != null) {
            titleBarController.hideRefreshing();
        }
    }
}
