/*
 * Encodes a code-table update request and decodes its reply using the Packet2 constants declared
 * here, which serve both as map keys and as the parsers for their values. encode takes
 * INCREMENT_ID and STOCK_COUNT from a DataRecord and writes them in that order. decode reads the
 * result flag, the server's increment id and the row list, in wire order, into a new DataMap. Each
 * row goes through ItemCodec, whose read and write handle the same seven fields in the same order.
 */
package com.elveza.android.sdk.net.socket.protocol.p5506;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.Codec;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5506.dto.ResultFlag;
import com.elveza.android.sdk.net.socket.protocol.p5506.dto.StockUpdateItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 5506: the rows of the stock code table changed after the client's increment id, a page at a
 * time. Layout (this app's; numbers little-endian, strings a 2-byte length then UTF-8):
 * request = increment id (8), row count held (4); reply = result flag (2), the server's increment
 * id (8), rows (2-byte count, then per row: increment id 8, operation 1, code, market 4, type 4,
 * name, pinyin).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5506)
public class Protocol5506 extends Converter {

    /**
     * INCREMENT_ID keys the client's id in the request record and the server's id in the reply
     * map. Its parser writes and reads the value in both directions.
     */
    public static final Packet2<Long, LongCodec> INCREMENT_ID = Packet2.of("$p5506_incrementId", LongCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec2> STOCK_COUNT = Packet2.of("$p5506_stockCount", IntCodec2.INSTANCE);
    public static final Packet2<ResultFlag, EnumParser<ResultFlag, Short>> RESULT_FLAG = Packet2.of("$p5506_resultFlag", EnumParser.of(ResultFlag.class, ShortCodec.INSTANCE));
    /**
     * Every element of the list is read and written by one shared ItemCodec instance, which holds
     * no state between rows.
     */
    public static final Packet2<List<StockUpdateItem>, ListParser<StockUpdateItem>> STOCK_LIST = Packet2.of("$p5506_stockList", ListParser.<StockUpdateItem>of(new ItemCodec()));

    @Override
    public Object encode(SocketContext context, Object data) {
        DataRecord record = (DataRecord) data;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A record missing either key sends 0 for it, so an empty record sends increment id 0 and
        // a held row count of 0.
        INCREMENT_ID.getParser().writeTo(record.getOrDefault(INCREMENT_ID, 0L), out);
        STOCK_COUNT.getParser().writeTo(record.getOrDefault(STOCK_COUNT, 0), out);
        return out.toByteArray();
    }

    @Override
    public Object decode(SocketContext context, Object bytes) {
        InputStream in = new ByteArrayInputStream((byte[]) bytes);
        DataMap reply = new DataMap();
        // The three reads follow the wire order. The id and the rows are read whatever flag value
        // comes first, so any branching on the flag happens after decode returns.
        reply.put(RESULT_FLAG, RESULT_FLAG.getParser().readFrom(in));
        reply.put(INCREMENT_ID, INCREMENT_ID.getParser().readFrom(in));
        reply.put(STOCK_LIST, STOCK_LIST.getParser().readFrom(in));
        return reply;
    }

    /**
     * read and write must keep the same field order, because rows are read one after another from
     * a single stream and a shifted field misparses every later row.
     */
    static class ItemCodec extends Codec<StockUpdateItem> {
        @Override
        protected StockUpdateItem read(InputStream in) throws Exception {
            StockUpdateItem item = new StockUpdateItem();
            item.incrementId = LongCodec.INSTANCE.readFrom(in);
            byte operation = ByteCodec.INSTANCE.readFrom(in);
            // Only 0 maps to UPDATE and any other byte becomes DELETE, so a row read with
            // operation 5 is written back by write as 1.
            item.operation = operation == 0 ? StockUpdateItem.Operation.UPDATE : StockUpdateItem.Operation.DELETE;
            item.code = StringParser.UTF8.readFrom(in);
            item.market = IntCodec2.INSTANCE.readFrom(in);
            item.type = IntCodec2.INSTANCE.readFrom(in);
            item.name = StringParser.UTF8.readFrom(in);
            item.pinyin = StringParser.UTF8.readFrom(in);
            return item;
        }

        @Override
        protected void write(StockUpdateItem item, OutputStream out) throws Exception {
            LongCodec.INSTANCE.writeTo(item.incrementId, out);
            ByteCodec.INSTANCE.writeTo(item.operation.toValue(), out);
            StringParser.UTF8.writeTo(item.code, out);
            IntCodec2.INSTANCE.writeTo(item.market, out);
            IntCodec2.INSTANCE.writeTo(item.type, out);
            StringParser.UTF8.writeTo(item.name, out);
            StringParser.UTF8.writeTo(item.pinyin, out);
        }
    }
}
