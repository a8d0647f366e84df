/*
 * Binds RecentHotAdapter holders directly. Themes come from RecentHot.parseToList on a pipe-split
 * response, and quotes come from a map keyed by market-prefixed code, which the adapter consults
 * while binding. A partial bind with an HQData payload is then tried on a holder already bound to
 * the same position.
 */
package com.elveza.android.stockpick.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.InvestResp;
import com.elveza.service.bean.RecentHot;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recent-hot theme rows: a theme shows its parent as a tag (kept in place but hidden without
 * one), its top stock's change from the quote map, a dash where the map has no quote, and a quote
 * payload redraws only the change.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentHotAdapterTest {

    @Test
    public void rowsShowTagTopStockAndChange() {
        // The second theme leaves its parent fields empty, which is why it gets no tag. Its stock
        // 000001 has no entry in the quote map, which is why it shows a dash.
        List<RecentHot> themes = RecentHot.parseToList(new Gson().fromJson(
                "{\"SplitSymbol\":\"|\",\"Data\":[\"T1|Chips|1|P1|Tech|600000|Mu Bank|01|1\",\"T2|Ports||||000001|Nu Bank|02|0\"]}",
                InvestResp.Data.class));
        RecentHotAdapter adapter = new RecentHotAdapter();
        adapter.setDataList(themes);
        Map<String, HQData> quotes = new HashMap<String, HQData>();
        // Only the first theme's stock is given a quote, under the key SH600000.
        quotes.put("SH600000", new HQData(123, 2, 1023));
        adapter.setHqDataMap(quotes);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        AdapterViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        assertEquals("Chips", text(first, R.id.tv_topic_name));
        assertEquals("Tech", text(first, R.id.tv_tag));
        assertEquals("Mu Bank", text(first, R.id.tv_top_stock));
        // The expected text comes from the same formatScaledDivLong call on the first two HQData
        // arguments, so the test follows the formatter's output instead of a fixed string.
        assertEquals(NumberFormatUtil.formatScaledDivLong(123, 2, 2) + "%", text(first, R.id.tv_rise_percent));

        AdapterViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        // The tag must be INVISIBLE, not GONE; a GONE tag fails this check.
        assertEquals(View.INVISIBLE, second.findView(R.id.tv_tag).getVisibility());
        assertEquals(NumberFormatUtil.DASH, text(second, R.id.tv_rise_percent));

        // The cast selects the three-argument RecyclerView.Adapter overload that takes payloads.
        // The payload's quote replaces the dash with its own change, while the stock name bound
        // earlier stays as it was.
        adapter.onBindViewHolder((RecyclerView.ViewHolder) second, 1, Collections.<Object>singletonList(new HQData(-50, 2, 1150)));
        assertEquals(NumberFormatUtil.formatScaledDivLong(-50, 2, 2) + "%", text(second, R.id.tv_rise_percent));
        assertEquals("Nu Bank", text(second, R.id.tv_top_stock));
    }

    private static String text(AdapterViewHolder holder, int id) {
        return ((TextView) holder.findView(id)).getText().toString();
    }
}
