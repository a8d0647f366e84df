package com.elveza.android.fund.fundthrow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.ui.search.FundSearchEditText;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The plan square, opened by its fund link (LinkRouter, "throwad"): it loads the investment-plan
 * page with the app's base parameters, and its search box looks the typed text up in the local
 * fund list, naming the text when nothing matches.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowAdActivityTest {

    @Test
    public void loadsThePlanPageAndSearchesTheFundList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + LinkRouter.PAGE_THROW_AD, null);
        // Without a stored account the link goes through the login page, which names the page.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(login.getExtras()), String.valueOf(login.getExtras()).contains(FundThrowAdActivity.class.getName()));

        ActivityController<FundThrowAdActivity> controller = Robolectric.buildActivity(FundThrowAdActivity.class,
                new Intent(app, FundThrowAdActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // The page loads the plan square when it is created; on resume it tells the page it shows.
        FundThrowAdActivity page = controller.create().get();
        String loaded = shadowOf((WebView) page.findViewById(R.id.activity_adlayout_webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(UrlConfig.getInvestmentPlanUrl()));
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());

        ((FundSearchEditText) page.findViewById(R.id.search_edittext)).getEditText().setText("不存在的基金名");
        TextView tips = (TextView) page.findViewById(R.id.result_tips);
        // The search runs once the typing has rested for a moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("暂无不存在的基金名匹配信息，请重新输入", tips.getText().toString());
    }
}
