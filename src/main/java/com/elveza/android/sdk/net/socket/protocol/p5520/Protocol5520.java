/*
 * Builds a 5520 request from a record's increment id and page size, and reads the reply into a
 * DataMap of result flag, increment id and a list of changed rows. The Packet2 constants serve
 * both as the map keys and as the codecs that read or write their values. The list's elements go
 * through ItemCodec, whose read and write keep one fixed field order for each row.
 */
package com.elveza.android.sdk.net.socket.protocol.p5520;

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
import com.elveza.android.sdk.net.socket.protocol.p5520.dto.UsedNameUpdateItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 5520: the rows of the former-names table changed after the client's increment id, a page at a
 * time; laid out like 5506 (this app's layout), a row being: increment id 8, operation 1,
 * primary id 8, code, market 4, pinyin, name, name type 4.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5520)
public class Protocol5520 extends Converter {

    /**
     * Used in both directions: the request sends the client's last increment id, and the reply
     * carries one back after the result flag.
     */
    public static final Packet2<Long, LongCodec> INCREMENT_ID = Packet2.of("$p5520_incrementId", LongCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec2> DATA_COUNT = Packet2.of("$p5520_dataCount", IntCodec2.INSTANCE);
    /**
     * Read as a short and then mapped to a ResultFlag constant by EnumParser.
     */
    public static final Packet2<ResultFlag, EnumParser<ResultFlag, Short>> RESULT_FLAG = Packet2.of("$p5520_resultFlag", EnumParser.of(ResultFlag.class, ShortCodec.INSTANCE));
    public static final Packet2<List<UsedNameUpdateItem>, ListParser<UsedNameUpdateItem>> DATA_LIST = Packet2.of("$p5520_dataList", ListParser.<UsedNameUpdateItem>of(new ItemCodec()));

    @Override
    public Object encode(SocketContext context, Object data) {
        DataRecord record = (DataRecord) data;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A missing key is sent as 0, both for the increment id (0L) and for the page size (0);
        // the id must go before the count.
        INCREMENT_ID.getParser().writeTo(record.getOrDefault(INCREMENT_ID, 0L), out);
        DATA_COUNT.getParser().writeTo(record.getOrDefault(DATA_COUNT, 0), out);
        return out.toByteArray();
    }

    @Override
    public Object decode(SocketContext context, Object bytes) {
        InputStream in = new ByteArrayInputStream((byte[]) bytes);
        DataMap reply = new DataMap();
        // All three reads consume the same stream, so their order must follow the reply's layout;
        // moving one shifts every later field.
        reply.put(RESULT_FLAG, RESULT_FLAG.getParser().readFrom(in));
        reply.put(INCREMENT_ID, INCREMENT_ID.getParser().readFrom(in));
        reply.put(DATA_LIST, DATA_LIST.getParser().readFrom(in));
        return reply;
    }

    /**
     * Reads and writes one row field by field; read and write must keep the same order, or rows
     * written here will not read back.
     */
    static class ItemCodec extends Codec<UsedNameUpdateItem> {
        @Override
        protected UsedNameUpdateItem read(InputStream in) throws Exception {
            UsedNameUpdateItem item = new UsedNameUpdateItem();
            item.incrementId = LongCodec.INSTANCE.readFrom(in);
            byte operation = ByteCodec.INSTANCE.readFrom(in);
            // Only byte 0 gives UPDATE; any other byte, such as 1 or 7, gives DELETE.
            item.operation = operation == 0 ? UsedNameUpdateItem.Operation.UPDATE : UsedNameUpdateItem.Operation.DELETE;
            item.primaryId = LongCodec.INSTANCE.readFrom(in);
            item.code = StringParser.UTF8.readFrom(in);
            item.market = IntCodec2.INSTANCE.readFrom(in);
            item.pinyin = StringParser.UTF8.readFrom(in);
            item.name = StringParser.UTF8.readFrom(in);
            item.nameType = IntCodec2.INSTANCE.readFrom(in);
            return item;
        }

        @Override
        protected void write(UsedNameUpdateItem item, OutputStream out) throws Exception {
            LongCodec.INSTANCE.writeTo(item.incrementId, out);
            // Writes the operation through toValue: UPDATE as 0 and DELETE as 1, so a row read
            // with byte 7 is written back as 1.
            ByteCodec.INSTANCE.writeTo(item.operation.toValue(), out);
            LongCodec.INSTANCE.writeTo(item.primaryId, out);
            StringParser.UTF8.writeTo(item.code, out);
            IntCodec2.INSTANCE.writeTo(item.market, out);
            StringParser.UTF8.writeTo(item.pinyin, out);
            StringParser.UTF8.writeTo(item.name, out);
            IntCodec2.INSTANCE.writeTo(item.nameType, out);
        }
    }
}
