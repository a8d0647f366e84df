/*
 * Points UrlConfig.cfhApiUrl at the shared StubServer before each test and restores it afterwards.
 * The server's gift claims are reset too, so one test's claim can't cause another's to be refused.
 * Each test opens a CouponDialog on the COUPON JSON in an AppCompat activity and drives it by
 * clicks or by requestGetCoupon. It then polls the main looper with waitFor until the network
 * answer shows up, either as the claimed stamp or as the latest AlertDialog.
 */
package com.elveza.android.fund.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.FundCFCouponItemBean;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The caifuhao coupon dialog as the coupon row opens it (FundCaifuhaoHorizScrollView: a tap on a
 * coupon of a logged-in user): its first page explains the coupon, its button turns to the question,
 * the right answer claims the coupon at the caifuhao server's stand-in (FundGiftStub,
 * fund/cfhgifts.txt) and the last page then offers to use it; a second claim of the same coupon is
 * refused with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponDialogTest {
    /**
     * A coupon with exactly one question; OptionAnswer 0 marks its first option as the right one,
     * and the test's SelectA click is expected to hit that option.
     */
    private static final String COUPON = "{\"CFHID\":\"cfh_bank01\",\"CFHName\":\"银行理财号\",\"HeaderImgPath\":\"\","
            + "\"FaceValue\":\"10元\",\"GifID\":\"G2001\",\"UseMsg\":\"满100元可用\",\"UseStatus\":true,\"UseReceiveGift\":true,"
            + "\"LCSubjectList\":[{\"ID\":\"1\",\"Knowledge\":\"\",\"LCSubject\":\"货币基金的风险较低吗？\","
            + "\"Option\":[\"是\",\"否\"],\"OptionAnswer\":0}]}";
    /**
     * Holds the configured caifuhao URL so that restore can put it back.
     */
    private String host;

    @Before
    public void pointAtStandIn() throws Exception {
        host = UrlConfig.cfhApiUrl;
        // The StubServer's base URL plus a trailing slash becomes the caifuhao API root for the
        // dialog's requests.
        UrlConfig.cfhApiUrl = StubServer.shared().baseUrl() + "/";
    }

    @After
    public void restore() throws Exception {
        UrlConfig.cfhApiUrl = host;
        // Clears the claims StubServer recorded, so the next test may claim G2001 again.
        StubServer.shared().resetFundGifts();
    }

    private static AppCompatActivity screen() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme goes on before setup, because an AppCompatActivity needs an AppCompat theme
        // when it is created.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    private static CouponDialog open(AppCompatActivity screen) {
        FundCFCouponItemBean coupon = JsonUtil.fromJson(COUPON, FundCFCouponItemBean.class);
        CouponDialog dialog = new CouponDialog(screen, null, coupon, new ImageLoader2());
        dialog.show();
        // Idles the main looper so that work the dialog posted while showing has run before the
        // tests read its views.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Allows up to 200 rounds of 25 ms, five seconds in all, idling the main looper each round so
     * the answer's callbacks can run. On timeout it returns quietly and leaves the assertion to
     * the caller.
     */
    private static void waitFor(Check check) throws InterruptedException {
        for (int i = 0; i < 200 && !check.done(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private interface Check {
        boolean done();
    }

    @Test
    public void theRightAnswerClaimsTheCouponOnceOnly() throws Exception {
        AppCompatActivity screen = screen();
        CouponDialog dialog = open(screen);
        assertEquals("银行理财号", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        assertEquals("10元", ((TextView) dialog.findViewById(R.id.value)).getText().toString());
        final LinearLayout pages = (LinearLayout) dialog.findViewById(R.id.container);
        // With COUPON's single question, the container holds three pages.
        assertEquals("explanation, one question, claim page", 3, pages.getChildCount());
        FundHorizScrollPagerView pager = (FundHorizScrollPagerView) dialog.findViewById(R.id.scroll);

        pages.getChildAt(0).findViewById(R.id.getBtn).performClick();
        assertEquals("the button turns to the question", 1, pager.getCurrentPage());

        final View stamp = dialog.findViewById(R.id.state_img);
        assertEquals("not claimed yet", View.GONE, stamp.getVisibility());
        // Answers with the first option, the one OptionAnswer 0 marks as right, and this sends the
        // claim to StubServer.
        pages.getChildAt(1).findViewById(R.id.SelectA).performClick();
        waitFor(new Check() {
            public boolean done() {
                return stamp.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("the claimed coupon is stamped", View.VISIBLE, stamp.getVisibility());
        assertEquals("立即使用", ((TextView) pages.getChildAt(2).findViewById(R.id.getBtn)).getText().toString());
        dialog.dismiss();

        // the same user claims the same coupon again
        CouponDialog again = open(screen);
        // A fresh dialog on the same coupon is claimed straight away, without the question, and
        // runs into the claim StubServer already recorded.
        again.requestGetCoupon();
        waitFor(new Check() {
            public boolean done() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(refused);
        assertEquals("您已领取过该卡券", shadowOf(refused).getMessage().toString());
        // The refused claim leaves the stamp unshown.
        assertFalse(again.findViewById(R.id.state_img).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aClaimThatReachesNoServerSaysSo() throws Exception {
        // Port 1 on the loopback address is used because the claim is expected to find no server
        // there; restore still puts the saved URL back afterwards.
        UrlConfig.cfhApiUrl = "http://127.0.0.1:1/";
        open(screen()).requestGetCoupon();
        waitFor(new Check() {
            public boolean done() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("领取卡券失败，请稍候重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
