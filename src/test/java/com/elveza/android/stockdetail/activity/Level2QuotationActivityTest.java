/*
 * Checks how Level2QuotationActivity lists bid and offer levels. The first test opens the full
 * activity against the quote socket stub, polls the list until its first item arrives, and then
 * reads the rows. The other two tests only create the activity and call buildItems directly with a
 * Level2Snapshot, the decimals and the previous close. This checks the rows when the two sides
 * have different depths.
 */
package com.elveza.android.stockdetail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.elveza.android.data.DataMap;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.sdk.net.socket.protocol.p5064.Protocol5064Fields;
import com.elveza.android.sdk.net.socket.protocol.p5064.dto.Level2Snapshot;
import com.elveza.android.stock.R;
import com.elveza.android.ui.BuySellQuote;
import com.elveza.android.ui.Level2QuotationList;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The level-2 quote screen, opened as the stock chart's level-2 tab opens it (the stock under
 * "stock"): it lists the bid and offer levels of the order queue that protocol 5064 sends from the
 * stand-in's quote/level2queue.txt, priced with the decimals and previous close of 5056
 * (quote/daybase.txt), under a row of the queue's total volumes. Where one side has more levels,
 * the rows past the other side's last level show its dash.
 */
@RunWith(RobolectricTestRunner.class)
public class Level2QuotationActivityTest {

    /**
     * The server list is pointed at the stub before each test so the activity's socket requests
     * reach it.
     */
    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    private static ActivityController<Level2QuotationActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Level2QuotationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", new Stock("SH600000", "浦发银行"));
        intent.putExtras(bundle);
        // Returns an unstarted controller, so each test chooses setup() for the full lifecycle or
        // just create().
        return Robolectric.buildActivity(Level2QuotationActivity.class, intent);
    }

    @Test
    public void listsTheQueueLevelsOfTheStock() throws Exception {
        Level2QuotationActivity activity = open().setup().get();

        ListAdapter rows = ((Level2QuotationList) activity.findViewById(R.id.list)).getAdapter();
        // When the list has header views its adapter wraps the real one, so it is unwrapped to
        // make item 0 the totals row.
        if (rows instanceof HeaderViewListAdapter) {
            rows = ((HeaderViewListAdapter) rows).getWrappedAdapter();
        }
        // Polls for up to 45 seconds. Each tick sleeps 100 ms and then idles the main looper so
        // posted socket results are delivered.
        long end = System.currentTimeMillis() + 45000;
        for (int tick = 1; System.currentTimeMillis() < end && rows.getItem(0) == null; tick++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Every 30th tick, about every 3 seconds, the list is asked to request again.
            if (tick % 30 == 0) {
                // a queue page that came before 5056's answer is dropped: the list asks again when
                // it comes to rest, as after a scroll
                activity.onScrollIdle();
            }
        }
        assertFalse(activity.isFinishing());

        // Four rows: the totals row plus three levels.
        assertEquals(4, rows.getCount());
        BuySellQuote total = (BuySellQuote) rows.getItem(0);
        assertEquals("2000", total.getBuyVolumeText());
        assertEquals("1500", total.getSellVolumeText());
        BuySellQuote best = (BuySellQuote) rows.getItem(1);
        assertEquals("买1", best.getBuyLabel());
        // A raw price of 1023 with 2 decimals is shown as 10.23.
        assertEquals("10.23", best.getBuyPriceText());
        assertEquals("400", best.getBuyVolumeText());
        assertEquals("10.24", best.getSellPriceText());
        assertEquals("300", best.getSellVolumeText());
        BuySellQuote third = (BuySellQuote) rows.getItem(3);
        assertEquals("买3", third.getBuyLabel());
        assertEquals("10.21", third.getBuyPriceText());
        // The offer side has no third level, so that side of the row shows a dash.
        assertEquals("－", third.getSellPriceText());
    }

    @Test
    public void aLongerOfferSideFillsTheRowsPastTheBids() {
        DataMap[] bids = {level(1, 1023, 400)};
        DataMap[] offers = {level(1, 1024, 300), level(2, 1025, 1200), level(3, 1026, 500)};
        // One bid and three offers, 2 decimals and previous close 1010. The row count is 1 for
        // totals plus 3, the longer side's levels.
        ArrayList<BuySellQuote> rows = open().create().get().buildItems(new Level2Snapshot(400, 2000, 1, 3, bids, offers), 2, 1010);
        assertEquals(4, rows.size());
        assertEquals("10.23", rows.get(1).getBuyPriceText());
        assertEquals("卖3", rows.get(3).getSellLabel());
        assertEquals("10.26", rows.get(3).getSellPriceText());
        // The rows past the last bid show a dash for both the buy price and the buy volume.
        assertEquals("－", rows.get(3).getBuyPriceText());
        assertEquals("－", rows.get(3).getBuyVolumeText());
    }

    @Test
    public void moreBuyOrdersOnFewerBidLevelsStillListsEveryOffer() {
        DataMap[] bids = {level(1, 1023, 400)};
        DataMap[] offers = {level(1, 1024, 300), level(2, 1025, 1200)};
        // Only one bid level is given although the third argument is 9. Rows are 1 for totals plus
        // 2 offers, which follows the level arrays.
        ArrayList<BuySellQuote> rows = open().create().get().buildItems(new Level2Snapshot(400, 1500, 9, 2, bids, offers), 2, 1010);
        assertEquals(3, rows.size());
        assertEquals("10.25", rows.get(2).getSellPriceText());
        assertEquals("－", rows.get(2).getBuyPriceText());
    }

    /**
     * Price is a raw integer that buildItems scales by the decimals passed to it, and volume is a
     * long.
     */
    private static DataMap level(int position, int price, long volume) {
        DataMap level = new DataMap();
        level.put(Protocol5064Fields.ITEM_POSITION, position);
        level.put(Protocol5064Fields.ITEM_PRICE, price);
        level.put(Protocol5064Fields.ITEM_VOLUME, volume);
        return level;
    }
}
