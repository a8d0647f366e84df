package com.elveza.android.gubainfo.fragment;

import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

/**
 * The hot posts of one bar (its code in the arguments under "code"), the most read first; the tab
 * "hot posts" of a bar's home (StockHomeFragment).
 */
public class ThemePostHotListFragment extends ThemePostListFragment {

    @Override
    public String getOnRefreshUrl(int pageSize, int pageFrom) {
        return UrlBaseList.createPostListUrl(URLUtil.GUBA_POST_HOST_LIST_URL + "", mCode, -1, pageSize, pageFrom);
    }
}
