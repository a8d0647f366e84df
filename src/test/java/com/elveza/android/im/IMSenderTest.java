/*
 * Swaps the socket writer registered in IMRegistry for an in-memory PacketSender that records each
 * packet and never reports a failed write, then decodes what IMSender and ReceiptManager queued on
 * it. The first test checks that a frame starts with a two-byte big-endian length of the whole
 * frame and a byte equal to its protocol; every test decodes the body from offset 3. The receipt
 * tests drive ReceiptManager through network changes and send results to show when a receipt is
 * written again.
 */
package com.elveza.android.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.im.bean.SocketPacket;
import com.elveza.android.im.bean.proto.LvbIM_Channel;
import com.elveza.android.im.bean.proto.LvbIM_ReceiptType;
import com.elveza.android.im.bean.proto.LvbIM_SendPrivateReceipt;
import com.elveza.android.im.bean.proto.NewProtoEntity;
import com.elveza.android.im.listener.PacketSender;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the IM sends goes to the socket's registered writer, framed with its protocol: a chat
 * message indexed by its send time, room enter/leave signals, and receipts, which wait for the
 * server's feedback and go out again after a network change when their write failed.
 */
@RunWith(RobolectricTestRunner.class)
public class IMSenderTest {

    /**
     * Packets are kept in enqueue order, so tests index them by the order of their send calls.
     */
    private final List<SocketPacket> written = new ArrayList<>();
    private final PacketSender writer = new PacketSender() {
        @Override
        public void enqueue(SocketPacket packet) {
            written.add(packet);
        }

        @Override
        public boolean isWriteFailed() {
            // Never reporting a failed write keeps resends driven only by what ReceiptManager
            // holds and by its feedback.
            return false;
        }

        @Override
        public void removeStaleMessages() {
        }
    };

    @After
    public void tearDown() {
        // IMRegistry is used statically, so without clearing it the next test would start with
        // this test's writer.
        IMRegistry.clearWriter();
    }

    @Test
    public void aChatMessageGoesToTheWriterIndexedBySendTime() throws Exception {
        // With no writer registered, IMSender reports that nothing was sent.
        assertFalse(IMSender.sendChannelMessage(7, "开盘了", 1000L));

        IMRegistry.setWriter(writer);
        assertTrue(IMSender.sendChannelMessage(7, "开盘了", 1234L));
        SocketPacket packet = written.get(0);
        assertEquals(3, packet.getProtocol());
        // The send time given, 1234, becomes the packet's index.
        assertEquals(1234L, packet.getIndex());
        byte[] frame = packet.getMessage();
        // The high byte shifted left by 8, ORed with the low byte, must equal the frame's full
        // length, header included.
        assertEquals(frame.length, ((frame[0] & 0xff) << 8) | (frame[1] & 0xff));
        // The third byte repeats the packet's protocol, 3.
        assertEquals(3, frame[2]);
        NewProtoEntity.LvbIM_Message message = NewProtoEntity.LvbIM_Message.parseFrom(Arrays.copyOfRange(frame, 3, frame.length));
        assertEquals(7, message.getChannelID());
        assertEquals("开盘了", message.getContent());
    }

    @Test
    public void roomSignalsCarryTheRoomAndHowTheUserComes() throws Exception {
        IMRegistry.setWriter(writer);
        // Passing true to the flag call marks entering (Type 1); the cancel call leaves the room
        // (Type 0). Both carry channel 9.
        assertTrue(IMSender.sendSignalFlag(9, true));
        assertTrue(IMSender.sendCancelSignal(9));

        SocketPacket enter = written.get(0);
        assertEquals(31, enter.getProtocol());
        assertEquals("enter channel:9", enter.getDesc());
        LvbIM_Channel channel = LvbIM_Channel.ADAPTER.decode(Arrays.copyOfRange(enter.getMessage(), 3, enter.getMessage().length));
        assertEquals(Integer.valueOf(9), channel.ChannelID);
        assertEquals(Integer.valueOf(1), channel.Type);

        SocketPacket leave = written.get(1);
        assertEquals(32, leave.getProtocol());
        assertEquals("exit channel:9", leave.getDesc());
        assertEquals(Integer.valueOf(0), LvbIM_Channel.ADAPTER.decode(Arrays.copyOfRange(leave.getMessage(), 3, leave.getMessage().length)).Type);
    }

    @Test
    public void aReceiptWhoseWriteFailedGoesOutAgainUntilTheServerConfirmsIt() throws Exception {
        ReceiptManager receipts = ReceiptManager.getInstance();
        // Sent before any writer is registered, the receipt cannot go out now and is kept for a
        // later network change.
        receipts.sendReceipt(LvbIM_ReceiptType.Read, 11L, 12L);

        IMRegistry.setWriter(writer);
        // Once a writer is present, one network change writes the kept receipt exactly once.
        receipts.onNetworkChanged(true, false);
        assertEquals(1, written.size());
        SocketPacket packet = written.get(0);
        assertEquals(-94, packet.getProtocol());
        LvbIM_SendPrivateReceipt receipt = LvbIM_SendPrivateReceipt.ADAPTER.decode(Arrays.copyOfRange(packet.getMessage(), 3, packet.getMessage().length));
        assertEquals(Arrays.asList(11L, 12L), receipt.MsgID);
        assertEquals(LvbIM_ReceiptType.Read, receipt.ReceiptType);
        // The receipt's Seq equals the packet index; onSendResult matches its feedback by that
        // number.
        assertEquals(packet.getIndex(), receipt.Seq.longValue());

        // A failed feedback keeps it for the next network change; a success drops it.
        receipts.onSendResult(receipt.Seq, false);
        receipts.onNetworkChanged(true, false);
        // Two packets: the first resend, plus this one after the negative feedback.
        assertEquals(2, written.size());
        receipts.onSendResult(receipt.Seq, true);
        receipts.onNetworkChanged(true, false);
        // After the positive feedback the receipt is gone, so the count stays at two.
        assertEquals(2, written.size());
    }

    @Test
    public void aReceiptSentWhileConnectedWaitsForItsFeedback() throws Exception {
        IMRegistry.setWriter(writer);
        ReceiptManager receipts = ReceiptManager.getInstance();
        receipts.sendReceipt(LvbIM_ReceiptType.Receive, 21L);
        assertEquals(1, written.size());
        // The packet index is the receipt's seq, which the feedback calls below use.
        int seq = (int) written.get(0).getIndex();

        // Nothing failed, so a network change sends nothing; a negative feedback makes it due.
        receipts.onNetworkChanged(true, false);
        assertEquals(1, written.size());
        receipts.onSendResult(seq, false);
        receipts.onNetworkChanged(true, false);
        assertEquals(2, written.size());
        receipts.onSendResult(seq, true);
        receipts.onNetworkChanged(true, false);
        assertEquals(2, written.size());
    }
}
