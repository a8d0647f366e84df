package com.elveza.android.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.common.activity.HkUsaTradeBaseFrameActivity;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.ui.view.sliding.v2.AbSlidingTabViewV2;
import com.elveza.android.util.helper.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * The HK and US trade frame (HkTradeFrameFragment, UsaTradeFrameFragment): a pager of five pages
 * (0 buy, 1 sell, 2 revoke, 3 entrusts, 4 holdings) that the subclass builds in createPage. The
 * arguments name the page shown first (tab_position), the entrust sub tab (sub_tab_position) and
 * a stock for the buy or sell page (stock_market, stock_code, stock_name). Selecting a page tells
 * the activity (setCallback) and refreshes the page.
 */
public abstract class HkTradeFrameBaseFragment extends TradeBaseFragment {
    protected static final int PAGE_COUNT = 5;

    protected AbSlidingTabViewV2 mPager;
    protected List<Fragment> mFragments;
    protected int mCurrentPosition = 0;
    protected int mSubTabPosition = 0;
    protected String mStockMarket;
    protected String mStockCode;
    protected String mStockName;
    private HkUsaTradeBaseFrameActivity.FrameCallback callback;

    public void setCallback(HkUsaTradeBaseFrameActivity.FrameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mCurrentPosition = args.getInt("tab_position", 0);
            mSubTabPosition = args.getInt("sub_tab_position", 0);
            mStockMarket = args.getString("stock_market");
            mStockCode = args.getString("stock_code");
            mStockName = args.getString("stock_name");
        }
        if (mCurrentPosition < 0 || mCurrentPosition >= PAGE_COUNT) {
            mCurrentPosition = 0;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_trade_frame;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        mPager = (AbSlidingTabViewV2) mRootView.findViewById(R.id.tabSwitchView);
        mPager.initAbSlidingTabView(getChildFragmentManager());
        mPager.getViewPager().setOffscreenPageLimit(1);
        mPager.getBtnMore().setVisibility(View.GONE);
        mPager.setShowLine(true);

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.hk_trade_frame_tab_buy));
        titles.add(getString(R.string.hk_trade_frame_tab_sell));
        titles.add(getString(R.string.hk_trade_frame_tab_revoke));
        titles.add(getString(R.string.hk_trade_frame_tab_entrust));
        titles.add(getString(R.string.hk_trade_frame_tab_position));
        mFragments = new ArrayList<>();
        for (int i = 0; i < PAGE_COUNT; i++) {
            mFragments.add(createPage(i));
        }
        Logger2.info(TAG, "market=" + getMarketCode() + ",page=" + mCurrentPosition);
        mPager.addItemViews(titles, mFragments);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position < 0) {
                    return;
                }
                mCurrentPosition = position;
                if (callback != null) {
                    callback.onPageSelected(position);
                }
                refreshCurrentPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPager.setCurrentPageItem(mCurrentPosition);
        if (mCurrentPosition == 0) {
            // The pager starts on page 0, so selecting it tells no listener: refresh it here, or a
            // stock of the arguments never loads on the buy page.
            refreshCurrentPage();
        }
        return mRootView;
    }

    /** Where the trade keyboard of the buy and sell pages' fields goes: the activity's keyboard row. */
    public LinearLayout getKeyboardLayout() {
        return getActivity() == null ? null : (LinearLayout) getActivity().findViewById(R.id.linear_keyboard);
    }

    /** The stock of the arguments goes to one page only. */
    protected void clearStockInfo() {
        mStockMarket = null;
        mStockCode = null;
        mStockName = null;
    }

    /** Back first closes the trade keyboard. */
    @Override
    public boolean onBackPressed() {
        if (isLoggedIn()) {
            logout();
            return true;
        }
        return super.onBackPressed();
    }

    protected abstract Fragment createPage(int position);

    protected abstract void refreshCurrentPage();

    /** Whether the page has something to close on back (the trade keyboard showing). */
    public abstract boolean isLoggedIn();

    /** Closes what isLoggedIn reports. */
    public abstract void logout();

    protected abstract String getMarketCode();

    public abstract void onStockSelected(int position, String stockMarket, String stockCode, String stockName);
}
