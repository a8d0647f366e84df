package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

/**
 * The newest posts of one bar (its code in the arguments under "code"), a page at a time; the tab
 * "all posts" of a bar's home (StockHomeFragment).
 */
public class ThemePostListFragment extends PostBaseListFragment {

    protected String mCode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        if (args != null) {
            mCode = args.getString("code");
        }
    }

    @Override
    public String getOnRefreshUrl(int pageSize, int pageFrom) {
        return UrlBaseList.createPostListUrl(URLUtil.GUBA_POST_LIST_URL + "", mCode, -1, pageSize, pageFrom);
    }

    @Override
    public String getOnGetDownUrl(int pageSize, int pageFrom, String lastId) {
        // Pages go by number.
        return null;
    }

    @Override
    public int getListType() {
        return 1;
    }

    @Override
    protected String getKey(String baseKey) {
        // Each bar keeps its own first page.
        return super.getKey(baseKey) + mCode;
    }
}
