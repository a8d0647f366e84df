/*
 * Hosts the US trade pages in a pager. createPage builds buy, sell, cancel-order, entrust and
 * position-switch fragments for positions 0 to 4 and keeps each in a field. onStockSelected pushes
 * a chosen stock into the buy or sell page and shows it. mStockMarket, mStockCode, mStockName and
 * mCurrentPosition are read when a page is built, so a preset stock reaches only the page that is
 * current then. isLoggedIn only reports whether the trade keyboard is showing, and logout hides
 * it.
 */
package com.elveza.android.usa.trade.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeFrameBaseFragment;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.util.helper.Logger2;
import com.elveza.keyboard.base.TradeKeyboardManager;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 美股交易主框架Fragment
 */
public class UsaTradeFrameFragment extends HkTradeFrameBaseFragment {

    /**
     * Each field holds the latest instance from createPage; it stays null until that page is
     * built, and onStockSelected then ignores that tab.
     */
    private UsaBuyFragment buyFragment;
    private UsaSellFragment sellFragment;
    private UsaCancelOrderFragment cancelOrderFragment;
    private UsaTradeEntrustFragment entrustFragment;
    private UsaTradePositionSwitchFragment positionSwitchFragment;

    /**
     * Tabs 0 and 1 call resetState, then refresh. Other tabs reload their data. The casts
     * depend on the tab order in createPage.
     */
    @Override
    protected void refreshCurrentPage() {
        // Example: with mCurrentPosition 3 the entrust page is only refreshed and no state is
        // reset.
        if (mCurrentPosition == 0) {
            ((UsaBuyFragment) mFragments.get(mCurrentPosition)).resetState();
            ((TradeBaseFragment) mFragments.get(mCurrentPosition)).refresh();
        } else if (mCurrentPosition == 1) {
            ((UsaSellFragment) mFragments.get(mCurrentPosition)).resetState();
            ((TradeBaseFragment) mFragments.get(mCurrentPosition)).refresh();
        } else {
            ((HkTradeBaseFragment) mFragments.get(mCurrentPosition)).refresh();
        }
    }

    @Override
    protected Fragment createPage(int position) {
        Fragment tabFragment = null;
        if (position == 0) {
            buyFragment = new UsaBuyFragment();
            // The stock is preset only if all three values are non-empty and the buy tab is
            // current. For example, mCurrentPosition 2 builds a buy page with no stock.
            if (!TextUtils.isEmpty(mStockMarket) && !TextUtils.isEmpty(mStockCode) && !TextUtils.isEmpty(mStockName) && mCurrentPosition == 0) {
                buyFragment.setParameter("stock_market", mStockMarket);
                buyFragment.setParameter("stock_code", mStockCode);
                buyFragment.setParameter("stock_name", mStockName);
            }
            tabFragment = buyFragment;

        } else if (position == 1) {
            sellFragment = new UsaSellFragment();
            if (!TextUtils.isEmpty(mStockMarket) && !TextUtils.isEmpty(mStockCode) && !TextUtils.isEmpty(mStockName) && mCurrentPosition == 1) {
                sellFragment.setParameter("stock_market", mStockMarket);
                sellFragment.setParameter("stock_code", mStockCode);
                sellFragment.setParameter("stock_name", mStockName);
            }
            tabFragment = sellFragment;

        } else if (position == 2) {
            cancelOrderFragment = new UsaCancelOrderFragment();
            tabFragment = cancelOrderFragment;

        } else if (position == 3) {
            entrustFragment = new UsaTradeEntrustFragment();
            // The entrust page receives the requested inner tab index.
            entrustFragment.setParameter("sub_tab_position", this.mSubTabPosition);
            tabFragment = entrustFragment;

        } else {
            // Any position above 3 yields the position-switch page.
            positionSwitchFragment = new UsaTradePositionSwitchFragment();
            tabFragment = positionSwitchFragment;
        }
        return tabFragment;
    }

    @Override
    public void onStockSelected(int tabPosition, String stockMarket, String stockCode, String stockName) {
        Logger2.info(TAG, tabPosition + "<>>>>>>>>>>>" + mCurrentPosition);
        // Only tabs 0 and 1 react. The stock is applied before the page is shown: a current page
        // is told directly via onHqStateChanged(true), otherwise the pager moves to it. For
        // example, tab 1 picked while on tab 0 updates the sell page and then switches to tab 1.
        if (tabPosition == 0 && buyFragment != null) {
            buyFragment.setParameter("stock_market", stockMarket);
            buyFragment.setParameter("stock_code", stockCode);
            buyFragment.setParameter("stock_name", stockName);
            buyFragment.applyStockParameters();
            if (tabPosition == mCurrentPosition) {
                buyFragment.onHqStateChanged(true);
            } else {
                mPager.setCurrentPageItem(tabPosition);
            }
        } else if (tabPosition == 1 && sellFragment != null) {
            sellFragment.setParameter("stock_market", stockMarket);
            sellFragment.setParameter("stock_code", stockCode);
            sellFragment.setParameter("stock_name", stockName);
            sellFragment.applyStockParameters();
            if (tabPosition == mCurrentPosition) {
                sellFragment.onHqStateChanged(true);
            } else {
                mPager.setCurrentPageItem(tabPosition);
            }
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Login state here depends only on the trade keyboard being visible; no account is
        // checked.
        if (TradeKeyboardManager.getInstance().isKeyboardShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void logout() {
        TradeKeyboardManager.getInstance().hideKeyboard();
    }

    @Override
    protected String getMarketCode() {
        return HkTradeDict.scdm_usa.getValue();
    }
}
