/*
 * Sends a request id and reads back the request id and a short bit-flag. decode then derives two
 * booleans from the flag's low two bits and stores them on the same record, next to the raw flag.
 */
package com.elveza.android.sdk.net.socket.protocol.pushflag;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.codec.primitive.ShortDaysField;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5061)
public class PushFlagProtocol extends Converter<DataRecord, byte[]> {

    /**
     * 通信序列号
     */
    public static final Packet2<Integer, IntCodec> requestId = Packet2.of("$requestId", IntCodec.INSTANCE);

    /**
     * 推送状态Bit位包括了两个标识：
     * 标识1是否允许推送：0：允许推送（正常状态值），1：暂停推送；
     * 标识2服务器状态：0：正常状态值，1：非正常状态；
     */
    public static final Packet2<Short, ShortDaysField> flag = Packet2.of("$flag", ShortDaysField.INSTANCE);

    /**
     * 标识1是否允许推送：false：暂停推送，true：允许推送（正常状态值）
     */
    public static final DataKey<Boolean> flagIsPushOn = DataKey.create("$flagIsPushOn");

    /**
     * 标识2服务器状态：false：非正常状态，true：正常状态值
     */
    public static final DataKey<Boolean> serverIsFine = DataKey.create("$serverIsFine");

    @Override
    public byte[] encode(SocketContext context, DataRecord dataRecord) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        RecordParser.of(requestId).write(dataRecord, output);
        return output.toByteArray();
    }

    @Override
    public DataRecord decode(SocketContext context, byte[] bytes) {

        // requestId is read with IntCodec, the same codec encode writes it with, and the short
        // flag follows it, read by ShortDaysField.
        DataRecord dataRecord = (DataRecord) RecordParser.of(requestId, flag).read(new ByteArrayInputStream(bytes));

        //按位校验
        short intFlag = dataRecord.get(flag);

        // Bit 0 clear means push is on: flag 2 gives 2 & 1 = 0, so pushOn is true, while flag 3
        // gives 1, so pushOn is false.
        final boolean pushOn = ((intFlag & 1) != 1);
        // Bit 1 clear means the server is fine: flag 1 gives 1 & 2 = 0, so serverFine is true,
        // while flag 2 gives 2, so serverFine is false.
        final boolean serverFine = ((intFlag & 2) != 2);

        // Both derived values are put on the decoded record, so callers can read either the raw
        // flag or the two boolean keys.
        dataRecord.put(flagIsPushOn, pushOn);
        dataRecord.put(serverIsFine, serverFine);

        return dataRecord;
    }
}
