/*
 * Lists eleven chart cycles for moving-average settings and opens the per-cycle editor for the
 * tapped one, passing its cycle value as the "type" extra. The static cycleNames,
 * cycleTypeForIndex and logCycleSelection are also used by the editor's cycle picker. A list
 * position therefore means the same cycle on both screens, and the three must stay in the same
 * order. A reset button restores default settings for every cycle in the config loaded at
 * creation.
 */
package com.elveza.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elveza.android.adapter.StringListAdapter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MASettingsActivity extends BaseActivity {

    /**
     * Read once in onCreate; the reset button edits this same object and submits it again.
     */
    private KLineConfigData klineConfig;

    /**
     * Display order of the cycles: index n here pairs with case n of cycleTypeForIndex and of
     * logCycleSelection.
     */
    public static final String[] cycleNames = {"日线", "周线", "月线", "季线", "年线", "1分钟线", "5分钟线", "15分钟线", "30分钟线", "60分钟线", "120分钟线"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_average_line_settings);
        klineConfig = KLineConfigHolder.config.get();
        initTitleBar();
        initList();
    }

    private void initTitleBar() {
        final EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleText("均线设置")
        .setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initList() {
        Button resetButton = (Button) findViewById(R.id.reset_btn);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EMLogEvent.w(getApplicationContext(), "fx.jxsz.hfmr");
                final Map<String, IndexData> indexMap = klineConfig.getIndexMap();
                // Replaces every cycle's maPara with a MaSettingData built only from that cycle's
                // value, then hands the config to the holder.
                for (Map.Entry<KlineCycleType, IndexData.IndexPara> p : indexMap.get("均线").indexPara.entrySet()) {
                    p.getValue().maPara = new MaSettingData(p.getKey().toValue());
                }
                KLineConfigHolder.config.update(klineConfig);

                Toast.makeText(MASettingsActivity.this, "重置成功!", Toast.LENGTH_SHORT).show();
            }
        });

        List<String> dayEntries = Arrays.asList(cycleNames);
        ListView settingList = (ListView) findViewById(R.id.averageline_setting_list);
        settingList.setAdapter(new StringListAdapter(this, dayEntries));
        settingList.setOnItemClickListener(itemClickListener);
    }

    /**
     * Each tap logs the position and starts the editor with the matching cycle value; the list
     * itself does not change.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MASettingsActivity.logCycleSelection(MASettingsActivity.this, position);
            final Intent it = new Intent();
            it.setClass(MASettingsActivity.this, MASettingDetailActivity.class);
            final Bundle extras = new Bundle();
            extras.putInt("type", cycleTypeForIndex(position));
            it.putExtras(extras);
            startActivity(it);
        }
    };

    /**
     * Maps a list position to a cycle value. Example: position 2, shown as "月线", returns MONTH's
     * value, and any position outside 0 to 10 falls back to DAY.
     */
    public static int cycleTypeForIndex(int position) {
        short cycleType;
        switch (position) {
        case 0:
            cycleType = KlineCycleType.DAY.toValue();
            break;
        case 1:
            cycleType = KlineCycleType.WEEK.toValue();
            break;
        case 2:
            cycleType = KlineCycleType.MONTH.toValue();
            break;
        case 3:
            cycleType = KlineCycleType.SEASON.toValue();
            break;
        case 4:
            cycleType = KlineCycleType.YEAR.toValue();
            break;
        case 5:
            cycleType = KlineCycleType.MIN1.toValue();
            break;
        case 6:
            cycleType = KlineCycleType.MIN5.toValue();
            break;
        case 7:
            cycleType = KlineCycleType.MIN15.toValue();
            break;
        case 8:
            cycleType = KlineCycleType.MIN30.toValue();
            break;
        case 9:
            cycleType = KlineCycleType.MIN60.toValue();
            break;
        case 10:
            cycleType = KlineCycleType.MIN120.toValue();
            break;
        default:
            cycleType = KlineCycleType.DAY.toValue();
        }
        return cycleType;

    }

    /**
     * Sends one event per cycle position, in the same index order as cycleNames; positions outside
     * 0 to 10 send nothing.
     */
    public static void logCycleSelection(Context context, int cycleIndex) {
        switch (cycleIndex) {
        case 0:
            EMLogEvent.w(context, "fx.jxsz.xzzq.ri");
            break;
        case 1:
            EMLogEvent.w(context, "fx.jxsz.xzzq.zhou");
            break;
        case 2:
            EMLogEvent.w(context, "fx.jxsz.xzzq.yue");
            break;
        case 3:
            EMLogEvent.w(context, "fx.jxsz.xzzq.ji");
            break;
        case 4:
            EMLogEvent.w(context, "fx.jxsz.xzzq.nian");
            break;
        case 5:
            EMLogEvent.w(context, "fx.jxsz.xzzq.1min");
            break;
        case 6:
            EMLogEvent.w(context, "fx.jxsz.xzzq.5min");
            break;
        case 7:
            EMLogEvent.w(context, "fx.jxsz.xzzq.15min");
            break;
        case 8:
            EMLogEvent.w(context, "fx.jxsz.xzzq.30min");
            break;
        case 9:
            EMLogEvent.w(context, "fx.jxsz.xzzq.60min");
            break;
        case 10:
            EMLogEvent.w(context, "fx.jxsz.xzzq.120min");
            break;
        default:
            break;
        }
    }
}
