/*
 * Hot-list posts fragment that reuses EastMoneyListFragment and only changes the refresh URL,
 * building it from the inherited mCode and mType plus the requested page.
 */
package com.elveza.android.gubainfo.fragment;

import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

/**
 * 热榜帖子列表
 */
public class EastMoneyHotListFragment extends EastMoneyListFragment {
    public EastMoneyHotListFragment() {
    }

    @Override
    public String getOnRefreshUrl(int what, int page) {

        return UrlBaseList.createPostListUrl(URLUtil.GUBA_POST_HOST_LIST_URL + "", mCode, mType, 10, page);

    }
}
