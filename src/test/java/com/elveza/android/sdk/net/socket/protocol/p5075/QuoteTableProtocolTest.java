/*
 * Builds protocol 5075 reply bytes by hand and checks that QuoteTableProtocol.decode reads them
 * back. Each test writes the same six-field header first, then, for a price table only, a decimals
 * and previous-close block, then rows laid out by a TableRowCodec for the header's data type. The
 * writes follow the order the decoder reads in, so the header's data type and return count decide
 * what is read next. The up/down test writes no decimals block at all, which shows the decoder
 * skips that block for that type.
 */
package com.elveza.android.sdk.net.socket.protocol.p5075;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.protocol.p5075.codec.TableRowCodec;
import com.elveza.android.sdk.net.socket.protocol.p5075.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5075.dto.TableRowData;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Protocol 5075: a price table carries its decimals and yesterday's close before the rows, and
 * each row's layout follows the table's data type.
 */
public class QuoteTableProtocolTest {

    /**
     * Total and returned counts are separate arguments so a test can give a total larger than the
     * rows actually written.
     */
    private static void header(ByteArrayOutputStream out, DataType type, int total, int returned) {
        DataMap h = new DataMap();
        h.put(QuoteTableProtocol.REQUEST_ID, 7);
        h.put(QuoteTableProtocol.EXT, 0);
        h.put(QuoteTableProtocol.CODE, "SH600000");
        h.put(QuoteTableProtocol.DATA_TYPE, type);
        h.put(QuoteTableProtocol.TOTAL_COUNT, total);
        h.put(QuoteTableProtocol.RETURN_COUNT, returned);
        // The order of fields passed to RecordParser.of is the byte order on the wire, so it must
        // match the order the decoder reads the header in.
        RecordParser.of(QuoteTableProtocol.REQUEST_ID, QuoteTableProtocol.EXT, QuoteTableProtocol.CODE,
                QuoteTableProtocol.DATA_TYPE, QuoteTableProtocol.TOTAL_COUNT, QuoteTableProtocol.RETURN_COUNT).write(h, out);
    }

    @Test
    public void aPriceTableReadsItsDecimalsThenPriceRows() {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // Total 9 but returned 1, with only one row written after it: a decoder that read the
        // total would run past the end of the bytes.
        header(reply, DataType.PRICE, 9, 1);
        DataMap extra = new DataMap();
        // Written as a short because the assertion compares against a Short, and boxed values of
        // different classes are never equal.
        extra.put(QuoteTableProtocol.DECIMAL, (short) 2);
        extra.put(QuoteTableProtocol.YESTERDAY_CLOSE, 1020);
        RecordParser.of(QuoteTableProtocol.DECIMAL, QuoteTableProtocol.YESTERDAY_CLOSE).write(extra, reply);
        TableRowData row = new TableRowData();
        row.put(QuoteTableProtocol.PRICE, 1023);
        row.put(QuoteTableProtocol.SELL_VOL, 500L);
        // 7000000000 is above Integer.MAX_VALUE, so this only round-trips if the buy volume column
        // is read as a long.
        row.put(QuoteTableProtocol.BUY_VOL, 7000000000L);
        new TableRowCodec(DataType.PRICE).writeTo(row, reply);

        // The first argument is null here, so these decode paths work without it.
        DataMap decoded = new QuoteTableProtocol().decode(null, reply.toByteArray());

        assertEquals(Short.valueOf((short) 2), decoded.get(QuoteTableProtocol.DECIMAL));
        assertEquals(Integer.valueOf(1020), decoded.get(QuoteTableProtocol.YESTERDAY_CLOSE));
        // only returnCount rows are read, not the total
        List<TableRowData> rows = decoded.get(QuoteTableProtocol.TABLE_DATA);
        assertEquals(1, rows.size());
        assertEquals(Long.valueOf(7000000000L), rows.get(0).get(QuoteTableProtocol.BUY_VOL));
        assertEquals(Integer.valueOf(1023), rows.get(0).get(QuoteTableProtocol.PRICE));
    }

    @Test
    public void anUpDownTableHasNoDecimalsAndOtherColumns() {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // Total and returned are both 2, and two rows follow straight after the header with no
        // decimals block.
        header(reply, DataType.UP_DOWN, 2, 2);
        TableRowCodec codec = new TableRowCodec(DataType.UP_DOWN);
        for (int i = 1; i <= 2; i++) {
            TableRowData row = new TableRowData();
            // With i = 1 the row holds 10 and 20, with i = 2 it holds 20 and 40, so the second
            // row's UP_VOL is 40.
            row.put(QuoteTableProtocol.DOWN_VOL, 10 * i);
            row.put(QuoteTableProtocol.UP_VOL, 20 * i);
            codec.writeTo(row, reply);
        }

        DataMap decoded = new QuoteTableProtocol().decode(null, reply.toByteArray());

        assertNull(decoded.get(QuoteTableProtocol.DECIMAL));
        List<TableRowData> rows = decoded.get(QuoteTableProtocol.TABLE_DATA);
        assertEquals(2, rows.size());
        assertEquals(Integer.valueOf(40), rows.get(1).get(QuoteTableProtocol.UP_VOL));
        // The up/down row layout has no price column, so a price key is never filled for it.
        assertNull(rows.get(1).get(QuoteTableProtocol.PRICE));
    }
}
