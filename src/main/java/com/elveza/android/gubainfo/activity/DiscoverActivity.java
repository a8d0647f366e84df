package com.elveza.android.gubainfo.activity;

import com.elveza.android.gubainfo.network.req.ReqShowHotGubaArticle;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONObject;

/**
 * The guba's discover page, where a user who is not logged in lands: the posts of any bar read
 * most; a tap opens the post.
 */
public class DiscoverActivity extends GubaListActivity {

    @Override
    protected int getTitleRes() {
        return R.string.gubainfo_discover_title;
    }

    @Override
    protected RequestFailure createRequest() {
        return ReqShowHotGubaArticle.createRequest(PAGE_SIZE);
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
