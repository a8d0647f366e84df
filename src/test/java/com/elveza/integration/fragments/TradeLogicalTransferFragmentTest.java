/*
 * Opens TradeHomeActivity straight on the fund trade home for a given fund user. It then waits
 * with waitUntil for the asynchronous bind-status answer to change the child fragments or the
 * on-screen message. The fund user, the trade users and the stub server's recorded binds are all
 * shared state, so tearDown clears each of them after every test. The fund user id decides the
 * answer: 100001 is handled as unbound and 199999 as unknown.
 */
package com.elveza.integration.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.trade.R;
import com.elveza.integration.activitys.TradeHomeActivity;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The fund trade entry asks the bind service (FundBindStub, fund/bindstatus.txt) for the bind
 * status of the logged-in fund account: not bound shows the binding page with its security
 * accounts; an account the service does not know asks to retry; a bind with the securities
 * session is stored and recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLogicalTransferFragmentTest {

    @After
    public void tearDown() throws Exception {
        // Both the fund user's stored info and its bind state are cleared, so a bind made in one
        // test does not show up in the next.
        AccountManager.getFundUser().clearUnsrInfo();
        AccountManager.getFundUser().clearState();
        UserInfo.getInstance().loginOutAllFunc();
        StubServer.shared().resetFundBinds();
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // At most 200 rounds of 50 ms, about 10 seconds. The condition is checked before each
        // sleep and main-looper idle, and a timeout returns quietly so that the assertions that
        // follow report the failure.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Fragment openTradeHome(String fundUserId) {
        // The token parts are the user id with c-, u- and m- prefixes, so 100001 gives c-100001;
        // the fourth argument is the id itself.
        AccountManager.getFundUser().setToken("c-" + fundUserId, "u-" + fundUserId, "m-" + fundUserId, fundUserId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeHomeActivity.class);
        // These extras choose the page the activity opens; the test then expects a fragment tagged
        // TradeHomeFragment.
        intent.putExtra("fund_bundle_enable_title_k", false);
        intent.putExtra("fund_bundle_direct_k", "fund_trade_home");
        TradeHomeActivity activity = Robolectric.buildActivity(TradeHomeActivity.class, intent).setup().get();
        return activity.getSupportFragmentManager().findFragmentByTag("TradeHomeFragment");
    }

    @Test
    public void anUnboundFundAccountGetsTheBindingPageWithItsSecurityAccounts() throws Exception {
        final Fragment home = openTradeHome("100001");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return home.getChildFragmentManager().findFragmentByTag("TradeBindJjFragment") != null;
            }
        });
        Fragment bind = home.getChildFragmentManager().findFragmentByTag("TradeBindJjFragment");
        assertTrue(bind instanceof TradeBindJjFragment);
        // Bind state 3 is what this unbound account leaves in the fund user.
        assertEquals(3, AccountManager.getFundUser().getmBindState());
        // Idles once more so the binding page's label has been filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("540****2345", ((TextView) bind.getView().findViewById(R.id.account_name_tv)).getText().toString());
    }

    @Test
    public void anAccountTheServiceDoesNotKnowAsksToRetry() throws Exception {
        Fragment home = openTradeHome("199999");
        // The transfer page exists as soon as setup returns, so it is looked up without waiting;
        // only its message text is awaited.
        final TradeLogicalTransferFragment page = (TradeLogicalTransferFragment)
                home.getChildFragmentManager().findFragmentByTag("TradeLogicalTransferFragment");
        final TextView message = (TextView) page.getView().findViewById(R.id.show_msg_tv);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return message.getText().length() > 0;
            }
        });
        assertEquals("网络异常,请稍后重试", message.getText().toString());
    }

    @Test
    public void aBindWithTheSecuritiesSessionIsStoredAndRecorded() throws Exception {
        // A trade user with session s-1 is made current before the home opens, so the bind request
        // has a securities session to go with it.
        User user = new User();
        user.setUserId("540699998888");
        user.setKey("540699998888");
        user.setSessionId("s-1");
        UserInfo.getInstance().addUser(user);
        UserInfo.getInstance().setKeyFunc("540699998888");
        final Fragment home = openTradeHome("100001");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return home.getChildFragmentManager().findFragmentByTag("TradeBindJjFragment") != null;
            }
        });
        TradeBindJjFragment bind = (TradeBindJjFragment) home.getChildFragmentManager().findFragmentByTag("TradeBindJjFragment");
        assertNotNull(bind);

        // requestBind is called directly rather than through a button. State 4 marks the completed
        // bind, and the recorded bind account must be this trade user's id.
        bind.requestBind();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AccountManager.getFundUser().getmBindState() == 4;
            }
        });
        assertEquals(4, AccountManager.getFundUser().getmBindState());
        assertEquals("540699998888", AccountManager.getFundUser().getmBindAccount());
    }
}
