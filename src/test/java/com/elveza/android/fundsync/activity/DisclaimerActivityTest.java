/*
 * Builds DisclaimerActivity through open() with url, title and from extras, then checks what the
 * WebView loaded and what the title bar's right button does. Without a from value, closing only
 * finishes the screen. With from "splash" and an empty url, a fixed service page is loaded
 * instead, a feedback link starts the feedback screen, and closing starts the fund home before
 * finishing.
 */
package com.elveza.android.fundsync.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.FundHomeActivity;
import com.elveza.android.fund.fundmore.activity.FundFeekbackTestActivity;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The fund's disclaimer page; its openers (the old more list, trade main and login pages) are out
 * of the build, so it is opened by intent with the extras they put.
 */
@RunWith(RobolectricTestRunner.class)
public class DisclaimerActivityTest {

    /**
     * Returns the controller rather than the activity; both tests call get() on it at once. The
     * theme is set before setup so the AppCompat layout inflates.
     */
    private ActivityController<DisclaimerActivity> open(String url, String from) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DisclaimerActivity.class)
                .putExtra("url", url).putExtra("title", "免责声明").putExtra("from", from);
        ActivityController<DisclaimerActivity> controller = Robolectric.buildActivity(DisclaimerActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup();
    }

    @Test
    public void loadsTheGivenPageUnderItsTitleAndCloses() {
        DisclaimerActivity screen = open("http://127.0.0.1/disclaimer.html", null).get();
        GTitleBar bar = (GTitleBar) screen.findViewById(R.id.titlebar_forget_pwd);
        assertEquals("免责声明", bar.getTitleNameView().getText().toString());
        WebView web = (WebView) screen.findViewById(R.id.webview);
        // Robolectric's shadow records the URL passed to loadUrl, so nothing is fetched over the
        // network.
        assertEquals("http://127.0.0.1/disclaimer.html", shadowOf(web).getLastLoadedUrl());

        bar.getRightButton().performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fromSplashCloseGoesToTheFundHomeAndFeedbackLinkOpensFeedback() {
        // With an empty url and from "splash", the page does not load the empty string; the
        // expected load is the fixed service page.
        DisclaimerActivity screen = open("", "splash").get();
        WebView web = (WebView) screen.findViewById(R.id.webview);
        assertEquals("http://service.example/mob_service.html", shadowOf(web).getLastLoadedUrl());

        // A true result means the client handled the link itself instead of letting the WebView
        // load it. The handling shows up as the started feedback activity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ttjj-feedback/x"));
        Intent feedback = shadowOf(screen).getNextStartedActivity();
        assertEquals(FundFeekbackTestActivity.class.getName(), feedback.getComponent().getClassName());
        // feedstyle is read as a String extra; getStringExtra returns null if the value was put as
        // a number.
        assertEquals("1", feedback.getStringExtra("feedstyle"));

        ((GTitleBar) screen.findViewById(R.id.titlebar_forget_pwd)).getRightButton().performClick();
        // The same click starts the fund home and finishes the screen.
        assertEquals(FundHomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
