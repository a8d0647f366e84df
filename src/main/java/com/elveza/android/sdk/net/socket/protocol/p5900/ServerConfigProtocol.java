/*
 * Encodes a request naming which server configuration fields are wanted, and decodes the reply
 * that carries those fields' values. Each field is a typed descriptor registered under a small
 * numeric id in one shared table. Both directions use that table: the request is the list of ids,
 * and the reply repeats the id list before the values. Decoding runs in two passes. The id list
 * decoded in the first pass becomes the layout used to read the values in the second.
 */
package com.elveza.android.sdk.net.socket.protocol.p5900;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.MappedParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5900.dto.CompressFlag;
import com.elveza.android.sdk.net.socket.protocol.p5900.dto.KickOffFlag;
import com.elveza.android.sdk.net.socket.protocol.p5900.dto.L2Flag;
import com.elveza.android.sdk.net.socket.protocol.p5900.dto.PushSwitchFlag;
import com.elveza.android.sdk.net.socket.protocol.p5900.dto.ValidateModeFlag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5900)
public class ServerConfigProtocol extends Converter {

    /**
     * Shared id table. Each put files a descriptor under its number and hands back the value kept
     * in the constant. The numbers 1 to 11 are what travel on the wire, so renumbering an entry
     * changes which field an incoming id resolves to.
     */
    public static final MappedParser.FieldMap<Short> fieldIdFactory = new MappedParser.FieldMap<>();

    /**
     * The raw value of this enum goes through EnumCodecs, while the other enum fields below use
     * ShortCodec, so its width on the wire follows that codec.
     */
    public static final Packet2<PushSwitchFlag, EnumParser<PushSwitchFlag, Short>> pushSwitchKey = fieldIdFactory.put((short) 1, Packet2.of("$cPushSwitch", EnumParser.of(PushSwitchFlag.class, EnumCodecs.INSTANCE)));
    public static final Packet2<ValidateModeFlag, EnumParser<ValidateModeFlag, Short>> validateModeKey = fieldIdFactory.put((short) 2, Packet2.of("$sNotValidateMode", EnumParser.of(ValidateModeFlag.class, ShortCodec.INSTANCE)));
    public static final Packet2<Short, ShortCodec> perIntervalKey = fieldIdFactory.put((short) 3, Packet2.of("$sGetPerInterval", ShortCodec.INSTANCE));
    public static final Packet2<KickOffFlag, EnumParser<KickOffFlag, Short>> kickOffSwitchKey = fieldIdFactory.put((short) 4, Packet2.of("$sKickoffSwitch", EnumParser.of(KickOffFlag.class, ShortCodec.INSTANCE)));
    public static final Packet2<String, StringParser> ipWhiteListKey = fieldIdFactory.put((short) 5, Packet2.of("$strIPWhiteList", StringParser.UTF8));
    public static final Packet2<String, StringParser> userInfoIpKey = fieldIdFactory.put((short) 6, Packet2.of("$strUserInfoIP", StringParser.UTF8));
    public static final Packet2<Integer, IntCodec2> userInfoPortKey = fieldIdFactory.put((short) 7, Packet2.of("$iUserInfoPort", IntCodec2.INSTANCE));
    public static final Packet2<String, StringParser> mysqlHostKey = fieldIdFactory.put((short) 8, Packet2.of("$strMysqlHost", StringParser.UTF8));
    public static final Packet2<CompressFlag, EnumParser<CompressFlag, Short>> compressKey = fieldIdFactory.put((short) 9, Packet2.of("$cCompress", EnumParser.of(CompressFlag.class, ShortCodec.INSTANCE)));
    public static final Packet2<Short, ShortCodec> compThresholdKey = fieldIdFactory.put((short) 10, Packet2.of("$sCompThreshold", ShortCodec.INSTANCE));
    public static final Packet2<L2Flag, EnumParser<L2Flag, Short>> l2SwitchKey = fieldIdFactory.put((short) 11, Packet2.of("$cL2Switch", EnumParser.of(L2Flag.class, ShortCodec.INSTANCE)));

    /**
     * The list count and each element id are coded with EnumCodecs. MappedParser swaps each id for
     * the descriptor registered under it, so this key's value is an array of descriptors, not
     * numbers. Writing maps the descriptors back to their ids.
     */
    public static final Packet2<Packet2<?, ?>[], ListParser<Packet2<?, ?>>> fieldIdListKey =
            Packet2.of("$fieldIdList", ListParser.of(MappedParser.of(fieldIdFactory, EnumCodecs.INSTANCE)).withCountParser(EnumCodecs.INSTANCE));
    /**
     * Never written or read as a wire field; deserialize uses this key only to nest the decoded
     * values inside the header record.
     */
    public static final DataKey<DataRecord> fieldValuesKey = DataKey.of("$fieldValues");

    /**
     * Both entry points cast blindly, so a payload of the wrong type fails with ClassCastException
     * before any bytes are touched.
     */
    @Override
    public Object encode(SocketContext ctx, Object o) {
        return serialize(ctx, (DataRecord) o);
    }

    @Override
    public Object decode(SocketContext ctx, Object o) {
        return deserialize(ctx, (byte[]) o);
    }

    /**
     * Only the id list is written. The request must hold an array of descriptors from the table
     * above under fieldIdListKey.
     */
    public byte[] serialize(SocketContext ctx, DataRecord req) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RecordParser.of(fieldIdListKey).write(req, out);
        return out.toByteArray();
    }

    public DataRecord deserialize(SocketContext ctx, byte[] buffer) {
        ByteArrayInputStream in = new ByteArrayInputStream(buffer);
        // The header lists the ids of the fields whose values follow it.
        DataRecord header = (DataRecord) RecordParser.of(fieldIdListKey).read(in);
        // The descriptors come back in the order their ids arrived, and the values are read in
        // that same order. For example, ids [3, 7] read a Short and then an Integer.
        DataRecord values = (DataRecord) RecordParser.of(header.get(fieldIdListKey)).read(in);
        // The caller gets the header record, holding both the id list and the nested values
        // record.
        header.put(fieldValuesKey, values);
        return header;
    }
}
