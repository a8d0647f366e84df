/*
 * Drives the stock chart group inside a Robolectric host and checks what its charts hold once the
 * QuoteStandIn answers arrive. Each test opens the group through open(), which binds the stock
 * before activating it, then switches tabs with onIndexClick and finds each tab's fragment by its
 * "TAG-" name. Answers come in asynchronously, so checks go through await(), which sleeps, drains
 * the main looper and re-tests until a 45-second limit. The important-event switch is saved before
 * each test and written back after it, and the young-stock test puts its own kline.txt back in a
 * finally block.
 */
package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.DataMap;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.HistoryMinDialogFragment;
import com.elveza.android.ui.AutoVerticalScrollTextView;
import com.elveza.android.util.AppContext;
import com.elveza.config.StockNewsListConfig;
import com.elveza.stock.bean.Stock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The chart group of a stock page (price board, tabs, chart): it opens on the minute chart of the
 * day, and its tabs switch the chart under them (day, week K-lines from the history line's 6004,
 * the five-day chart from 5056/5066), all served by the quote stand-in. A day picked on the price
 * board opens the history-minute dialog, whose previous/next buttons walk the day K-line. With
 * the important-event switch on, the stock's important events scroll in the ticker above the tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockChartGroupFragmentTest {

    /**
     * Shared by open() and by the history-dialog test's picked map, so the dialog title's name
     * part comes from this stock.
     */
    private static final Stock STOCK = new Stock("SH600000", "浦发银行");

    /**
     * Kept boxed, exactly as get() returned it, so restoreSwitch writes back the same value
     * whatever a test set.
     */
    private Boolean importantEventsOn;

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
        importantEventsOn = StockNewsListConfig.stockItemImportantNoticeRequestFlag.get();
    }

    @After
    public void restoreSwitch() {
        // Runs after every test, so a test that turns the switch on cannot leak that setting into
        // the next one.
        StockNewsListConfig.stockItemImportantNoticeRequestFlag.updateCurrentConfig(importantEventsOn);
    }

    @Test
    public void importantEventsScrollInTheTicker() throws Exception {
        // Turned on before open(), so the switch is already set when the group is created, bound
        // and activated.
        StockNewsListConfig.stockItemImportantNoticeRequestFlag.updateCurrentConfig(true);
        StockChartGroupFragment group = open();
        final View banner = group.getView().findViewById(R.id.imp_event_layout);
        // The banner only becomes visible after the events answer has been handled, so it is
        // polled rather than checked once.
        await(new Check() {
            public boolean done() {
                return banner.getVisibility() == View.VISIBLE;
            }
        });
        AutoVerticalScrollTextView ticker = (AutoVerticalScrollTextView) group.getView().findViewById(R.id.imp_scroll_tv);
        // getCurrentView is the line the ticker shows right now, expected to be the stock's first
        // event: date, two spaces, title.
        assertEquals("2026-12-10  董事会通过年度利润分配预案", ((TextView) ticker.getCurrentView()).getText().toString());
    }

    @Test
    public void tabsSwitchTheCharts() throws Exception {
        StockChartGroupFragment group = open();
        // The group opens on the one-day chart, and its 分时 child is already committed once open()
        // has idled the looper.
        assertEquals(StockChartGroupFragment.StockChart.ONE_DAY, group.getSelectedChart());
        assertTrue(chart(group, "分时") instanceof OneDayChartGroupFragment);

        // Index 2 is the 日K tab; chart() drains the looper first so the tab's fragment transaction
        // is committed before the lookup.
        group.onIndexClick(2);
        final KLineChartFragment day = (KLineChartFragment) chart(group, "日K");
        await(new Check() {
            public boolean done() {
                // Thirty day bars from the history line's 6004 answer mean the K-line load has
                // finished.
                return day.getBars().length == 30;
            }
        });
        assertEquals(StockChartGroupFragment.StockChart.KLINE_DAY, group.getSelectedChart());

        group.onIndexClick(3);
        final KLineChartFragment week = (KLineChartFragment) chart(group, "周K");
        await(new Check() {
            public boolean done() {
                // The week tab has its own bar set: seven bars.
                return week.getBars().length == 7;
            }
        });

        group.onIndexClick(1);
        final FiveDayChartFragment fiveDay = (FiveDayChartFragment) chart(group, "五日");
        await(new Check() {
            public boolean done() {
                // Only today's 40 minute rows are waited for here; the older day columns fill in
                // later.
                return fiveDay.dayData != null && fiveDay.dayData.klines.length == 40;
            }
        });
        // the day's 40 rows stand in the last of the five day columns
        assertEquals(4 * AbsMinuteChartFragment.DAY_SLOTS + 40, fiveDay.dayData.daysKlines.length);
        // daysKlines has five columns of DAY_SLOTS rows each, and today's rows start the fifth
        // column. With 40 rows that makes 4 * DAY_SLOTS + 40 rows in all, and row 4 * DAY_SLOTS
        // opens at 930.
        assertEquals(930, fiveDay.dayData.daysKlines[4 * AbsMinuteChartFragment.DAY_SLOTS][0]);
        // the four day bars before the latest (20240405 to 20240410) bring their minute rows from
        // the minute history, each into its column, prices in hundredths
        await(new Check() {
            // A second wait, because the earlier columns come from separate minute-history
            // answers. The first rows of columns 0 and 3 both reading 930 show the oldest and the
            // newest past day have arrived.
            public boolean done() {
                long[][] rows = fiveDay.dayData.daysKlines;
                return rows[0][0] == 930 && rows[3 * AbsMinuteChartFragment.DAY_SLOTS][0] == 930;
            }
        });
        assertEquals(1119, fiveDay.dayData.daysKlines[0][1]);
        // DAY_SLOTS + 3 is the fourth row of the second column.
        assertEquals(1500, fiveDay.dayData.daysKlines[AbsMinuteChartFragment.DAY_SLOTS + 3][0]);
        assertEquals(1123, fiveDay.dayData.daysKlines[3 * AbsMinuteChartFragment.DAY_SLOTS][1]);
        // maxPrice has to cover the older days' rows as well, not only today's.
        assertTrue(fiveDay.dayData.maxPrice >= 1137);
    }

    /** A stock with fewer day bars than five days: only the days it has fill the columns before the latest. */
    @Test
    public void fiveDayChartOfAYoungStockFillsOnlyTheDaysItHas() throws Exception {
        // Calling pointServerListAtIt again returns the stub, and its two-bar kline.txt leaves
        // only one past day before the latest.
        com.elveza.stub.server.QuoteSocketStub stub = QuoteStandIn.pointServerListAtIt();
        stub.store("kline.txt", "SH600000,20240410,1123,1139,1118,1133,142000,1608860\n"
                + "SH600000,20240411,1131,1146,1126,1140,143500,1635900\n");
        try {
            StockChartGroupFragment group = open();
            group.onIndexClick(1);
            final FiveDayChartFragment fiveDay = (FiveDayChartFragment) chart(group, "五日");
            await(new Check() {
                public boolean done() {
                    // The length test comes first so the read at index 3 * DAY_SLOTS cannot go
                    // past the end of the array.
                    return fiveDay.dayData != null && fiveDay.dayData.daysKlines.length > 3 * AbsMinuteChartFragment.DAY_SLOTS
                            && fiveDay.dayData.daysKlines[3 * AbsMinuteChartFragment.DAY_SLOTS][0] == 930;
                }
            });
            // 20240410 stands next to the latest day; the three columns before it stay empty
            assertEquals(1123, fiveDay.dayData.daysKlines[3 * AbsMinuteChartFragment.DAY_SLOTS][1]);
            // A zero time in the first row of columns 0 and 2 marks them as columns with no day.
            assertEquals(0, fiveDay.dayData.daysKlines[0][0]);
            assertEquals(0, fiveDay.dayData.daysKlines[2 * AbsMinuteChartFragment.DAY_SLOTS][0]);
        } finally {
            // Stores null under the same name so this kline.txt does not carry over into other
            // tests.
            stub.store("kline.txt", null);
        }
    }

    @Test
    public void historyDialogWalksTheDayKLine() throws Exception {
        StockChartGroupFragment group = open();
        group.onIndexClick(2);
        final KLineChartFragment day = (KLineChartFragment) chart(group, "日K");
        // The dialog's previous/next buttons walk the day K-line, so its bars must be loaded
        // before the dialog opens.
        await(new Check() {
            public boolean done() {
                return day.getBars().length == 30;
            }
        });

        // the price board tells the group a day was picked
        DemoChartFragment board = new DemoChartFragment();
        // Sharing the group's data bus lets this fragment's dispatchData reach the group the way
        // the real price board's would.
        board.setDataBus(group.getDataBus());
        DataMap picked = new DataMap();
        picked.put(PriceBoardFragment.stockKey, STOCK);
        picked.put(PriceBoardFragment.actualPrecisionKey, 2);
        picked.put(PriceBoardFragment.displayPrecisionKey, 2);
        // The day is a yyyymmdd long, and the dialog title shows it after the stock name and two
        // spaces.
        picked.put(PriceBoardFragment.dateLongKey, 20240305L);
        DataMap open = new DataMap();
        open.put(PriceBoardFragment.openHistoryKey, picked);
        board.dispatchData(open);
        // Draining the looper lets the group handle the open-history message and show the dialog
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        HistoryMinDialogFragment dialog = (HistoryMinDialogFragment) group.getActivity().getSupportFragmentManager()
                .findFragmentByTag("HistoryMinDialogFragment");
        final TextView title = (TextView) dialog.getView().findViewById(R.id.history_min_title);
        assertEquals("浦发银行  20240305", title.getText().toString());
        org.junit.Assert.assertTrue("the day's minute chart shows inside the dialog", dialog.getChildFragmentManager()
                .findFragmentById(R.id.chart_container) instanceof HistoryMinChartFragment);

        dialog.getView().findViewById(R.id.nex_day).performClick();
        await(new Check() {
            public boolean done() {
                return title.getText().toString().endsWith("20240306");
            }
        });
        // Two presses step back past the picked day to the bar before it, so the wait expects the
        // day before the picked one.
        dialog.getView().findViewById(R.id.pre_day).performClick();
        dialog.getView().findViewById(R.id.pre_day).performClick();
        await(new Check() {
            public boolean done() {
                return title.getText().toString().endsWith("20240304");
            }
        });
    }

    /**
     * Binding before activate means the first requests go out for STOCK, and the final idle
     * commits the group's initial tab.
     */
    private static StockChartGroupFragment open() {
        FragmentActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        StockChartGroupFragment group = new StockChartGroupFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, group).commitNow();
        group.setGroupFragments(new StockChartGroupFragment[]{group});
        group.bindStock(STOCK);
        group.activate();
        shadowOf(Looper.getMainLooper()).idle();
        return group;
    }

    /**
     * The looper is drained before the lookup so a tab switched just before this call has its
     * fragment committed.
     */
    private static Fragment chart(StockChartGroupFragment group, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        return group.getChildFragmentManager().findFragmentByTag("TAG-" + name);
    }

    private interface Check {
        boolean done();
    }

    /**
     * The final assertTrue turns a 45-second timeout into a test failure instead of letting the
     * test go on with missing data.
     */
    private static void await(Check check) throws Exception {
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && !check.done()) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(check.done());
    }
}
