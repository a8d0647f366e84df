package com.elveza.android.fund.fundmarket.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.util.FundDetailUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The fund detail's web page as the detail's rows open it (FundDetailUtil.openDetailPage, e.g. the
 * fee row's "buyinfo.html"): the page loads the fund files page of the fund, and the bottom menu
 * shows the buy button the detail allows, without the fee line on the fee page itself. The native
 * detail that holds these rows (FundDetailFragment) waits on the chart library, so the test opens
 * the page through the same call from a plain host.
 */
@RunWith(RobolectricTestRunner.class)
public class FundDetailHtmlActivityTest {

    private static FundDetail fund(boolean sale) {
        FundDetail fund = new FundDetail("110022");
        fund.setFundName("消费行业");
        fund.setStateSubscribe("开放申购");
        fund.setIsSale(sale);
        fund.setCanSubscribe(sale);
        fund.setCanThrow(sale);
        return fund;
    }

    private static ActivityController<FundDetailHtmlActivity> open(FundDetail fund, String page) throws Exception {
        // the page opens only when no other click came in the last 700 ms; an earlier test's may have
        java.lang.reflect.Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FundDetailUtil.openDetailPage(from, fund, page, -1);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FundDetailHtmlActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FundDetailHtmlActivity.class, started);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void feePageLoadsTheFundsPageAndOffersBuying() throws Exception {
        ActivityController<FundDetailHtmlActivity> controller = open(fund(true), "buyinfo.html");
        Activity page = controller.create().start().get();
        ShadowLooper.idleMainLooper();
        WebView web = findWebView(page.findViewById(R.id.f_detail_web_content));
        assertNotNull(web);
        // the web view is FundDetailHtmlFragment's, put into the page's content
        org.junit.Assert.assertTrue(((FundDetailHtmlActivity) page).getSupportFragmentManager().findFragmentById(R.id.f_detail_web_content) instanceof FundDetailHtmlFragment);
        // What the page loads as it is created (on resume it only tells the page it appears).
        assertEquals(UrlConfig.getFundFilesUrl() + "buyinfo.html?id=110022", shadowOf(web).getLastLoadedUrl());
        controller.postCreate(null).resume().visible();
        assertEquals("购买/定投", ((TextView) page.findViewById(R.id.f_detail_menu_subscribe)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.f_detail_fee_tip).getVisibility());
    }

    @Test
    public void aFundNotOnSaleCannotBeBought() throws Exception {
        Activity page = open(fund(false), "multiplechannel.html").setup().get();
        TextView buy = (TextView) page.findViewById(R.id.f_detail_menu_subscribe);
        assertEquals("暂不开放购买", buy.getText().toString());
        assertEquals(false, buy.isEnabled());
    }
}
