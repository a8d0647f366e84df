/*
 * Each test sends a login request through the service that Modules returns, then waits on EventBus
 * for the ActionMessage whose what equals the request id. It hands that message to
 * AccountEventHandler with a recording LoginListener, and the handler updates the static
 * AccountManager.user. setUp resets the user and subscribes the listener, and tearDown reverses
 * both, so no signed-in user or subscription leaks between tests. Assertions compare the whole
 * recorded callback sequence as one string.
 */
package com.elveza.account.api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.account.callback.LoginListener;
import com.elveza.account.handler.AccountEventHandler;
import com.elveza.account.message.ActionMessage;
import com.elveza.account.util.PasswordHasher;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.util.AppContext;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The login service against the passport stand-in (users of stub-server/account/users.txt): the
 * right password signs the user in and keeps the user in the preferences; a wrong password or an
 * unknown account is refused with the server's message and leaves nobody signed in; a nickname
 * change goes through the signed-in session. The account module provides the service.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginApiTest {

    /**
     * EventBus subscriber that keeps every ActionMessage; the copy-on-write list lets await
     * iterate while another thread appends.
     */
    public static class Listener {
        final List<ActionMessage> messages = new CopyOnWriteArrayList<>();

        public void onEvent(ActionMessage message) {
            messages.add(message);
        }
    }

    /**
     * Records each callback as a short string, so a test can assert the full sequence, e.g.
     * "[done]" or "[refused:密码错误]"; onFailure keeps only its first argument.
     */
    static class Outcome implements LoginListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onNetworkError() {
            calls.add("network");
        }

        @Override
        public void onFailure(String message, String second) {
            calls.add("refused:" + message);
        }

        @Override
        public void onFinish() {
            calls.add("done");
        }
    }

    private final Listener listener = new Listener();

    @Before
    public void setUp() {
        // Starting from an empty User means isLoggedIn stays false unless the login under test
        // sets it.
        AccountManager.user = new User();
        EventBus.getDefault().register(listener);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(listener);
        AccountManager.user = new User();
    }

    /**
     * Polls for up to 20 seconds: each round scans the received messages for the request id,
     * drains the main looper and sleeps 20 ms. It throws AssertionError when no answer arrives.
     */
    private ActionMessage await(int requestId) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (ActionMessage m : listener.messages) {
                if (m.getWhat() == requestId) {
                    return m;
                }
            }
            // Runs the tasks queued on the main looper; events delivered to the main thread would
            // otherwise never reach the listener.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        throw new AssertionError("no answer for request " + requestId);
    }

    private Outcome login(String account, String password) throws InterruptedException {
        AccountService service = Modules.getService(AccountService.class);
        // The service is given the md5 hash of the password, not the plain text.
        int id = service.loginByEMAccount(account, PasswordHasher.md5(password, false)).requestId;
        ActionMessage answer = await(id);
        // Every login answer must carry arg2 1001, whether it signs in or is refused; only the
        // handler decides which.
        assertEquals(1001, answer.getArg2());
        Outcome outcome = new Outcome();
        // The handler applies the answer: the later checks on AccountManager.user and the
        // preferences depend on this call, not on the request alone.
        AccountEventHandler.handleEvent(answer, outcome);
        return outcome;
    }

    @Test
    public void theAccountModuleProvidesTheLoginService() {
        // The module registry hands out the AccountLoginApi singleton itself, not a wrapper.
        assertSame(AccountLoginApi.getInstance(), Modules.getService(AccountService.class));
    }

    @Test
    public void rightPasswordSignsInAndKeepsTheUser() throws Exception {
        Outcome outcome = login("zhangsan", "pass1234");
        assertEquals("[done]", outcome.calls.toString());
        assertTrue(AccountManager.isLoggedIn());
        assertEquals("910010001001", AccountManager.user.getUID());
        assertEquals("张三投资", AccountManager.user.getNickName());
        // Only the token's prefix is pinned; the stored cToken preference must then equal whatever
        // token the user received.
        assertTrue(AccountManager.user.getCToken().startsWith("ct"));
        SharedPreferences prefs = AppContext.getContext()
                .getSharedPreferences(AccountManager.PREFS_NAME, Context.MODE_PRIVATE);
        assertEquals("910010001001", prefs.getString("UID", null));
        assertEquals(AccountManager.user.getCToken(), prefs.getString("cToken", null));
    }

    @Test
    public void mobileNumberSignsInToo() throws Exception {
        // A mobile number is accepted as the account name and maps to its own UID.
        Outcome outcome = login("13800000002", "lisi8888");
        assertEquals("[done]", outcome.calls.toString());
        assertEquals("910020001002", AccountManager.user.getUID());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Outcome outcome = login("zhangsan", "wrong-password");
        assertEquals("[refused:密码错误]", outcome.calls.toString());
        // A refusal must leave the reset user not signed in.
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void unknownAccountIsRefused() throws Exception {
        Outcome outcome = login("nobody", "pass1234");
        assertEquals("[refused:账号不存在]", outcome.calls.toString());
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void nicknameChangeGoesThroughTheSession() throws Exception {
        // The login result is not checked here; updateAlias uses the tokens this session put on
        // AccountManager.user.
        login("lisi", "lisi8888");
        User user = AccountManager.user;
        int id = AccountLoginApi.getInstance().updateAlias(user.getCToken(), user.getUToken(), "新昵称").requestId;
        ActionMessage answer = await(id);
        Outcome outcome = new Outcome();
        // The alias answer goes through the same handler as a login, which writes the new nickname
        // onto the static user.
        AccountEventHandler.handleEvent(answer, outcome);
        assertEquals("[done]", outcome.calls.toString());
        assertEquals("新昵称", AccountManager.user.getNickName());
        assertNotNull(answer.getObj2());
    }
}
