package com.elveza.android.gubainfo.fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

/**
 * The stock friends' opinions: the posts of the users the signed-in user follows, newest first,
 * page by page; shown only to a user who is logged in (SelfStockFriendFragment shows the
 * recommended users otherwise).
 */
public class TheStockFriendOpinion extends PostBaseListFragment {

    @Override
    public String getOnRefreshUrl(int page, int stockNum) {
        return UrlBaseList.createPageUrl("" + URLUtil.USER_FOLLOWING_POST_LIST_URL, page, stockNum, AccountManager.user.getUID());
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
