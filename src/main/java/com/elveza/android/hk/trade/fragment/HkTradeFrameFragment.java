/*
 * Hosts the Hong Kong trade pager: page 0 buy, 1 sell, 2 cancel order, 3 entrust queries, and any
 * other position the position-switch page. createPage builds each page on demand and keeps a typed
 * reference to it. It hands a pending stock from the frame's mStockMarket, mStockCode and
 * mStockName to the buy or sell page only when that page is current. onStockSelected pushes a
 * later selection into an existing buy or sell page and brings that page forward. isLoggedIn and
 * logout here act only on the trade keyboard.
 */
package com.elveza.android.hk.trade.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeFrameBaseFragment;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.util.helper.Logger2;
import com.elveza.keyboard.base.TradeKeyboardManager;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * @Title 港股交易框架
 */
public class HkTradeFrameFragment extends HkTradeFrameBaseFragment {
    /**
     * These stay null until createPage builds the matching page, and onStockSelected ignores
     * selections for pages not yet built.
     */
    private HkBuyFragment buyFragment;
    private HkSellFragment sellFragment;
    private HkCancelOrderFragment cancelOrderFragment;
    private HkTradeEntrustFragment entrustFragment;
    private HkTradePositionSwitchFragment positionSwitchFragment;



    @Override
    public void onStockSelected(int pagePosition, String stockMarket, String stockCode, String stockName) {
        Logger2.debug(TAG, pagePosition + "<>>>>>>>>>>>" + mCurrentPosition);

        // 仅当买入或卖出页面已创建时才更新股票参数
        if (0 == pagePosition && null != buyFragment) {
            // Example: with pagePosition 1 and current page 0, the sell page takes the three
            // parameters and applies them, and the pager then switches to page 1 instead of
            // calling onHqStateChanged.
            buyFragment.setParameter("stock_market", stockMarket);
            buyFragment.setParameter("stock_code", stockCode);
            buyFragment.setParameter("stock_name", stockName);
            buyFragment.applyStockParameters();
            // When the target page is already showing, its quote state is refreshed in place;
            // otherwise the pager moves to that page.
            if (pagePosition == mCurrentPosition) {
                buyFragment.onHqStateChanged(true);
            } else {
                mPager.setCurrentPageItem(pagePosition);
            }
        } else if (1 == pagePosition && null != sellFragment) {
            sellFragment.setParameter("stock_market", stockMarket);
            sellFragment.setParameter("stock_code", stockCode);
            sellFragment.setParameter("stock_name", stockName);
            sellFragment.applyStockParameters();
            if (pagePosition == mCurrentPosition) {
                sellFragment.onHqStateChanged(true);
            } else {
                mPager.setCurrentPageItem(pagePosition);
            }
        }
    }

    @Override
    protected Fragment createPage(int position) {
        if (0 == position) {
            buyFragment = new HkBuyFragment();
            // The pending stock is passed only if all three fields are non-empty and page 0 is
            // current. clearStockInfo then consumes it so a page created later does not receive it
            // again.
            if (!TextUtils.isEmpty(mStockMarket) && !TextUtils.isEmpty(mStockCode)
                    && !TextUtils.isEmpty(mStockName) && mCurrentPosition == 0) {
                buyFragment.setParameter("stock_market", mStockMarket);
                buyFragment.setParameter("stock_code", mStockCode);
                buyFragment.setParameter("stock_name", mStockName);
                clearStockInfo();
            }
            return buyFragment;
        } else if (1 == position) {
            sellFragment = new HkSellFragment();
            if (!TextUtils.isEmpty(mStockMarket) && !TextUtils.isEmpty(mStockCode)
                    && !TextUtils.isEmpty(mStockName) && mCurrentPosition == 1) {
                sellFragment.setParameter("stock_market", mStockMarket);
                sellFragment.setParameter("stock_code", mStockCode);
                sellFragment.setParameter("stock_name", mStockName);
                clearStockInfo();
            }
            return sellFragment;
        } else if (2 == position) {
            cancelOrderFragment = new HkCancelOrderFragment();
            return cancelOrderFragment;
        } else if (3 == position) {
            entrustFragment = new HkTradeEntrustFragment();
            // The frame's mSubTabPosition is forwarded under "sub_tab_position".
            entrustFragment.setParameter("sub_tab_position", mSubTabPosition);
            return entrustFragment;
        } else {
            // Position 4 and any position beyond it fall here.
            positionSwitchFragment = new HkTradePositionSwitchFragment();
            return positionSwitchFragment;
        }
    }


    @Override
    protected void refreshCurrentPage() {
        // Buy and sell pages reset their state before refreshing, while other pages only refresh.
        // The casts rely on mFragments holding, at each index, the class that createPage builds
        // there.
        if (mCurrentPosition == 0) {
            ((HkBuyFragment) mFragments.get(mCurrentPosition)).resetState();
            ((TradeBaseFragment) mFragments.get(mCurrentPosition)).refresh();
        } else if (mCurrentPosition == 1) {
            ((HkSellFragment) mFragments.get(mCurrentPosition)).resetState();
            ((TradeBaseFragment) mFragments.get(mCurrentPosition)).refresh();
        } else {
            ((HkTradeBaseFragment) mFragments.get(mCurrentPosition)).refresh();
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Returns true only while the trade keyboard is showing.
        if (TradeKeyboardManager.getInstance().isKeyboardShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void logout() {
        // Logging out only hides the trade keyboard.
        TradeKeyboardManager.getInstance().hideKeyboard();
    }

    @Override
    protected String getMarketCode() {
        return HkTradeDict.scdm_hk.getValue();
    }
}
