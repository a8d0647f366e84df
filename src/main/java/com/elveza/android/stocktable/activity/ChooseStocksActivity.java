/*
 * Shows the fixed titles of the smart-choice lists in the given order. On a tap, it starts the
 * list screen by its class name and passes the tapped index as the int "type" extra. The receiving
 * screen reads that index against its own titles, so reordering TITLES here changes which list
 * each row opens.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.ActivityClassNames;
import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;

/**
 * 智能选股: the decision menu's second row. Lists the smart-choice lists; a click opens the chosen
 * list (ChooseStockListActivity) with its position as the "type" extra.
 */
public class ChooseStocksActivity extends BaseActivity {

    /** Same order as ChooseStockListActivity's titles, which its "type" extra indexes. */
    static final String[] TITLES = {"东方金股", "上升趋势个股", "今日主力净流入", "高管增持", "大股东增持",
            "机构增仓", "一致预期", "高成长低估值", "机构推荐", "热点追击"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_listview1);
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.TitleBar);
        titleBar.setTitleText("智能选股");
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listview);
        // The row layout must contain a TextView with the id text, which the adapter fills with
        // each title.
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.marketlistrow, R.id.text, TITLES));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClassName(ChooseStocksActivity.this, ActivityClassNames.CHOOSE_STOCK_LIST_ACTIVITY);
                // The position ranges over 0 to 9, one per entry of TITLES.
                intent.putExtra("type", position);
                startActivity(intent);
            }
        });
    }
}
