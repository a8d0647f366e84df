package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import com.elveza.android.base.BaseActivity;
import android.view.View;

import com.elveza.android.data.DataMap;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.TradeFlagType;
import com.elveza.android.sdk.net.socket.protocol.p5512.Protocol5512Fields;
import com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.GuZhiBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L1HSBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.SGEBuyDealFragment;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.index.StockDetailUtil;
import com.elveza.android.minute.MinuteConfigData;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The one-day chart group of a stock page (the chart group's 分时 tab): the minute chart shows the
 * day's base (5056) and minutes (5066) from the stand-in's quote/daybase.txt and quote/minute.txt,
 * with a Shanghai stock's buy/sell and deal panel beside it (its deals from 5058), a gold-exchange
 * stock's panel of the windows line (5512 levels, 5514 deals), an index future's deals panel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OneDayChartGroupFragmentTest {

    /** The time of SH600000's last deal in quote/ticks.txt. */
    private static final int LAST_DEAL_TIME = 93742;

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void showsTheMinutesOfTheDayWithTheBuySellPanel() throws Exception {
        OneDayChartGroupFragment oneDay = open(new Stock("SH600000", "浦发银行"));
        OneDayChartFragment chart = (OneDayChartFragment) oneDay.getChildFragmentManager()
                .findFragmentByTag("OneDayChartFragment");
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && (chart.dayData == null || chart.dayData.klines.length < 40)) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        OneDayData day = chart.dayData;
        assertEquals(40, day.klines.length);
        assertEquals(1010, day.totalAmount);
        assertEquals(930, day.klines[0][0]);
        assertEquals(1012, day.klines[0][1]);
        assertEquals("成交量", day.tags.get(0));

        // an A share without level-2 quotes: the level-1 panel beside the chart, no queue panel
        assertTrue(oneDay.getChildFragmentManager().findFragmentByTag("L1HSBuyDealFragment") instanceof L1HSBuyDealFragment);
        assertEquals(View.VISIBLE, oneDay.getView().findViewById(R.id.buy_sell_and_deal_detail_chart_container).getVisibility());
        assertEquals(View.GONE, oneDay.getView().findViewById(R.id.queue_chart_container).getVisibility());

        // the panel's deal list: the stand-in's last 20 deals of the stock (5058, quote/ticks.txt)
        Object panel = field(oneDay.getChildFragmentManager().findFragmentByTag("L1HSBuyDealFragment"), "buySellChart");
        DataMap[] deals = null;
        end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && deals == null) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            DataMap list = (DataMap) field(panel, "dealDetailData");
            deals = list == null ? null : list.get(Protocol5058Fields.DEAL_DETAILS);
        }
        assertEquals(20, deals.length);
        assertEquals(LAST_DEAL_TIME, deals[19].get(Protocol5058Fields.TIME).intValue());
    }

    /**
     * A stock that the lists open has its whole day, as its quote gives it (quote/tradeboard.txt:
     * previous close 193.66, open 194.00, high 202.80, low 193.50, latest 201.50).
     */
    @Test
    public void aListedStocksWholeDayAgreesWithItsQuote() throws Exception {
        OneDayChartGroupFragment oneDay = open(new Stock("SZ300750", "宁德时代"));
        OneDayChartFragment chart = (OneDayChartFragment) oneDay.getChildFragmentManager()
                .findFragmentByTag("OneDayChartFragment");
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && (chart.dayData == null || chart.dayData.klines.length < 241)) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        OneDayData day = chart.dayData;
        assertEquals(241, day.klines.length);
        assertEquals(19366, day.totalAmount);
        assertEquals(930, day.klines[0][0]);
        assertEquals(19400, day.klines[0][1]);
        assertEquals(1500, day.klines[240][0]);
        assertEquals(20150, day.klines[240][1]);
        // drawn around the previous close as far as the day's high
        assertEquals(20280, day.maxPrice);
        assertEquals(18452, day.minPrice);
    }

    /**
     * The indicator 分时资金 under the price line: the main money's net inflow of each minute and
     * its running sum (5521, quote/minutefunds.txt: the stock's latest day, 240411).
     */
    @Test
    public void theIntradayFundsIndicatorShowsTheNetInflow() throws Exception {
        OneDayData day = withIndicator(new Stock("SH600000", "浦发银行"), "分时资金", new Ready() {
            public boolean done(OneDayData day) {
                return day.amountRows.length >= 40;
            }
        });
        // 5521, quote/minutefunds.txt: the stock's latest day (240411), each minute's net inflow
        // and the sum from the open
        assertEquals(40, day.amountRows.length);
        assertEquals(930, day.amountRows[0][0]);
        assertEquals(120000, day.amountRows[0][1]);
        assertEquals(-45000, day.amountRows[1][1]);
        assertEquals(75000, day.amountRows[1][2]);
        // the sub-chart's range holds every minute's inflow and sum, and zero
        assertTrue(day.minOpen <= -45000 && day.maxOpen >= 120000);
    }

    @Test
    public void theMainWillIndicatorAndTheTrendMarkersComeFromTheirSeries() throws Exception {
        MinuteConfigData config = StockDetailUtil.getQuotaConfig();
        String mainBefore = config.getMainQuota();
        config.setMainQuota("积突");
        try {
            OneDayData day = withIndicator(new Stock("SH600000", "浦发银行"), "主力意愿", new Ready() {
                public boolean done(OneDayData day) {
                    return day.amplitudes != null && day.quotaByTime.size() == 4;
                }
            });
            // 5081, quote/minuteseries.txt: retail line and main will in hundredths, per minute
            assertEquals(40, day.amplitudes.length);
            assertEquals(35.2, day.amplitudes[0], 1e-9);
            assertEquals(12.5, day.turnoverRates[0], 1e-9);
            assertEquals(-36.5, day.minAmplitude, 1e-9);
            // 5086: the markers of their minutes
            assertEquals(OneDayData.MainQuota.JI, day.quotaByTime.get(932L));
            assertEquals(OneDayData.MainQuota.XI, day.quotaByTime.valueAt(3));
        } finally {
            config.setMainQuota(mainBefore);
        }
    }

    @Test
    public void theNorthBoundIndicatorAddsBothChannels() throws Exception {
        OneDayData day = withIndicator(new Stock("SH000001", "上证指数"), "沪深股通净额", new Ready() {
            public boolean done(OneDayData day) {
                return day.quotaRows != null && day.quotaRows.length == 12 && day.quotaRows[11][1] != 0;
            }
        });
        // 5087 (沪股通, 12 minutes) and 5088 (深股通, 10 minutes: its last sum held on), summed
        assertEquals(3000000, day.quotaRows[0][0]);
        assertEquals(-500000, day.quotaRows[0][1]);
        assertEquals(2500000, day.quotaRows[0][2]);
        assertEquals(3300000, day.quotaRows[11][1]);
        assertEquals(day.quotaRows[11][0] + 3300000, day.quotaRows[11][2]);
        assertTrue(day.minQuota <= -500000);
    }

    /**
     * 分时DDX / 分时博弈 (5069, quote/minuteseries.txt: 20 minutes of SH600000): the four game
     * lines and the minute's DDX in thousandths, the DDX summed from the open.
     */
    @Test
    public void theDdxIndicatorSumsTheMinutesDdx() throws Exception {
        OneDayData day = withIndicator(new Stock("SH600000", "浦发银行"), "分时DDX", new Ready() {
            public boolean done(OneDayData day) {
                return day.ratioRows.length == 20;
            }
        });
        assertEquals(930, day.ratioRows[0][0], 0);
        assertEquals(0.152, day.ratioRows[0][1], 1e-9);
        assertEquals(-0.05, day.ratioRows[0][4], 1e-9);
        assertEquals(-0.085, day.ratioRows[1][5], 1e-9);
        assertEquals(0.125, day.ratioRows[1][6], 1e-9);
        // the layer draws from minRatio/minTurn at the top down to maxRatio/maxTurn
        assertEquals(0.17, day.minRatio, 1e-9);
        assertEquals(-0.095, day.maxRatio, 1e-9);
        assertTrue(day.maxTurn <= -0.26 && day.minTurn >= 0.21);
    }

    private interface Ready {
        boolean done(OneDayData day);
    }

    /** Opens the stock's 分时 tab with the indicator in the first slot (restored after) until ready. */
    private static OneDayData withIndicator(Stock stock, String name, Ready ready) throws Exception {
        java.util.Map<Integer, String> slots = StockDetailUtil.getQuotaConfig().getQuotaConfigDataByStock(stock).getQuotaArray();
        String before = slots.get(0);
        slots.put(0, name);
        try {
            OneDayChartGroupFragment oneDay = open(stock);
            OneDayChartFragment chart = (OneDayChartFragment) oneDay.getChildFragmentManager()
                    .findFragmentByTag("OneDayChartFragment");
            long end = System.currentTimeMillis() + 45000;
            while (System.currentTimeMillis() < end && (chart.dayData == null || !ready.done(chart.dayData))) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(name, chart.dayData.tags.get(0));
            return chart.dayData;
        } finally {
            if (before == null) {
                slots.remove(0);
            } else {
                slots.put(0, before);
            }
        }
    }

    @Test
    public void aGoldExchangeStockHasTheWindowsLinePanel() throws Exception {
        OneDayChartGroupFragment oneDay = open(new Stock("SGE|AU9999", "黄金9999"));
        Fragment panel = oneDay.getChildFragmentManager().findFragmentByTag("SGEBuyDealFragment");
        assertTrue(panel instanceof SGEBuyDealFragment);
        Object chart = field(panel, "dealChart");
        DataMap deals = null;
        DataMap levels = null;
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && (deals == null || levels == null)) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            deals = (DataMap) field(chart, "dealDetailData");
            levels = (DataMap) field(chart, "buySellData");
        }
        // the deals of 5514 and the board of 5512, from quote/ticks.txt and quote/tradeboard.txt
        DataMap[] rows = deals.get(Protocol5514Fields.DEAL_DETAILS);
        assertEquals(4, rows.length);
        assertEquals(45730L, rows[3].get(Protocol5514Fields.DEAL_PRICE).longValue());
        assertEquals(45612L, deals.get(Protocol5514Fields.SETTLE_PRICE).longValue());
        DataMap book = levels.get(Protocol5512Fields.bidLevels);
        // order 9 is the best ask, 10 the best bid
        assertEquals(45740L, book.get(Protocol5512Fields.packed9).longValue());
        assertEquals(45730L, book.get(Protocol5512Fields.packed10).longValue());
    }

    @Test
    public void anIndexFutureHasItsDealsPanel() throws Exception {
        OneDayChartGroupFragment oneDay = open(new Stock("SFIF0001", "IF当月连续"));
        Fragment panel = oneDay.getChildFragmentManager().findFragmentByTag("GuZhiBuyDealFragment");
        assertTrue(panel instanceof GuZhiBuyDealFragment);
        Object renderer = field(panel, "renderer");
        DataMap deals = null;
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && deals == null) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            deals = (DataMap) field(renderer, "dealDetails");
        }
        // the future's deals of quote/ticks.txt (5058): price, volume, the side that dealt
        DataMap[] rows = deals.get(Protocol5058Fields.DEAL_DETAILS);
        assertEquals(3, rows.length);
        assertEquals(380140L, rows[1].get(Protocol5058Fields.DETAIL_PRICE).longValue());
        assertEquals(9L, rows[1].get(Protocol5058Fields.DETAIL_VOLUME).longValue());
        assertEquals(TradeFlagType.SELL, rows[1].get(Protocol5058Fields.DETAIL_DIRECTION));
    }

    /** Opens the chart group of a stock page the way the page does, on its 分时 tab. */
    private static OneDayChartGroupFragment open(Stock stock) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        StockChartGroupFragment group = new StockChartGroupFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, group).commitNow();
        group.setGroupFragments(new StockChartGroupFragment[]{group});
        group.bindStock(stock);
        group.activate();
        shadowOf(Looper.getMainLooper()).idle();
        return (OneDayChartGroupFragment) group.getChildFragmentManager().findFragmentByTag("TAG-分时");
    }

    private static Object field(Object of, String name) throws Exception {
        java.lang.reflect.Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }
}
