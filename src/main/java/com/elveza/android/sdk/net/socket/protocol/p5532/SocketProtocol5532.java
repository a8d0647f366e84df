package com.elveza.android.sdk.net.socket.protocol.p5532;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5532.dto.WarrantIssuer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 5532: the list of warrant issuers, sent only when the client's md5 of it is not the current
 * one. Layout (this app's; little-endian, strings a 2-byte length then UTF-8): request = request
 * code (4), the client's md5 (33 bytes, zero-padded); reply = need-update byte (1 = a new list
 * follows), the list's md5 (33 bytes), its file size (4), the issuers (2-byte count, then per
 * issuer its code (4) and short name).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5532)
public class SocketProtocol5532 extends Converter<DataMap, byte[]> {

    public static final DataKey<Integer> REQUEST_CODE = DataKey.of("$p5532_requestCode");
    public static final DataKey<byte[]> MD5 = DataKey.of("$p5532_md5");
    public static final DataKey<Integer> NEED_UPDATE = DataKey.of("$p5532_needUpdate");
    public static final DataKey<Integer> FILE_SIZE = DataKey.of("$p5532_fileSize");
    public static final DataKey<WarrantIssuer[]> CONTENT = DataKey.of("$p5532_content");

    private static final int MD5_LENGTH = 33;

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IntCodec.INSTANCE.writeTo(param.getOrDefault(REQUEST_CODE, 0), out);
        byte[] md5 = java.util.Arrays.copyOf(param.getOrDefault(MD5, new byte[0]), MD5_LENGTH);
        out.write(md5, 0, MD5_LENGTH);
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        DataMap reply = new DataMap();
        reply.put(NEED_UPDATE, in.read());
        byte[] md5 = new byte[MD5_LENGTH];
        int read = 0;
        while (read < MD5_LENGTH) {
            int n = in.read(md5, read, MD5_LENGTH - read);
            if (n < 0) {
                throw new IllegalStateException("5532 reply ends inside its md5");
            }
            read += n;
        }
        reply.put(MD5, md5);
        reply.put(FILE_SIZE, IntCodec.INSTANCE.readFrom(in));
        int count = ShortCodec.INSTANCE.readFrom(in);
        WarrantIssuer[] issuers = new WarrantIssuer[count];
        for (int i = 0; i < count; i++) {
            WarrantIssuer issuer = new WarrantIssuer();
            issuer.issuerCode = IntCodec.INSTANCE.readFrom(in);
            issuer.shortName = StringParser.UTF8.readFrom(in);
            issuers[i] = issuer;
        }
        reply.put(CONTENT, issuers);
        return reply;
    }
}
