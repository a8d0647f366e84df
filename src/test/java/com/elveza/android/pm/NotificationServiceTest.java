/*
 * Starts NotificationService the way the push switch does and checks where it connects and what it
 * stores. startBySwitch calls PmSwitchController.onSwitchOn, takes the intent that was started,
 * and builds the service from it. The first test points UrlConfig's push host and port at a local
 * ServerSocket and waits for the service's socket to be accepted. The second turns push off and
 * expects no connection. UrlConfig's static fields and the push preferences are shared, so they
 * are captured when the test instance is made and restored after each test.
 */
package com.elveza.android.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elveza.android.fund.bean.pushmessage.PushMessageHelper;
import com.elveza.android.fund.util.DeviceIdUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.ServerSocket;
import java.net.Socket;

/**
 * The push service, started by the push switch (PmSwitchController): with a push server in the
 * config it connects to that host and port with the device id as user name and saves the settings;
 * with none in the config and none saved it connects nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /**
     * Captured at construction, before any test changes them, so tearDown can put back the values
     * other tests rely on.
     */
    private final String host = UrlConfig.pushHost;
    private final String port = UrlConfig.pushPort;
    private final boolean enabled = UrlConfig.getInstance().severPmEnabled;

    @After
    public void tearDown() {
        UrlConfig.pushHost = host;
        UrlConfig.pushPort = port;
        UrlConfig.getInstance().severPmEnabled = enabled;
        // Clears the saved host, port, user name and password so that settings stored by one test
        // cannot make the service connect in the next.
        PushMessageHelper.getPushPreferences().edit().remove(PushConstants.XMPP_HOST_KEY)
                .remove(PushConstants.XMPP_PORT_KEY).remove(PushConstants.XMPP_USERNAME_KEY)
                .remove(PushConstants.XMPP_PASSWORD_KEY).commit();
    }

    private static ServiceController<NotificationService> startBySwitch() {
        Application app = RuntimeEnvironment.getApplication();
        new PmSwitchController(app).onSwitchOn();
        Intent started = shadowOf(app).getNextStartedService();
        // Fails here if the switch started some other service. If it started none,
        // getNextStartedService gives null and started.getComponent throws.
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(NotificationService.class, started);
    }

    @Test
    public void connectsToThePushServerOfTheConfig() throws Exception {
        // Port 0 lets the system pick a free port, which is read back with getLocalPort.
        ServerSocket server = new ServerSocket(0);
        try {
            UrlConfig.pushHost = "127.0.0.1";
            UrlConfig.pushPort = String.valueOf(server.getLocalPort());
            UrlConfig.getInstance().severPmEnabled = true;
            ServiceController<NotificationService> controller = startBySwitch();
            NotificationService service = controller.create().startCommand(0, 1).get();
            // Blocks until an empty task has run on the service's executor, giving the work queued
            // there before it its turn before the test waits on the socket.
            service.getExecutor().submit(new Runnable() {
                public void run() {
                }
            }).get();
            // A five-second limit makes accept fail with a timeout instead of hanging when no
            // connection comes.
            server.setSoTimeout(5000);
            Socket accepted = server.accept();
            accepted.close();
            assertTrue(service.getConnection().isConnected());
            SharedPreferences prefs = service.getPreferences();
            assertEquals("127.0.0.1", prefs.getString(PushConstants.XMPP_HOST_KEY, null));
            // The port is read back as an int, although UrlConfig holds it as a string.
            assertEquals(server.getLocalPort(), prefs.getInt(PushConstants.XMPP_PORT_KEY, 0));
            assertEquals(DeviceIdUtil.getDeviceId(service), prefs.getString(PushConstants.XMPP_USERNAME_KEY, null));
            // Destroying the service is expected to close its connection, as the next line checks.
            controller.destroy();
            assertTrue(!service.getConnection().isConnected());
        } finally {
            // Runs in finally so the port is released even when an assertion fails.
            server.close();
        }
    }

    @Test
    public void connectsNothingWithoutAPushServer() throws Exception {
        UrlConfig.getInstance().severPmEnabled = false;
        ServiceController<NotificationService> controller = startBySwitch();
        NotificationService service = controller.create().startCommand(0, 1).get();
        // With push off in the config and no saved settings, no connection object is made at all,
        // yet the preferences are still set up.
        assertNull(service.getConnection());
        assertNotNull(service.getPreferences());
        controller.destroy();
    }
}
