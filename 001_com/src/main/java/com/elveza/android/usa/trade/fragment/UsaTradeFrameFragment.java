/*
 * Top-level US trade screen that pages between five children: buy, sell, cancel order, order query
 * and the position switch page. createFragment builds each page on demand and keeps the latest buy
 * and sell instances in fields, so setStockInfo can later push a stock into them and move the
 * pager. refreshCurrentPage refreshes whichever page is showing, and keyboard queries go to the
 * shared TradeKeyboardManager.
 */
package com.elveza.android.usa.trade.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeFrameBaseFragment;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.keyboard.base.TradeKeyboardManager;
import com.elveza.service.hk.trade.common.HkTradeDict;

import skin.lib.BaseSkinFragment;

public class UsaTradeFrameFragment extends HkTradeFrameBaseFragment {

    /**
     * Each field holds the last instance createFragment built for its page and stays null until
     * then; setStockInfo reads only buyFragment and sellFragment and does nothing while the one it
     * needs is still null.
     */
    private UsaBuyFragment buyFragment;
    private UsaSellFragment sellFragment;
    private UsaCancelOrderFragment cancelOrderFragment;
    private UsaTradeEntrustFragment entrustFragment;
    private UsaTradePositionSwitchFragment positionSwitchFragment;

    @Override
    protected void refreshCurrentPage() {
        // Pages 0 and 1 get onPageShown and then refresh; every other page gets reloadData. The
        // casts assume fragments holds what createFragment built at each index.
        if (currentPage == 0) {
            ((UsaBuyFragment) fragments.get(currentPage)).onPageShown();
            ((TradeBaseFragment) fragments.get(currentPage)).refresh();
        } else if (currentPage == 1) {
            ((UsaSellFragment) fragments.get(currentPage)).onPageShown();
            ((TradeBaseFragment) fragments.get(currentPage)).refresh();
        } else {
            ((HkTradeBaseFragment) fragments.get(currentPage)).reloadData();
        }
    }

    @Override
    protected Fragment createFragment(int position) {
        BaseSkinFragment fragment;
        // Positions 0 to 3 map to buy, sell, cancel and order query; any other position, not only
        // 4, gets the position switch page.
        if (position == 0) {
            buyFragment = new UsaBuyFragment();
            // The stock preset is passed only when market, code and name are all non-empty and
            // page 0 is current; for example, with currentPage 1 a newly built buy page starts
            // with no stock.
            if (!TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName)) {
                if (currentPage == 0) {
                    buyFragment.setParameter("stock_market", stockMarket);
                    buyFragment.setParameter("stock_code", stockCode);
                    buyFragment.setParameter("stock_name", stockName);
                }
            }
            fragment = buyFragment;
        } else if (position == 1) {
            sellFragment = new UsaSellFragment();
            if (!TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName)) {
                if (currentPage == 1) {
                    sellFragment.setParameter("stock_market", stockMarket);
                    sellFragment.setParameter("stock_code", stockCode);
                    sellFragment.setParameter("stock_name", stockName);
                }
            }
            fragment = sellFragment;
        } else if (position == 2) {
            cancelOrderFragment = new UsaCancelOrderFragment();
            fragment = cancelOrderFragment;
        } else if (position == 3) {
            entrustFragment = new UsaTradeEntrustFragment();
            // Passes subTabPosition on so the order-query page can choose among its four
            // sub-pages.
            entrustFragment.setParameter("sub_tab_position", subTabPosition);
            fragment = entrustFragment;
        } else {
            positionSwitchFragment = new UsaTradePositionSwitchFragment();
            fragment = positionSwitchFragment;
        }
        return fragment;
    }

    public void setStockInfo(int position, String market, String code, String name) {
        Logger2.debug(tag, position + "<>>>>>>>>>>>" + currentPage);
        // Only positions 0 and 1 are handled, and any other position is ignored. onPageSelected
        // runs after the new stock is set; then a page that is already current is made active in
        // place, and otherwise the pager moves to it.
        if (position == 0 && buyFragment != null) {
            buyFragment.setParameter("stock_market", market);
            buyFragment.setParameter("stock_code", code);
            buyFragment.setParameter("stock_name", name);
            buyFragment.onPageSelected();
            if (position == currentPage) {
                buyFragment.setActive(true);
            } else {
                viewPager.setCurrentPageItem(position);
            }
        } else if (position == 1 && sellFragment != null) {
            sellFragment.setParameter("stock_market", market);
            sellFragment.setParameter("stock_code", code);
            sellFragment.setParameter("stock_name", name);
            sellFragment.onPageSelected();
            if (position == currentPage) {
                sellFragment.setActive(true);
            } else {
                viewPager.setCurrentPageItem(position);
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
        return HkTradeDict.scdm_usa.getValue();
    }
}
