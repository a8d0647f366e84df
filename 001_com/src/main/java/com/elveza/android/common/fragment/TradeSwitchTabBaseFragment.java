/*
 * Base for a screen whose content is a set of child fragments behind a sliding tab bar. Subclasses
 * supply the layout, which must contain a view with id tabSwitchView, plus the tab fragments and
 * their titles, and onCreateView inflates the layout and builds the tab bar. The selected index in
 * tabPosition drives refreshing: refreshBlocked refreshes only the selected child and marks every
 * other child invisible, while pausing or destroying this fragment marks all children invisible.
 * The starting tab can come from "tab_position" in the arguments or from setCurrentTab.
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
import com.elveza.android.util.LogUtil.Logger2;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public abstract class TradeSwitchTabBaseFragment extends TradeBaseFragment {

    protected View rootView;

    /**
     * Index of the selected tab. It starts at 0, can be set from the arguments, setCurrentTab or a
     * page change, and is matched against the child list index in refreshBlocked.
     */
    protected int tabPosition = 0;

    protected List<TradeBaseFragment> tabFragments;

    protected AbSlidingTabViewV2 tabView;

    @Override
    protected abstract int getLayoutId();

    protected abstract List<TradeBaseFragment> getTabFragments();

    protected abstract List<String> getTabTitles();

    /**
     * Before the view exists only the index is stored; initTabView applies it when it builds the
     * tab bar.
     */
    public void setCurrentTab(int tab) {
        tabPosition = tab;
        if (tabView != null) {
            tabView.setCurrentPageItem(tabPosition);
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The starting tab is read from the fragment's arguments, not from saved state, so it
        // changes only when "tab_position" was passed in.
        restoreTabPosition(getArguments());
    }

    protected void restoreTabPosition(Bundle savedInstance) {
        if (savedInstance != null) {
            if (savedInstance != null && savedInstance.containsKey("tab_position")) {
                this.tabPosition = savedInstance.getInt("tab_position", 0);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adjust-pan stops the window from resizing when the keyboard appears, and it applies to
        // the whole host window.
        if (mActivity != null) {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        initTabView();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen marks all children invisible through the base class's
        // fragmentInvisible.
        fragmentInvisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentInvisible();
    }

    private void initTabView() {
        tabView = (AbSlidingTabViewV2) rootView.findViewById(R.id.tabSwitchView);
        // The child fragment manager is used so the tab pages belong to this fragment.
        tabView.setFragmentManager(getChildFragmentManager());
        // At most one page on each side of the current one is kept alive.
        tabView.getViewPager().setOffscreenPageLimit(1);
        //set color
        tabView.setTabTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_13));
        tabView.setTabSelectColor(SkinManager.getResources().getColor(R.color.em_skin_color_21_1));
        tabView.setTabLayoutBackgroundColor(SkinManager.getResources().getColor(R.color.em_skin_color_1_1));
        tabView.setBottomDividerLineColor(SkinManager.getResources().getColor(R.color.em_skin_color_10));
        tabView.setTabIndicateLineColor(SkinManager.getResources().getColor(R.color.em_skin_color_3));
        tabView.setShowLine(true);
        //set title and fragment
        tabFragments = new ArrayList<TradeBaseFragment>();
        tabFragments.addAll(getTabFragments());
        final List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.addAll(tabFragments);
        final List<String> titles = new ArrayList<String>();
        titles.addAll(getTabTitles());
        // runOnUiThread runs the call at once when it is already on the main thread and posts it
        // otherwise.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tabView.addTabs(titles, fragments);
            }
        });
        tabView.getBtnMore().setVisibility(View.GONE);
        tabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A position of -1 is skipped; any other selected page becomes tabPosition and
                // triggers a refresh.
                if (position != -1) {
                    selectTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Only a starting tab of 0 gets an explicit refresh here. For any other starting tab, the
        // refresh depends on the page-change listener above firing when the page moves.
        tabView.setCurrentPageItem(tabPosition);
        if (tabPosition == 0) {
            refresh();
        }
    }

    protected void selectTab(int position) {
        this.tabPosition = position;
        refresh();
    }

    @Override
    public void refreshBlocked() {
        // Example with three children and tabPosition 1: child 1 is refreshed and children 0 and 2
        // get fragmentInvisible. Null entries are skipped, and a tabPosition beyond the list
        // refreshes no child.
        Logger2.log(TAG, "refreshBlocked mTabSelectPosition=" + this.tabPosition);
        if (tabFragments != null) {
            int size = tabFragments.size();
            for (int i = 0; i < size; i++) {
                TradeBaseFragment fragment = tabFragments.get(i);
                if (fragment != null) {
                    if (i == this.tabPosition) {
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
        // Unlike refreshBlocked, this marks every non-null child invisible, including the selected
        // one.
        Logger2.log(TAG, "fragmentInvisibleBlocked mTabSelectPosition=" + this.tabPosition);
        if (tabFragments != null) {
            int size = tabFragments.size();
            for (int i = 0; i < size; i++) {
                TradeBaseFragment fragment = tabFragments.get(i);
                if (fragment != null) {
                    fragment.fragmentInvisible();
                }

            }
        }
    }
}
