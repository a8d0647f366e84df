package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The old splash receiver, declared on the splash-ad broadcast: the config answer that the splash-ad
 * service broadcasts (here the global config of the config server's stand-in, fund/screens.txt) is
 * kept, and a newer broadcast takes its place.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSplashReceiverTest {
    private String appConfigHost;

    @After
    public void restore() {
        if (appConfigHost != null) {
            FundApiUrls.appConfigHost = appConfigHost;
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("splashJson")
                .commit();
    }

    /**
     * Hands the broadcast to this receiver as the system does: found among the receivers that the
     * manifest declares for it (the newer splash receiver, also declared for it, is left to its tests).
     */
    private static void deliver(Application app, Intent intent) throws Exception {
        boolean found = false;
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            if (FundSplashReceiver.class.getName().equals(info.activityInfo.name)) {
                found = true;
                ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
            }
        }
        assertTrue("the receiver is declared for the splash-ad broadcast", found);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBroadcastConfigIsKeptAndANewerOneReplacesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerAddressManager.getInstance(app);
        appConfigHost = FundApiUrls.appConfigHost;
        FundApiUrls.appConfigHost = StubServer.shared().baseUrl() + "/appconfig/";
        String answer = FundGlobalConfigManager.getInstance().getRetrofitRequest(app).execute().body();

        deliver(app, new Intent("com.elveza.android.fund.splashad").putExtra("splashJson", answer));
        String kept = PreferenceManager.getDefaultSharedPreferences(app).getString("splashJson", "");
        assertEquals(answer, kept);
        assertTrue("the stand-in's ads of this app", new JSONObject(kept).getJSONObject("datas")
                .getJSONArray("ScreenNew").length() > 0);

        deliver(app, new Intent("com.elveza.android.fund.splashad").putExtra("splashJson", "{\"datas\":{}}"));
        assertEquals("{\"datas\":{}}", PreferenceManager.getDefaultSharedPreferences(app).getString("splashJson", ""));
    }
}
