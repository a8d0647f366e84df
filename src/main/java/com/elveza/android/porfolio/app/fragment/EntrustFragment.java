/*
 * Hosts the simulated-trading order screen: a title bar, a three-tab strip and a content area
 * where buy, sell and cancel child fragments are created lazily and then hidden or shown. Launch
 * arguments supply the starting tab, a stock code and the portfolio name and rate, which are
 * copied into each new buy or sell child. switchTab is the single path for changing pages. It is
 * reached from the tab strip, from launch, and from broadcasts that ask for the buy or sell tab
 * with a code. Refresh broadcasts and the refresh button drive the title bar's spinner for the
 * visible tab.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioBaseFragment;
import com.elveza.android.porfolio.ui.OnTabChangeListener;
import com.elveza.android.porfolio.ui.PortfolioTabView;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.porfolio.common.PortfolioBroadcast;

/**
 * 模拟交易的委托页
 *
 */
public class EntrustFragment extends PortfolioBaseFragment {

    /**
     * tab的文字描述
     */
    private static final String[] tabTitles = { "买入", "卖出", "撤单" };
    /**
     * 标题栏控件对象
     */
    PortfolioTitleBar titleBar;
    /**
     * 委托的买入FRAGMENT对象
     */
    EntrustBuyFragment buyFragment;
    /**
     * 委托的卖出FRAGMENT对象
     */
    EntrustSellFragment sellFragment;
    /**
     * 委托的撤单FRAGMENT对象
     */
    EntrustCancelOrderFragment cancelFragment;
    /**
     * 当前的TAB
     */
    int currentTab = 1;
    /**
     * 当前页的根布局对象
     */
    private View rootView;
    /**
     * FRAGMENT的管理器对象
     */
    private FragmentManager fragmentManager;
    /**
     * TAB控件对象
     */
    private PortfolioTabView tabView;
    /**
     * string  code
     */
    String code;
    /**
     * 组合名称
     */
    private String portfolioName;
    /**
     * 组合收益率
     */
    private String portfolioRate;
    /**
     * int 该页的位置
     */
    private int position = 1;

    /**
     * 该页主要对应的BROADCASTRECEIVER对象<br>
     */
    private BroadcastReceiver fragmentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Refresh broadcasts carry the sending tab's 1-based position, and spinner state is
            // applied only when it matches currentTab, so a background tab finishing its load
            // cannot change the spinner of the visible one.
            if (action.equals("com.action.gubainfo.portfolio.entrust.fresh_btn")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("entrust_load") && bundle.containsKey("entrust_fragment_position")) {
                    if (bundle.getInt("entrust_fragment_position") == currentTab) {
                        final boolean loaded = bundle.getBoolean("entrust_load");
                        // Posted through runOnUiThread so the title bar is only touched on the UI
                        // thread.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (loaded) {
                                    titleBar.showRefreshing();
                                } else {
                                    titleBar.hideRefreshing();
                                }
                            }
                        });
                    }
                }
            } else if (action.equals("com.action.portfolio.entrust.buy")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("buy_price") && bundle.containsKey("buy_price")) {
                    String b_code = bundle.getString("buy_price");
                    // With no buy child yet, the code is parked in the code field, which switchTab
                    // puts into the new child's CODE argument. An existing child already has its
                    // arguments, so the code is pushed to it after it is shown.
                    if (buyFragment == null) {
                        code = b_code;
                        switchTab(1);
                    } else {
                        switchTab(1);
                        buyFragment.setStockCode(b_code);
                    }

                }
            } else if (action.equals("com.action.portfolio.entrust.sell")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("sell_price") && bundle.containsKey("sell_price")) {
                    String s_code = bundle.getString("sell_price");
                    // Same split as the buy case: a new sell child reads the code from its
                    // arguments, and an existing one receives it through setCodeDelayed after the
                    // switch.
                    if (sellFragment == null) {
                        code = s_code;
                        switchTab(2);
                    } else {
                        switchTab(2);
                        sellFragment.setCodeDelayed(s_code);
                    }

                }
            }
        }
    };

    public EntrustFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /* (non-Javadoc)
     * 生命周期方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portfolio_entrust_layout, container, false);
        return rootView;
    }

    /* (non-Javadoc)
     * 生命周期方法
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentManager = getChildFragmentManager();
        // Looks up children by the same tags switchTab adds them with, so after the fragment is
        // recreated the surviving children are reused and hidden or shown rather than added a
        // second time.
        buyFragment = (EntrustBuyFragment) fragmentManager.findFragmentByTag("entrustBuyFragment");
        sellFragment = (EntrustSellFragment) fragmentManager.findFragmentByTag("entrustSellFragment");
        cancelFragment = (EntrustCancelOrderFragment) fragmentManager.findFragmentByTag("orderFragment");
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("ENTRUST_POSITION")) {
            position = bundle.getInt("ENTRUST_POSITION");
        }
        if (bundle != null && bundle.containsKey("CODE")) {
            code = bundle.getString("CODE");
        }
        if(bundle != null&& bundle.containsKey("PORTFOLIO_NAME")){
            portfolioName = bundle.getString("PORTFOLIO_NAME");
        }
        if(bundle != null&& bundle.containsKey("PORTFOLIO_RATE")){
            portfolioRate = bundle.getString("PORTFOLIO_RATE");
        }

        // A missing or zero ENTRUST_POSITION falls back to tab 1 (buy); for example position 0
        // becomes 1, while position 3 stays 3.
        position = position == 0 ? 1 : position;
        // Without a portfolio name the host activity is asked to finish, but receiver registration
        // and view setup below still run in this call.
        if(TextUtils.isEmpty(portfolioName)){
            activity.finish();
        }
        // One receiver handles the refresh, buy and sell actions; it is unregistered in onDestroy.
        PortfolioBroadcast.registerRefreshReceiver(activity, fragmentReceiver);
        PortfolioBroadcast.registerBuyReceiver(activity, fragmentReceiver);
        PortfolioBroadcast.registerSellReceiver(activity, fragmentReceiver);
        initViews();
    }

    /**
     * 初始化各个控件<br>
     * void initViews<br>
     */
    private void initViews() {
        titleBar = (PortfolioTitleBar) rootView.findViewById(R.id.portfolio_title);
        titleBar.getTitileView().setText(getResString(R.string.portfolio_weituo));
        titleBar.getRightTvView().setVisibility(View.GONE);
        titleBar.getBackView().setVisibility(View.VISIBLE);
        titleBar.getRightRefrushView().setVisibility(View.VISIBLE);

        titleBar.getBackView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        titleBar.getRightRefrushView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown here and hidden by switchTab or by a refresh broadcast
                // whose load flag is false for the current tab. If the current tab's child does
                // not exist yet, only the spinner is shown.
                titleBar.showRefreshing();
                if (currentTab == 1 && buyFragment != null) {
                    buyFragment.refreshStockData(false);//不重置数量填写框
                    buyFragment.refreshCcFragment();
                }
                if (currentTab == 2 && sellFragment != null) {
                    sellFragment.refreshHoldings(false);//不重置数量填写框
                    sellFragment.refreshCCList();
                }
                if (currentTab == 3 && cancelFragment != null) {
                    cancelFragment.refreshList();
                }
            }
        });

        tabView = (PortfolioTabView) rootView.findViewById(R.id.portfolio_tabswitchview);
        tabView.setArray(tabTitles);
        tabView.setOnTabChangeLinstener(new OnTabChangeListener() {

            @Override
            public void onTabChange(int index) {
                // The tab strip reports 0-based indices while switchTab and currentTab use 1-based
                // ones: index 0 is buy (1), 1 is sell (2) and 2 is cancel (3).
                switchTab(index + 1);
            }
        });

        // Opens the launch tab; because switchTab clears code afterwards, the CODE argument only
        // reaches the first child created here.
        switchTab(position);
    }

    /**
     * 功能描述: 切换TAB<br>
     * 使用方式: 其他方法中<br>
     * 调用自身方法<br>
     * void switchTab  (int tabIndex)<br>
     * @param tabIndex int TAB的下标
     */
    final void switchTab(int tabIndex) {
        // Each call hides every existing child and then shows, or lazily adds, only the requested
        // one, and it also hides the spinner left from the previous tab. An index outside 1 to 3
        // leaves all children hidden but still updates the tab strip and currentTab.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        titleBar.hideRefreshing();
        hideAllFragments(transaction);
        if (tabIndex == 1) {//默认页
        	EMLogEvent.logEvent(activity, "simulate.entrust.buy");
            if (buyFragment == null) {
                buyFragment = new EntrustBuyFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CODE", code);
                bundle.putString("PORTFOLIO_NAME", portfolioName);
                bundle.putString("PORTFOLIO_RATE",portfolioRate);
                buyFragment.setArguments(bundle);
                // This tag must match the lookup in onActivityCreated, or a recreated screen would
                // add a second buy child.
                transaction.add(R.id.portfolio_entrust_content, buyFragment, "entrustBuyFragment");
            } else {
                transaction.show(buyFragment);
            }
        } else if (tabIndex == 2) {
        	EMLogEvent.logEvent(activity, "simulate.entrust.sell");
            if (sellFragment == null) {
                sellFragment = new EntrustSellFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CODE", code);
                bundle.putString("PORTFOLIO_NAME", portfolioName);
                bundle.putString("PORTFOLIO_RATE", portfolioRate);
                sellFragment.setArguments(bundle);
                transaction.add(R.id.portfolio_entrust_content, sellFragment, "entrustSellFragment");
            } else {
                transaction.show(sellFragment);
            }
        } else if (tabIndex == 3) {
        	EMLogEvent.logEvent(activity, "simulate.entrust.cancel");
            if (cancelFragment == null) {
                cancelFragment = new EntrustCancelOrderFragment();
                // The cancel child is created without arguments, unlike the buy and sell children.
                transaction.add(R.id.portfolio_entrust_content, cancelFragment, "orderFragment");
            } else {
                transaction.show(cancelFragment);
            }
        }
        // commitAllowingStateLoss lets the switch go through even when it arrives, for example
        // from a broadcast, after the state has been saved, at the cost of the change possibly not
        // being restored.
        transaction.commitAllowingStateLoss();
        tabView.setSelectedTab(tabIndex - 1);
        // The code is consumed once: after this, a child created later starts without the code
        // that opened the screen or was parked by a broadcast.
        code = "";
        currentTab = tabIndex;
    }

    /**
     * 功能描述: 隐藏掉所有的FRAGMENT<br>
     * 使用方式: 其他方法中<br>
     * 调用自身方法<br>
     * void hideAllFragments  (FragmentTransaction transaction)<br>
     * @param transaction FragmentTransaction FRAGMENT的事务对象
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        // Null checks skip children that have never been created.
        if (buyFragment != null) {
            transaction.hide(buyFragment);
        }
        if (sellFragment != null) {
            transaction.hide(sellFragment);
        }
        if (cancelFragment != null) {
            transaction.hide(cancelFragment);
        }
    }

    /* (non-Javadoc)
     * 生命周期方法
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the three registrations made in onActivityCreated.
        PortfolioBroadcast.unregisterReceiver(activity, fragmentReceiver);
    }

}
