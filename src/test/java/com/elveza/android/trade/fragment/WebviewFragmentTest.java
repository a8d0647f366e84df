package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The trade web page base (no file of the app opens it or makes its web view: opened
 * here in the trade frame by its fragment class name, with a web view given to it) hands the
 * page the signed-in account of the trade socket stand-in: its name, branch and whether the
 * page's account is the one in use.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewFragmentTest {
    private ActivityController<TradeFrameActivity> frame;

    @After
    public void logOut() {
        if (frame != null) {
            frame.pause().stop().destroy();
        }
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void sendsTheAccountInUseToThePage() throws Exception {
        TradeStandInLogin.logIn("540600067890", "246801");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, WebviewFragment.class.getName());
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup();
        Fragment shown = frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(shown instanceof WebviewFragment);
        WebviewFragment page = (WebviewFragment) shown;
        page.webView = new WebView(frame.get());
        page.accountId = "540600067890";
        page.sendUserInfo();
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:getCurrentAccountsV2('{"));
        assertTrue(url, url.contains("\"userName\":\"李四\""));
        assertTrue(url, url.contains("\"isCurrent\":1"));

        // another account's page is told that it is not the one in use
        page.accountId = "540600012345";
        page.sendUserInfo();
        shadowOf(Looper.getMainLooper()).idle();
        url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.contains("\"isCurrent\":0"));

        // a page of a host outside the app's H5 white list that the web view went on to is told nothing
        page.webView = new WebView(frame.get());
        java.lang.reflect.Field client = WebviewFragment.class.getDeclaredField("webViewClient");
        client.setAccessible(true);
        ((WebViewClient) client.get(page)).onPageFinished(page.webView, "https://other.example.test/a.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page.webView).getLastLoadedUrl());
    }
}
