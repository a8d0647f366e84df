/*
 * Builds one byte stream of server frames and runs ReadRunnable on its own thread over a
 * FrameReader of that stream. Every callback is recorded into events in the order it fires. When
 * the stream ends, the reader reports a closed stream, waits at the CyclicBarrier for a second
 * party (here the test thread) and then reports socket error type 0. The test waits on that error
 * before asserting. Registry listeners, the ImSession key and login flag, and two disk cache
 * entries are shared between tests, so teardown resets them.
 */
package com.elveza.android.im.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.android.im.IMRegistry;
import com.elveza.android.im.bean.InternalPrivateMessage;
import com.elveza.android.im.bean.InternalProtocolMessage;
import com.elveza.android.im.bean.ProtocolMessage;
import com.elveza.android.im.bean.proto.LvbIM_ServerFeedback;
import com.elveza.android.im.listener.ChannelMessageDispatcher;
import com.elveza.android.im.listener.ChannelSendListener;
import com.elveza.android.im.bean.proto.LvbIM_UserMessage;
import com.elveza.android.im.listener.PersonalMessageListener;
import com.elveza.android.im.listener.PrivateMessageListener;
import com.elveza.android.im.prompt.ImPromptCache;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtils;
import com.elveza.cache.DiskCache;
import com.elveza.emlive.sdk.im.ImSession;
import com.elveza.emlive.sdk.im.model.IntegratedUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

/**
 * The IM socket's reader thread hands each frame it reads to whom it concerns, by protocol: the
 * heartbeat answer, the one authentication answer, send feedback, the user's own and private
 * messages, the user info whose texts it keeps, the session key, and the rooms' messages; at the
 * end of the stream it closes, meets the writer at the barrier and reports the read error.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadRunnableTest {

    /**
     * The reader thread appends while the test thread reads later, hence a copy-on-write list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Released by onSocketException, the reader's last callback. Its await orders everything the
     * reader did before the assertions.
     */
    private final CountDownLatch errorReported = new CountDownLatch(1);
    private final ChannelSendListener sendListener = new ChannelSendListener() {
        @Override
        public void onSendResult(int seq, boolean success) {
            events.add("feedback " + seq + " " + success);
        }
    };
    private final PersonalMessageListener personal = new PersonalMessageListener() {
        @Override
        public void onPersonalMessage(LvbIM_UserMessage message) {
            events.add("personal " + message.Content);
        }
    };
    private final ChannelMessageDispatcher rooms = new ChannelMessageDispatcher() {
        @Override
        public void dispatch(InternalProtocolMessage message) {
            events.add("room " + message.getMessage().getProtocol() + " " + message.getMessage().getContent());
        }
    };
    /**
     * Set on the reader thread and read only after the latch has been released.
     */
    private byte[] privateBag;

    @After
    public void tearDown() {
        IMRegistry.unregisterChannelSendListener(sendListener);
        IMRegistry.removePersonalMessageListener(personal);
        IMRegistry.removeChannelMessageDispatcher(rooms);
        IMRegistry.removePrivateMessageListener();
        ImSession.setSessionKey(null);
        ImSession.setLoggedIn(false);
        DiskCache cache = DiskCache.getInstance(AppContext.get());
        cache.put("cached_live_sys_msg", null);
        cache.put("close_channel_by_manager", null);
    }

    @Test
    public void eachFrameGoesToWhomItConcernsUntilTheStreamEnds() throws Exception {
        IMRegistry.registerChannelSendListener(sendListener);
        IMRegistry.addPersonalMessageListener(personal);
        IMRegistry.addChannelMessageDispatcher(rooms);
        IMRegistry.setPrivateMessageListener(new PrivateMessageListener() {
            @Override
            public void onPrivateMessage(InternalPrivateMessage message) {
                privateBag = message.getData();
            }
        });

        ByteArrayOutputStream in = new ByteArrayOutputStream();
        // A bare heartbeat frame. It should reach onHeartbeatReceipt and nothing else.
        in.write(ProtocolMessage.createHeartBeat());
        // The first protocol-6 answer goes to the receipt callback.
        in.write(frame(6, feedback(1, "{\"token\":\"t1\"}", null)));
        // A second protocol-6 answer, which the expected list shows is not passed on.
        in.write(frame(6, feedback(1, "again", null)));
        // Feedback with result 0 and seq 5 is reported as a success for seq 5.
        in.write(frame(-93, feedback(0, null, 5)));
        // Result 4 with seq 6 is reported as a failure for seq 6.
        in.write(frame(-93, feedback(4, null, 6)));
        // Protocol 103 carries the user's own message to the personal listeners.
        in.write(frame(103, LvbIM_UserMessage.ADAPTER.encode(new LvbIM_UserMessage.Builder().MsgID(9L).Content("你好").Type(1).build())));
        // The unpacked -116 body goes unchanged to the private listener, as bytes 1, 2, 3.
        in.write(frame(-116, new byte[]{1, 2, 3}));
        // Protocol 7 user info. Its system prompt and close-channel tip texts are cached and the
        // session is marked logged in. It adds no event.
        in.write(frame(7, feedback(0, "{\"id\":\"u1\",\"gaged\":true,"
                + "\"systemPrompt\":[{\"name\":\"SystemMsg\",\"content\":\"文明发言\"}],"
                + "\"closeChannelTips\":[{\"type\":3,\"content\":\"房间已被管理员关闭\"}]}", null)));
        // Protocol -2 carries the session key in ResultData. It adds no event.
        in.write(frame(-2, feedback(0, "session-42", null)));
        // Protocol 4 reaches the room dispatchers with its unpacked JSON text as content.
        in.write(frame(4, "{\"room\":\"r1\"}".getBytes("UTF-8")));

        // Two parties: the reader thread and the test thread acting as the writer.
        CyclicBarrier barrier = new CyclicBarrier(2);
        ReadRunnable reader = new ReadRunnable(null, new FrameReader(new ByteArrayInputStream(in.toByteArray())), barrier,
                new ErrorListener() {
                    @Override
                    public void onUncaughtException(byte errorType, Throwable t) {
                        events.add("uncaught " + t);
                    }

                    @Override
                    public void onSocketException(byte errorType) {
                        events.add("error " + errorType);
                        errorReported.countDown();
                    }

                    @Override
                    public void onStreamClosed() {
                        events.add("closed");
                    }
                });
        reader.setSessionListener(new SocketSessionCallback() {
            @Override
            public void onHeartbeatReceipt() {
                events.add("heartbeat");
            }
        });
        reader.setReceiptListener(new ReceiptCallback() {
            @Override
            public void onReceipt(ProtocolMessage msg) {
                events.add("auth " + msg.getProtocol());
            }
        });
        new Thread(reader).start();

        // The writer's side of the barrier.
        barrier.await(5, TimeUnit.SECONDS);
        // The error is reported only after both sides have met at the barrier, so this wait also
        // shows the barrier was released.
        assertTrue(errorReported.await(5, TimeUnit.SECONDS));
        // Stopped only after the error, once the stream has already ended.
        reader.stop();

        // The events follow the frame order. The frames with protocols 7, -2 and -116 leave no
        // event; their effects are checked from the cache and the session below.
        assertEquals("heartbeat", events.get(0));
        assertEquals("auth 6", events.get(1));
        assertEquals("feedback 5 true", events.get(2));
        assertEquals("feedback 6 false", events.get(3));
        assertEquals("personal 你好", events.get(4));
        assertEquals("room 4 {\"room\":\"r1\"}", events.get(5));
        // End of stream is reported as closed before the error.
        assertEquals("closed", events.get(6));
        assertEquals("error 0", events.get(7));
        // Exactly eight events: in particular, no uncaught exception was reported.
        assertEquals(8, events.size());
        assertArrayEquals(new byte[]{1, 2, 3}, privateBag);
        assertTrue(ImSession.isLoggedIn());
        DiskCache cache = DiskCache.getInstance(AppContext.get());
        assertEquals("文明发言", ImPromptCache.getCachedValue("cached_live_sys_msg", cache));
        assertEquals("房间已被管理员关闭", ImPromptCache.getCachedValue("close_channel_by_manager", cache));
        // Checked with contains, so the kept key must hold the -2 frame's data but may hold more.
        assertTrue(ImSession.getSessionKey().contains("session-42"));
    }

    @Test
    public void aUserWhoIsNotGaggedIsLoggedInByTheUserInfo() {
        // gaged is false here, and cacheUserPrompts still leaves the session logged in, as it did
        // with gaged true in the stream test.
        IntegratedUser user = JsonUtils.fromJson("{\"id\":\"u2\",\"gaged\":false}", IntegratedUser.class);
        ImPromptCache.cacheUserPrompts(user, DiskCache.getInstance(AppContext.get()));
        assertTrue(ImSession.isLoggedIn());
    }

    /**
     * A null data or seq is passed to the builder as an unset field, so those frames carry only
     * what each case needs.
     */
    private static byte[] feedback(int code, String data, Integer seq) {
        return LvbIM_ServerFeedback.ADAPTER.encode(new LvbIM_ServerFeedback.Builder()
                .ResultCode(code).ResultData(data).Seq(seq).build());
    }

    /** A frame as the server sends it: the header, then the body packed. */
    private static byte[] frame(int protocol, byte[] body) {
        // Deflates the body in 256-byte pieces until finished, then combine adds the 3-byte
        // header.
        Deflater deflater = new Deflater();
        deflater.setInput(body);
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return ProtocolMessage.combine(packed.toByteArray(), (byte) protocol);
    }
}
