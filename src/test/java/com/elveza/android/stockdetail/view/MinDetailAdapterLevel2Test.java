package com.elveza.android.stockdetail.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.network.bean.BuySellItem;
import com.elveza.android.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The level-2 order book lists: the upper half of the rows are the sell levels counting down to
 * 卖1, the lower half the buy levels from 买1; a level the map lacks shows dashes; the HK list
 * adds the level's order count after the volume.
 */
@RunWith(RobolectricTestRunner.class)
public class MinDetailAdapterLevel2Test {

    private static BuySellItem item(String price, String volume, int orders, int color) {
        BuySellItem item = new BuySellItem();
        item.setPriceText(price);
        item.setVolumeText(volume);
        item.setOrderCount(orders);
        item.setColor(color);
        return item;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sellLevelsStandAboveBuyLevelsAndMissingLevelsShowDashes() {
        Context context = RuntimeEnvironment.getApplication();
        MinDetailAdapterLevel2 adapter = new MinDetailAdapterLevel2(context, 20);
        adapter.setTotalCnt(4);
        Map<String, BuySellItem> map = new HashMap<String, BuySellItem>();
        map.put("sell,1", item("10.02", "300", 3, Color.RED));
        map.put("buy,1", item("10.01", "500", 5, Color.GREEN));
        adapter.setMap(map);
        FrameLayout parent = new FrameLayout(context);

        View top = adapter.getView(0, null, parent);
        assertEquals("卖2", text(top, R.id.ser_no));
        assertEquals("—", text(top, R.id.price));

        View sell1 = adapter.getView(1, null, parent);
        assertEquals("卖1", text(sell1, R.id.ser_no));
        assertEquals("10.02", text(sell1, R.id.price));
        assertEquals("300", text(sell1, R.id.amount));
        assertEquals(Color.RED, ((TextView) sell1.findViewById(R.id.price)).getCurrentTextColor());
        // the divider stands under the last sell row only
        assertEquals(View.VISIBLE, sell1.findViewById(R.id.line).getVisibility());

        View buy1 = adapter.getView(2, null, parent);
        assertEquals("买1", text(buy1, R.id.ser_no));
        assertEquals("10.01", text(buy1, R.id.price));
        assertEquals(View.GONE, buy1.findViewById(R.id.line).getVisibility());
        assertEquals("买2", text(adapter.getView(3, null, parent), R.id.ser_no));
    }

    @Test
    public void hkListAddsTheOrderCountAfterTheVolume() {
        Context context = RuntimeEnvironment.getApplication();
        MinDetailAdapterHKLevel2 adapter = new MinDetailAdapterHKLevel2(context, 20);
        adapter.setTotalCnt(2);
        Map<String, BuySellItem> map = new HashMap<String, BuySellItem>();
        map.put("buy,1", item("25.40", "1.2万", 12, Color.GREEN));
        adapter.setMap(map);

        View buy1 = adapter.getView(1, null, new FrameLayout(context));
        // two digits short of four: two blanks each
        assertEquals("1.2万(    12)", text(buy1, R.id.amount));
    }
}
