package com.elveza.android.sdk.net.socket.protocol.p5524;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 5524: the latest increment id of the server's code tables (stock table, former-names table),
 * as a push. Layout (this app's; little-endian): request = protocol id (4), push type (2), the
 * asked tables (2-byte count, then a 2-byte table number each: 1 stock table, 2 former names);
 * reply = protocol id (4), tables (2-byte count, then per table record: the 8-byte increment id
 * of each asked table, in the asked order).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5524)
public class Protocol5524 extends Converter implements PushProtocol {

    public static final Packet2<Integer, IntCodec2> PROTOCOL_ID = Packet2.of("$p5524_protocolId", IntCodec2.INSTANCE);
    public static final Packet2<Long, LongCodec> STOCK_INCREMENT_ID = Packet2.of("$p5524_stockIncrementId", LongCodec.INSTANCE);
    public static final Packet2<Long, LongCodec> USED_NAME_INCREMENT_ID = Packet2.of("$p5524_usedNameIncrementId", LongCodec.INSTANCE);
    public static final DataKey<Packet2[]> INCREMENT_ID_TABLES = DataKey.of("$p5524_incrementIdTables");
    public static final DataKey<List<DataRecord>> TABLE_LIST = DataKey.of("$p5524_tableList");

    private static short tableNumber(Packet2 table) {
        return (short) (table == USED_NAME_INCREMENT_ID ? 2 : 1);
    }

    @Override
    public Object encode(SocketContext context, Object data) {
        DataRecord record = (DataRecord) data;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IntCodec2.INSTANCE.writeTo(record.getOrDefault(PROTOCOL_ID, 5524), out);
        PushType type = record.getOrDefault(PUSH_TYPE, PushType.REQUEST);
        ShortCodec.INSTANCE.writeTo(type.toValue(), out);
        Packet2[] tables = record.getOrDefault(INCREMENT_ID_TABLES, new Packet2[]{STOCK_INCREMENT_ID});
        ShortCodec.INSTANCE.writeTo((short) tables.length, out);
        for (Packet2 table : tables) {
            ShortCodec.INSTANCE.writeTo(tableNumber(table), out);
        }
        return out.toByteArray();
    }

    /** The reply's values follow the tables asked; without the request at hand, as many as each record holds. */
    @Override
    public Object decode(SocketContext context, Object bytes) {
        InputStream in = new ByteArrayInputStream((byte[]) bytes);
        DataMap reply = new DataMap();
        reply.put(PROTOCOL_ID, IntCodec2.INSTANCE.readFrom(in));
        Packet2[] tables = new Packet2[]{STOCK_INCREMENT_ID, USED_NAME_INCREMENT_ID};
        int count = ShortCodec.INSTANCE.readFrom(in);
        int ids = count > 0 ? Math.min(tables.length, ((ByteArrayInputStream) in).available() / (8 * count)) : 0;
        List<DataRecord> list = new ArrayList<DataRecord>(count);
        for (int i = 0; i < count; i++) {
            DataRecord table = new DataRecord();
            for (int j = 0; j < ids; j++) {
                table.put((Packet2<Long, LongCodec>) tables[j], LongCodec.INSTANCE.readFrom(in));
            }
            list.add(table);
        }
        reply.put(TABLE_LIST, list);
        return reply;
    }
}
