package com.elveza.android.stockdetail.view.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.elveza.android.base.HttpListenerActivity;
import com.elveza.account.AccountManager;
import com.elveza.account.api2.AccountLoginApi;
import com.elveza.account.bean.User;
import com.elveza.account.callback.LoginListener;
import com.elveza.account.handler.AccountEventHandler;
import com.elveza.account.message.ActionMessage;
import com.elveza.account.util.PasswordHasher;
import com.elveza.android.level2.Level2Switch;
import com.elveza.android.network.bean.BuySellItem;
import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.sdk.net.socket.SocketPermissionUtil;
import com.elveza.android.stockdetail.view.MinViewLevel2;
import com.elveza.android.stockdetail.view.StockGroupView;
import com.elveza.android.stockdetail.view.StockGroupViewFull;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;
import com.elveza.stub.server.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The level-2 minute pages of the old stock group. Their group (StockGroupFragment, out of the build)
 * opens them only for an account with the level-2 right, which the quote socket grants after the
 * sign-in (351 with the account's SSO token, answered from account/quotepower.txt: zhangsan has
 * it, lisi not); the test hosts them as MinuteFragmentTest does. Switched to a stock a page posts
 * the five levels, the minute line, the deals and the level-2 queue (5064), for a Shenzhen stock
 * the thousand levels in view (5065), and draws them; the Hong Kong pair (wangwu has the Hong Kong
 * right) asks the windows packets (five levels, minute line, deals, broker queue, trading time).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinuteFragmentLevel2Test {

    public static class Answers {
        final List<ActionMessage> messages = new CopyOnWriteArrayList<>();

        public void onEvent(ActionMessage message) {
            messages.add(message);
        }
    }

    private String quoteHost;
    private ActivityController<? extends HttpListenerActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_TASKS);
        EmNetManager.getInstance();
        quoteHost = NetConfig.backupHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
            NetworkManager.cancel(controller.get());
        }
        NetConfig.backupHost = quoteHost;
        SocketPermissionUtil.clear();
        AccountManager.user = new User();
    }

    @Test
    public void aLevel2AccountSeesTheOrderQueueBesideTheMinutes() throws Exception {
        signIn("zhangsan", "pass1234");
        assertTrue(Level2Switch.getInstance().isEnabled());
        final MinuteFragmentLevel2 page = new MinuteFragmentLevel2(new StockGroupView(host()), host());
        MinuteController minutes = open(page);
        idleUntil(() -> !"-".equals(page.buySellQueueData.getSellPrice()));
        assertTrue(page.minGroupView.getMinView() instanceof MinViewLevel2);
        assertEquals(40, minutes.getViewData().length);
        // quote/level2queue.txt: the bid levels' and the offer levels' volumes from the best out
        assertArrayEquals(new String[] {"400", "900", "700"}, page.buySellQueueData.getBuyQueue());
        assertArrayEquals(new String[] {"300", "1200"}, page.buySellQueueData.getSellQueue());
        // the best offer of the five levels (portfolio/orderquotes.txt: latest 10.23, 120 lots)
        assertEquals("10.23", page.buySellQueueData.getSellPrice());
        assertEquals("120", page.buySellQueueData.getSellVolume());
    }

    @Test
    public void theLandscapeLevel2PageListsTheBookLevelsInView() throws Exception {
        signIn("zhangsan", "pass1234");
        final MinuteFragmentLevel2Full page = new MinuteFragmentLevel2Full(new StockGroupViewFull(fullHost()), fullHost());
        // a Shenzhen stock: the page asks for the thousand levels (5065) of the rows in view
        MinuteController minutes = open(page, "SZ000001");
        idleUntil(() -> page.list.size() == 22);
        assertEquals(25, minutes.getViewData().length);
        // rows 990-1011 of 2000 in view: offer levels 1-10 and bid levels 1-12 of
        // quote/level2queue.txt (which holds 12 and 13)
        Map<String, BuySellItem> levels = minutes.listToMap(page.list);
        assertEquals(1160, levels.get("sell,10").getPrice());
        assertNull(levels.get("sell,11"));
        assertEquals(1139, levels.get("buy,12").getPrice());
        assertEquals(700, levels.get("buy,12").getVolume());
        assertNull(levels.get("buy,13"));
    }

    @Test
    public void withoutTheRightTheMinutePageKeepsToTheFreeLayout() throws Exception {
        signIn("lisi", "lisi8888");
        assertFalse(Level2Switch.getInstance().isEnabled());
        MinuteFragment page = new MinuteFragment(new StockGroupView(host()), host());
        open(page);
        assertFalse(page.minGroupView.getMinView() instanceof MinViewLevel2);
        assertNull(page.minGroupView.getMinBuySellQueueLevel2());
    }

    @Test
    public void aHongKongLevel2AccountSeesTheBrokerQueue() throws Exception {
        signIn("wangwu", "wangwu66");
        assertTrue(Level2Switch.getInstance().isHKLevel2Enabled());
        final MinuteFragmentHKLevel2 page = new MinuteFragmentHKLevel2(new StockGroupView(host()), host());
        MinuteController minutes = open(page, "HK|00700");
        idleUntil(() -> !"-".equals(page.jjQueueData.getSellQueue()[0][0]) && page.list.size() == 10);
        assertEquals(10, minutes.getViewData().length);
        // quote/brokerqueue.txt: three seats at the best ask (the first two kept), two at the bid
        assertArrayEquals(new String[] {"4978", "8579"}, page.jjQueueData.getSellQueue()[0]);
        assertEquals("3", page.jjQueueData.getSellQueueDetail()[0][0]);
        assertArrayEquals(new String[] {"5338", "3440"}, page.jjQueueData.getBuyQueue()[0]);
        assertEquals(352400, minutes.listToMap(page.list).get("sell,1").getPrice());
    }

    @Test
    public void theLandscapeHongKongPageTakesTheDayAndTheLevels() throws Exception {
        signIn("wangwu", "wangwu66");
        final MinuteFragmentHKLevel2Full page = new MinuteFragmentHKLevel2Full(new StockGroupViewFull(fullHost()), fullHost());
        MinuteController minutes = open(page, "HK|00700");
        idleUntil(() -> page.list.size() == 10);
        assertEquals("09:39", minutes.getMoveLineTimeByIndex(minutes.getViewData().length - 1));
        assertEquals(352399, minutes.listToMap(page.list).get("buy,1").getPrice());
    }

    /** Signs in at the passport stand-in as the login screen does, which then asks for the rights. */
    private static void signIn(String account, String password) throws Exception {
        AccountManager.user = new User();
        Answers answers = new Answers();
        EventBus.getDefault().register(answers);
        final int id = AccountLoginApi.getInstance().loginByEMAccount(account, PasswordHasher.md5(password, false)).requestId;
        idleUntil(() -> answers.messages.stream().anyMatch(m -> m.getWhat() == id));
        EventBus.getDefault().unregister(answers);
        AccountEventHandler.handleEvent(answers.messages.stream().filter(m -> m.getWhat() == id).findFirst().get(),
                new LoginListener() {
                    public void onNetworkError() {
                    }

                    public void onFailure(String code, String message) {
                    }

                    public void onFinish() {
                    }
                });
        assertTrue(AccountManager.isLoggedIn());
        SocketPermissionUtil.refresh();
        idleUntil(() -> !SocketPermissionUtil.isStale());
    }

    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private MinuteFragmentTest.Host host() {
        if (controller == null) {
            controller = MinuteFragmentTest.openPage(MinuteFragmentTest.Host.class);
        }
        return (MinuteFragmentTest.Host) controller.get();
    }

    private MinuteFragmentTest.FullHost fullHost() {
        if (controller == null) {
            controller = MinuteFragmentTest.openPage(MinuteFragmentTest.FullHost.class);
        }
        return (MinuteFragmentTest.FullHost) controller.get();
    }

    /** Switches the page to the stock as its group does, and waits for the minute rows. */
    private MinuteController open(AbsMinuteFragment page) throws Exception {
        return open(page, "SH600000");
    }

    private MinuteController open(AbsMinuteFragment page, String code) throws Exception {
        ReflectionHelpers.setField(controller.get(), "page", page);
        page.switchStock(new Stock(code, code), true);
        page.setDecLen(2);
        page.setClosePrice(1010);
        MinuteController minutes = page.getMinuteController();
        idleUntil(() -> minutes.getViewData().length > 0);
        return minutes;
    }
}
