/*
 * Builds raw trade-socket frames byte by byte, parses each one with TradeResponse.readFrom and
 * feeds it to TradeSessionManager.onResponse, then idles the main looper so any delivery can
 * happen. field, writeInt, answer and assetsBody together reproduce the wire layout: little-endian
 * integers and GBK text in zero-padded fixed-width fields.
 */
package com.elveza.integration.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elveza.android.trade.network.TradeResponse;
import com.elveza.service.trade.bean.Assets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * The assets rule the fund home's account view rests on (EmSdkUtil.TradeAssetsApi): a 2000
 * answer of the trade socket is read into Assets (total assets, available, withdrawable, market
 * value, floating profit, today's profit) and handed to the callback on the main thread; a failed
 * 2000 answer and answers of other messages reach no callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeSessionManagerTest {
    private static final Charset GBK = Charset.forName("GBK");

    /**
     * Fixed-width GBK field: text longer than width is cut and shorter text is padded with zero
     * bytes, so field(32, "125000.50") is 9 text bytes followed by 23 zeros.
     */
    private static byte[] field(int width, String value) {
        byte[] out = new byte[width];
        byte[] text = value.getBytes(GBK);
        System.arraycopy(text, 0, out, 0, Math.min(width, text.length));
        return out;
    }

    /**
     * Little-endian, low byte first: 266 is written as 0x0A, 0x01, 0x00, 0x00.
     */
    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
        out.write((v >> 16) & 0xFF);
        out.write((v >> 24) & 0xFF);
    }

    /** A socket frame as the trade server sends it: id, length, plain length, flag 0, 0, body. */
    private static TradeResponse answer(int msgId, byte[] body) throws Exception {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(msgId & 0xFF);
        frame.write((msgId >> 8) & 0xFF);
        // The extra 10 is the bytes written after this length field and before the body (4 + 1 + 1
        // + 4), so the length covers everything that follows it; a 452-byte body gives 462.
        writeInt(frame, body.length + 10);
        writeInt(frame, body.length);
        frame.write(0);
        frame.write(0);
        writeInt(frame, 0);
        frame.write(body);
        TradeResponse response = new TradeResponse();
        response.readFrom(new ByteArrayInputStream(frame.toByteArray()), null, true, null);
        return response;
    }

    private static byte[] assetsBody(int status, String... values) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Body layout: a 255-byte message (empty when status is 0), one status byte (write keeps
        // the low 8 bits), one 32-byte field per value, then a trailing zero int. Six values give
        // 255 + 1 + 192 + 4 = 452 bytes.
        body.write(field(255, status == 0 ? "" : "会话已失效"));
        body.write(status);
        for (String v : values) {
            body.write(field(32, v));
        }
        writeInt(body, 0);
        return body.toByteArray();
    }

    @Test
    public void anAssetsAnswerReachesTheCallbackOnTheMainThread() throws Exception {
        final Assets[] got = new Assets[1];
        TradeSessionManager session = new TradeSessionManager(new TradeSessionManager.AssetsCallback() {
            @Override
            public void onAssetsLoaded(Assets assets) {
                got[0] = assets;
            }
        });
        // The six values land in the getters asserted below in this order, from getZzc through
        // getDrckyk.
        session.onResponse(answer(2000, assetsBody(0, "125000.50", "25000.50", "20000.00", "100000.00", "3500.25", "-120.10")));
        assertNull("delivered through the main looper", got[0]);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(got[0]);
        assertEquals("125000.50", got[0].getZzc());
        assertEquals("25000.50", got[0].getKyzj());
        assertEquals("20000.00", got[0].getKqzj());
        assertEquals("100000.00", got[0].getZxsz());
        assertEquals("3500.25", got[0].getLjyk());
        assertEquals("-120.10", got[0].getDrckyk());
        session.unregister();
    }

    @Test
    public void failedOrOtherAnswersReachNoCallback() throws Exception {
        final int[] calls = {0};
        TradeSessionManager session = new TradeSessionManager(new TradeSessionManager.AssetsCallback() {
            @Override
            public void onAssetsLoaded(Assets assets) {
                calls[0]++;
            }
        });
        // Status 255 with no values gives a 260-byte body. Message 303 gets a well-formed assets
        // body, so only its message id keeps it from the callback.
        session.onResponse(answer(2000, assetsBody(255)));
        session.onResponse(answer(303, assetsBody(0, "1", "2", "3", "4", "5", "6")));
        // Idling before the count check makes sure that any posted callback would already have
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, calls[0]);
        session.unregister();
    }
}
