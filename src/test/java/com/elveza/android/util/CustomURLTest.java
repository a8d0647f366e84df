/*
 * Checks how CustomURL maps dfcft links to its entries and what handling a link does. It covers
 * matching, a caller's callback that takes the link over, the default of opening the link inside
 * the app, and entries without a pattern. AppContext gets the Robolectric application before each
 * test, and started activities are read from that application's shadow.
 */
package com.elveza.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CustomURLTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    @Test
    public void aLinkMatchesTheEntryOfItsHostOnly() {
        // Host matching ignores case and allows a path or query after the host. The host must be
        // whole, though: kaihux does not match kaihu.
        assertSame(CustomURL.Kaihu, CustomURL.getMatchedCustomURL("dfcft://kaihu?url=x"));
        assertSame(CustomURL.HkTrade, CustomURL.getMatchedCustomURL("DFCFT://HKTRADE"));
        assertSame(CustomURL.StockPickHk, CustomURL.getMatchedCustomURL("dfcft://stockpickhk/convertiblebond"));
        assertNull(CustomURL.getMatchedCustomURL("dfcft://kaihux"));
        // A link of another scheme, or null, can't be handled. An unknown dfcft host makes handle
        // return false.
        assertFalse(CustomURL.canHandle("http://a.example/"));
        assertFalse(CustomURL.canHandle(null));
        assertFalse(CustomURL.handle("dfcft://nothing-here"));
    }

    @Test
    public void theCallerFillsTheContextAndMayTakeTheLinkOver() {
        final Object[] seen = new Object[2];
        // The callback receives the matched entry, the link as given and a params map it may fill.
        // Returning true counts as handled, and the default handling is skipped.
        boolean handled = CustomURL.handle("dfcft://selfstock?id=1", new CustomURL.HandleCallback() {
            @Override
            public boolean onHandle(CustomURL url, String originalUrl, CustomURL.HandleParams params) {
                params.put(CustomURL.CONTEXT_KEY_ACTIVITY_INSTANCE, app);
                seen[0] = url;
                seen[1] = params.get(CustomURL.CONTEXT_KEY_ACTIVITY_INSTANCE);
                return true;
            }
        });
        assertTrue(handled);
        assertSame(CustomURL.SelfStock, seen[0]);
        assertSame(app, seen[1]);
        // taken over: nothing was started
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anEntryWithoutItsOwnHandlerOpensTheLinkInsideTheApp() {
        // Without a callback, SelfStock falls back to a VIEW intent for the link itself,
        // restricted to this app's package.
        CustomURL.handle(CustomURL.SelfStock.getUrlPattern() + "?id=7");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("dfcft://selfstock?id=7", started.getDataString());
        assertEquals(app.getPackageName(), started.getPackage());
    }

    @Test
    public void anEntryTheCodeNamesWithoutALinkMatchesNothing() {
        assertNull(CustomURL.News.getUrlPattern());
        assertFalse(CustomURL.News.matches("dfcft://news"));
        // Whatever GubaHome's pattern is, handling it returns false and starts nothing.
        assertFalse(CustomURL.handle(CustomURL.GubaHome.getUrlPattern()));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
