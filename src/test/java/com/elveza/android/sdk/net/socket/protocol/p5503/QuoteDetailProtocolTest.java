/*
 * Hand-builds a 5503 reply and checks QuoteDetailProtocol.decode on it. The reply is a header with
 * previous close, position, clear flag and field id list, then a row count, then rows written only
 * in the listed columns. The second test encodes a request and checks that its last bytes are the
 * column count followed by the asked column ids.
 */
package com.elveza.android.sdk.net.socket.protocol.p5503;

import static org.junit.Assert.assertEquals;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.CountType;
import com.elveza.android.sdk.net.socket.protocol.p5503.dto.ClearType;
import com.elveza.android.sdk.net.socket.protocol.p5503.dto.TradeType;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Protocol 5503: the reply's field id list decides each row's columns, and rows are numbered from
 * the header's position on.
 */
public class QuoteDetailProtocolTest {

    @Test
    public void rowsFollowTheRepliedColumnsAndCountUpFromThePosition() {
        // This one list sets both the header's field id list and the byte layout of every row
        // below, so the two cannot disagree.
        List<Packet2<?, ?>> columns = Arrays.<Packet2<?, ?>>asList(QuoteDetailProtocol.iPrice,
                QuoteDetailProtocol.liVolume, QuoteDetailProtocol.cFlagTradeType);
        DataMap header = new DataMap();
        header.put(QuoteDetailProtocol.zuoShouPan, 1000L);
        // The header position 40 becomes the first row's position, and each later row counts up by
        // one.
        header.put(QuoteDetailProtocol.position, 40L);
        header.put(QuoteDetailProtocol.isNeedClear, ClearType.YES);
        header.put(QuoteDetailProtocol.fieldIdList, columns);
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        RecordParser.of(QuoteDetailProtocol.zuoShouPan, QuoteDetailProtocol.position, QuoteDetailProtocol.isNeedClear,
                QuoteDetailProtocol.fieldIdList).write(header, reply);
        // The row count sits between the header and the rows, so the decoder knows how many rows
        // to read.
        CountType.INSTANCE.writeTo(2, reply);
        // The row parser is built from the same columns in the same order, matching the layout the
        // decoder derives from the field id list.
        RecordParser row = RecordParser.of(columns.toArray(new Packet2[0]));
        DataMap first = new DataMap();
        first.put(QuoteDetailProtocol.iPrice, 1010L);
        first.put(QuoteDetailProtocol.liVolume, 300L);
        first.put(QuoteDetailProtocol.cFlagTradeType, TradeType.BUY);
        row.write(first, reply);
        DataMap second = new DataMap();
        second.put(QuoteDetailProtocol.iPrice, 990L);
        second.put(QuoteDetailProtocol.liVolume, 5L);
        second.put(QuoteDetailProtocol.cFlagTradeType, TradeType.SELL);
        row.write(second, reply);

        DataRecord decoded = new QuoteDetailProtocol().decode(null, reply.toByteArray());

        assertEquals(ClearType.YES, decoded.get(QuoteDetailProtocol.isNeedClear));
        List<DataRecord> rows = decoded.get(QuoteDetailProtocol.tableData);
        assertEquals(2, rows.size());
        assertEquals(Long.valueOf(40), rows.get(0).get(QuoteDetailProtocol.position));
        // Row 0 gets 40 from the header and row 1 gets 41.
        assertEquals(Long.valueOf(41), rows.get(1).get(QuoteDetailProtocol.position));
        assertEquals(Long.valueOf(990), rows.get(1).get(QuoteDetailProtocol.iPrice));
        assertEquals(TradeType.SELL, rows.get(1).get(QuoteDetailProtocol.cFlagTradeType));
        // a column the reply did not list is absent
        assertEquals(null, rows.get(0).get(QuoteDetailProtocol.cFlagKaiPing));
    }

    @Test
    public void theRequestEndsWithTheAskedColumnIds() {
        DataMap param = new DataMap();
        param.put(QuoteDetailProtocol.code, "IF01");
        param.put(QuoteDetailProtocol.locationGo, -1);
        param.put(QuoteDetailProtocol.dataTime, 0L);
        param.put(QuoteDetailProtocol.requestCount, 20);
        param.put(QuoteDetailProtocol.fieldIdList, Arrays.<Packet2<?, ?>>asList(QuoteDetailProtocol.iTime,
                QuoteDetailProtocol.cFlagKaiPing));
        // Each id is little-endian, low byte first, so 2 is written as [2, 0] and 8 as [8, 0].
        byte[] body = new QuoteDetailProtocol().encode(null, (DataRecord) param);
        // column count 2, then ids 2 (time) and 8 (open/close flag), two bytes each
        assertEquals("[2, 0, 2, 0, 8, 0]", Arrays.toString(Arrays.copyOfRange(body, body.length - 6, body.length)));
    }
}
