/*
 * login resets the user, subscribes a temporary listener to EventBus, sends the hashed password
 * and polls up to 20 seconds for the ActionMessage with its request id. It then lets
 * AccountEventHandler apply the answer with a listener that ignores every callback, and the
 * finally block removes the subscription whether the login returns or times out. idleUntil runs
 * the main looper in the same rhythm until a condition holds.
 */
package com.elveza.android.account.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elveza.account.api2.AccountLoginApi;
import com.elveza.account.bean.User;
import com.elveza.account.AccountManager;
import com.elveza.account.callback.LoginListener;
import com.elveza.account.handler.AccountEventHandler;
import com.elveza.account.message.ActionMessage;
import com.elveza.account.util.PasswordHasher;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Signs a user of the passport stand-in in through the account API, as the login screen does. */
final class AccountTestLogin {

    /**
     * Collects ActionMessages in a copy-on-write list so the polling loop can read it while events
     * are added.
     */
    public static class Listener {
        final List<ActionMessage> messages = new CopyOnWriteArrayList<>();

        public void onEvent(ActionMessage message) {
            messages.add(message);
        }
    }

    static void login(String account, String password) throws InterruptedException {
        // A refused login therefore leaves nobody signed in rather than an earlier user.
        AccountManager.user = new User();
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            int id = AccountLoginApi.getInstance().loginByEMAccount(account, PasswordHasher.md5(password, false)).requestId;
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                for (ActionMessage m : listener.messages) {
                    if (m.getWhat() == id) {
                        // All callbacks are ignored, so a refused login does not fail here;
                        // callers must check isLoggedIn themselves.
                        AccountEventHandler.handleEvent(m, new LoginListener() {
                            public void onNetworkError() {
                            }

                            public void onFailure(String code, String message) {
                            }

                            public void onFinish() {
                            }
                        });
                        return;
                    }
                }
                // Runs queued main-thread tasks so the answer can be delivered, then sleeps 20 ms
                // before scanning again.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            throw new AssertionError("no login answer");
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Returns quietly when the 20 seconds run out; callers assert the condition afterwards.
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
