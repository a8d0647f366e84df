/*
 * Checks the byte layout of trade request packets and the parsing of reply packets. Requests take
 * their session id, account and random code from the current UserInfo user, so logIn installs one
 * before every test and logOut clears it after. The field helper cuts a fixed-width GBK field out
 * of a packet, and intAt reads a little-endian int. Replies are built by hand from header (a
 * 255-byte message plus one status byte) and writeInt, then put into a TradeResponse before a
 * response class parses them.
 */
package com.elveza.service.trade.req;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.req.entrust.BatchRequest;
import com.elveza.service.trade.req.entrust.DailyEntrustReq;
import com.elveza.service.trade.req.entrust.PlaceOrderRequest;
import com.elveza.service.trade.req.entrust.StockPositionReq;
import com.elveza.service.trade.req.entrust.StockQueryRequest;
import com.elveza.service.trade.response.FlagResponse;
import com.elveza.service.trade.response.StockHolderResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradePacketRulesTest {

    /**
     * The session id, user id and random code set here are the values the header and trailer are
     * checked against below.
     */
    @Before
    public void logIn() {
        UserInfo.getInstance().loginOutAllFunc();
        User user = new User();
        user.setUserId("540600000001");
        user.setSessionId("SESSION42");
        user.setmRandomCode("R7");
        user.setLoginStatus(true);
        UserInfo.getInstance().addUser(user);
        UserInfo.getInstance().setKeyFunc("540600000001");
    }

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    private static String field(byte[] packet, int from, int width) throws Exception {
        // Trimming drops the zero padding that fillBytes adds.
        return TradeRule.toGbkString(Arrays.copyOfRange(packet, from, from + width)).trim();
    }

    /**
     * Little-endian, so byte i is the lowest: the bytes 20, 0, 0, 0 read as 20.
     */
    private static int intAt(byte[] p, int i) {
        return (p[i] & 0xFF) | (p[i + 1] & 0xFF) << 8 | (p[i + 2] & 0xFF) << 16 | (p[i + 3] & 0xFF) << 24;
    }

    @Test
    public void queryPacketIsHeaderBodyAndTrailerOfTheLoggedInUser() throws Exception {
        StockQueryRequest request = new StockQueryRequest("600000", "D9", 20);
        byte[] packet = request.buildPacket().toByteArray();
        // header 52, body 10 + 32 + 4 + 4 x 32 + 32 + 4, trailer 10
        assertEquals(52 + 210 + 10, packet.length);
        assertEquals(packet.length, request.getLength());
        assertEquals(306, request.getType());
        // The header holds the session id in bytes 0 to 19 and the account in bytes 20 to 51. The
        // body starts at 52 with a 10-byte field, so the stock code begins at 62.
        assertEquals("SESSION42", field(packet, 0, 20));
        assertEquals("540600000001", field(packet, 20, 32));
        assertEquals("600000", field(packet, 62, 32));
        // 174 is the body offset of the 32-byte field after the code, an int and four 32-byte
        // fields: 10 + 32 + 4 + 4 × 32 = 174. The int 20 follows it at 174 + 32 = 206.
        assertEquals("D9", field(packet, 52 + 174, 32));
        assertEquals(20, intAt(packet, 52 + 206));
        // The 10-byte trailer starts at 262 = 52 + 210 and carries the random code.
        assertEquals("R7", field(packet, 262, 10));
    }

    @Test
    public void withNoAccountTheHeaderAndTrailerAreBlank() throws Exception {
        UserInfo.getInstance().loginOutAllFunc();
        byte[] packet = new StockQueryRequest("000001", "", 1).buildPacket().toByteArray();
        // Without a current user, the header and the trailer are all zero bytes, yet the body is
        // still written.
        assertArrayEquals(new byte[52], Arrays.copyOf(packet, 52));
        assertArrayEquals(new byte[10], Arrays.copyOfRange(packet, packet.length - 10, packet.length));
    }

    @Test
    public void orderEndsWithTheTradeTypeAsShortAndHasNoTrailer() throws Exception {
        PlaceOrderRequest order = new PlaceOrderRequest("0B", "SH", "A123", "600000", "10.50", "100", 0x0102);
        byte[] packet = order.buildPacket().toByteArray();
        // The packet is a 52-byte header, a 146-byte body and then two bytes of trade type, with
        // no 10-byte trailer.
        assertEquals(52 + 146 + 2, packet.length);
        assertEquals(201, order.getType());
        // The price sits after a 10-, an 8- and a 64-byte field, at body offset 82.
        assertEquals("10.50", field(packet, 52 + 10 + 8 + 64, 32));
        // The short is written low byte first, so 0x0102 ends with 0x02 followed by 0x01.
        assertEquals(0x02, packet[packet.length - 2]);
        assertEquals(0x01, packet[packet.length - 1]);
    }

    @Test
    public void positionRequestKeepsTheGivenTypeAndCountsTheTrailingZero() throws Exception {
        StockPositionReq request = new StockPositionReq((short) 2000, "SZ", "", 40, "RMB");
        BinaryWriter writer = request.buildPacket();
        byte[] packet = writer.toByteArray();
        assertEquals(2000, request.getType());
        assertEquals(2000, writer.getLength());
        // The body is 10 + 4 + 32 + 4 + 4 bytes, followed by a trailing 4-byte zero that counts in
        // the length.
        assertEquals(52 + 10 + 4 + 32 + 4 + 4 + 4, packet.length);
        assertEquals(packet.length, request.getLength());
        // The int 40 is at body offset 46 = 10 + 4 + 32.
        assertEquals(40, intAt(packet, 52 + 46));
        assertEquals(0, intAt(packet, packet.length - 4));
    }

    /**
     * A reply header is a 255-byte GBK message followed by a single status byte.
     * ByteArrayOutputStream.write(int) keeps only the low 8 bits of status.
     */
    private static byte[] header(int status, String message) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(TradeRule.fillBytes(255, message));
        out.write(status);
        return out.toByteArray();
    }

    /**
     * Writes the low byte first, matching intAt; each write keeps only the low 8 bits of the
     * shifted value.
     */
    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    @Test
    public void answerBodyIsReadOnlyWhenTheHeaderSaysSuccess() throws Exception {
        ByteArrayOutputStream ok = new ByteArrayOutputStream();
        // Status 0 with an empty message marks success, so the fields after the header are parsed.
        ok.write(header(0, ""));
        ok.write(TradeRule.fillBytes(32, "张三"));
        ok.write(TradeRule.fillBytes(64, ""));
        ok.write(TradeRule.fillBytes(64, "KEY1"));
        ok.write(TradeRule.fillBytes(64, ""));
        ok.write(TradeRule.fillBytes(10, ""));
        // The count 1 announces one holder record, which follows as fields of 32, 4, 32, 32, 4 and
        // 32 bytes.
        writeInt(ok, 1);
        ok.write(TradeRule.fillBytes(32, "A123"));
        ok.write(TradeRule.fillBytes(4, "SH"));
        ok.write(TradeRule.fillBytes(32, ""));
        ok.write(TradeRule.fillBytes(32, "1"));
        ok.write(TradeRule.fillBytes(4, "RMB"));
        ok.write(TradeRule.fillBytes(32, ""));
        TradeResponse response = new TradeResponse();
        response.putPacket(response.getMsgId(), ok.toByteArray());
        StockHolderResponse holders = new StockHolderResponse(response);
        assertTrue(holders.isSuccess());
        // The rapid key comes from the second 64-byte field after the 32-byte name.
        assertEquals("KEY1", holders.getRapidKey());
        assertEquals(1, holders.getHolders().size());
        assertEquals("A123", holders.getHolders().get(0).getGddm());

        TradeResponse refused = new TradeResponse();
        // With status 3 and no body, the message is kept, the holder list is empty rather than
        // null, and the rapid key stays null.
        refused.putPacket(refused.getMsgId(), header(3, "密码错误"));
        StockHolderResponse none = new StockHolderResponse(refused);
        assertEquals("密码错误", none.getMessage());
        assertEquals(0, none.getHolders().size());
        assertNull(none.getRapidKey());
    }

    @Test
    public void flagAnswerKeepsTheLastRecord() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(header(0, ""));
        // Two 4-byte records follow the count, and getFlag gives the value of the last one, "1".
        writeInt(body, 2);
        body.write(TradeRule.fillBytes(4, "0"));
        body.write(TradeRule.fillBytes(4, "1"));
        TradeResponse response = new TradeResponse();
        response.putPacket(response.getMsgId(), body.toByteArray());
        assertEquals("1", new FlagResponse(response).getFlag());
    }

    @Test
    public void batchPrefixesEachRevokeAndCountsTheirLengths() throws Exception {
        // An empty revoke list builds no packet at all.
        assertNull(new BatchRequest(202, new ArrayList<DailyEntrustReq>()).buildPacket());
        DailyEntrustC entrust = new DailyEntrustC();
        entrust.mWtbh = "1001";
        entrust.mWtrq = "20261215";
        ArrayList<DailyEntrustC> one = new ArrayList<DailyEntrustC>();
        one.add(entrust);
        ArrayList<DailyEntrustReq> revokes = new ArrayList<DailyEntrustReq>();
        revokes.add(new DailyEntrustReq(one));
        revokes.add(new DailyEntrustReq(one));
        BatchRequest batch = new BatchRequest(202, revokes);
        byte[] packet = batch.buildPacket().toByteArray();
        // One revoke packet is a 52-byte header with a 10-, a 4- and 64 more bytes of body, 130
        // bytes in all, with no trailer.
        int single = 52 + 10 + 4 + 64;
        // The batch is a 4-byte count and then, for each revoke, a 2-byte length before its
        // packet: 4 + 2 × (2 + 130) = 268.
        assertEquals(4 + 2 * (2 + single), batch.getLength());
        assertEquals(2, intAt(packet, 0));
        assertEquals(single, (packet[4] & 0xFF) | (packet[5] & 0xFF) << 8);
        // The first revoke begins at byte 6, after the count and its length, and its entrust
        // number sits 14 bytes into its body.
        assertEquals("1001", field(packet, 6 + 52 + 14, 32));
        assertEquals(4 + 2 * (2 + single), packet.length);
    }
}
