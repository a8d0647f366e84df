package com.elveza.android.gubainfo.activity;

import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.req.ReqGubaHot;
import com.elveza.android.gubainfo.util.StartActivityUtils;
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
        // The bar's page: the stock's page for a bar whose stock the code table knows, else the
        // bar's home (StockHomeActivity).
        String[] codeAndName = id.split("\\|", 2);
        StartActivityUtils.startStockHome(this, new Guba("", codeAndName[0], codeAndName.length > 1 ? codeAndName[1] : "", "", "0", ""));
    }
}
