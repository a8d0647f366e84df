/*
 * Supplies the PageLogProvider with a lookup from page keys to log page identifiers, plus a set of
 * fragment names to leave out of page-view logging. A key is either an activity simple name alone
 * or an activity and a fragment simple name joined by an underscore, and several keys share one
 * identifier. Both collections are filled once in the constructor and then returned as they are by
 * the getters.
 */
package com.elveza.android.berlin.util;

import com.elveza.android.activity.settingactivity.NoficationSettingActivity;
import com.elveza.android.activity.settingactivity.SystemSettingActivityNew;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.activity.MeActivity;
import com.elveza.android.berlin.fragment.HomeFragment;
import com.elveza.android.berlin.fragment.HomeFragmentOld;
import com.elveza.android.berlin.fragment.MeFragment;
import com.elveza.android.logevent.base.PageLogProvider;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.android.news.fragment.LiveChannelsFragment;
import com.elveza.android.news.fragment.NewsDetailFragment;
import com.elveza.android.news.fragment.NewsHomeFragment;
import com.elveza.android.news.fragment.Tab7X24GroupFragment;
import com.elveza.android.news.fragment.TabHeadlinesFragment;
import com.elveza.android.news.fragment.TabSelectedGroupFragment;
import com.elveza.android.news.fragment.TabSelfNewsFragment;

import java.util.HashMap;
import java.util.HashSet;

/**
 * <p>页面名称与日志页面标识的对应关系</p>
 */
public class PageLogConfig implements PageLogProvider {

    /**
     * Initialized at declaration, so the map already exists when the constructor calls
     * initPageMap.
     */
    private HashMap<String, String> pageMap = new HashMap<>();

    private HashSet<String> excludedFragments;

    /**
     * excludedFragments is created between the two init calls because initExcludedFragments adds
     * to it and would throw on a null set.
     */
    public PageLogConfig() {
        initPageMap();
        excludedFragments = new HashSet<>();
        initExcludedFragments();
    }

    private void initPageMap() {
        // Example: HomeActivity with HomeFragment gives the key "HomeActivity_HomeFragment", which
        // maps to "page.zixun".
        pageMap.put(HomeActivity.class.getSimpleName() + "_" + HomeFragment.class.getSimpleName(), "page.zixun");
        pageMap.put(HomeActivity.class.getSimpleName() + "_" + HomeFragmentOld.class.getSimpleName(), "page.shouye");
        pageMap.put(HomeActivity.class.getSimpleName() + "_" + NewsHomeFragment.class.getSimpleName(), "page.zixun");
        pageMap.put(HomeActivity.class.getSimpleName() + "_" + TabHeadlinesFragment.class.getSimpleName(), "page.zixun");
        pageMap.put(HomeActivity.class.getSimpleName() + "_" + TabSelfNewsFragment.class.getSimpleName(), "page.zixun");
        pageMap.put(HomeActivity.class.getSimpleName() + "_" + Tab7X24GroupFragment.class.getSimpleName(), "page.zixun");
        pageMap.put(HomeActivity.class.getSimpleName() + "_" + TabSelectedGroupFragment.class.getSimpleName(), "page.zixun");
        pageMap.put(NewsDetailActivity.class.getSimpleName() + "_" + NewsDetailFragment.class.getSimpleName(), "page.newsdetail");

        pageMap.put(HomeActivity.class.getSimpleName() + "_" + LiveChannelsFragment.class.getSimpleName(), "page.zixun.zhibo");

        // Written as literal strings rather than through getSimpleName, so these keys do not
        // follow a rename of the classes they name.
        pageMap.put("StockActivity_OneDayChartFragment", "page.stock");
        pageMap.put("StockActivity_FiveDayChartFragment", "page.stock");
        pageMap.put("StockActivity_KLineChartFragment", "page.stock");
        // An activity name without a fragment part is a key on its own, as with the setting pages
        // below.
        pageMap.put("WebH5Activity", "page.h5");

        pageMap.put(MeActivity.class.getSimpleName() + "_" + MeFragment.class.getSimpleName(), "page.wo");

        pageMap.put(SystemSettingActivityNew.class.getSimpleName(), "page.wo");
        pageMap.put(NoficationSettingActivity.class.getSimpleName(), "page.wo"); // 通知设置页面
        pageMap.put("AccountManagerActivity", "page.zhanghu");
    }

    /**
     * 记录pv时需要过滤的fragment
     */
    private void initExcludedFragments() {
        // Entries are bare fragment simple names with no activity prefix, unlike the page map
        // keys.
        excludedFragments.add("PriceBoardFragment");
    }

    /**
     * Returns the field itself, so a caller that changes the map changes the one this instance
     * holds.
     */
    @Override
    public HashMap<String, String> getPageMap() {
        return pageMap;
    }

    @Override
    public HashSet<String> getExcludedFragments() {
        return excludedFragments;
    }
}
