/*
 * Lists one user's posts on the shared list screen. createRequest builds a page URL from
 * USER_POST_LIST_URL for the first PAGE_SIZE posts of getUid(), each answer item becomes a post
 * row, and a tap opens the post by its id.
 */
package com.elveza.android.gubainfo.activity;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONObject;

/**
 * The posts of one user (extra "uid"; the logged-in user when absent), newest first; a tap opens
 * the post.
 */
public class MyDiscussActivity extends GubaListActivity {

    @Override
    protected int getTitleRes() {
        return R.string.gubainfo_my_discuss_title;
    }

    protected String getUid() {
        String uid = getIntent().getStringExtra("uid");
        // An absent or empty extra falls back to the logged-in account's UID, so the screen opened
        // without "uid" shows that account's posts.
        return TextUtils.isEmpty(uid) ? AccountManager.user.getUID() : uid;
    }

    @Override
    protected RequestFailure createRequest() {
        // Appending "" hands createPageUrl the URL constant as a String.
        return new RequestFailure(UrlBaseList.createPageUrl(URLUtil.USER_POST_LIST_URL + "", PAGE_SIZE, 1, getUid()));
    }

    @Override
    protected void addRow(JSONObject item) {
        addPostRow(item);
    }

    @Override
    protected void onRowClick(String id) {
        openPost(id);
    }
}
