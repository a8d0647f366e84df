package com.elveza.android.gubainfo.fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

/**
 * The likes that the replies of the logged-in user got, the latest first, page by page; shown
 * only to a user who is logged in.
 */
public class LikeMeReplyFragment extends LikeReplyBaseListFragment {

    @Override
    public String getOnRefreshUrl(int pageSize, int pageFrom) {
        return UrlBaseList.createPageUrl("" + URLUtil.USER_LIKE_ME_REPLY_LIST_URL, pageSize, pageFrom, AccountManager.user.getUID());
    }

    @Override
    public String getOnGetDownUrl(int pageSize, int pageFrom, String lastId, String likeTime) {
        return null;
    }

    @Override
    public int getLikeType() {
        return 2;
    }

    @Override
    protected boolean mustLogin() {
        return true;
    }
}
