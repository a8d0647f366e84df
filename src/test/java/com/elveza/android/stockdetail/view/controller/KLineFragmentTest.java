package com.elveza.android.stockdetail.view.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.app.AlertDialog;
import android.view.View;

import com.elveza.android.stockdetail.view.controller.MinuteFragmentTest.Host;
import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.chart.index.IndexFactory;
import com.elveza.android.stockdetail.view.StockGroupView;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The day K-line page of the old stock group: resumed, it posts today's bar (5037) and the
 * history (6007) to the linux quote host and draws the merged bars of quote/kline.txt, with the
 * code info (2200), a future's board (5036) and the money-flow series asked for the chosen index. No file of
 * the build opens it (its group, StockGroupFragment, is out of the build), so the test hosts it as the
 * group does (as MinuteFragmentTest does the minute page).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KLineFragmentTest {

    private String quoteHost;
    private ActivityController<Host> controller;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        EmNetManager.getInstance();
        quoteHost = NetConfig.backupHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
        controller = MinuteFragmentTest.openPage(Host.class);
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        NetworkManager.cancel(controller.get());
        NetConfig.backupHost = quoteHost;
    }

    @Test
    public void drawsTheDayBarsOfTheFile() throws Exception {
        KLineFragment page = open((byte) 7);
        // SH600000 has 30 days in the file, 20240301 at 10.00 to 20240411 at 11.40 (4 decimals)
        int[][] bars = page.getSharedData().mData;
        assertEquals(30, bars.length);
        assertEquals(20240301, bars[0][0]);
        assertEquals(20240411, bars[29][0]);
        assertEquals(114000, bars[29][4]);
        // drawn: the newest bars that fit the screen at 12 px a bar, a close position for each
        KLineFragment.SharedData shown = page.getSharedData();
        assertEquals(30 - shown.mVisibleKNum, shown.offset);
        assertEquals(shown.mVisibleKNum, page.mKView.getClosePosition().length);
        page.mHandler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        // the index row: the newest day's volume (143500 shares) and its 5- and 10-day averages
        assertEquals("14.3万 MA1:14.1万 MA2:13.7万", page.tv[0].getText().toString().trim());
    }

    @Test
    public void foldsTodayIntoTheWeekOfTheHistory() throws Exception {
        KLineFragment page = open((byte) 8);
        // weeks of the file's days up to 20240410, then today's 20240411 folded into the last one
        int[][] bars = page.getSharedData().mData;
        assertEquals(7, bars.length);
        assertEquals(20240411, bars[6][0]);
        assertEquals(114600, bars[6][2]);
        assertEquals(114000, bars[6][4]);
    }

    @Test
    public void fuquanChoiceIsStoredByItsListOrderAndReloadsTheBars() throws Exception {
        KLineFragment page = open((byte) 7);
        // list position 1 (no adjustment) is stored as 0; the bars are dropped and asked for again
        page.mKView.findViewById(R.id.tv_fuquanhint).performClick();
        AlertDialog selector = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(selector).clickOnItem(1);
        assertEquals(0, PreferenceUtil.getInt("fuquan_share_key", -1));
        assertEquals(0, KLineFragment.fuQuan);
        for (int i = 0; i < 150 && page.getSharedData().mData == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(30, page.getSharedData().mData.length);
        // a minute cycle refuses position 2 (back adjustment): a toast, nothing stored
        page.setCycleType((byte) 5);
        page.mKView.findViewById(R.id.tv_fuquanhint).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("分钟线暂不支持后复权", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PreferenceUtil.getInt("fuquan_share_key", -1));
    }

    @Test
    public void crosshairShowsTheBarsPricesWithTheDecimalsOfTheCodeInfo() throws Exception {
        KLineFragment page = open((byte) 7);
        // the code info (2200) from quote/quotes.txt: SH600000 prices have two decimals
        assertEquals(2, page.getSharedData().mDecLen);
        // a long press on the newest drawn bar (20240411) shows its prices in the price bar
        KLineFragment.SharedData shown = page.getSharedData();
        page.DisplayHandler.sendEmptyMessage(page.mKView.getMarginLeft() + (shown.mVisibleKNum - 1) * shown.kLineWidth + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown.mVisibleKNum - 1, shown.mIndex);
        assertEquals("11.40", page.priceData.getStrNewPrice());
        assertEquals("11.46", page.priceData.getStrHighPrice());
    }

    @Test
    public void ddxIndexShowsTheDaysOfTheFileUnderTheBars() throws Exception {
        KLineFragment page = open((byte) 7);
        // DDX from the index selector: today's table (5014) and the history (6092) of quote/dayindex.txt
        page.mKView.findViewById(R.id.tv_indexhint).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(IndexFactory.DDX);
        // the series is kept on the network's thread, then the page's handler paints the row
        for (int i = 0; i < 150 && !"0.124".equals(page.tv[0].getText().toString().split(" ")[0]); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the file's days merged in date order, today's (20240411) last
        assertEquals(20240411, page.DDXData[page.DDXData.length - 1][0]);
        assertEquals(124, page.DDXData[page.DDXData.length - 1][1]);
        // under the bars: the newest day's DDX in thousandths, then its smoothed line and averages
        assertEquals("0.124", page.tv[0].getText().toString().split(" ")[0]);
    }

    @Test
    public void futureComparesItsLatestWithThePreviousSettlementOfItsBoard() throws Exception {
        KLineFragment page = open(new Stock("SFIF2503", "IF2503"), (byte) 7);
        // the page's detail takes the market type as it paints: the next paint, as a push brings
        // it, compares with the board
        page.mHandler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        // the board (5036) of quote/quotes.txt: previous settlement 3806.5, worked back from the
        // latest 3852.2 and its change of 1.20 %; the day before's close (3804.0) is not used
        assertEquals(38065, page.mPackage5036.getClosePrice());
        assertEquals("3852.2", page.priceData.getStrNewPrice());
        assertEquals("3806.5", page.priceData.getStrYesterdayClosePrice());
        assertEquals("45.7", page.priceData.getStrDeltaPrice());
        assertEquals("1.20%", page.priceData.getStrDeltaRate());
    }

    @Test
    public void aSavedDaySettingLeavesTheDefaultAverages() {
        Host host = controller.get();
        KLineFragment page = new KLineFragment(new StockGroupView(host), host);
        // the group's fifth slot (cycle 0) has no setting of its own: the defaults
        page.setMaSettings(0);
        // then the day, with averages of 7, 14 and 28 saved
        PreferenceUtil.putString("kline_ma_setting_1", "7,14,28,1,1,0");
        page.setMaSettings(7);
        assertEquals(7, page.avgs[0]);
        assertEquals(5, KLineFragment.default_avgs[0]);
        assertEquals(true, KLineFragment.default_mas[2]);
    }

    private KLineFragment open(byte cycle) throws Exception {
        return open(new Stock("SH600000", "Mu Bank"), cycle);
    }

    private KLineFragment open(Stock stock, byte cycle) throws Exception {
        Host host = controller.get();
        KLineFragment page = new KLineFragment(new StockGroupView(host), host);
        host.page = page;
        page.setCycleType(cycle);
        page.switchStock(stock, true);
        page.onResume();
        // the bars are kept on the network's thread, then the page's handler lays them out and
        // fills the index row under them
        for (int i = 0; i < 150 && (page.getSharedData().mData == null || page.tv[0].getText().length() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // drawn as the group shows it
        View view = page.getCurrentView();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        return page;
    }
}
