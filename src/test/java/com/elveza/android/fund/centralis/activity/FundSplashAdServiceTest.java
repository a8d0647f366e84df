package com.elveza.android.fund.centralis.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash-ad service as the splash page starts it (by class name): it asks the config server for
 * the global config (FundConfigStub, fund/screens.txt) and broadcasts the answer as splashJson on the
 * splash-ad action.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSplashAdServiceTest {

    @Test
    public void broadcastsTheConfigServersAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The service reloads the server addresses from the environment table, whose config
        // server entries (slot 5) are pointed at the stand-in here.
        com.elveza.android.fund.util.ServerAddressManager addresses = com.elveza.android.fund.util.ServerAddressManager.getInstance(app);
        java.util.Map<String[], String> before = new java.util.HashMap<String[], String>();
        for (String name : new String[] {"internalUrls", "publicTestUrls", "officialUrls", "officialLvsUrls", "backupUrls", "internalBackupUrls"}) {
            java.lang.reflect.Field field = addresses.getClass().getDeclaredField(name);
            field.setAccessible(true);
            String[] urls = (String[]) field.get(addresses);
            before.put(urls, urls[5]);
            urls[5] = com.elveza.stub.server.StubServer.shared().baseUrl() + "/appconfig/";
        }
        Intent intent = new Intent().setClassName(app, "com.elveza.android.fund.centralis.activity.FundSplashAdService");
        // Not destroyed: its onDestroy ends the process.
        Robolectric.buildService(FundSplashAdService.class, intent).create().startCommand(0, 1);

        String json = null;
        for (int i = 0; i < 300 && json == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("com.elveza.android.fund.splashad".equals(sent.getAction()) && sent.hasExtra("splashJson")) {
                    json = sent.getStringExtra("splashJson");
                }
            }
            Thread.sleep(50);
        }
        for (java.util.Map.Entry<String[], String> entry : before.entrySet()) {
            entry.getKey()[5] = entry.getValue();
        }
        StringBuilder sent = new StringBuilder();
        for (Intent each : shadowOf(app).getBroadcastIntents()) {
            sent.append(each.getAction()).append(each.getExtras()).append(';');
        }
        assertNotNull("the config answer is broadcast: " + sent + " " + com.elveza.android.fund.util.api.FundApiUrls.appConfigHost, json);
        assertTrue(json, new JSONObject(json).getJSONObject("datas").getJSONArray("ScreenNew").length() > 0);
    }
}
