/*
 * Runs SocketWriter on its own thread over an in-memory or a failing output stream, recording each
 * callback into events. Packets enqueued before start are written in enqueue order, and each one's
 * result goes to the registry's connection listeners or to the heartbeat and auth callbacks. On a
 * failed write, the writer fails whatever is still queued, waits at the CyclicBarrier for a second
 * party (here the test thread), reports error type 1, and resumes writing after switchChannel
 * gives it a new stream. removeStaleMessages drops queued packets by protocol before anything is
 * written. Teardown shuts the writer down and removes the registry listener.
 */
package com.elveza.android.im.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.im.IMRegistry;
import com.elveza.android.im.PacketFactory;
import com.elveza.android.im.bean.ProtocolMessage;
import com.elveza.android.im.bean.SocketPacket;
import com.elveza.android.im.listener.ConnectionListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

/**
 * The IM socket's writer thread writes queued packets in order and reports each result to whom
 * it concerns; when a write fails it fails what is still queued, meets the reader at the barrier,
 * reports the write error and waits for a new stream.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketWriterTest {

    /**
     * The writer thread appends while the test thread reads, hence a copy-on-write list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Released by onSocketException, which the failing case waits on before its assertions.
     */
    private final CountDownLatch errorReported = new CountDownLatch(1);
    /**
     * Receives the packet's index as its sendTime argument, as the 77 set on the chat packet
     * shows.
     */
    private final ConnectionListener sendListener = new ConnectionListener() {
        @Override
        public void onSendResult(long sendTime, boolean sendResult) {
            events.add("sent " + sendTime + " " + sendResult);
        }
    };
    private final ErrorListener errors = new ErrorListener() {
        @Override
        public void onUncaughtException(byte errorType, Throwable t) {
            events.add("uncaught " + errorType);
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
    };
    /**
     * Kept in a field so teardown can shut the writer down even after an assertion fails.
     */
    private SocketWriter writer;

    @After
    public void tearDown() {
        if (writer != null) {
            writer.shutdown();
        }
        IMRegistry.removeConnectionListener(sendListener);
    }

    @Test
    public void packetsAreWrittenInOrderAndTheirResultsReported() throws Exception {
        IMRegistry.addConnectionListener(sendListener);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer = new SocketWriter(null, out, new CyclicBarrier(2), errors);
        final CountDownLatch authWritten = new CountDownLatch(1);
        // Fires when the protocol-6 packet is written. As the last of three packets, it marks the
        // point where all have been written.
        writer.setConnectionCallback(new ConnectionCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                events.add("auth " + isSuccess);
                authWritten.countDown();
            }
        });
        writer.setHeartbeatListener(new AuthCallback() {
            @Override
            public void onHeartbeatQueued() {
                events.add("heartbeat queued");
            }

            @Override
            public void onHeartbeatSent() {
                events.add("heartbeat sent");
            }
        });

        SocketPacket chat = new SocketPacket();
        chat.setProtocol((byte) 3);
        chat.setMessage(ProtocolMessage.toByteArray("hi", (byte) 3));
        chat.setIndex(77L);
        writer.enqueue(chat);
        // The heartbeat is reported as queued here, at enqueue time and before the thread starts,
        // which makes it the first event.
        writer.enqueue(PacketFactory.createHeartBeatPacket());
        SocketPacket auth = new SocketPacket();
        auth.setProtocol((byte) 6);
        auth.setMessage(ProtocolMessage.toByteArray("token", (byte) 6));
        writer.enqueue(auth);
        new Thread(writer).start();

        // Waits for the last packet only. Earlier callbacks fire on the same thread before it, in
        // write order.
        assertTrue(authWritten.await(5, TimeUnit.SECONDS));
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(ProtocolMessage.toByteArray("hi", (byte) 3));
        expected.write(ProtocolMessage.createHeartBeat());
        expected.write(ProtocolMessage.toByteArray("token", (byte) 6));
        // The three frames are written back to back, in enqueue order, unchanged.
        assertArrayEquals(expected.toByteArray(), out.toByteArray());
        assertEquals("heartbeat queued", events.get(0));
        // The chat packet's index 77 is reported with a true result once it is written.
        assertEquals("sent 77 true", events.get(1));
        assertEquals("heartbeat sent", events.get(2));
        assertEquals("auth true", events.get(3));
        assertFalse(writer.isWriteFailed());
    }

    @Test
    public void aFailedWriteFailsTheQueueAndWaitsForANewStream() throws Exception {
        IMRegistry.addConnectionListener(sendListener);
        CyclicBarrier barrier = new CyclicBarrier(2);
        // OutputStream's array writes fall back to write(int), so the very first byte of any frame
        // throws.
        OutputStream broken = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("connection reset");
            }
        };
        writer = new SocketWriter(null, broken, barrier, errors);
        // Two packets with indexes 1 and 2, queued before start, so that both the failed write and
        // a packet still waiting are covered.
        for (long index = 1; index <= 2; index++) {
            SocketPacket chat = new SocketPacket();
            chat.setProtocol((byte) 3);
            chat.setMessage(ProtocolMessage.toByteArray("m" + index, (byte) 3));
            chat.setIndex(index);
            writer.enqueue(chat);
        }
        new Thread(writer).start();

        // The reader's side of the barrier.
        barrier.await(5, TimeUnit.SECONDS);
        assertTrue(errorReported.await(5, TimeUnit.SECONDS));
        assertTrue(writer.isWriteFailed());
        assertEquals("sent 1 false", events.get(0));
        // Both packets are reported false before the error, in queue order.
        assertEquals("sent 2 false", events.get(1));
        // Type 1 marks a write error, whereas the reader in ReadRunnableTest reports type 0.
        assertEquals("error 1", events.get(2));

        ByteArrayOutputStream fresh = new ByteArrayOutputStream();
        // A new stream after the failure. The last assertion shows it clears the write-failed
        // state.
        writer.switchChannel(null, fresh);
        // A heartbeat enqueued after the switch is written to the new stream.
        writer.enqueue(PacketFactory.createHeartBeatPacket());
        long until = System.currentTimeMillis() + 5000;
        while (fresh.size() == 0 && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertArrayEquals(ProtocolMessage.createHeartBeat(), fresh.toByteArray());
        assertFalse(writer.isWriteFailed());
    }

    @Test
    public void leavingARoomDropsItsQueuedMessagesAndSignals() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer = new SocketWriter(null, out, new CyclicBarrier(2), errors);
        // Protocols 3, 31 and 32 are queued among 0 and 10, and the expected output keeps only 0
        // and 10.
        byte[] protocols = {3, 31, 0, 32, 10};
        for (byte protocol : protocols) {
            SocketPacket packet = new SocketPacket();
            packet.setProtocol(protocol);
            // A null body gives a bare 3-byte frame, so each kept packet adds three bytes.
            packet.setMessage(ProtocolMessage.toByteArray(null, protocol));
            writer.enqueue(packet);
        }
        // Called before the thread starts, so it acts on all five queued packets.
        writer.removeStaleMessages();
        new Thread(writer).start();

        long until = System.currentTimeMillis() + 5000;
        // Waits for the two kept frames, 3 bytes each.
        while (out.size() < 6 && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        // An extra 300 ms gives any packet that should have been dropped time to show up in out.
        Thread.sleep(300);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(ProtocolMessage.toByteArray(null, (byte) 0));
        expected.write(ProtocolMessage.toByteArray(null, (byte) 10));
        // Only the protocol 0 and 10 frames remain, in their queued order.
        assertArrayEquals(expected.toByteArray(), out.toByteArray());
    }
}
