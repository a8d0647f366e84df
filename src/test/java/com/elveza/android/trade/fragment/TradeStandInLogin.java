/*
 * Helpers shared by the trade fragment tests. pointAtStandIn sets the app's default trade URL to
 * the TradeSocketStub address and replaces the branch-server list with one group that points
 * there. logIn calls it, drives LoginPresenter, and blocks until a LoginView callback reports the
 * outcome. show attaches a fragment to a bare activity and waits until its list has rows. The two
 * static fields carry the callback results to the polling loop in logIn.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elveza.android.common.presenter.LoginPresenter;
import com.elveza.android.common.view.LoginView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.net.TradeNetConfig;
import com.elveza.android.util.AppContext;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stub.server.TradeSocketStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;

/**
 * For the trade list tests: the app's trade server mapping pointed at the trade socket stand-in,
 * a login there through the login presenter, and a list page shown in an activity until its rows
 * come.
 */
public final class TradeStandInLogin {
    /**
     * Written by the LoginView callbacks and read by the wait loop in logIn; volatile so a write
     * from any thread is seen by that loop.
     */
    private static volatile boolean loggedIn;
    private static volatile String failure;

    /** Points the app's trade server mapping at the trade socket stand-in (no login). */
    public static void pointAtStandIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        TradeSocketStub stub = TradeSocketStub.shared();
        TradeNetConfig.defaultUrl = stub.address();
        TradeAppConfig.YybdmServer all = new TradeAppConfig.YybdmServer();
        all.yybdm = "0000";
        HashMap<String, String> servers = new HashMap<String, String>();
        servers.put("tradeserver-1", stub.address());
        all.serverList.add(servers);
        // Clearing first leaves exactly one server group, so no group configured earlier can still
        // be chosen.
        TradeAppConfig.getInstance().yybdmServers.clear();
        TradeAppConfig.getInstance().yybdmServers.add(all);
    }

    public static void logIn(String account, String password) throws Exception {
        pointAtStandIn();
        // Logs out any earlier session and resets both flags, so the wait below sees only this
        // attempt's outcome.
        UserInfo.getInstance().loginOutAllFunc();
        loggedIn = false;
        failure = null;
        LoginPresenter presenter = new LoginPresenter(new LoginView() {
            public void loginStart() {
            }

            public void loginSuccess() {
                loggedIn = true;
            }

            public void loginFail(String message) {
                failure = message;
            }

            public void networkException() {
                failure = "network";
            }

            public void jumpToLoginPage() {
            }

            public void jumpToLoginStreamlinePage(String account) {
            }

            public void notifyAccountStateChanged() {
            }

            public String getVerCodeText() {
                return "";
            }

            public void showVerCode() {
            }
        });
        presenter.login(account, password, 600);
        long end = System.currentTimeMillis() + 15000;
        // Stops on success, on any failure message (networkException counts, as "network"), or
        // after 15 s. Idling the main looper lets posted callbacks run.
        while (!loggedIn && failure == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Releases the presenter on every outcome, before the assertion below can throw.
        presenter.release();
        // On a timeout failure is still null, so the message reads "login failed: null".
        assertTrue("login failed: " + failure, loggedIn);
    }

    /** Shows the page in an activity and waits until its list has rows (or 15 s pass). */
    public static ListAdapter show(Fragment fragment) throws Exception {
        // commitNow attaches the fragment synchronously, so getView is non-null on the next lines.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) fragment.getView().findViewById(R.id.trade_list_view);
        long end = System.currentTimeMillis() + 15000;
        // Gives up after 15 s even if the list is still empty, so callers' count assertions report
        // the empty list instead of hanging.
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return list.getAdapter();
    }
}
