package com.elveza.android.search;

import android.support.v4.app.Fragment;

/**
 * The search host hands search, back-key handling and the result page to this callback.
 */
public interface SearchCallback {

    /**
     * 搜索回调
     * @param str 用户输入的字符串
     */
    public void doSearch(boolean over, String str);

    /**
     * 获取搜索页面
     * @return 返回搜索结果列表fragment
     */
    public Fragment getSearchFragment(String str);

    /**
     * 处理back键
     * @return true 表示处理了，否则没有处理
     */
    public boolean onBackPressed();
}
