/*
 * Drives the weex page along the path a tapped link takes. A host activity hands a templated link
 * to WeexUrlHelper, the test takes the intent it started and builds FundWxActivity from it, and
 * then sends short links through a FundWeexModule bound to that page's weex instance. The tests
 * share static state: CommonUtils' click timestamp and the FundWeexNavigator singleton, whose page
 * indices keep growing from test to test. The last test uses only the navigator and opens no page.
 */
package com.elveza.android.fund.hybrid.weex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.elveza.android.fund.hybrid.R;
import com.elveza.android.fund.hybrid.weex.adapter.FundWeexNavigator;
import com.elveza.android.fund.hybrid.weex.module.FundWeexModule;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.WeexUrlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The weex page: a link with a "_wx_tpl" template opens it (WeexUrlHelper.openWeexPage), it renders
 * the template's bundle (the weex engine's stand-in runs no script and reports the render as
 * failed, so the page shows its reload view), and the page's short links, sent through the weex
 * module FundWeexModule as the page's script sends them, set its title bar and pop pages.
 */
@RunWith(RobolectricTestRunner.class)
public class FundWxActivityTest {

    /**
     * openFromLink encodes this bundle URL into the link's _wx_tpl query value, and the first test
     * expects getBundleUrl to return it unchanged.
     */
    private static final String BUNDLE = "http://127.0.0.1/weex/plan/list.js";

    /**
     * Sets CommonUtils' private static lastClickTime to 0 by reflection (the target is null
     * because the field is static), so a second short link sent right after the first is handled
     * rather than dropped as too soon.
     */
    private static void resetRapidClick() throws Exception {
        java.lang.reflect.Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    private static FundWxActivity openFromLink() {
        // as on a device where the app was set up: the permissions the manifest asks for are granted
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_TASKS);
        // openWeexPage starts the page from an activity, so the test needs a host activity. Its
        // AppCompat theme is set before setup because AppCompat activities need one when they are
        // created.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity from = host.setup().get();
        // Uri.encode escapes the ':' and '/' of the bundle URL, so it reaches the page as a single
        // query value.
        WeexUrlHelper.openWeexPage(from, "https://fund.example/page.html?_wx_tpl=" + Uri.encode(BUNDLE));
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the host and rebuilt into a real activity below, keeping the extras openWeexPage
        // put into it.
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(FundWxActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<FundWxActivity> controller = Robolectric.buildActivity(FundWxActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /**
     * Acts as the page's script does: a fresh module gets the page's weex instance written
     * straight into its field, and openSpecifiedPage finds the page through that instance.
     */
    private static void sendShortLink(FundWxActivity page, String link) {
        FundWeexModule module = new FundWeexModule();
        module.mWXSDKInstance = page.getWxInstance();
        module.openSpecifiedPage(link);
    }

    @Test
    public void theTemplateIsRenderedAndAFailedRenderShowsTheReloadView() {
        FundWxActivity page = openFromLink();
        assertFalse(page.isFinishing());
        assertEquals(BUNDLE, page.getBundleUrl());
        // The load-fail hint being VISIBLE is the only sign the test checks that the failed-render
        // path ran.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvhint_loadfail).getVisibility());
    }

    @Test
    public void theHeaderInfoLinkSetsTitleSubtitleAndRightButton() {
        FundWxActivity page = openFromLink();
        // The JSON goes URL-encoded inside the parentheses of the headerinfo link. hidback "true"
        // hides the left button, and name sets the text of the second right button.
        String json = "{\"title\":\"定投计划\",\"subtitle\":\"3只基金\",\"hidback\":\"true\",\"name\":\"完成\",\"event\":\"onDone\"}";
        sendShortLink(page, "emfund://headerinfo(" + Uri.encode(json) + ")");

        GTitleBar bar = page.findViewById(R.id.titlebar_wx);
        assertEquals("定投计划", bar.getTitleName());
        assertEquals("3只基金", bar.getSubTitleNameView().getText().toString());
        assertEquals(View.GONE, bar.getLeftButton().getVisibility());
        assertEquals("完成", bar.getRightSecondButton().getText().toString());
    }

    @Test
    public void popToMarkClosesThePagesAboveTheMark() throws Exception {
        FundWxActivity page = openFromLink();
        // A mark equal to the page's own index leaves the page open. A mark one below it puts the
        // page above the mark, so the page finishes.
        sendShortLink(page, "emfund://popToMark(" + Uri.encode("{\"efvcMark\":" + page.pageIndex + "}") + ")");
        assertFalse(page.isFinishing());

        resetRapidClick();
        sendShortLink(page, "emfund://popToMark(" + Uri.encode("{\"efvcMark\":" + (page.pageIndex - 1) + "}") + ")");
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageTheSystemDestroyedIsReopenedByAPopToItsIndex() {
        // The navigator is a process-wide singleton, so the test takes fresh indices instead of
        // fixed numbers. A page destroyed with false is reopened once by onPopToIndex and then
        // returns null. A page destroyed with true returns nothing at all.
        FundWeexNavigator navigator = FundWeexNavigator.getInstance();
        int index = navigator.getNewWeexPageIndex();
        navigator.onWeexPageDestroy(index, BUNDLE, false);
        assertEquals(BUNDLE, navigator.onPopToIndex(index));
        assertNull(navigator.onPopToIndex(index));

        int next = navigator.getNewWeexPageIndex();
        navigator.onWeexPageDestroy(next, BUNDLE, true);
        assertNull(navigator.onPopToIndex(next));
    }
}
