/*
 * Signs account 80030 in before each test and resets the stub server's cash data after. The first
 * test hosts the gift panel in a plain FragmentActivity and taps its recharge area to get the
 * PayActivity intent. It opens the page from that intent, polls until three offers load, checks
 * the coin count, the pay channel row and the first offer, then taps the offer's price and waits
 * for the cancel toast. The second test opens the page directly and asks the pay manager for the
 * page data again. Once the channel views are rebuilt, it checks that tapping WeChat selects it
 * and deselects Alipay.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.SdkClient;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.view.component.PayChannelLayout;
import com.elveza.emlive.view.component.gift.GiftSendView;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The recharge page, opened from the gift panel's recharge area (the panel's room screen is not in
 * the build, so a plain activity hosts the panel): the offers, the ways to pay (Alipay first and
 * chosen) and the caller's diamonds from the recharge service's stand-in (stub-server/live/
 * pay_page.txt, LiveCashStub); an Alipay payment ends unpaid, as the payment client's stand-in
 * answers.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Before
    public void setUp() {
        DatabaseInitializer.initialize();
        Account account = new Account();
        account.setUid("80030");
        account.setCtoken("live-ctoken-1");
        // Only the uid and ctoken are set; no utoken is given.
        AccountManager.login(account);
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.logout();
        StubServer.shared().resetLiveCash();
    }

    @Test
    public void theOffersAndWaysToPayShowAndAnAlipayPaymentEndsUnpaid() throws Exception {
        // The host is set up before the panel is built, so the panel is made on a resumed
        // activity.
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GiftSendView panel = new GiftSendView(room);
        room.setContentView(panel);
        // The click starts PayActivity from the host, and shadowOf reads that intent back.
        panel.findViewById(R.id.gift_next).performClick();
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());

        PayActivity page = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        RecyclerView offers = (RecyclerView) page.findViewById(R.id.recycleview_payinfos);
        // The adapter is null until the page sets it, so the wait checks for it before counting
        // three offers.
        for (int i = 0; i < 250 && (offers.getAdapter() == null || offers.getAdapter().getItemCount() < 3); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(3, offers.getAdapter().getItemCount());
        // The caller's diamond count is shown in the coin view.
        assertEquals("30", ((TextView) page.findViewById(R.id.pay_coin)).getText().toString());
        ViewGroup channels = (ViewGroup) page.findViewById(R.id.ll_paychannels);
        // two ways to pay and the divider between them, in sn order
        assertEquals(3, channels.getChildCount());
        // Child 0 is the first way to pay by sn, and child 1 is the divider.
        assertEquals("支付宝", ((TextView) channels.getChildAt(0).findViewById(R.id.tv_payname)).getText().toString());

        // Laid out by hand so getChildAt(0) returns a row view.
        offers.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        offers.layout(0, 0, 480, 800);
        TextView price = (TextView) offers.getChildAt(0).findViewById(R.id.pay_info_price);
        assertEquals("¥ 6", price.getText().toString());
        assertEquals("60钻石", ((TextView) offers.getChildAt(0).findViewById(R.id.pay_info_diamonds)).getText().toString());
        // Tapping the price starts an Alipay payment for this offer; the payment client answers
        // unpaid, and the page shows the cancel toast.
        price.performClick();
        for (int i = 0; i < 250 && !"支付取消".equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // After the unpaid payment the page is still there and the coin count is unchanged at 30.
        assertNotNull(page.findViewById(R.id.pay_coin));
        assertEquals("30", ((TextView) page.findViewById(R.id.pay_coin)).getText().toString());
    }

    @Test
    public void aWayToPayTappedAfterTheWaysLoadAgainIsTheOneChosen() throws Exception {
        // Opened without an intent, unlike the first test.
        PayActivity page = Robolectric.buildActivity(PayActivity.class).setup().get();
        ViewGroup channels = (ViewGroup) page.findViewById(R.id.ll_paychannels);
        // Three children mean both ways to pay and the divider are in place.
        for (int i = 0; i < 250 && channels.getChildCount() < 3; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The first child is kept to tell when the row has been rebuilt.
        View first = channels.getChildAt(0);
        // the page's information is asked for once more, as a pull to refresh asks
        SdkClient.getPayManager().getPayPageInfo("3");
        // Waits until the first child is a different view, so the channel row has been rebuilt
        // from the second answer.
        for (int i = 0; i < 250 && channels.getChildAt(0) == first; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(3, channels.getChildCount());
        PayChannelLayout alipay = (PayChannelLayout) channels.getChildAt(0);
        PayChannelLayout wechat = (PayChannelLayout) channels.getChildAt(2);
        // The tap goes to the rebuilt views, so the check is that selection follows them and not
        // the ones they replaced.
        wechat.performClick();
        assertTrue("the tapped way is chosen", wechat.isSelect());
        assertFalse("and the other is not", alipay.isSelect());
    }
}
