package com.elveza.emlive.sdk.im.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.connect.RequestHandle;
import com.elveza.emlive.sdk.im.ImEventBuilder;
import com.elveza.emlive.sdk.im.model.EnterChannelResponse;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;
import com.elveza.emlive.sdk.im.model.GetChannelMsgIndexResponse;
import com.elveza.emlive.sdk.im.model.IMAuthUserResponse;
import com.elveza.emlive.sdk.im.model.IMResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * The IM channel service's calls reach the IM server's stand-in (LiveChannelImStub), and each
 * outcome comes back on the event bus under its request's id and type code.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelServiceImplTest {
    /**
     * A blocking queue lets await wait a short while for each event with poll and a timeout.
     */
    private final BlockingQueue<ImEventBuilder> events = new LinkedBlockingQueue<>();
    /**
     * One service instance is shared by all the calls within a test.
     */
    private final ChannelService service = new ChannelServiceImpl();

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(ImEventBuilder event) {
        events.add(event);
    }

    @Test
    public void aGagGivenInARoomShowsWhenTheGaggedUserEntersIt() throws Exception {
        GagOnChannelUsersItem gag = new GagOnChannelUsersItem();
        gag.setIntegratedSysUserID("im-80014");
        gag.setExpiration("2026-12-31 23:59:59");
        // User im-80012 gags im-80014 in channel 7001; the answer's type code is 4.
        ImEventBuilder gagged = await(service.gagOnChannelUsers("im-80012", "im-token-80012", 7001,
                Collections.singletonList(gag)));
        assertEquals(4, gagged.type);
        // The service's message becomes the failure text if the result is not 1.
        assertEquals(((IMResponse) gagged.data).getMessage(), 1, ((IMResponse) gagged.data).getResult());

        // Entering the room lists the gag for channel 7001 in the enter response.
        ImEventBuilder entered = await(service.enterChannel("im-80014", "robolectric", "im-token-80014", 7001));
        assertEquals(2, entered.type);
        assertEquals(7001, ((EnterChannelResponse) entered.data).getData().getGagChannel().get(0).getChannelID());

        // The gag-off must complete before the second entry, otherwise that entry could still list
        // the gag.
        await(service.gagOffChannelUsers("im-80012", "im-token-80012", 7001, Collections.singletonList("im-80014")));
        entered = await(service.enterChannel("im-80014", "robolectric", "im-token-80014", 7001));
        assertTrue(((EnterChannelResponse) entered.data).getData().getGagChannel().isEmpty());
    }

    @Test
    public void theRoomsLatestIndexComesWithItsChannelAndAWrongTokenIsRefused() throws Exception {
        ImEventBuilder index = await(service.getMsgMaxIndex("im-80013", "im-token-80013", 7001));
        // Type 11 carries the channel id in param and the latest message index, 3, in data.
        assertEquals(11, index.type);
        assertEquals(7001, index.param);
        assertEquals(3L, ((GetChannelMsgIndexResponse) index.data).getData());

        // The ctoken is wrong on purpose.
        ImEventBuilder refused = await(service.authUser("live-utoken-13", "not-the-ctoken", "unique-1", "emlive",
                "robolectric", ""));
        assertEquals(0, refused.type);
        // The request itself succeeded; the refusal shows as result 0 with a non-empty message.
        assertTrue(refused.success);
        assertEquals(0, ((IMAuthUserResponse) refused.data).getResult());
        assertFalse(((IMAuthUserResponse) refused.data).getMessage().isEmpty());
    }

    /** The event of this request, once its answer has come. */
    private ImEventBuilder await(RequestHandle handle) throws InterruptedException {
        // Waits at most 5 seconds in total, however many unrelated events arrive.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Runs the deliveries posted to the main looper, so the answer can reach onEvent.
            ShadowLooper.idleMainLooper();
            ImEventBuilder event = events.poll(20, TimeUnit.MILLISECONDS);
            if (event != null && event.requestId == handle.requestId) {
                return event;
            }
        }
        // Names the request id, so a missing answer is easy to trace to its call.
        throw new AssertionError("no answer to request " + handle.requestId);
    }
}
