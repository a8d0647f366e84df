/*
 * Exercises the read time-out path of CuTokenAuthTask, using a callback that appends whichever
 * method fires to a string. With a session key kept, onReadTimeout uses the key up and retries the
 * auth over http. That answer arrives asynchronously, so the test idles the main looper until
 * something is heard. Without a key, the time-out is reported at once. The token, user id and
 * session key in ImSession are shared static state, so teardown clears all three.
 */
package com.elveza.android.im.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.emlive.sdk.im.ImSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * When the socket gives no answer to an auth by the user's tokens and a session key is kept, the
 * auth goes once over http to the live IM server's stand-in (LiveImStub, AuthUser on
 * live/accounts.txt and live/im_users.txt); a refusal there ends as the socket's time-out.
 */
@RunWith(RobolectricTestRunner.class)
public class CuTokenAuthTaskTest {
    /**
     * Each callback appends its kind. The whole text therefore shows both which method fired and
     * that only one did.
     */
    private final StringBuilder heard = new StringBuilder();
    private final HeartbeatCallback callback = new HeartbeatCallback() {
        @Override
        public void onAuthSucceed() {
            heard.append("succeed");
        }

        @Override
        public void onAuthFailed(String error) {
            heard.append("failed:").append(error);
        }

        @Override
        public void onImTokenAuthFailed(String error) {
            heard.append("imTokenFailed:").append(error);
        }

        @Override
        public void onAuthError(byte errorType, String error) {
            heard.append("error:").append(errorType);
        }
    };

    @After
    public void tearDown() {
        // Resetting to null keeps one test's login result out of the next.
        ImSession.setToken(null);
        ImSession.setUserId(null);
        ImSession.setSessionKey(null);
    }

    @Test
    public void aTimedOutAuthIsDoneOverHttpOnce() throws Exception {
        ImSession.setSessionKey("session-1");
        // A uToken that the http auth accepts for uid 80013. It answers with token im-token-80013
        // and user id im-80013.
        new CuTokenAuthTask(new byte[0], params("live-utoken-13"), callback).onReadTimeout();
        // Checked before waiting: the key is cleared during onReadTimeout itself, not when the
        // answer comes.
        assertNull("the key is used once", ImSession.getSessionKey());
        waitForAnswer();
        assertEquals("succeed", heard.toString());
        assertEquals("im-token-80013", ImSession.getToken());
        assertEquals("im-80013", ImSession.getUserId());
    }

    @Test
    public void aRefusalOverHttpEndsAsTheTimeOut() throws Exception {
        ImSession.setSessionKey("session-2");
        // The http auth refuses this uToken. The refusal is reported through onAuthFailed with the
        // socket's time-out text, and no token is stored.
        new CuTokenAuthTask(new byte[0], params("not-the-utoken"), callback).onReadTimeout();
        waitForAnswer();
        assertEquals("failed:读取socket认证返回信息超时", heard.toString());
        assertNull(ImSession.getToken());
    }

    @Test
    public void withoutASessionKeyTheTimeOutIsReportedAtOnce() {
        // With no session key there is no http attempt, so the failure is already heard without
        // waiting.
        new CuTokenAuthTask(new byte[0], params("live-utoken-13"), callback).onReadTimeout();
        assertEquals("failed:读取socket认证返回信息超时", heard.toString());
    }

    private static SocketStartParams params(String uToken) {
        SocketStartParams p = new SocketStartParams();
        p.setUid("80013");
        p.setcToken("live-ctoken-13");
        p.setuToken(uToken);
        p.setDevice("robolectric");
        p.setProductType("emlive");
        p.setUniqueID("unique-3");
        return p;
    }

    /**
     * Waits up to 8 seconds, idling the main looper every 20 ms so that answers posted to it are
     * delivered.
     */
    private void waitForAnswer() throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (heard.length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
