/*
 * Builds the request for protocol 2502, which asks for the server list, and parses its reply.
 * serialize writes ten client and user fields in a fixed order. deserialize reads the reply's
 * header fields and a length-prefixed compressed payload, then unzips the payload. When unzipping
 * yields bytes, it adds both the raw bytes and their UTF-8 text to the same DataMap under the two
 * DataKey constants. encode and decode cast their argument and delegate to these two methods.
 */
package com.elveza.android.sdk.net.socket.protocol.p2502;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.ZipUtil;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ByteArrayParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.primitive.Int16AsIntParser;
import com.elveza.android.sdk.net.socket.parser.number.UInt32Codec;
import com.elveza.android.lib.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.lib.net.socket.parser.primitive.Int8AsShortParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p2502.dto.CMD;
import com.elveza.android.sdk.net.socket.protocol.p2502.dto.ErrorType;
import com.elveza.android.sdk.net.socket.protocol.p2502.dto.ISPType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.NULL, protocolId = 2502)
public class ServerListProtocol extends Converter {

    public static final Packet2<Long, Int64Parser> queryTime = Packet2.of("$time", Int64Parser.INSTANCE);
    public static final Packet2<String, StringParser> serverListMd5 = Packet2.of("$server_list_md5", StringParser.INSTANCE);
    /**
     * The command is carried as an unsigned 32-bit value and mapped to a CMD constant by
     * EnumParser.
     */
    public static final Packet2<CMD, EnumParser<CMD, Long>> cmdKey = Packet2.of("$cmd", EnumParser.of(CMD.class, UInt32Codec.INSTANCE));
    public static final Packet2<String, StringParser> clientUuid = Packet2.of("$client_uuid", StringParser.INSTANCE);
    public static final Packet2<String, StringParser> clientVersion = Packet2.of("$client_version", StringParser.INSTANCE);
    public static final Packet2<Long, UInt32Codec> clientIp = Packet2.of("$client_ip", UInt32Codec.INSTANCE);
    public static final Packet2<String, StringParser> userId = Packet2.of("$user_id", StringParser.INSTANCE);
    public static final Packet2<Short, Int8AsShortParser> userPrivType = Packet2.of("$user_priv_type", Int8AsShortParser.INSTANCE);
    public static final Packet2<Short, Int8AsShortParser> userLoginType = Packet2.of("$user_login_type", Int8AsShortParser.INSTANCE);
    public static final Packet2<Short, Int8AsShortParser> userLoginError = Packet2.of("$user_login_error", Int8AsShortParser.INSTANCE);

    /**
     * The reply starts with this error code, a 16-bit value mapped to an ErrorType constant.
     */
    public static final Packet2<ErrorType, EnumParser<ErrorType, Integer>> errorKey = Packet2.of("$error", EnumParser.of(ErrorType.class, Int16AsIntParser.INSTANCE));
    public static final Packet2<ISPType, EnumParser<ISPType, Short>> ispTypeKey = Packet2.of("$user_isp_type", EnumParser.of(ISPType.class, Int8AsShortParser.INSTANCE));
    public static final Packet2<Long, UInt32Codec> originalLength = Packet2.of("$original_length", UInt32Codec.INSTANCE);
    /**
     * The payload carries its own length prefix, read with UInt32Codec, so it can be
     * consumed without knowing its size in advance.
     */
    public static final Packet2<byte[], ByteArrayParser> compressedData = Packet2.of("$compressed_data", ByteArrayParser.withLengthPrefix(UInt32Codec.INSTANCE));


    /**
     * These keys are not part of the wire format. deserialize fills them after decompression, and
     * they are absent when decompression gives nothing.
     */
    public static final DataKey<String> serverListString = DataKey.of("$serverListString");
    public static final DataKey<byte[]> unzippedData = DataKey.of("$unzippedData");


    public byte[] serialize(SocketContext walStore, DataMap param) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The argument order is the wire order, so reordering these keys changes the bytes sent to
        // the server.
        RecordParser.of(queryTime, serverListMd5, cmdKey,
                clientUuid, clientVersion, clientIp,
                userId, userPrivType, userLoginType, userLoginError
        ).write(param, os);
        return os.toByteArray();
    }

    public DataMap deserialize(SocketContext walStore, byte[] data) {
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        // Seven fields are read in this order. originalLength is kept in the map, but the unzip
        // below does not use it.
        DataMap ret = RecordParser.of(errorKey, queryTime, cmdKey,
                clientIp, ispTypeKey, originalLength, compressedData).read(is);

        // A null or zero-length result from ZipUtil.unzip leaves serverListString and unzippedData
        // unset.
        byte[] unzippeddata = ZipUtil.unzip(ret.get(compressedData));
        if (unzippeddata != null && unzippeddata.length > 0) {
            // Both derived keys are set inside the try. If decoding throws, the catch discards the
            // exception, and the caller gets only the fields parsed from the wire.
            try {
                String str = new String(unzippeddata, "utf-8");
                ret.put(serverListString, str);
                ret.put(unzippedData, unzippeddata);
            } catch (Exception e) {
            }
        }
        return ret;
    }


    @Override
    public Object encode(SocketContext walStore, Object param) {
        return serialize(walStore, (DataMap) param);
    }

    @Override
    public Object decode(SocketContext walStore, Object data) {
        return deserialize(walStore, (byte[]) data);
    }
}
