/*
 * Registers TradeMessageListener for TradeMessage with PushManager, parses a caret-separated push,
 * and sends it through PushDispatcher. It then inspects the Intent that Robolectric recorded as
 * the next started activity. The first test checks the extras of a plain message; the second
 * checks the extra flags that type 4 adds.
 */
package com.elveza.android.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.push.PushManager;
import com.elveza.android.push.helper.PushDispatcher;
import com.elveza.android.push.logic.eastmoney.bean.TradeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * A trade push (account^^type^^title^^message^^time), registered as the trade module registers
 * it, opens the trade frame with the message detail of the pushed account; type 4 opens it as a
 * web page that needs a login.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeMessageListenerTest {

    @Test
    public void aPushedTradeMessageOpensItsDetailForTheAccount() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered in each test so that neither test depends on the other having run first.
        PushManager.registerMessageListener(TradeMessage.class, new TradeMessageListener());

        // Fields in order: account, type 2, title, message text, time.
        PushDispatcher.dispatch(app, new TradeMessage().parse("540100012345^^2^^成交回报^^买入100股已成交^^2026-12-14 10:00"));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(TradeMessage.BULLET_ACTIVITY, opened.getComponent().getClassName());
        assertEquals(TradeMessage.TRADE_MESSAGE_FRAGMENT, opened.getStringExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME"));
        // The pushed account travels as the "funcid" extra.
        assertEquals("540100012345", opened.getStringExtra("funcid"));
        assertEquals("成交回报", opened.getStringExtra("title"));
        assertEquals(2, opened.getIntExtra("messagetype", -1));
        // A non-web message carries no trade_flag extra.
        assertFalse(opened.hasExtra("trade_flag"));
        // The start comes from the application context rather than an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aWebTradeMessageOpensAsALoggedInWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.registerMessageListener(TradeMessage.class, new TradeMessageListener());

        PushDispatcher.dispatch(app, new TradeMessage().parse("540100012345^^4^^活动^^新股申购开始^^2026-12-14 09:30"));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("webh5", opened.getStringExtra("trade_flag"));
        assertEquals("1", opened.getStringExtra("islogin"));
    }
}
