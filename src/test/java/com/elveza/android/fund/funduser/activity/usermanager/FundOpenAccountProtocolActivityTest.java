/*
 * Robolectric tests of the account-opening agreement page. The GOTO_URL extra picks which
 * agreement the page's WebView loads. ShadowWebView records what the page loads, so the tests read
 * the last loaded URL. For the transfer agreement the test finishes the load by hand and checks
 * the script that fills the ProtocolBean details into the page.
 */
package com.elveza.android.fund.funduser.activity.usermanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.elveza.android.fund.bean.fundtrade.ProtocolBean;
import com.elveza.android.fund.funduser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * The agreement page the account-opening screens open with GOTO_URL: each kind loads its own
 * agreement; the transfer agreement fills the user's details into the page once it has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class FundOpenAccountProtocolActivityTest {

    /**
     * Grants the fund permissions, opens the page with the given extras copied onto its intent,
     * drains the looper and returns the page's WebView for inspection.
     */
    private WebView open(Intent extras) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundOpenAccountProtocolActivity.class).putExtras(extras);
        ActivityController<FundOpenAccountProtocolActivity> controller = Robolectric.buildActivity(FundOpenAccountProtocolActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundOpenAccountProtocolActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (WebView) page.findViewById(R.id.protocol_webview);
    }

    @Test
    public void theSaleServiceAgreementIsLoaded() {
        WebView web = open(new Intent().putExtra(FundOpenAccountProtocolActivity.GOTO_URL, FundOpenAccountProtocolActivity.SALE_SERVICE));
        // The sale-service kind loads its own agreement URL straight away.
        assertEquals("https://trade.example/applvs/service/equity.htm", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theTransferAgreementIsFilledWithTheUsersDetails() {
        ProtocolBean bean = new ProtocolBean();
        // The name holds a double quote so the test can check that it is escaped inside the
        // generated script.
        bean.setUserName("张\"三");
        bean.setBankCardNo("6222");
        bean.setBankName("银行");
        bean.setCertificateType("0");
        bean.setCertificateNo("1101");
        bean.setDateTime("2026-12-17");
        WebView web = open(new Intent().putExtra(FundOpenAccountProtocolActivity.GOTO_URL, FundOpenAccountProtocolActivity.TRANSFER_ACCOUNT)
                .putExtra("protocolBean", bean));
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://trade.example/applvs/service/accredit.htm", shadow.getLastLoadedUrl());
        // Robolectric's WebView does not finish loads by itself, so the test calls the page's
        // client to play the end of loading.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        // After the load the page loads a javascript: URL calling fillView with the six bean
        // fields in a fixed order. The quote in the name appears as \" inside the JS string, so it
        // cannot end the string early.
        assertEquals("javascript:fillView({accountName:\"张\\\"三\",accountNo:\"6222\",bankName:\"银行\","
                + "certificateType:\"0\",certificateNo:\"1101\",date:\"2026-12-17\"})", shadow.getLastLoadedUrl());
    }
}
