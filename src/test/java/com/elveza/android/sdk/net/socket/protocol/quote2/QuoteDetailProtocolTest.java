/*
 * Writes a bid/ask reply as raw ints and checks the decoded record. The bytes are: previous close
 * 1000, a short count of 2, two price/volume int pairs, then the ratio. The ratio is read
 * correctly only if the decoder reads exactly the counted pairs.
 */
package com.elveza.android.sdk.net.socket.protocol.quote2;

import static org.junit.Assert.assertEquals;

import com.elveza.android.data.DataRecord;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The bid/ask levels protocol (0x900): as many price/volume pairs as the reply counts, then the
 * order ratio after the last pair.
 */
public class QuoteDetailProtocolTest {

    @Test
    public void theLevelsAreAsManyAsCountedAndTheRatioFollowsThem() {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        IntCodec.INSTANCE.writeTo(1000, reply);
        ShortCodec.INSTANCE.writeTo((short) 2, reply);
        // Two levels: price 1001 with volume 300, then price 999 with volume 120.
        for (int v : new int[]{1001, 300, 999, 120}) {
            IntCodec.INSTANCE.writeTo(v, reply);
        }
        // A negative ratio checks that the value is read as a signed int.
        IntCodec.INSTANCE.writeTo(-2500, reply);

        DataRecord decoded = new QuoteDetailProtocol().decode(null, reply.toByteArray());

        assertEquals(Integer.valueOf(1000), decoded.get(QuoteDetailProtocol.prevClose));
        List<List<Integer>> levels = decoded.get(QuoteDetailProtocol.bidAskLevels);
        assertEquals(Arrays.asList(Arrays.asList(1001, 300), Arrays.asList(999, 120)), levels);
        assertEquals(Integer.valueOf(-2500), decoded.get(QuoteDetailProtocol.orderRatio));
    }
}
