package com.elveza.android.gubainfo.activity;

import com.elveza.android.gubainfo.network.req.ReqGubaHot;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONObject;

/**
 * The hot bars: each bar with the number of its posts; a tap opens the bar's page (its code and
 * name as the bar page takes them).
 */
public class ExploreActivity extends GubaListActivity {

    @Override
    protected int getTitleRes() {
        return R.string.gubainfo_explore_title;
    }

    @Override
    protected RequestFailure createRequest() {
        return ReqGubaHot.createRequest(PAGE_SIZE);
    }

    @Override
    protected void addRow(JSONObject item) {
        adapter.add(item.optString("code") + "|" + item.optString("name"), item.optString("name"),
                getString(R.string.gubainfo_bar_posts, item.optString("code"), item.optString("count")));
    }

    @Override
    protected void onRowClick(String id) {
        // The bar's page, StockHomeActivity, doesn't build yet: a tap opens nothing.
    }
}
