package com.elveza.android.im.bean.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_ChannelMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_OnlineNumMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_Receipt;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_UserInfo;

import org.junit.Test;

import java.util.Arrays;

/**
 * The IM messages on the wire: a channel message with its sender survives a round trip, a
 * message missing a required field still parses but reports itself uninitialized, and receipts
 * read their ids both one by one and packed, and a parsed online number keeps its fields through
 * its builder.
 */
public class NewProtoEntityTest {

    @Test
    public void aChannelMessageWithItsSenderSurvivesTheWire() throws Exception {
        LvbIM_UserInfo sender = LvbIM_UserInfo.newBuilder().setIntegratedSysUserID("u1")
                .setNickname("股友").setLevel(3).setAuthenticated(1).setRelation(0).build();
        LvbIM_ChannelMessage sent = LvbIM_ChannelMessage.newBuilder().setMsgID(42L).setChannelID(7)
                .setContent("开盘了").setSender(sender).build();

        LvbIM_ChannelMessage read = LvbIM_ChannelMessage.parseFrom(sent.toByteArray());
        assertEquals(42L, read.getMsgID());
        assertEquals(7, read.getChannelID());
        assertEquals("开盘了", read.getContent());
        assertEquals("股友", read.getSender().getNickname());
        assertTrue(read.isInitialized());
    }

    @Test
    public void aMessageMissingARequiredFieldParsesButIsNotInitialized() throws Exception {
        // field 2 (channel id) only: the message id and the others are absent
        LvbIM_ChannelMessage read = LvbIM_ChannelMessage.PARSER.parsePartialFrom(new byte[]{0x10, 0x07});
        assertEquals(7, read.getChannelID());
        assertFalse(read.hasMsgID());
        assertFalse(read.isInitialized());
    }

    @Test
    public void receiptIdsReadOneByOneAndPacked() throws Exception {
        // field 1 as varints (tag 8), then packed (tag 10, length 2)
        byte[] wire = {0x08, 0x05, 0x0a, 0x02, 0x06, 0x07};
        LvbIM_Receipt receipt = LvbIM_Receipt.parseFrom(wire);
        assertEquals(Arrays.asList(5L, 6L, 7L), receipt.getMsgIDsList());
        LvbIM_Receipt again = LvbIM_Receipt.parseFrom(receipt.toByteArray());
        assertArrayEquals(receipt.getMsgIDsList().toArray(), again.getMsgIDsList().toArray());
    }

    @Test
    public void aParsedOnlineNumberKeepsItsFieldsThroughItsBuilder() throws Exception {
        // channel 7 (tag 8), num 42 (tag 16)
        LvbIM_OnlineNumMessage read = LvbIM_OnlineNumMessage.parseFrom(new byte[]{0x08, 0x07, 0x10, 0x2a});
        LvbIM_OnlineNumMessage copy = read.toBuilder().build();
        assertEquals(7, copy.getChannelID());
        assertEquals(42, copy.getNum());
    }
}
