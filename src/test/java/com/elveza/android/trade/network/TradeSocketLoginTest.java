/*
 * Runs real round trips through the TradeNetManager singleton against the shared TradeSocketStub.
 * Every query goes through ask. ask first runs handshake until a DES key exists, then sends the
 * packet with a one-shot listener and waits up to 15 seconds for a TradeResponse. Login tests call
 * login and read the MessageResponse directly. Holdings tests first call logInAs, which stores the
 * session and random code from the login reply on a User in UserInfo, because the queries are
 * expected to succeed only with that session. logOut runs after each test and clears the users,
 * but the agreed key stays on the manager.
 */
package com.elveza.android.trade.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpListener;
import com.elveza.android.trade.binary.HttpRequest;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.net.TradeNetConfig;
import com.elveza.android.util.AppContext;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.entrust.StockDetailReq;
import com.elveza.service.trade.req.entrust.StockPositionReq;
import com.elveza.service.trade.req.login.LoginRequest;
import com.elveza.service.trade.response.entrust.NewPositionResponse;
import com.elveza.service.trade.response.entrust.PositionResponse;
import com.elveza.service.trade.response.MessageResponse;
import com.elveza.stub.server.TradeSocketStub;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The A-share trade login and holdings queries over the app's own socket client (TradeNetManager, its message loop and
 * the key exchange of its heartbeat) against the trade socket stand-in, which checks the account
 * and password against its data file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeSocketLoginTest {

    /**
     * One stub for the whole class: its address is where the manager connects, and its recorded
     * sessions are what the login results are compared against.
     */
    private static TradeSocketStub stub;

    @BeforeClass
    public static void connect() throws Exception {
        stub = TradeSocketStub.shared();
        // Set once before any request, so the net layer's default address is the stub's.
        TradeNetConfig.defaultUrl = stub.address();
    }

    /**
     * As the app does: the server list to the manager (TradeSessionManager), then the heartbeat of
     * a foreground app that needs a key asks the key status (96) and sends its DES key (97).
     */
    private static void handshake() throws Exception {
        // The key lives on the singleton manager, so once one test has agreed a key, every later
        // test skips the whole exchange.
        if (TradeNetManager.getInstance().getDesKey() != null) {
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // A single task whose base and top activity are the same component is handed to the
        // ActivityManager shadow, so the app looks like it is in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, "Home");
        task.topActivity = task.baseActivity;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        ArrayList<String> servers = new ArrayList<String>();
        servers.add(stub.address());
        // The server list holds just the stub's address.
        TradeNetManager.getInstance().sendBatch(servers, null);
        // Up to about 15 rounds, one per second; the key flag is set again before every heartbeat,
        // and the loop stops as soon as getDesKey returns a value.
        long end = System.currentTimeMillis() + 15000;
        while (TradeNetManager.getInstance().getDesKey() == null && System.currentTimeMillis() < end) {
            TradeMessageLoop.Heartbeat.markKeyNeeded();
            TradeMessageLoop.Heartbeat.sendHeartbeat();
            Thread.sleep(1000);
        }
        // On failure, the counts of type 96 and 97 packets the stub heard tell whether the
        // heartbeats reached it at all.
        assertNotNull("no DES key agreed with the stand-in (heard 96: " + stub.heardCount(96) + ", 97: "
                + stub.heardCount(97) + ")", TradeNetManager.getInstance().getDesKey());
    }

    private static TradeResponse ask(BinaryWriter packet) throws Exception {
        handshake();
        // Capacity one: offer drops anything after the first arrival, so a later error or second
        // response cannot replace the answer the test reads.
        final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(1);
        HttpListener listener = new HttpListener() {
            @Override
            public boolean onRequest(HttpRequest request) {
                return true;
            }

            @Override
            public void onResponse(HttpResponseParser parser) {
                answers.offer(parser);
            }

            @Override
            public void onError(Exception e, HttpHandler handler) {
                answers.offer(e);
            }
        };
        // The listener is registered with the manager and also passed with the request; it is
        // removed right after the wait, whatever arrived, so it cannot catch a later test's
        // answers.
        TradeNetManager.getInstance().addListener(listener);
        // Carries the key agreed in handshake, which is why handshake must run first.
        TradeRequest request = new TradeRequest(packet, 0, null, true, TradeNetManager.getInstance().getDesKey());
        TradeNetManager.getInstance().sendRequest(request, false, listener);
        // poll gives null after the timeout; both null and an Exception from onError fail the
        // instanceof check, and the message shows which one came.
        Object answer = answers.poll(15, TimeUnit.SECONDS);
        TradeNetManager.getInstance().removeListener(listener);
        assertTrue("no answer: " + answer, answer instanceof TradeResponse);
        return (TradeResponse) answer;
    }

    private static MessageResponse login(String account, String password) throws Exception {
        // the arguments LoginPresenter.submitLogin passes, in its order
        TradeResponse response = ask(new LoginRequest(100207, "", "ZGV2aWNl", "", "", "", "", account,
                password, "5406", 0, "", "", "comPwd", "", (byte) 0, "", "", 0).build());
        // A login reply must carry message id 2002 before it is read as a MessageResponse.
        assertEquals(2002, response.getHeader().getmMsgId());
        return new MessageResponse(response);
    }

    /** Logs in at the stand-in and keeps the account as the current trade user, as the login does. */
    private static void logInAs(String account, String password) throws Exception {
        MessageResponse result = login(account, password);
        assertTrue(result.getMessage(), result.isSuccess());
        User user = new User();
        user.setUserId(account);
        // getExtraA holds the session id; the login test checks that it equals the session the
        // stub recorded for the account.
        user.setSessionId(result.getExtraA());
        user.setmRandomCode(result.getRandomCode());
        user.setLoginStatus(true);
        // The user goes on the UserInfo singleton, where the following queries are expected to
        // find the session; the account is also passed to setKeyFunc.
        UserInfo.getInstance().addUser(user);
        UserInfo.getInstance().setKeyFunc(account);
    }

    @After
    public void logOut() {
        // Runs even after a failed test, so no account stays logged in for the next one.
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void holdingsQueryListsTheLoggedInAccountsPositions() throws Exception {
        logInAs("540600012345", "135790");
        // The 303 query with every filter empty returns all three positions. The first is checked
        // field by field, including money strings with two decimals and a percent ratio.
        PositionResponse holdings = new PositionResponse(ask(new StockDetailReq((short) 303, "", "", "", 0, "").buildPacket()));
        assertTrue(holdings.getMessage(), holdings.isSuccess());
        assertEquals(303, holdings.getMsgId());
        assertEquals(3, holdings.getPositions().size());
        Position first = holdings.getPositions().get(0);
        assertEquals("600000", first.mZqdm);
        assertEquals("浦发银行", first.mZqmc);
        assertEquals("10850.00", first.getZxsz());
        assertEquals("650.00", first.getLjyk());
        assertEquals("6.37%", first.getYkbl());
        // one money type, one code
        assertEquals(1, new PositionResponse(ask(new StockDetailReq((short) 303, "", "", "", 0, "USD").buildPacket())).getPositions().size());
        // Filtering by code 000001 narrows the answer to one position, with 300 available.
        PositionResponse one = new PositionResponse(ask(new StockDetailReq((short) 303, "000001", "", "", 0, "").buildPacket()));
        assertEquals(1, one.getPositions().size());
        assertEquals("300", one.getPositions().get(0).getKysl());
    }

    @Test
    public void holdingsWithAssetsSumTheRmbHoldings() throws Exception {
        logInAs("540600012345", "135790");
        // The 2000 query filtered to RMB returns two positions, and the asset totals come back as
        // two-decimal strings alongside them.
        NewPositionResponse answer = new NewPositionResponse(ask(new StockPositionReq((short) 2000, "", "", 0, "RMB").buildPacket()));
        assertTrue(answer.isSuccess());
        assertEquals(2, answer.getPositions().size());
        assertEquals("16550.00", answer.getAssets().getZxsz());
        assertEquals("41550.00", answer.getAssets().getZzc());
        assertEquals("350.00", answer.getAssets().getLjyk());
    }

    @Test
    public void holdingsNeedTheSessionOfALogin() throws Exception {
        logInAs("540600067890", "246801");
        // Only the stored session changes after a successful login, so the failed query with no
        // positions can come from nothing else.
        UserInfo.getInstance().getUser().setSessionId("EXPIRED1");
        PositionResponse holdings = new PositionResponse(ask(new StockDetailReq((short) 303, "", "", "", 0, "").buildPacket()));
        assertFalse(holdings.isSuccess());
        assertTrue(holdings.getPositions().isEmpty());
    }

    @Test
    public void rightPasswordLogsInWithTheAccountsShareholders() throws Exception {
        // Calls login directly, so nothing is stored in UserInfo; the reply's name, session,
        // random code and two shareholder records are read from the result alone.
        MessageResponse result = login("540600012345", "135790");
        assertTrue(result.isSuccess());
        assertEquals("张三", result.getExtra());
        assertEquals(stub.sessionOf("540600012345"), result.getExtraA());
        assertFalse(result.getRandomCode().isEmpty());
        assertEquals(2, result.getHolders().size());
        assertEquals("A100012345", result.getHolders().get(0).getGddm());
        assertEquals("SZ", result.getHolders().get(1).getMarket());
        assertNotNull(stub.sessionOf("540600012345"));
    }

    @Test
    public void wrongPasswordIsRefusedWithStatusMinusOne() throws Exception {
        // A known account with a wrong password gets status -1 and a message, while an unknown
        // account below is identified by return code -2.
        MessageResponse result = login("540600067890", "000000");
        assertFalse(result.isSuccess());
        assertEquals(-1, result.getStatus());
        assertEquals("密码错误", result.getMessage());
    }

    @Test
    public void unknownAccountIsRefused() throws Exception {
        MessageResponse result = login("540699999999", "135790");
        assertFalse(result.isSuccess());
        assertEquals(-2, result.getRtnCode());
    }
}
