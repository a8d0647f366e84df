/*
 * Converts protocol 5054 traffic for a Linux server. A request carries only $backUp, and a reply
 * is parsed into one DataRecord of ten values. The reply holds two groups of five, hgt first and
 * then ggt: today available, today amount, a flag, total available and total amount. Both
 * directions build a RecordParser from the Packet2 constants, and the argument order is the wire
 * order.
 */
package com.elveza.android.sdk.net.socket.protocol.p5054;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.codec.primitive.AmountTypeField;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5054.dto.AmountFlag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5054)
public class NorthboundFlowCodec extends Converter {
    /**
     * Sent in requests only; decode never reads it.
     */
    public static final Packet2<Integer, IntCodec2> backUp = Packet2.of("$backUp", IntCodec2.INSTANCE);

    /**
     * Every amount field uses AmountTypeField and decodes to Long.
     */
    public static final Packet2<Long, AmountTypeField> hgtTodyAvailable = Packet2.of("$hgtTodyAvailable", AmountTypeField.INSTANCE);

    public static final Packet2<Long, AmountTypeField> hgtTodyAmount = Packet2.of("$hgtTodyAmount", AmountTypeField.INSTANCE);

    /**
     * Read as a short through EnumCodecs.SHORT and mapped by EnumParser to an AmountFlag constant,
     * as is ggtFlag.
     */
    public static final Packet2<AmountFlag, EnumParser<AmountFlag, Short>> hgtFlag = Packet2.of("", EnumParser.of(AmountFlag.class, EnumCodecs.SHORT));

    public static final Packet2<Long, AmountTypeField> hgtTotalAvailable = Packet2.of("$hgtTotalAvailable", AmountTypeField.INSTANCE);

    public static final Packet2<Long, AmountTypeField> hgtTotalAmount = Packet2.of("$hgtTotalAmount", AmountTypeField.INSTANCE);

    public static final Packet2<Long, AmountTypeField> ggtTodayAvailable = Packet2.of("$ggtTodayAvailable", AmountTypeField.INSTANCE);

    public static final Packet2<Long, AmountTypeField> ggtTodayAmount = Packet2.of("$ggtTodayAmount", AmountTypeField.INSTANCE);

    public static final Packet2<AmountFlag, EnumParser<AmountFlag, Short>> ggtFlag = Packet2.of("", EnumParser.of(AmountFlag.class, EnumCodecs.SHORT));

    public static final Packet2<Long, AmountTypeField> ggtTotalAvailable = Packet2.of("$ggtTotalAvailable", AmountTypeField.INSTANCE);

    public static final Packet2<Long, AmountTypeField> ggtTotalAmount = Packet2.of("$ggtTotalAmount", AmountTypeField.INSTANCE);

    public NorthboundFlowCodec() {
    }

    @Override
    public Object encode(SocketContext context, Object data) {
        return encode(context, (DataRecord) data);
    }

    @Override
    public Object decode(SocketContext context, Object data) {
        return decode(context, (byte[]) data);
    }

    /**
     * Writes only $backUp, whatever else the record holds.
     */
    public byte[] encode(SocketContext context, DataRecord data) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        RecordParser.of(backUp).write(data, os);
        return os.toByteArray();
    }

    /**
     * Reads ten fields in order, with the hgt group first. Moving any argument misaligns every
     * field after it.
     */
    public DataRecord decode(SocketContext context, byte[] b) {
        return RecordParser.of(hgtTodyAvailable, hgtTodyAmount, hgtFlag, hgtTotalAvailable, hgtTotalAmount, ggtTodayAvailable,
                ggtTodayAmount, ggtFlag, ggtTotalAvailable, ggtTotalAmount).read(new ByteArrayInputStream(b));
    }

}
