/*
 * Before each test, points UrlConfig.pdfUrl at the StubServer and stores a cached quote line under
 * "stock_info" in the shared preferences. After each test, restores both and clears the manager's
 * refresh callback. One test builds the panel and waits until its rows show the cached values; the
 * other subscribes two receivers to IndexQuoteManager and checks the lines delivered for a
 * mainland index and for HSI. waitFor alternates real sleeps with steps of the main looper, so
 * work on other threads and work posted to the main looper can both progress.
 */
package com.elveza.android.fund.ui.bottommenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.ui.lineCart.LineCartSettings;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.IndexQuoteManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The fund market's index panel (its own pages, the portfolio fragments, are out of the build): each row
 * shows its index from the cached quote line and subscribes to IndexQuoteManager, which fetches
 * the index's minute line from the quote server's stand-in (IndexTrendStub, quote/indextrends.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class FundMarketCenterTest {
    /**
     * Each quoted entry holds comma-separated fields: a leading number, then code, name, index,
     * change and change percent, all wrapped in cb(...).
     */
    private static final String STOCK_INFO = "cb([\"1,000001,上证指数,3000.82,-11.63,-0.39%\","
            + "\"2,399001,深证成指,9901.20,25.10,0.25%\",\"2,399006,创业板指,1980.33,0.00,0.00%\","
            + "\"5,HSI,恒生指数,17655.01,4.71,0.03%\"])";

    private String pdfUrl;
    private Activity host;

    @Before
    public void pointAtTheStandIn() throws Exception {
        // pdfUrl is a static field, so it is saved here and put back in restore to keep the
        // address from leaking into other tests.
        pdfUrl = UrlConfig.pdfUrl;
        UrlConfig.pdfUrl = StubServer.shared().baseUrl() + "/";
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // commit writes synchronously, so the cached line is in place before the panel reads it.
        SharedPrefsHelper.getPreferences(host).edit().putString("stock_info", STOCK_INFO).commit();
    }

    @After
    public void restore() {
        // getInstance hands out a shared manager, so its callback is cleared to keep this test's
        // panel from being called in later ones.
        IndexQuoteManager.getInstance(host).setRefreshCallback(null);
        SharedPrefsHelper.getPreferences(host).edit().remove("stock_info").commit();
        UrlConfig.pdfUrl = pdfUrl;
    }

    private static void waitFor(Check check) throws InterruptedException {
        // At most 100 rounds of 50 ms real sleep plus 100 ms emulated time. The loop ends quietly
        // when time runs out, leaving the assertions that follow to fail.
        for (int i = 0; i < 100 && !check.done(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    interface Check {
        boolean done();
    }

    @Test
    public void theRowsShowTheirIndexes() throws Exception {
        final FundMarketCenter panel = new FundMarketCenter(host);
        host.setContentView(panel);
        panel.initData();
        final TextView szNum = (TextView) panel.findViewById(R.id.f_item_szzs).findViewById(R.id.f_item_num);
        final FundMarketCenterItem sz = (FundMarketCenterItem) panel.findViewById(R.id.f_item_sczs);
        // Each row takes its own quote, so both rows are waited for.
        waitFor(new Check() {
            public boolean done() {
                return "3000.82".equals(szNum.getText().toString())
                        && ((TextView) sz.findViewById(R.id.f_item_change_num)).getText().length() > 0;
            }
        });
        // The assertions run after onPause, so the shown values must stay once the panel pauses.
        panel.onPause();
        assertEquals("上证指数", ((TextView) panel.findViewById(R.id.f_item_szzs).findViewById(R.id.f_item_name)).getText().toString());
        assertEquals("3000.82", szNum.getText().toString());
        assertEquals("-11.63", ((TextView) panel.findViewById(R.id.f_item_szzs).findViewById(R.id.f_item_change_num)).getText().toString());
        // A rise gets its "+"; the second row is the second index of the cached line.
        assertEquals("+25.10", ((TextView) sz.findViewById(R.id.f_item_change_num)).getText().toString());
        assertEquals("+0.25%", ((TextView) sz.findViewById(R.id.f_item_change_percent)).getText().toString());
    }

    @Test
    public void aMainlandLineDropsItsFirstFifteenPointsAndHangSengKeepsAll() throws Exception {
        final List<List<LineCartSettings>> sh = new ArrayList<List<LineCartSettings>>();
        final List<List<LineCartSettings>> hk = new ArrayList<List<LineCartSettings>>();
        final List<String> closes = new ArrayList<String>();
        IndexQuoteManager.DataReceiver shReceiver = new IndexQuoteManager.DataReceiver() {
            public void receiveData(List<LineCartSettings> datalist, String yearStartPrice) {
                // An index the server can't answer sends null to every subscriber; keep the lines.
                if (datalist != null) {
                    sh.add(datalist);
                    closes.add(yearStartPrice);
                }
            }
        };
        IndexQuoteManager.DataReceiver hkReceiver = new IndexQuoteManager.DataReceiver() {
            public void receiveData(List<LineCartSettings> datalist, String yearStartPrice) {
                if (datalist != null) {
                    hk.add(datalist);
                }
            }
        };
        IndexQuoteManager manager = IndexQuoteManager.getInstance(host);
        // Each subscription names the code and the name of its index.
        manager.addSubscriber(shReceiver, "000001", "上证指数");
        manager.addSubscriber(hkReceiver, "HSI", "恒生指数");
        waitFor(new Check() {
            public boolean done() {
                return !sh.isEmpty() && !hk.isEmpty();
            }
        });
        // Removing both receivers before asserting stops any further deliveries into the lists.
        manager.removeSubscriber(shReceiver);
        manager.removeSubscriber(hkReceiver);
        assertEquals("a line arrived", false, sh.isEmpty());
        // 20 points in the file, the first 15 dropped: the line starts at 09:45.
        assertEquals(5, sh.get(0).size());
        assertEquals("09:45", sh.get(0).get(0).getTitle());
        // For the mainland line, receiveData's second argument is expected to be 3012.45.
        assertEquals("3012.45", closes.get(0));
        // The HSI line is not trimmed: it has five points and starts at 09:30.
        assertEquals(5, hk.get(0).size());
        assertEquals("09:30", hk.get(0).get(0).getTitle());
        // getIndexData(0) is expected to hold the first index of the cached line; a null maps to 0
        // so the assertion fails instead of throwing.
        assertEquals("the index the row holds", 3000.82, manager.getIndexData(0) == null ? 0
                : Double.parseDouble(manager.getIndexData(0).getIndex()), 0.001);
    }
}
