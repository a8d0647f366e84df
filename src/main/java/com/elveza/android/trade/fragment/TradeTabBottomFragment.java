/*
 * Hosts a row of tabs whose pages are child list fragments, shown one at a time in R.id.content.
 * Titles and fragment classes come from two serializable lists in the arguments, or from a
 * three-tab default of holdings, daily deals and daily entrusts, and onCreate rejects lists of
 * unequal length. initViewLastChance builds the tabs and the fragment array and shows tab 0.
 * Picking a tab shows or creates its fragment, refreshes, and scrolls the shared scroll view to
 * where it already was. refreshBlocked refreshes the visible children, and queryHoldingValue asks
 * the holdings page for a cost price.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.hk.trade.widget.TabLayoutView;
import com.elveza.android.trade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 买卖底部TAB切换
 */
public class TradeTabBottomFragment extends TradeBaseFragment {

    private List<String> mTabTitles;
    private List<Class<? extends TradeListBaseFragment>> mTabClasses;
    private TradeListBaseFragment[] mFragments;
    private int mCurrentTab = 0;
    private TabLayoutView mTabLayout;
    private Bundle mTabArgs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are kept and handed to every child fragment in showTab.
        mTabArgs = getArguments();
        //值传递 不一样的框架会使用不同的Fragment
        if (mTabArgs != null) {
            mTabTitles = (List<String>) mTabArgs.getSerializable("BUNDLE_KEY_TAB_TITLE_LIST");
            mTabClasses = (List<Class<? extends TradeListBaseFragment>>) mTabArgs.getSerializable("BUNDLE_KEY_TAB_CLASS_LIST");
            // A missing class list replaces both lists with defaults, discarding any titles given.
            // If titles are missing but classes are present, titles stay null and the size check
            // below fails unless the class list is empty.
            if (mTabClasses == null) {
                initDefaultTabs();
            }
        } else {
            initDefaultTabs();
        }

        int size1 = mTabTitles != null ? mTabTitles.size() : 0;
        int size2 = mTabClasses != null ? mTabClasses.size() : 0;
        // Example: three titles with two classes throw here during onCreate.
        if (size1 != size2) {
            throw new RuntimeException("error:list data is inconsistent");
        }
    }

    /**
     * Titles and classes are added in matching order; index i of both lists describes the same
     * tab.
     */
    private void initDefaultTabs() {
        mTabTitles = new ArrayList<String>(); //标签显示名的添加
        mTabTitles.add(mActivity.getString(R.string.my_holdings_title));
        mTabTitles.add(mActivity.getString(R.string.daily_deal_title));
        mTabTitles.add(mActivity.getString(R.string.daily_entrust_title));

        mTabClasses = new ArrayList<Class<? extends TradeListBaseFragment>>();
        mTabClasses.add(TradeTabMyHoldingFragment.class);
        mTabClasses.add(TradeTabDailyDealFragment.class);
        mTabClasses.add(TradeTabDailyEntrustFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the layout's root are not applied
        // against a container.
        View view = inflater.inflate(R.layout.fragment_tab_bottom, null);
        mTabLayout = (TabLayoutView) view.findViewById(R.id.tab_switcher);
        return view;
    }

    @Override
    protected void refreshBlocked() {
        // Slots for tabs never opened stay null and are skipped; hidden children are not
        // refreshed.
        for (TradeListBaseFragment frag : mFragments) {
            if (frag != null && !frag.isHidden()) {
                frag.refresh();
            }
        }
    }

    @Override
    protected void initViewLastChance() {
        setupTabs();
        // One slot per tab class, filled as each tab is first shown.
        mFragments = new TradeListBaseFragment[mTabClasses.size()];
        showTab(0);
    }

    private void setupTabs() {

        //指示器的显示文字和背景色
        for (int i = 0; i < mTabTitles.size(); i++) {
            TabLayoutView.TabItem item = TabLayoutView.TabItemFactory.create(R.layout.view_tab_bottom_line,
                    mTabTitles.get(i),
                    R.drawable.trade_tab_selected_indicator_bg,
                    R.drawable.trade_tab_unselected_indicator_bg,
                    16);
            mTabLayout.addTab(item);
        }
        // The first tab is marked before the listener is set: initViewLastChance shows it, once the
        // fragment slots exist.
        mTabLayout.setCurrentIndex(mCurrentTab);
        mTabLayout.setTabListener(new TabLayoutView.TabSelectListener() {
            @Override
            public void onTabSelected(TabLayoutView.TabItem item) {
                // item.index is used directly as the list and array position; showTab ignores
                // values out of range.
                mCurrentTab = item.index;
                showTab(mCurrentTab);
                TradeTabBottomFragment.this.refresh();
                //恢复slider的滚动位置
                int tempY = mScrollView.getScrollY();
                int tempX = mScrollView.getScrollX();
                mScrollView.scrollTo(tempX, tempY);

            }

            @Override
            public void onTabUnselected(TabLayoutView.TabItem item) {

            }
        });

    }

    /**
     * 显示指定的Tab页
     *
     * @param index Tab索引
     */

    private void showTab(int index) {
        FragmentManager fm = getChildFragmentManager();
        // Checked against the class list; mFragments has the same length.
        if (index < 0 || index >= mTabClasses.size()) {
            return;
        }
        // The slot is replaced with the returned fragment every time the tab is shown; the title
        // goes along with the class, container and shared arguments.
        mFragments[index] = (TradeListBaseFragment) showOrCreateFragment(fm,
                R.id.content,
                mTabClasses.get(index),
                mTabTitles.get(index), -1, -1, true, mTabArgs);
        // Every shown child is given this fragment's scroll view.
        mFragments[index].setScrollView(mScrollView);
    }

    public String queryHoldingValue(String stockCode) {
        if (mFragments != null) {
            // Returns from the first holdings fragment found; null slots fail instanceof, and ""
            // is returned when there is none or the array is not built yet.
            for (TradeListBaseFragment fragment : mFragments) {
                if (fragment instanceof TradeTabMyHoldingFragment) {
                    return ((TradeTabMyHoldingFragment) fragment).getCostPrice(stockCode);
                }
            }
        }
        return "";
    }

    public void onStockSelected(String stockCode, String stockName, String zjzh) {
    }
}
