/*
 * Feeds channel messages to ChannelMessageParser twice: once as a socket frame and once as an http
 * JSON list. The parser keeps the ids it has seen, so a second parse of the same frame must come
 * out empty and a repeated id in the list must be skipped. Ids come from System.nanoTime so that
 * each run uses ids the parser has not seen before.
 */
package com.elveza.android.im.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.android.im.bean.ChannelMessagePacket;
import com.elveza.android.im.bean.ProtocolMessage;
import com.elveza.android.im.bean.proto.LvbIM_GiftMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.zip.Deflater;

/**
 * A room's messages as the parser hands them on: the room index kept, and a message id seen once
 * only (a repeat read over the socket or over http is dropped).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelMessageParserTest {

    @Test
    public void aGiftKeepsItsIndexAndARepeatIsDropped() throws Exception {
        // A fresh id makes the first parse count as new even if other tests have already fed the
        // parser.
        long msgId = System.nanoTime();
        LvbIM_GiftMessage gift = new LvbIM_GiftMessage.Builder().MsgID(msgId).ChannelID(5).GiftID(3)
                .GiftNum(2).MsgIndexID(7L).build();
        // Protocol 105 frame: the gift encoded, then deflated with the header added by frame().
        ProtocolMessage message = ProtocolMessage.parse(frame(105, LvbIM_GiftMessage.ADAPTER.encode(gift)));

        List<ChannelMessagePacket> first = ChannelMessageParser.parseMessage(message);
        assertEquals(1, first.size());
        assertEquals(105, first.get(0).getProtocol());
        // The gift's MsgIndexID of 7 becomes the packet's message index.
        assertEquals(7L, first.get(0).getMsgIndex());
        // getData returns the decoded gift, so its GiftNum of 2 comes through intact.
        assertEquals(Integer.valueOf(2), ((LvbIM_GiftMessage) first.get(0).getData()).GiftNum);

        // The same frame parsed again yields no packets, because its id is already known.
        assertTrue(ChannelMessageParser.parseMessage(message).isEmpty());
    }

    @Test
    public void aListReadOverHttpGivesEachNewMessageOnce() throws Exception {
        long a = System.nanoTime();
        long b = a + 1;
        // Three entries, with the third repeating the first id, so only two packets should result.
        String json = "{\"MessageList\":[{\"MsgID\":" + a + ",\"ChannelID\":5,\"Content\":\"早上好\"},"
                + "{\"MsgID\":" + b + ",\"ChannelID\":5,\"Content\":\"开盘了\"},"
                + "{\"MsgID\":" + a + ",\"ChannelID\":5,\"Content\":\"早上好\"}]}";

        // The first argument, 100, becomes the protocol of every packet built from the list.
        List<ChannelMessagePacket> packets = ChannelMessageParser.parseFromString(100, json);
        assertEquals(2, packets.size());
        assertEquals(100, packets.get(1).getProtocol());
        // The JSON entries carry no MsgIndexID, so the packet's index reads -1.
        assertEquals(-1L, packets.get(1).getMsgIndex());
    }

    /** A frame as the IM server sends it: length, protocol, the zlib-deflated body. */
    private static byte[] frame(int protocol, byte[] plain) {
        Deflater deflater = new Deflater();
        deflater.setInput(plain);
        deflater.finish();
        // One deflate call fills a buffer sized at input plus 64, which is enough for these short
        // bodies. n is the number of compressed bytes written.
        byte[] body = new byte[plain.length + 64];
        int n = deflater.deflate(body);
        deflater.end();
        byte[] all = new byte[3 + n];
        // The total length, header included, is split big-endian over two bytes. For example, 20
        // compressed bytes give 23, stored as 0 then 23.
        all[0] = (byte) ((3 + n) >> 8);
        all[1] = (byte) (3 + n);
        all[2] = (byte) protocol;
        System.arraycopy(body, 0, all, 3, n);
        return all;
    }
}
