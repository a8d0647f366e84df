/*
 * Builds the protocol 2002 request from an index type and a security type, and decodes the reply
 * into a market type, a decimal value and two tables of rows. encode and decode cast their packet
 * and delegate to serialize and deserialize. The three enum fields and decimal all go through
 * EnumCodecs, so each is carried as a Short. Both tables share one row layout: a contribution
 * value, a code created with length 8 and a name created with length 16, read as a list through
 * ListParser.
 */
package com.elveza.android.sdk.net.socket.protocol.securityinfo;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p2002.dto.IndexType;
import com.elveza.android.sdk.net.socket.protocol.p2002.dto.MarketType;
import com.elveza.android.sdk.net.socket.protocol.p2002.dto.SecurityType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 以指数类型、证券类型请求，返回市场类型、小数位数以及上涨、下跌两张表（贡献值、代码、名称）。
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 2002)
public class SecurityInfoProtocol extends Converter {

    public static final Packet2<IndexType, EnumParser<IndexType, Short>> indexType = Packet2.of("$indexType",
            EnumParser.create(IndexType.class, EnumCodecs.INSTANCE));

    public static final Packet2<SecurityType, EnumParser<SecurityType, Short>> securityType = Packet2.of("$securityType",
            EnumParser.create(SecurityType.class, EnumCodecs.INSTANCE));

    public static final Packet2<MarketType, EnumParser<MarketType, Short>> marketType = Packet2.of("$marketType",
            EnumParser.create(MarketType.class, EnumCodecs.INSTANCE));

    /**
     * Uses the same EnumCodecs as the enum fields but keeps the raw Short, with no mapping onto an
     * enum type.
     */
    public static final Packet2<Short, EnumCodecs> decimal = Packet2.of("$decimal", EnumCodecs.INSTANCE);

    public static final Packet2<Integer, IntCodec2> contributionValue = Packet2.of("$contributionValue", IntCodec2.INSTANCE);

    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.create(8, "UTF-8"));

    public static final Packet2<String, StringParser> name = Packet2.of("$name", StringParser.create(16, "UTF-8"));

    /**
     * The up and down tables are built from identical row parsers. A change to the row layout must
     * therefore be made in both declarations, or the two tables will decode differently.
     */
    @SuppressWarnings("unchecked")
    public static final Packet2<List<DataRecord>, ListParser<DataRecord>> upTableData =
            Packet2.of("$upTableData",
                    ListParser.of(RecordParser.of(contributionValue, code, name)));

    /**
     * Read right after upTableData in deserialize, so its rows start only once the whole up table
     * has been consumed.
     */
    @SuppressWarnings("unchecked")
    public static final Packet2<List<DataRecord>, ListParser<DataRecord>> downTableData =
            Packet2.of("$downTableData",
                    ListParser.of(RecordParser.of(contributionValue, code, name)));

    /**
     * The cast throws ClassCastException when the packet is not a DataRecord; decode likewise
     * needs a byte array.
     */
    @Override
    public Object encode(SocketContext context, Object packet) {
    	return serialize(context, (DataRecord) packet); 
    }

    @Override
    public Object decode(SocketContext context, Object packet) {
    	return deserialize(context, (byte[]) packet);
    }

    public byte[] serialize(SocketContext context, DataRecord record) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Index type is written before security type. None of the reply fields appear in the
        // request.
        RecordParser.of(indexType, securityType).write(record, output);
        return output.toByteArray();
    }

    public DataRecord deserialize(SocketContext context, byte[] bytes) {
    	// Market type and decimal come first and the two tables last. Each table row comes back as
    	// a record keyed by contributionValue, code and name.
    	return (DataRecord) RecordParser.of(marketType, decimal, upTableData, downTableData).read(new ByteArrayInputStream(bytes));
    }
    
}
