/*
 * Fills the shared list screen with the users that the intent's "uid" follows: each answer item
 * becomes a user row, and a tap opens that user's home.
 */
package com.elveza.android.gubainfo.activity;

import com.elveza.android.gubainfo.network.req.ReqFollowList;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONObject;

/**
 * The users that the user "uid" follows; a tap opens that user's home.
 */
public class GubaMyFollowingActivity extends GubaListActivity {

    @Override
    protected int getTitleRes() {
        return R.string.gubainfo_following_title;
    }

    @Override
    protected RequestFailure createRequest() {
        // Only page 1 of PAGE_SIZE users is asked for; a missing "uid" extra is passed on as null.
        return ReqFollowList.createRequest(PAGE_SIZE, 1, getIntent().getStringExtra("uid"));
    }

    @Override
    protected void addRow(JSONObject item) {
        addUserRow(item);
    }

    @Override
    protected void onRowClick(String id) {
        openUser(id);
    }
}
