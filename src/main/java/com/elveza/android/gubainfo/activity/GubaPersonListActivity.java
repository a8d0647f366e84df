package com.elveza.android.gubainfo.activity;

import com.elveza.android.gubainfo.network.req.ReqFansList;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONObject;

/**
 * The fans of the user "uid" (those who follow them); a tap opens a fan's home.
 */
public class GubaPersonListActivity extends GubaListActivity {

    @Override
    protected int getTitleRes() {
        return R.string.gubainfo_fans_title;
    }

    @Override
    protected RequestFailure createRequest() {
        return ReqFansList.createRequest(PAGE_SIZE, 1, getIntent().getStringExtra("uid"));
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
