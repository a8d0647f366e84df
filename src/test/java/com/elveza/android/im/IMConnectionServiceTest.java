/*
 * Runs IMConnectionService against the shared ImSocketStub server. ImManager.start records the
 * start parameters and asks the application to start the service. The test picks that intent up
 * from the shadow application, drives the service's create and start command itself, and then
 * spins the main looper until the static connected flag changes. tearDown resets every static
 * piece the tests touch (the IM manager, the private message dispatcher, the ImSession token and
 * user id, and the service state), so one test's connection cannot leak into the next.
 */
package com.elveza.android.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.emlive.sdk.im.ImManager;
import com.elveza.emlive.sdk.im.ImSession;
import com.elveza.stub.server.ImSocketStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The IM connection service, started as the live sign-in starts it (ImManager.start hands on to
 * IMManager.startIM, which starts the service by intent), connects to the IM socket's stand-in
 * and authenticates by the user's tokens, then by the IM token that gave.
 */
@RunWith(RobolectricTestRunner.class)
public class IMConnectionServiceTest {
    /**
     * Holds the current controller so tearDown can destroy it; the first test replaces it when it
     * restarts the service.
     */
    private ServiceController<IMConnectionService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        ImManager.release();
        PrivateMessageDispatcher.getInstance().stopDispatcher();
        ImSession.setToken(null);
        ImSession.setUserId(null);
        IMConnectionService.setState(IMConnectionService.State.DISCONNECT);
    }

    @Test
    public void signedInUserConnectsAndGetsImTokenThenReconnectsWithIt() throws Exception {
        ImSocketStub stub = ImSocketStub.shared();
        // User 80013 signs in with its live tokens; the IM token and user id asserted below are
        // derived from that uid.
        ImManager.start(params(stub, "80013", "live-ctoken-13", "live-utoken-13"));
        service = startStartedService();

        assertTrue(waitFor(true));
        assertEquals("im-token-80013", ImSession.getToken());
        assertEquals("im-80013", ImSession.getUserId());

        // The stub is shared, so its counts persist across tests; a baseline is taken before
        // restarting.
        int imTokenAuths = stub.heardCount(2);
        service.destroy();
        // Destroying the service clears the connected flag immediately.
        assertFalse(IMConnectionService.isConnected());
        // The restart is built by hand with ACTION_START and the saved start parameters, as
        // startId 2. An IM token is now in ImSession, so the reconnect should authenticate with it
        // exactly once more.
        service = Robolectric.buildService(IMConnectionService.class,
                new Intent(RuntimeEnvironment.getApplication(), IMConnectionService.class)
                        .setAction("com.elveza.android.im.ACTION_START")
                        .putExtra("socketStartParams", StartParamsConverter.convert(IMManager.getStartParams())))
                .create().startCommand(0, 2);
        assertTrue(waitFor(true));
        assertEquals(imTokenAuths + 1, stub.heardCount(2));
    }

    @Test
    public void wrongTokensAreRefusedAndNoImTokenIsKept() throws Exception {
        ImSocketStub stub = ImSocketStub.shared();
        // The baseline is read before starting, because earlier tests may already have raised this
        // count on the shared stub.
        int tokenAuths = stub.heardCount(6);
        ImManager.start(params(stub, "80013", "live-ctoken-13", "not-the-utoken"));
        service = startStartedService();

        // Waits up to 10 s for the stub to hear the token authentication, so the negative checks
        // below run after the refusal rather than before any attempt.
        long end = System.currentTimeMillis() + 10000;
        while (stub.heardCount(6) == tokenAuths && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // waitFor gives up after 3 s, so false here means the service never connected.
        assertFalse(waitFor(true));
        assertFalse(IMConnectionService.isConnected());
        assertNull(ImSession.getToken());
    }

    private static SocketStartParams params(ImSocketStub stub, String uid, String cToken, String uToken) {
        SocketStartParams p = new SocketStartParams();
        p.setHost(stub.host());
        p.setPort(stub.port());
        p.setUid(uid);
        p.setcToken(cToken);
        p.setuToken(uToken);
        p.setDevice("robolectric");
        p.setProductType("emlive");
        p.setUniqueID("unique-1");
        return p;
    }

    private static ServiceController<IMConnectionService> startStartedService() {
        // Pops the intent ImManager.start issued; the component check shows that it targets this
        // service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(IMConnectionService.class.getName(), started.getComponent().getClassName());
        // Start flags 0 and startId 1 stand for the first start of the service.
        return Robolectric.buildService(IMConnectionService.class, started).create().startCommand(0, 1);
    }

    /** Runs the main looper until the connection is up, for at most 3 s; true if it came up. */
    private static boolean waitFor(boolean connected) throws InterruptedException {
        // Uses the wall clock: each pass runs what is posted to the main looper, then sleeps 20 ms
        // so other threads can move on.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (IMConnectionService.isConnected() == connected) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
