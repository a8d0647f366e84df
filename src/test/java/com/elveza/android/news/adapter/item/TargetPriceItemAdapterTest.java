/*
 * Parses a target-price response with Gson and binds its TargetPriceBean through a
 * MultiTypeAdapter whose only binder is TargetPriceItemAdapter. It checks the organisation heading
 * and the width of each bar against half the screen width. It then replaces the element and binds
 * the same holder again, to check that values from the earlier binding do not carry over.
 */
package com.elveza.android.news.adapter.item;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.display.item.MultiTypeAdapter;
import com.elveza.android.news.R;
import com.elveza.android.util.DensityUtil2;
import com.elveza.service.news.bean.StockItemReportHKHeaderResp;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The analysts' target price row: each price gets a bar scaled against the largest of the four
 * (which spans half the screen), a blank price shows "0" with no bar, and the organisation count
 * heads the row.
 */
@RunWith(RobolectricTestRunner.class)
public class TargetPriceItemAdapterTest {

    @Test
    public void barsAreScaledAgainstTheHighestPrice() {
        // The prices are strings, and lowPrice is blank.
        StockItemReportHKHeaderResp resp = new Gson().fromJson("{\"data\":{\"targetPrice\":{\"orgNum\":12,"
                + "\"avgPrice\":\"30\",\"highPrice\":\"40\",\"lowPrice\":\"\",\"closePrice\":\"20\"}}}",
                StockItemReportHKHeaderResp.class);
        List<Object> rows = new ArrayList<Object>();
        rows.add(resp.getData().getTargetPrice());
        // Every element maps to view type 0, and that type is bound by a TargetPriceItemAdapter.
        MultiTypeAdapter adapter = new MultiTypeAdapter() {
            @Override
            public int getViewType(Object data, int index) {
                return 0;
            }

            @Override
            public ItemViewBinder onCreateItemViewAdapter(int viewType) {
                return new TargetPriceItemAdapter();
            }
        };
        adapter.setData(rows);
        ItemViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);

        // This is half the screen width in pixels, truncated the same way as the widths below.
        int half = (int) (DensityUtil2.screenWidth() * 0.5);
        assertEquals("近半年12家机构预测目标价", ((TextView) holder.getView(R.id.tv_org_num)).getText().toString());
        // The highest price, 40, sets the scale, so its bar spans the full half width.
        assertEquals(half, holder.getView(R.id.v_high_price).getLayoutParams().width);
        assertEquals("40", ((TextView) holder.getView(R.id.tv_high_price)).getText().toString());
        // Widths are price / highest × half, truncated. For example, with a half of 240, 30 gives
        // (int)(0.75 × 240) = 180, and the closing price of 20 gives 120.
        assertEquals((int) (30 / 40.0 * half), holder.getView(R.id.v_avg_price).getLayoutParams().width);
        assertEquals("30", ((TextView) holder.getView(R.id.tv_avg_price)).getText().toString());
        assertEquals((int) (20 / 40.0 * half), holder.getView(R.id.v_close_price).getLayoutParams().width);
        // A blank lowPrice counts as no price: its bar has width 0 and its label reads "0".
        assertEquals(0, holder.getView(R.id.v_low_price).getLayoutParams().width);
        assertEquals("0", ((TextView) holder.getView(R.id.tv_low_price)).getText().toString());

        // the same row bound to an item whose price is no number keeps nothing of the one before
        rows.set(0, new Gson().fromJson("{\"orgNum\":3,\"avgPrice\":\"n/a\",\"highPrice\":\"40\"}",
                StockItemReportHKHeaderResp.DataBean.TargetPriceBean.class));
        adapter.onBindViewHolder(holder, 0);
        // After the rebind even the numeric high price gets width 0 and an empty label, so nothing
        // is left from the earlier binding.
        assertEquals(0, holder.getView(R.id.v_high_price).getLayoutParams().width);
        assertEquals("", ((TextView) holder.getView(R.id.tv_high_price)).getText().toString());
    }
}
