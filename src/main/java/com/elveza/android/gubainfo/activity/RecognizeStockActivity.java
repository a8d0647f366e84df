package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.adapter.GubaTextRowAdapter;
import com.elveza.android.gubalib.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stocks a page hands over to add to the self-stock list (extra "intent_import_stocks":
 * {"ResultObj":[{name, code}...]}, the title in "intent_title"): one row each; nothing to show
 * says so.
 */
public class RecognizeStockActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gubainfo_activity_list);
        String title = getIntent().getStringExtra("intent_title");
        ((TextView) findViewById(R.id.guba_tv_title)).setText(title == null ? "" : title);
        GubaTextRowAdapter adapter = new GubaTextRowAdapter(this);
        try {
            JSONArray stocks = new JSONObject(getIntent().getStringExtra("intent_import_stocks")).optJSONArray("ResultObj");
            for (int i = 0; stocks != null && i < stocks.length(); i++) {
                JSONObject stock = stocks.optJSONObject(i);
                if (stock != null) {
                    adapter.add(stock.optString("code"), stock.optString("name"), stock.optString("code"));
                }
            }
        } catch (Exception e) {
            // no stocks handed over
        }
        ((ListView) findViewById(R.id.guba_list)).setAdapter(adapter);
        ((TextView) findViewById(R.id.guba_tv_status)).setText(adapter.isEmpty() ? getString(R.string.gubainfo_empty) : "");
    }
}
