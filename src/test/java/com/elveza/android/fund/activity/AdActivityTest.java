/*
 * Checks which address the campaign screen's web view loads, depending on the sign-in state held
 * in the static fields LoginActivity.bHasLogined and FundApp.mUser. Each test sets those globals,
 * opens the screen through open() with the same ad, and reads the loaded address through loaded().
 * Because that state is static and outlives a test, the field initializers capture it and
 * restore() puts it back after every test.
 */
package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.bean.AdBean;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The campaign page, opened as the cash bag's page opens it from a "huodong" link with the ad:
 * it is titled by the ad; a guest gets the ad's page, a signed-in customer the share page with
 * the customer's id and name.
 */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    /**
     * JUnit builds a fresh instance per test method, so these hold the values as they were just
     * before that test ran.
     */
    private final boolean loggedInBefore = LoginActivity.bHasLogined;
    private final User userBefore = FundApp.mUser;

    @After
    public void restore() {
        // Without this, the signed-in customer set by one test would stay signed in for any later
        // test in the same run.
        LoginActivity.bHasLogined = loggedInBefore;
        FundApp.mUser = userBefore;
    }

    private static AdActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the application before the activity is built, so the screen's setup runs with
        // these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AdBean ad = new AdBean();
        ad.setTitle("新春活动");
        ad.setUrl("http://fund.example.test/huodong/index.html");
        ad.setWebShareUrl("http://fund.example.test/huodong/share.html?uid=");
        ad.setType(0);
        // setup() drives the activity through create, start and resume, so the web view has been
        // handed its address by the time get() returns.
        return Robolectric.buildActivity(AdActivity.class, new Intent(app, AdActivity.class).putExtra("adBean", ad))
                .setup().get();
    }

    private static String loaded(AdActivity page) {
        // The shadow keeps only the last address passed to the web view.
        return shadowOf((WebView) page.findViewById(R.id.activity_adlayout_webview)).getLastLoadedUrl();
    }

    @Test
    public void aGuestGetsTheAdsPage() {
        LoginActivity.bHasLogined = false;
        AdActivity page = open();
        assertEquals("新春活动", ((GTitleBar) page.findViewById(R.id.titlebar_ad)).getTitleName());
        assertEquals("http://fund.example.test/huodong/index.html", loaded(page));
    }

    @Test
    public void aSignedInCustomerGetsTheSharePageWithIdAndName() {
        User customer = new User();
        customer.setUID("880012345");
        customer.setNickName("小明");
        FundApp.mUser = customer;
        LoginActivity.bHasLogined = true;
        // Expected address is the share address plus the customer's id, then "&name=" and the
        // nickname: "...share.html?uid=" + "880012345" + "&name=" + "小明", with the name unencoded.
        assertEquals("http://fund.example.test/huodong/share.html?uid=880012345&name=小明", loaded(open()));
    }
}
