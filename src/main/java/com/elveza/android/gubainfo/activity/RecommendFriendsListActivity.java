/*
 * Fills the shared list screen with the users the guba recommends following: each answer item
 * becomes a user row, and a tap opens that user's home.
 */
package com.elveza.android.gubainfo.activity;

import com.elveza.android.gubainfo.network.req.ReqRecommendFriendList;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONObject;

/**
 * The users the guba recommends following; a tap opens the user's home.
 */
public class RecommendFriendsListActivity extends GubaListActivity {

    @Override
    protected int getTitleRes() {
        return R.string.gubainfo_recommend_title;
    }

    @Override
    protected RequestFailure createRequest() {
        // No user id goes with this request, only the page size and page 1.
        return ReqRecommendFriendList.createRequest(PAGE_SIZE, 1);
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
