/*
 * Page for changing passwords, with two tabs, "交易密码" and "资金密码". Picking a tab calls showTab.
 * showTab places a TradeModifyPasswordChildFragment into R.id.fragment_content under a tag for
 * that tab and passes the tab index as TRADE_TYPE, which the child uses to choose its texts and
 * request type. selectedTab keeps a second pick of the current tab from redoing this.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.tabswitchiew.OnTabSelectedListener;
import com.elveza.android.trade.ui.tabswitchiew.TabItem;
import com.elveza.android.trade.ui.tabswitchiew.TabItemView;
import com.elveza.android.trade.ui.tabswitchiew.TabSwitchManager;
import com.elveza.android.trade.ui.tabswitchiew.TabSwitchView;
import com.elveza.android.util.FragmentUtil;

/**
 * 修改密码
 * 
 */
public class TradeModifyPasswordFragment extends BaseFragment {

    private View rootView;
    /** 上下文 **/
    private Activity activity;

    private TabSwitchView tabSwitchView;
    /**
     * Array order fixes the index: 0 is the trade password and 1 the capital password, matching
     * the TRADE_TYPE values the child reads.
     */
    private static final String[] tabTitles = {"交易密码", "资金密码"};
    private FragmentManager fragmentManager;
    /**
     * Starts at -1, so the first selection, of any index, always calls showTab.
     */
    int selectedTab = -1;

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
     * , android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_trade_modify_password,
                container, false);
        return rootView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // This fragment's own manager, not its child manager, hosts the child pages.
        fragmentManager = getFragmentManager();
        activity = getActivity();

        initTabSwitch();
    }

    private void initTabSwitch() {
        tabSwitchView = (TabSwitchView) rootView
                .findViewById(R.id.tabSwitchView);
        TabSwitchManager.getInstance().setTabs(tabSwitchView, tabTitles, new OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabItem tabItem,
                    TabItemView tabView, int index) {
                if (index != selectedTab) {
                    showTab(index);
                }
            }
        });
        // The page opens on the first tab.
        TabSwitchManager.getInstance().selectTab(tabSwitchView, 0);
    }

    /**
     * 显示对应密码类型的子页面，0 交易密码，1 资金密码
     * 
     * @param index
     */
    final void showTab(int index) {
        Fragment changeStackFragment = null;
        Bundle bundle = new Bundle();
        bundle.putInt("TRADE_TYPE", index);

        // Only indexes 0 and 1 produce a fragment, each under its own tag.
        if (index == 0) {
            changeStackFragment = FragmentUtil.showFragment(fragmentManager,
                    R.id.fragment_content,
                    TradeModifyPasswordChildFragment.class,
                    "mTradePasswordFragment");

        } else if (index == 1) {
            changeStackFragment = FragmentUtil.showFragment(fragmentManager,
                    R.id.fragment_content,
                    TradeModifyPasswordChildFragment.class,
                    "mCapitalPasswordFragment");
        }

        // Arguments are set only when the fragment has none yet, so a fragment that already has
        // arguments keeps its original TRADE_TYPE.
        if (changeStackFragment.getArguments() == null) {
            changeStackFragment.setArguments(bundle);
        }

        // Recorded after showing, so the listener skips reselecting the same index.
        selectedTab = index;
    }

    /**
     * Both callbacks are empty. Requests here are sent and handled by the child fragments through
     * their own completed.
     */
    protected void completed(HttpResponseParser response) {

    }

    protected void exception(Exception e, HttpHandler error) {

    }

}
