/*
 * Edits and saves the parameters of one K-line indicator. onCreate reads the indicator's name from
 * the intent, gets the shared config and looks up that indicator's parameter descriptors. It then
 * builds one labelled numeric input per parameter, filled from the stored day-cycle values or the
 * defaults. save checks every input against its range, copies the values into each cycle's entry
 * of the indicator, updates the config holder and closes the screen.
 */
package com.elveza.android.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.IndexParamTable;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameter screen of one K-line indicator (the "index_name" extra, opened from the K-line
 * settings list): one row per parameter of IndexParamTable, filled with the stored periods; saving
 * takes numbers from 1 to the parameter's limit and stores them for every cycle of the indicator.
 */
public class KLineIndexSettingActivity extends BaseActivity {

    private KLineConfigData klineConfig;
    private String indexName;
    private IndexParamTable.IndexParameter[] parameters;
    /**
     * One input per parameter, in the same order as parameters, so save can pair inputs.get(i)
     * with parameters[i].
     */
    private final List<EditText> inputs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kline_index_setting);
        indexName = getIntent().getStringExtra("index_name");
        klineConfig = KLineConfigHolder.config.get();
        // Null for a name missing from the table; then no rows are built, and save stores an empty
        // array.
        parameters = IndexParamTable.paramsByName.get(indexName);
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText(indexName + "参数设置").setLeftOnClickListener(new View.OnClickListener() {
            public void onClick(View btn) {
                finish();
            }
        });
        // Only the DAY cycle's stored values fill the rows, though save writes to every cycle.
        IndexData.IndexPara stored = klineConfig.getIndexPara(indexName,
                com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType.DAY);
        LinearLayout rows = (LinearLayout) findViewById(R.id.ll_index_params);
        int count = parameters == null ? 0 : parameters.length;
        for (int i = 0; i < count; i++) {
            LinearLayout row = new LinearLayout(this);
            TextView label = new TextView(this);
            label.setText(parameters[i].getLabel());
            row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Uses the table's default when nothing is stored or the stored array is short, e.g. 2
            // stored values and 3 parameters give the third row its default.
            int period = stored != null && stored.otherPara != null && i < stored.otherPara.length
                    ? stored.otherPara[i] : parameters[i].getPeriod();
            input.setText(String.valueOf(period));
            row.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            rows.addView(row);
            inputs.add(input);
        }
        findViewById(R.id.tv_index_param_save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        int[] periods = new int[inputs.size()];
        for (int i = 0; i < periods.length; i++) {
            int value;
            try {
                // Empty or non-numeric text becomes 0, which then fails the range check.
                value = Integer.parseInt(inputs.get(i).getText().toString().trim());
            } catch (NumberFormatException e) {
                value = 0;
            }
            int limit = parameters[i].getLimit();
            // A limit of 0 or less leaves only the lower bound; limit 250 accepts 1 to 250 and
            // rejects 251. The first bad row ends the save with nothing stored.
            if (value < 1 || (limit > 0 && value > limit)) {
                Toast.makeText(this, "参数范围为1-" + limit, Toast.LENGTH_SHORT).show();
                return;
            }
            periods[i] = value;
        }
        IndexData data = klineConfig.getIndexMap().get(indexName);
        // With no map entry for the indicator nothing is stored, yet the screen still closes.
        if (data != null) {
            for (IndexData.IndexPara para : data.indexPara.values()) {
                // Each cycle gets its own copy, so a later change to one cycle's array leaves the
                // others as they are.
                para.otherPara = periods.clone();
            }
            KLineConfigHolder.config.update(klineConfig);
        }
        finish();
    }
}
