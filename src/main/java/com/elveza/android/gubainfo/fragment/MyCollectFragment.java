package com.elveza.android.gubainfo.fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.util.URLUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的收藏 - 帖子: the posts the logged-in user collected (URLUtil.COLLECT_ARTICLE_LIST_URL, the
 * user's uid), the latest collected first; a row opens the post. Logged out, the server's refusal
 * is shown.
 */
public class MyCollectFragment extends HotBlogFragment {
    @Override
    protected String url() {
        return URLUtil.COLLECT_ARTICLE_LIST_URL + "";
    }

    @Override
    protected Map<String, Object> params() {
        Map<String, Object> params = new HashMap<String, Object>();
        if (AccountManager.isLoggedIn()) {
            params.put("uid", AccountManager.user.getUID());
        }
        params.put("p", 1);
        params.put("ps", 20);
        return params;
    }
}
