/*
 * Checks that the private-message dispatcher decodes each bag, acts on each message by its content
 * type and writes one receipt per message. The test installs a packet writer that never fails and
 * only records packets, plus an EventBus subscriber that counts log uploads. It starts the IM
 * session and the dispatcher, then feeds one undecodable bag and one bag of two messages through
 * the listener the registry exposes. It then polls until three packets are written. Teardown stops
 * the dispatcher, reports each written packet's index to the receipt manager as sent, and clears
 * the writer, the IM manager and the bus registration.
 */
package com.elveza.android.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elveza.android.im.bean.InternalPrivateMessage;
import com.elveza.android.im.bean.SocketPacket;
import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.android.im.bean.proto.LvbIM_PrivateMessageBag;
import com.elveza.android.im.bean.proto.LvbIM_ReceiptType;
import com.elveza.android.im.bean.proto.LvbIM_SendPrivateReceipt;
import com.elveza.android.im.listener.PacketSender;
import com.elveza.android.im.stub.LogUploadEvent;
import com.elveza.emlive.sdk.im.ImManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

/**
 * Private messages reach the user's session through the dispatcher: each bag the socket reads is
 * decoded, its messages acted on by kind (a logout notice ends the IM session, 901 switches the
 * remote log) and each message receipted as received; a bag that doesn't decode is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageDispatcherTest {

    /**
     * The dispatcher may enqueue on a thread other than the test thread that polls this list, so a
     * copy-on-write list is used.
     */
    private final List<SocketPacket> written = new CopyOnWriteArrayList<>();
    /**
     * Counts LogUploadEvent posts. The 901 message with ON_OFF 0 should post exactly one.
     */
    private volatile int uploads;

    /**
     * EventBus finds this handler by its onEvent name once register(this) has run.
     */
    public void onEvent(LogUploadEvent event) {
        uploads++;
    }

    @After
    public void tearDown() {
        // Stopped first so that nothing more is enqueued while the shared state below is reset.
        PrivateMessageDispatcher.getInstance().stopDispatcher();
        for (SocketPacket packet : written) {
            // The index is narrowed to int, as the receipt manager's onSendResult takes it.
            ReceiptManager.getInstance().onSendResult((int) packet.getIndex(), true);
        }
        IMRegistry.clearWriter();
        ImManager.release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void aBagIsActedOnByKindAndEachMessageReceipted() throws Exception {
        EventBus.getDefault().register(this);
        // This writer never reports a failed write and never sends anything. Every receipt the
        // dispatcher builds therefore ends up in written.
        IMRegistry.setWriter(new PacketSender() {
            @Override
            public boolean isWriteFailed() {
                return false;
            }

            @Override
            public void removeStaleMessages() {
            }

            @Override
            public void enqueue(SocketPacket packet) {
                written.add(packet);
            }
        });
        ImManager.start(new SocketStartParams());
        PrivateMessageDispatcher.getInstance().startDispatcher();

        // A two-byte body that does not decode as a bag. It must produce no packet, which the
        // exact count of three checks later.
        IMRegistry.getPrivateMessageListener().onPrivateMessage(new InternalPrivateMessage(0, new byte[]{(byte) 0xff, 1}));
        List<LvbIM_PrivateMessageBag.LvbIM_CommMessage> messages = new ArrayList<>();
        messages.add(new LvbIM_PrivateMessageBag.LvbIM_CommMessage.Builder().MsgID(31L).ContentType(901).Content("{\"ON_OFF\":0}").build());
        // Content type 500 carries the logout notice, which should end the IM session.
        messages.add(new LvbIM_PrivateMessageBag.LvbIM_CommMessage.Builder().MsgID(32L).ContentType(500).Content("账号已在别处登录").build());
        byte[] bag = LvbIM_PrivateMessageBag.ADAPTER.encode(new LvbIM_PrivateMessageBag.Builder().CommMessages(messages).build());
        // Both messages travel in a single bag, so their receipts must keep bag order.
        IMRegistry.getPrivateMessageListener().onPrivateMessage(new InternalPrivateMessage(0, bag));

        long until = System.currentTimeMillis() + 5000;
        // Waits for up to five seconds for the two receipts and the one further packet.
        while (written.size() < 3 && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals(3, written.size());
        List<Long> receipted = new ArrayList<>();
        for (SocketPacket packet : written.subList(0, 2)) {
            assertEquals(-94, packet.getProtocol());
            LvbIM_SendPrivateReceipt receipt = LvbIM_SendPrivateReceipt.ADAPTER.decode(
                    Arrays.copyOfRange(packet.getMessage(), 3, packet.getMessage().length));
            assertEquals(LvbIM_ReceiptType.Receive, receipt.ReceiptType);
            receipted.addAll(receipt.MsgID);
        }
        // Ids 31 then 32: each message is receipted once, in bag order.
        assertEquals(Arrays.asList(31L, 32L), receipted);
        // The third packet carries protocol 10 and is written after both receipts.
        assertEquals(10, written.get(2).getProtocol());
        assertEquals(1, uploads);
        // The logout notice has ended the IM session.
        assertFalse(ImManager.isImStarted());

        PrivateMessageDispatcher.getInstance().stopDispatcher();
        // Stopping the dispatcher also takes its listener out of the registry.
        assertNull(IMRegistry.getPrivateMessageListener());
        // Stopping writes no further packet.
        assertTrue(written.size() == 3);
    }
}
