/*
 * Drives QualityGeneAdapter by hand, without a RecyclerView. Rows are parsed from a pipe-split
 * response with DigDNA.parseToList, and each holder is created against a bare FrameLayout parent
 * and bound to a position. Views are read back through the holder's findView. The click listener
 * writes the position it gets into a one-element array, since an anonymous class cannot assign a
 * local variable.
 */
package com.elveza.android.stockpick.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.e.StockColors;
import com.elveza.service.bean.DigDNA;
import com.elveza.service.bean.InvestResp;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The quality-gene rows: name, code, price and change coloured by the change's sign, the gene
 * score or a dash, and a tap reports the row's position.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityGeneAdapterTest {

    @Test
    public void rowsShowTheStockAndReportTaps() {
        // Each data string is split on the SplitSymbol. The second row's last field is empty, and
        // that empty field is what later shows as a dash in the gene column.
        List<DigDNA> stocks = DigDNA.parseToList(new Gson().fromJson(
                "{\"SplitSymbol\":\"|\",\"Data\":[\"600000|01|Mu Bank|10.23|1.5|72.5\",\"000001|02|Nu Bank|11.5|-0.8|\"]}",
                InvestResp.Data.class));
        QualityGeneAdapter adapter = new QualityGeneAdapter();
        adapter.setDataList(stocks);
        final int[] tapped = {-1};
        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                tapped[0] = position;
            }
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        AdapterViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        assertEquals("Mu Bank", text(first, R.id.tv_stock_name));
        assertEquals("600000", text(first, R.id.tv_stock_code));
        // The score 72.5 shows as 73: it is rounded to a whole number, with the half going up.
        assertEquals("73", text(first, R.id.tv_limit_up_gene));
        // The positive change 1.5 gives the change view the rise colour.
        assertEquals(StockColors.getRiseColor(), ((TextView) first.findView(R.id.tv_increase)).getCurrentTextColor());

        AdapterViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        assertEquals(NumberFormatUtil.DASH, text(second, R.id.tv_limit_up_gene));
        // The negative change -0.8 turns the price view the down colour as well, not just the
        // change.
        assertEquals(StockColors.getDownColor(), ((TextView) second.findView(R.id.tv_price)).getCurrentTextColor());
        // The listener sits on the holder's item view and reports the position the holder was last
        // bound to, which here is 1.
        second.getItemView().performClick();
        assertEquals(1, tapped[0]);
    }

    private static String text(AdapterViewHolder holder, int id) {
        return ((TextView) holder.findView(id)).getText().toString();
    }
}
