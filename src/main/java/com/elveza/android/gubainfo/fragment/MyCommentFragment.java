package com.elveza.android.gubainfo.fragment;

import android.support.v4.app.Fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.ui.pullablelist.LoadMoreListener;
import com.elveza.search.RefreshListener;
import com.elveza.search.RefreshableView;

/**
 * The posts a user commented on (the uid of the arguments, else the logged-in user), the latest
 * comment first. A refresh's end is told to the parent set by onSetRefreshParent.
 */
public class MyCommentFragment extends PostBaseListFragment implements RefreshableView {

    /** The user whose comments are listed (the same key as the user's post list). */
    public static final String BUNDLE_UID = "uid";

    private RefreshListener mRefreshParent;

    public MyCommentFragment() {
        mListener = new LoadMoreListener() {
            @Override
            public void onMoreDataLoadComplete(int status) {
                if (mRefreshParent != null) {
                    mRefreshParent.onRefreshCompleted(MyCommentFragment.this, status != -1);
                }
            }
        };
    }

    private String uid() {
        String uid = getArguments() == null ? null : getArguments().getString(BUNDLE_UID);
        return uid == null || uid.length() == 0 ? AccountManager.user.getUID() : uid;
    }

    @Override
    public String getOnRefreshUrl(int pageSize, int pageFrom) {
        return UrlBaseList.createPageUrl("" + URLUtil.USER_REPLY_LIST_URL, pageSize, pageFrom, uid());
    }

    @Override
    public String getOnGetDownUrl(int pageSize, int pageFrom, String lastId) {
        return null;
    }

    @Override
    protected boolean mustLogin() {
        return getArguments() == null || getArguments().getString(BUNDLE_UID) == null;
    }

    @Override
    public void onRefresh() {
        doRefresh();
    }

    @Override
    public void onSetRefreshParent(RefreshListener parent) {
        mRefreshParent = parent;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
