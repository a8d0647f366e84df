/*
 * Each test parses a guba push message and lets GubaMessageHandler start the screen. It then
 * rebuilds AtMeActivity from the very intent that was started, so the tab comes from the message's
 * type. The lists are read through StockHomeActivityTest's helpers. setUp initialises AppContext
 * before any handler runs. tearDown clears the static user's uid, so a test starts logged out
 * unless it sets one.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.handler.GubaMessageHandler;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubalib.R;
import com.elveza.android.message.MessageManager;
import com.elveza.android.push.logic.eastmoney.bean.GubaMessage;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * "@me" (AtMeActivity), opened as the program opens it: a guba push message handed to its handler
 * starts the screen on the tab the message's type names; the lists come from the guba server's
 * stand-in (the posts, and the posts under replies, that name the logged-in user).
 */
@RunWith(RobolectricTestRunner.class)
public class AtMeActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    @After
    public void tearDown() {
        // AccountManager.user is static; a uid left behind would make the logged-out test see a
        // logged-in user.
        AccountManager.user.setUID(null);
    }

    /** The screen a push message of the given type opens. */
    private AtMeActivity openFromPush(String type) {
        // The message is a string split by "||", and the given type fills the third field; the
        // other fields stay fixed. The cast is needed because parse returns a wider type.
        GubaMessage message = (GubaMessage) new GubaMessage()
                .parse("0||0||" + type + "||1||2026-12-14 10:30:00||看到了||新手小白");
        new GubaMessageHandler().handleMessage(app, message);
        // getNextStartedActivity removes the intent it returns; the assertion fails if the handler
        // started some other screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AtMeActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AtMeActivity> controller = Robolectric.buildActivity(AtMeActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void aMentionOpensThePostsThatNameTheUserNewestFirst() throws Exception {
        // The uid must be set before opening, because the screen loads its list during setup.
        AccountManager.user.setUID("1001");
        AtMeActivity screen = openFromPush("1");
        // Two posts name user 1001, and the list is compared in the order the screen shows it.
        assertEquals(Arrays.asList("新手请教一下", "今天放量了"), StockHomeActivityTest.titles(screen));
    }

    @Test
    public void aCommentOpensTheRepliesTab() throws Exception {
        AccountManager.user.setUID("1001");
        AtMeActivity screen = openFromPush("2");
        assertEquals(Arrays.asList("今天放量了"), StockHomeActivityTest.titles(screen));
        // After the screen opens on the replies tab, the count MessageManager reports for it is 0.
        assertEquals(0, MessageManager.refreshMessageCount(screen));
    }

    @Test
    public void loggedOutTheListAsksForALogin() throws Exception {
        AtMeActivity screen = openFromPush("1");
        ErrorLayout error = null;
        // Polls at most 100 idle passes, looking the error view up again each time and stopping
        // once it is visible. If it is never found, error stays null and the next line throws.
        for (int i = 0; i < 100 && (error == null || error.getVisibility() != View.VISIBLE); i++) {
            StockHomeActivityTest.idle();
            error = (ErrorLayout) screen.findViewById(R.id.view_error);
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(StockHomeActivityTest.titles(screen).isEmpty());
    }
}
