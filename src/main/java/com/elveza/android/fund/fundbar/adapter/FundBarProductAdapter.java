/*
 * Builds the tabs of a fund bar product page, with the set of tabs chosen by topicType. Each tab
 * is a FundBarProductListFragment that gets its title as listKey, its tabKey as API path, its
 * statLabel as log prefix, and the shared fundCode and sort. Created fragments are kept by
 * position so that changeSort and reloadPage can update them later.
 */
package com.elveza.android.fund.fundbar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elveza.android.fund.fundbar.activity.FundBarListBaseFragment;
import com.elveza.android.fund.fundbar.activity.product.FundBarProductListFragment;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.ui.FundBarItemView;

public class FundBarProductAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private String[] tabKeys;
    private String[] statLabels;
    private String fundCode = "";
    private int sort = 0;
    private FundBarProductListFragment[] fragments;

    public FundBarProductAdapter(FragmentManager fm, int topicType) {
        super(fm);
        // topicType 0 and 2 give two tabs, 3 gives three, 1 gives four and -1 gives one. Only
        // these values fill the arrays; any other value leaves titles null, and reading its length
        // below throws NullPointerException.
        switch (topicType) {
            case 0:
            case 2:
                titles = new String[] { "全部", "精华" };
                tabKeys = new String[] { "FundBarAllList", "FundBarFeaturedList" };
                statLabels = new String[] { "dptb.all.", "dptb.jhua." };
                break;
            case 3:
                titles = new String[] { "全部", "精华", "管理人" };
                tabKeys = new String[] { "FundBarAllList", "FundBarFeaturedList", "FundBarAdminList" };
                statLabels = new String[] { "dptb.all.", "dptb.jhua.", "dptb.glren." };
                break;
            case 1:
                titles = new String[] { "全部", "持有人", "精华", "基金经理" };
                tabKeys = new String[] { "FundBarAllList", "FundBarHoldList", "FundBarFeaturedList", "FundBarMgrList" };
                statLabels = new String[] { "dptb.all.", "dptb.cyou.", "dptb.jhua.", "dptb.fundjli." };
                break;
            case -1:
                titles = new String[] { "全部" };
                tabKeys = new String[] { "FundBarAllList" };
                statLabels = new String[] { "dptb.all." };
        }
        // Sized to the tab count, with every slot null until getItem creates that page.
        fragments = new FundBarProductListFragment[titles.length];
    }

    @Override
    public Fragment getItem(int position) {
        FundBarProductListFragment fragment = new FundBarProductListFragment();
        // The argument order matters: the title becomes listKey, the tabKey becomes the apiPath
        // appended to the base URL, and the statLabel becomes the log prefix.
        fragment.setListParams(titles[position], fundCode, tabKeys[position], statLabels[position], sort);
        fragments[position] = fragment;
        return fragments[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public Fragment getFragment(int position) {
        // Returns null past the last tab or for a position whose fragment has not been created
        // yet.
        if (fragments != null && position < fragments.length) {
            return fragments[position];
        }
        return null;
    }

    public void setFundCode(String code) {
        this.fundCode = code;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * The sort is stored for tabs created later and pushed into each existing fragment. For
     * example, with three tabs and itemId 1, tab 1 refreshes at once and tabs 0 and 2 are flagged
     * for an initial load.
     */
    public void changeSort(int sort, int itemId) {
        //如果改变了排序
        if (sort != this.sort) {
            this.sort = sort;
            if (fragments != null) {
                for (int index = 0; index < fragments.length; index++) {
                    if (fragments[index] != null) {
                        fragments[index].setSort(sort);  // set  sort
                        //切换排序后，如果不是当前页面，调为需要重刷，如果是当前页面，开始刷新
                        if (index != itemId) {
                            fragments[index].setNeedInitialLoad(true);  // need refresh
                        } else {
                            fragments[index].startRefresh(); // refresh
                        }
                    }
                }
            }
        }
    }

    //重刷页面
    public void reloadPage(int pageIndex) {
        // Out-of-range indexes and tabs not yet created are skipped.
        if (fragments != null && pageIndex < fragments.length) {
            if (fragments[pageIndex] != null) {
                fragments[pageIndex].refreshIfIdle();
            }
        }
    }

    /**
     * Returns the live array, typed as base fragments, so later getItem calls show through to
     * callers.
     */
    public FundBarListBaseFragment<FundBarListBean, FundBarItemView>[] getFragments() {
        return fragments;
    }
}
