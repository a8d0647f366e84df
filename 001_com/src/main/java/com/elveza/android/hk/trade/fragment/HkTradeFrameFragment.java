/*
 * Hosts the five pages of the trade screen: buy, sell, cancel order, order records and positions.
 * It also routes stock selections to the buy or sell page. createFragment builds a page for each
 * position and keeps the newest instance of each in a field. selectStock later writes stock
 * parameters into those instances, so it does nothing for a page that has not been built yet.
 * refreshCurrentPage acts on the page at currentTab, and keyboard state is delegated to the shared
 * TradeKeyboardManager.
 */
package com.elveza.android.hk.trade.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeFrameBaseFragment;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.keyboard.base.TradeKeyboardManager;
import com.elveza.service.hk.trade.common.HkTradeDict;

import skin.lib.BaseSkinFragment;

public class HkTradeFrameFragment extends HkTradeFrameBaseFragment {

    /**
     * Each field holds the newest instance that createFragment built for its position. It is null
     * until that position is built, which selectStock checks before using the buy and sell fields.
     */
    private HkCancelOrderFragment cancelOrderFragment;
    private HkBuyFragment buyFragment;
    private HkSellFragment sellFragment;
    private HkTradeEntrustFragment entrustFragment;
    private HkTradePositionSwitchFragment positionSwitchFragment;

    @Override
    protected void refreshCurrentPage() {
        // Tabs 0 and 1 are cast to HkBuyFragment or HkSellFragment and then to TradeBaseFragment,
        // so they must hold the pages createFragment built there. Any other tab is cast to
        // HkTradeBaseFragment, so a page of another type at that tab throws ClassCastException.
        if (currentTab == 0) {
            ((HkBuyFragment) fragments.get(currentTab)).onPageReselected();
            ((TradeBaseFragment)fragments.get(currentTab)).refresh();
        } else if (currentTab == 1) {
            ((HkSellFragment) fragments.get(currentTab)).onPageReselected();
            ((TradeBaseFragment)fragments.get(currentTab)).refresh();
        } else {
            ((HkTradeBaseFragment) fragments.get(currentTab)).refreshData();
        }
    }

    @Override
    protected Fragment createFragment(int position) {
        BaseSkinFragment fragment;
        // Position 0 is buy, 1 is sell, 2 is cancel order and 3 is order records; every other
        // value falls through to the positions page.
        if (position == 0) {
            buyFragment = new HkBuyFragment();
            // The preset stock goes only to the page being built for the current tab, and only
            // when market, code and name are all non-empty. For example, with currentTab 1,
            // building page 0 gets no stock.
            if (!TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName) && currentTab == position) {
                buyFragment.setParameter("stock_market", stockMarket);
                buyFragment.setParameter("stock_code", stockCode);
                buyFragment.setParameter("stock_name", stockName);
                applyStockSelection();
            }
            fragment = buyFragment;
        } else if (position == 1) {
            sellFragment = new HkSellFragment();
            if (!TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName) && currentTab == position) {
                sellFragment.setParameter("stock_market", stockMarket);
                sellFragment.setParameter("stock_code", stockCode);
                sellFragment.setParameter("stock_name", stockName);
                applyStockSelection();
            }
            fragment = sellFragment;
        } else if (position == 2) {
            cancelOrderFragment = new HkCancelOrderFragment();
            fragment = cancelOrderFragment;
        } else if (position == 3) {
            entrustFragment = new HkTradeEntrustFragment();
            entrustFragment.setParameter("sub_tab_position", subTabPosition);
            fragment = entrustFragment;
        } else {
            positionSwitchFragment = new HkTradePositionSwitchFragment();
            fragment = positionSwitchFragment;
        }
        return fragment;
    }

    /**
     * Only tabIndex 0 and 1 are handled; any other value does nothing. The stock is written into
     * the existing page, which is then refreshed in place if its tab is showing, or else brought
     * up by switching the pager. For example, tabIndex 1 with currentTab 0 moves the pager to the
     * sell page. The arguments shadow the stock fields that createFragment reads, and those fields
     * are left unchanged here.
     */
    public void selectStock(final int tabIndex, String stockMarket, String stockCode, String stockName) {
        Logger2.log(tag, tabIndex + "<>>>>>>>>>>>" + currentTab);
        if (tabIndex == 0) {//买入
            if (buyFragment != null) {
                buyFragment.setParameter("stock_market", stockMarket);
                buyFragment.setParameter("stock_code", stockCode);
                buyFragment.setParameter("stock_name", stockName);
                buyFragment.onStockParametersChanged();
                if (tabIndex == currentTab) {
                    buyFragment.refreshStock(true);
                } else viewPager.setCurrentPageItem(tabIndex);
            }
        } else if (tabIndex == 1) {//卖出
            if (sellFragment != null) {
                sellFragment.setParameter("stock_market", stockMarket);
                sellFragment.setParameter("stock_code", stockCode);
                sellFragment.setParameter("stock_name", stockName);
                sellFragment.onStockParametersChanged();
                if (tabIndex == currentTab) {
                    sellFragment.refreshStock(true);
                } else {
                    viewPager.setCurrentPageItem(tabIndex);
                }
            }
        }
    }

    @Override
    public boolean isKeyboardShowing() {
        return TradeKeyboardManager.getInstance().isKeyboardShowing();
    }

    @Override
    public void dismissKeyboard() {
        TradeKeyboardManager.getInstance().hideKeyboard();
    }

    @Override
    protected String getTradeTag() {
        return HkTradeDict.scdm_hk.getValue();
    }
}
