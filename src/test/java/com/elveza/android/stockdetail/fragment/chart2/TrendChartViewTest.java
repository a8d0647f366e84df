package com.elveza.android.stockdetail.fragment.chart2;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.elveza.android.sdk.net.socket.protocol.p6124.dto.HoldingRecord;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The holding chart of the stock connect (6124 records): drawing it spans the price scale from the
 * lowest to the highest close, so the top of the price area reads the highest price and its
 * bottom the lowest; the selected day reads as its yyyyMMdd date, and nothing selected as none.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendChartViewTest {

    private static HoldingRecord day(int date, long price, long rate, long change) {
        HoldingRecord record = new HoldingRecord();
        record.setDate(date);
        record.setPrice(price);
        record.setRate(rate);
        record.setChange(change);
        return record;
    }

    @Test
    public void thePriceScaleSpansTheClosesAndTheSelectionReadsItsDate() {
        AppContext.init(RuntimeEnvironment.getApplication());
        TrendChartView chart = new TrendChartView(1);
        chart.setQuotes(new HoldingRecord[]{
                day(20240408, 1000, 520, 3000),
                day(20240409, 1250, 540, -1000),
                day(20240410, 1100, 530, 0)});
        chart.setStock(new Stock("SH600000", "浦发银行"));
        chart.setPricePrecision(2);
        chart.setVolumePrecision(2);
        chart.draw(new Canvas(Bitmap.createBitmap(400, 390, Bitmap.Config.ARGB_8888)));

        assertEquals("12.50", chart.priceAt(0));
        // below the price area the scale stops at the lowest close
        assertEquals("10.00", chart.priceAt(10000));

        assertEquals("", chart.getSelectedDate());
        chart.setSelectedIndex(1);
        assertEquals("20240409", chart.getSelectedDate());
    }

    @Test
    public void aSingleDaySpansAScaleAroundItsClose() {
        AppContext.init(RuntimeEnvironment.getApplication());
        TrendChartView chart = new TrendChartView(1);
        chart.setQuotes(new HoldingRecord[]{day(20240408, 1000, 520, 3000)});
        chart.setStock(new Stock("SH600000", "浦发银行"));
        chart.setPricePrecision(2);
        chart.setVolumePrecision(2);
        chart.draw(new Canvas(Bitmap.createBitmap(400, 390, Bitmap.Config.ARGB_8888)));

        assertEquals("10.10", chart.priceAt(0));
        assertEquals("9.90", chart.priceAt(10000));
    }
}
