package com.elveza.android.fund.activity.CashTreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The old cash-treasure transfer page, opened as the cash treasure's goToTransferItem opens it (fund
 * name and code): it loads the transfer page at the item view for that fund, then hands the page
 * its feature script.
 */
@RunWith(RobolectricTestRunner.class)
public class CashTransferActivityTest {

    @Test
    public void itemTransferLoadsThePageForTheFund() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(app, CashTransferActivity.class).putExtra("fundname", "F1").putExtra("fundcode", "000001");
        ActivityController<CashTransferActivity> controller = Robolectric.buildActivity(CashTransferActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        CashTransferActivity screen = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());

        HTML5WebView web = find(screen.getWindow().getDecorView());
        assertNotNull(web);
        // Robolectric's web view keeps only the last address it was given (the page's feature
        // script), so the page address is read where the screen keeps it.
        java.lang.reflect.Field field = CashTransferActivity.class.getDeclaredField("loadUrl");
        field.setAccessible(true);
        String url = (String) field.get(screen);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.nativeFeatures="));
        assertTrue(url, url.contains("/app/transfer.html#"));
        assertTrue(url, url.contains("goPage=transferActionView&&fundName=F1&&fundCode=000001"));
    }

    @Test
    public void exitFromTradeMainKeepsOnlyTheFirstBackRecord() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The screen's start points the page address at the server list's; the other case reads it
        // as the page has it.
        String page = CashTransferActivity.BASE_URL;
        ActivityBackStack.resetStack();
        for (String back : new String[] {"com.elveza.android.fund.activity.fundtrade.TradeMainActivity",
                "com.elveza.android.fund.activity.CashTreasure.CashTreasureActivity"}) {
            Bundle record = new Bundle();
            record.putString("back2", back);
            ActivityBackStack.pushRecord(record);
        }
        Intent intent = new Intent(app, CashTransferActivity.class).putExtra(CashTransferActivity.FromTradeMain, true);
        ActivityController<CashTransferActivity> controller = Robolectric.buildActivity(CashTransferActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        CashTransferActivity screen = controller.setup().get();
        HTML5WebView web = find(screen.getWindow().getDecorView());
        // The page's safe exit: the stack is cut to its first record, which the back then takes.
        boolean taken = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "action://exit");
        CashTransferActivity.BASE_URL = page;
        assertTrue(taken);
        assertEquals(0, ActivityBackStack.stackSize());
    }

    private static HTML5WebView find(View view) {
        if (view instanceof HTML5WebView) {
            return (HTML5WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HTML5WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
