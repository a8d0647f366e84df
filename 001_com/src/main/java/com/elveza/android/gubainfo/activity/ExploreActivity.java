package com.elveza.android.gubainfo.activity;

import android.content.Intent;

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
        String[] bar = id.split("\\|", 2);
        Intent intent = new Intent();
        intent.setClassName(this, "com.elveza.android.gubainfo.activity.StockHomeActivity");
        intent.putExtra("stockbar_type", "1");
        intent.putExtra("stockbar_code", bar[0]);
        intent.putExtra("stockbar_name", bar.length > 1 ? bar[1] : "");
        startActivity(intent);
    }
}
