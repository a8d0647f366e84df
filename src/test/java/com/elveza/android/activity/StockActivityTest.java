package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.PriceBoardFragment;
import com.elveza.android.ui.trade.CapitalFlowChart;
import com.elveza.stock.bean.NearStockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stock page, opened as a tap on a bar of the capital-flow chart opens it: it shows the tapped
 * stock, and swiping moves through the chart's other stocks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockActivityTest {

    private static CapitalFlowChart.CapitalFlowItem item(String code, String name) {
        CapitalFlowChart.CapitalFlowItem item = new CapitalFlowChart.CapitalFlowItem();
        item.code = code;
        item.name = name;
        return item;
    }

    @Test
    public void barTapOpensThatStockAndSwipingMovesThroughTheChart() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChartView chartView = new ChartView(host);
        host.setContentView(chartView, new FrameLayout.LayoutParams(600, 300));
        chartView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chartView.layout(0, 0, 600, 300);

        CapitalFlowChart chart = new CapitalFlowChart();
        chart.setActivity(host);
        chart.setInItems(new ArrayList<>(Arrays.asList(item("SH600001", "Alpha Bank"),
                item("SZ000002", "Gamma Homes"), item("SZ300750", "Zeta Energy"))));
        chart.setOutItems(new ArrayList<>(Arrays.asList(item("SH601318", "Epsilon Insurance"),
                item("SZ002594", "Eta Motors"), item("SH600000", "Beta Bank"))));
        chartView.addLayers(chart);
        // The chart records its layers on a thread shared by every chart view and takes touches once
        // its layer is in place (its size is known a little before that): tap until the page opens.
        // Bars sit at the centres of six equal slots; x = 250 is the third bar.
        Intent started = null;
        long end = System.currentTimeMillis() + 30000;
        while (started == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            long now = SystemClock.uptimeMillis();
            chartView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 150, 0));
            chartView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 250, 150, 0));
            ShadowLooper.idleMainLooper();
            started = shadowOf(host).getNextStartedActivity();
        }
        assertEquals(600, chart.getLayerWidth());
        assertNotNull(started);
        assertEquals(StockActivity.class.getName(), started.getComponent().getClassName());

        StockActivity page = Robolectric.buildActivity(StockActivity.class, started).setup().get();
        assertEquals("Zeta Energy", ((TextView) page.findViewById(R.id.stock_title_name)).getText().toString());
        assertEquals("300750", ((TextView) page.findViewById(R.id.stock_title_code)).getText().toString());
        // its price board: the quote socket stand-in's figures of the stock (latest, 今开, 最高, 最低,
        // 换手, 总手, 金额, 总值, 流值, 市盈)
        PriceBoardData board = board(page);
        assertEquals(Arrays.asList("201.50", "194.00", "202.80", "193.50", "0.57%", "24.9万", "49.37亿", "8866亿", "7859亿", "16.37"),
                Arrays.asList(board.openText, board.lowText, board.closeText, board.bidPriceText, board.downLimitText,
                        board.upLimitText, board.changeRatioText, board.marketValueText, board.limitStatusText, board.totalValue));
        assertEquals(6, page.getViewPager().getAdapter().getCount());
        assertEquals(2, page.getViewPager().getCurrentItem());

        // The out-flow bars follow the in-flow ones in reverse: the fourth bar is the last out item.
        page.getViewPager().setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        assertEquals("Beta Bank", ((TextView) page.findViewById(R.id.stock_title_name)).getText().toString());
        assertEquals("SH600000", NearStockManager.mStock.getStockCodeWithMarket());
        assertSame(NearStockManager.mStock, page.getStock());
    }

    /** The page's price board once the stock's quote is in (45 s at most). */
    private static PriceBoardData board(StockActivity page) throws InterruptedException {
        PriceBoardFragment fragment = null;
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && (fragment == null || fragment.getBoardData() == null
                || NumberFormatUtil.DASH.equals(fragment.getBoardData().openText))) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            fragment = find(page.getSupportFragmentManager().getFragments());
        }
        return fragment.getBoardData();
    }

    private static PriceBoardFragment find(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            PriceBoardFragment found = f instanceof PriceBoardFragment ? (PriceBoardFragment) f : find(f.getChildFragmentManager().getFragments());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
