/*
 * Handles protocol 5033. serialize writes a code, an int start position and a short request count.
 * parse reads two ints and a counted list of rows, each row decoded by PositionElement. It then
 * gives every row a consecutive position that ends at dataPosition. volume, maiMaiType and
 * propertyType are plain DataKeys with no codec of their own in this class.
 */
package com.elveza.android.sdk.net.socket.protocol.p5033;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.CountType;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5033.parser.PositionElement;
import com.elveza.android.sdk.net.socket.protocol.p5033.dto.MaiMaiType;
import com.elveza.android.sdk.net.socket.protocol.p5033.dto.PropertyType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5033)
public class PositionDataProtocol extends Converter {

    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);
    public static final Packet2<Integer, IntCodec> startPosition = Packet2.of("$startPosition", IntCodec.INSTANCE);
    public static final Packet2<Short, ShortCodec> requestCount = Packet2.of("$qingQiuShu", ShortCodec.INSTANCE);

    public static final Packet2<Integer, IntCodec> prevSettlement = Packet2.of("$zuoJieSuan", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> dataPosition = Packet2.of("$dataPosition", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> time = Packet2.of("$time", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> dealPrice = Packet2.of("$chengJiaoJia", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> mixData = Packet2.of("$mixData", IntCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec> holdings = Packet2.of("$cangCha", IntCodec.INSTANCE);
    public static final DataKey<Integer> volume = DataKey.of("$chengJiaoLiang");
    public static final DataKey<MaiMaiType> maiMaiType = DataKey.of("$maiMaiType");
    public static final DataKey<PropertyType> propertyType = DataKey.of("$kaiPinType");
    public static final Packet2<Integer, IntCodec> position = Packet2.of("$position", IntCodec.INSTANCE);

    /**
     * The row count is read through CountType, and each element is then decoded by
     * PositionElement.
     */
    public static final Packet2<List<DataRecord>, ListParser<DataRecord>> tableData =
            Packet2.of("$tableData", ListParser.of(PositionElement.INSTANCE).withCount(CountType.INSTANCE));

    @Override
    public Object encode(SocketContext context, Object data) {
        return serialize(context, (DataRecord) data);
    }

    @Override
    public Object decode(SocketContext context, Object result) {
        return parse(context, (byte[]) result);
    }

    public byte[] serialize(SocketContext context, DataRecord data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RecordParser.of(code, startPosition, requestCount).write(data, out);
        return out.toByteArray();
    }

    public DataRecord parse(SocketContext context, byte[] result) {
        ByteArrayInputStream in = new ByteArrayInputStream(result);
        DataRecord data = (DataRecord) RecordParser.of(prevSettlement, dataPosition, tableData).read(in);
        // Auto-unboxing throws NullPointerException if the record has no dataPosition.
        int dataPos = data.get(dataPosition);
        int dataLength = data.get(tableData).size();
        // rows get consecutive positions so that the last one sits at dataPosition
        int startPos = dataPos - dataLength + 1;
        for (int i = 0; i < dataLength; i++) {
            // The first row takes startPos. Each later row takes the previous row's position plus
            // one, which equals startPos + i.
            if (i == 0) {
                data.get(tableData).get(i).put(position, startPos);
            } else {
                data.get(tableData).get(i).put(position, data.get(tableData).get(i - 1).get(position) + 1);
            }
        }
        return data;
    }
}
