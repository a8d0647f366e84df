/*
 * Base for screens that show child fragments as swipeable tabs; subclasses supply the layout, the
 * fragments and titles in matching order. onCreate reads the starting tab from the tab_position
 * argument, and onCreateView then builds the tab view and selects that tab. Every page change
 * records the new position and calls refresh. refreshBlocked refreshes only the selected child and
 * marks the others invisible. onPause and onDestroy call fragmentInvisible, and
 * fragmentInvisibleBlocked marks every child invisible.
 */
package com.elveza.android.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.ui.view.sliding.v2.AbSlidingTabViewV2;
import com.elveza.android.util.helper.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有Tab的Fragment类
 */
public abstract class TradeSwitchTabBaseFragment extends TradeBaseFragment {
    protected View rootView;
    protected AbSlidingTabViewV2 tabView;
    protected List<TradeBaseFragment> fragments;

    /**
     * Index of the current tab, set from the arguments, page changes and selectTab. refreshBlocked
     * uses it to choose which child to refresh.
     */
    protected int selectedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(this.getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if(mActivity != null){
            // Adjust-pan keeps the window from resizing when the soft keyboard opens on any tab.
            mActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        // initTabs looks up views in rootView, so it must run after inflation.
        initTabs();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.fragmentInvisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.fragmentInvisible();
    }

    private void initTabs() {
        tabView = (AbSlidingTabViewV2) rootView.findViewById(R.id.tabSwitchView);
        tabView.initAbSlidingTabView(getChildFragmentManager());
        // Keeps one page on each side of the current page alive.
        tabView.getViewPager().setOffscreenPageLimit(1);
        // 设置tab颜色统一样式
        tabView.setTabTextColor(mActivity.getResources().getColor(R.color.trade_top_item_text_color));
        tabView.setTabSelectColor(mActivity.getResources().getColor(R.color.trade_blue));
        tabView.setTabLayoutBackgroundColor(mActivity.getResources().getColor(R.color.trade_white));

        fragments = new ArrayList<>();
        fragments.addAll(getFragments());
        // fragment
        final List<Fragment> fragmentList = new ArrayList<>();
        // The tab view takes a List of Fragment, so the children are copied into one. The order
        // must match getTabTitles.
        fragmentList.addAll(fragments);
        final List<String> titleList = new ArrayList<>();
        //菜单标题
        titleList.addAll(getTabTitles());
        // 底部划线
        tabView.setShowLine(true);
        // onCreateView already runs on the UI thread, so runOnUiThread runs this at once, before
        // the page is selected below.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tabView.addItemViews(titleList, fragmentList);
            }
        });
        tabView.getBtnMore().setVisibility(View.GONE);
        tabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // A position of -1 is ignored.
                if (arg0 == -1) {
                    return;
                }
                onTabSelected(arg0);
            }

        });
        tabView.setCurrentPageItem(selectedPosition);
        // Only the first tab is refreshed directly here. Other starting tabs rely on the page
        // change listener set above.
        if (selectedPosition == 0) {
            refresh();
        }
    }

    /**
     * Subclasses that override this should call super so that selectedPosition stays in sync with
     * the visible tab.
     */
    protected void onTabSelected(int arg0) {
        selectedPosition = arg0;
        refresh();
    }


    // 让子类给出他的布局id
    @Override
    protected abstract int getLayoutId();

    // 让子类给出tab对应的fragment列表
    protected abstract List<TradeBaseFragment> getFragments();

    // 让子类给出tab的标题列表，需要和Fragment列表对应
    protected abstract List<String> getTabTitles();

    /**
     * fragment刷新功能
     **/
    @Override
    public void refreshBlocked() {
        Logger2.log(TAG, "refreshBlocked mTabSelectPosition=" + selectedPosition);
        if (fragments != null) {
            int count = fragments.size();
            // For example, with 3 tabs and selectedPosition 1, tab 1 refreshes while tabs 0 and 2
            // are marked invisible. Null entries are skipped.
            for (int i = 0; i < count; i++) {
                TradeBaseFragment fragment = fragments.get(i);
                if (fragment != null) {
                    if (i == selectedPosition) {
                        fragment.refresh();
                    } else {
                        fragment.fragmentInvisible();
                    }
                }
            }
        }

    }

    @Override
    protected void fragmentInvisibleBlocked() {
        Logger2.log(TAG, "fragmentInvisibleBlocked mTabSelectPosition=" + selectedPosition);
        if (fragments != null) {
            int count = fragments.size();
            for (int i = 0; i < count; i++) {
                TradeBaseFragment fragment = fragments.get(i);
                if (fragment != null) {
                    // Every child, including the selected one, is marked invisible.
                    fragment.fragmentInvisible();
                }
            }
        }
    }

    /**
     * 从参数中读取选中的tab位置
     **/
    protected void restoreState(Bundle savedInstanceState) {
        // Receives the fragment arguments from onCreate. A missing tab_position key keeps the
        // current value, which starts at 0.
        if (savedInstanceState != null) {
            if (savedInstanceState != null && savedInstanceState.containsKey("tab_position")) {
                selectedPosition = savedInstanceState.getInt("tab_position", 0);
            }
        }
    }

    public void selectTab(int index) {
        // Before the tab view exists, only the position is stored, and initTabs applies it later.
        selectedPosition = index;
        if (tabView != null) {
            tabView.setCurrentPageItem(selectedPosition);
        }
    }
}
