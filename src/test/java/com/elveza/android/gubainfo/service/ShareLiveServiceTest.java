/*
 * Starts ShareLiveService through Robolectric with a channel id and reads the guest's post list
 * from StubServer over plain HTTP to see what the share produced. ChannelHolder carries the share
 * channel as static state between the caller and the service, so tearDown clears it and resets the
 * server's guba writes, keeping one test's post out of the next.
 */
package com.elveza.android.gubainfo.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elveza.android.constants.ChannelHolder;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * The live share service (started by its intent with the live channel's id; nothing in the
 * program starts it yet): it tells the guba server's stand-in which broadcast was shared where, and
 * the stand-in writes the guest's post about it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLiveServiceTest {

    @Before
    public void setUp() {
        // AppContext has to be set up before the service runs.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        ChannelHolder.setChannel(null);
        StubServer.shared().resetGubaWrites();
    }

    /** The guest's posts, as the stand-in lists them. */
    private static String guestPosts() throws Exception {
        // Reads straight from the server's HTTP endpoint rather than through the app's network
        // code, so the check does not go through the code under test.
        InputStream in = new URL(StubServer.shared().baseUrl() + "/guba/user_post_list?uid=guest").openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the body in chunks of up to 4096 bytes until read stops returning data.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decoded as UTF-8 so the Chinese post text can be matched.
        return new String(out.toByteArray(), "UTF-8");
    }

    private static void start(int channelId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareLiveService.class);
        intent.putExtra(ShareLiveService.BUNDLE_CHANNEL_ID, channelId);
        // create followed by startCommand runs the service's start path with flags 0 and start id
        // 1; any network work it launches finishes later.
        Robolectric.buildService(ShareLiveService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void theShareOfABroadcastBecomesTheUsersPost() throws Exception {
        ChannelHolder.setChannel("微信");
        start(1001);
        // The service clears the channel once it has read it, so a held channel goes out with one
        // share only.
        assertNull("the channel is sent once", ChannelHolder.getChannel());
        String posts = "";
        // Polls up to 100 times at 50 ms until the guest's posts contain the share text.
        for (int wait = 0; wait < 100 && !posts.contains("分享了"); wait++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            posts = guestPosts();
        }
        assertTrue(posts, posts.contains("分享了财经小林的直播：早盘策略：银行股还能走多远（微信）"));
    }

    @Test
    public void withoutAChannelIdNothingIsSent() throws Exception {
        ChannelHolder.setChannel("微信");
        // With -1 as the channel id the service neither consumes the channel nor posts anything.
        start(-1);
        // A fixed 300 ms wait gives any stray request time to land before asserting that nothing
        // was posted.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue("微信".equals(ChannelHolder.getChannel()));
        assertTrue(!guestPosts().contains("分享了"));
    }
}
