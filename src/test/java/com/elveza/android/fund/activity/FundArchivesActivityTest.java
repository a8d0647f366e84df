package com.elveza.android.fund.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.bottommenu.BottomMenu;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The fund archive page of the fund detail group (which the fund lists open, here on its archive
 * screen): it loads the basic-data page of the group's fund, and the income button
 * loads that fund's income page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundArchivesActivityTest {

    @Test
    public void loadsTheFundsPagesTabByTab() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The group's LocalActivityManager does not run under Robolectric; the page is set up as the
        // group sets it up: created with the fund, then handed the group's title bar and menu.
        Intent intent = new Intent(app, FundArchivesActivity.class).putExtra("fund", new Fund("示例成长混合", "000001"));
        ActivityController<FundArchivesActivity> controller = Robolectric.buildActivity(FundArchivesActivity.class, intent);
        FundArchivesActivity page = controller.create().get();
        page.initView(null, new GTitleBar(page), new BottomMenu(page));
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        WebView basics = (WebView) page.findViewById(R.id.activity_fundarchive_webview);
        assertTrue(shadowOf(basics).getLastLoadedUrl().startsWith(UrlParser.URL_Archives_FundMsg + "000001&random="));

        page.findViewById(R.id.activity_fundarchive_income_statement).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup parent = (ViewGroup) page.findViewById(R.id.activity_fundarchive_webview_parent);
        WebView income = (WebView) parent.getChildAt(parent.getChildCount() - 1);
        assertTrue(shadowOf(income).getLastLoadedUrl().startsWith(UrlParser.URL_Archives_Fee + "000001&random="));
    }
}
