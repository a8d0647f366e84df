package com.elveza.android.gubainfo.fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

/**
 * The posts that name the signed-in user (@), newest first, page by page; shown only to a user
 * who is logged in.
 */
public class AtMePostFragment extends PostBaseListFragment {

    @Override
    public String getOnRefreshUrl(int page, int stockNum) {
        return UrlBaseList.createPageUrl("" + URLUtil.USER_AT_ME_POST_LIST_URL, page, stockNum, AccountManager.user.getUID());
    }

    @Override
    public String getOnGetDownUrl(int page, int stockNum, String postId) {
        return null;
    }

    @Override
    protected boolean mustLogin() {
        return true;
    }
}
