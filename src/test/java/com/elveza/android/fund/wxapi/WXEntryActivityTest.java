package com.elveza.android.fund.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elveza.android.fund.share.ShareLifecycle;
import com.elveza.android.fund.share.ShareManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * WeChat's entry screen (WXEntryActivity): WeChat opens it by its class name with its reply in the
 * extras, no file of the app does, so it is opened by intent as declared. A share reply tells the
 * screen that shared (the share lifecycle ShareManager holds) to show its guide; a refused sign-in
 * and an unknown error are toasted; each reply closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private Field activeCallback;
    private Object savedCallback;
    private int guides;

    @Before
    public void holdShareCallback() throws Exception {
        activeCallback = ShareManager.class.getDeclaredField("sActiveCallback");
        activeCallback.setAccessible(true);
        savedCallback = activeCallback.get(null);
        // The screen that shared, as ShareManager records it when it shares from that screen.
        activeCallback.set(null, new ShareLifecycle() {
            @Override
            public void onShareSuccess() {
                guides++;
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void reset() {
            }
        });
    }

    @After
    public void restoreShareCallback() throws Exception {
        activeCallback.set(null, savedCallback);
    }

    /** WeChat's reply to a command (2 is a message sent to WeChat) with its error code. */
    private static WXEntryActivity reply(int commandType, int errCode) {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), WXEntryActivity.class.getName());
        intent.putExtra("_wxapi_command_type", commandType);
        intent.putExtra("_wxapi_baseresp_errcode", errCode);
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void aSharedMessageShowsTheSharingScreensGuideAndCloses() {
        WXEntryActivity page = reply(2, 0);
        assertEquals(1, guides);
        assertTrue(page.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedSignInAndAnUnknownErrorAreToasted() {
        WXEntryActivity denied = reply(1, -4);
        assertEquals("授权被拒绝", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());

        WXEntryActivity failed = reply(2, -5);
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());

        // A cancelled share closes without a word, and shows no guide.
        ShadowToast.reset();
        WXEntryActivity cancelled = reply(2, -2);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        assertEquals(0, guides);
    }
}
