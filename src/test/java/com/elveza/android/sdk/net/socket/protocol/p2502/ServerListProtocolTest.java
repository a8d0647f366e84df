/*
 * Builds 2502 replies with RecordParser in the protocol's field order and checks what deserialize
 * adds: the inflated bytes and their UTF-8 text when the payload inflates, and neither when it
 * does not. originalLength is written as 0 in both cases, so the inflated size is expected to come
 * from the stream itself.
 */
package com.elveza.android.sdk.net.socket.protocol.p2502;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.protocol.p2502.dto.CMD;
import com.elveza.android.sdk.net.socket.protocol.p2502.dto.ErrorType;
import com.elveza.android.sdk.net.socket.protocol.p2502.dto.ISPType;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * Protocol 2502: the server list comes zlib-compressed and is handed on as text; a payload that
 * does not inflate leaves only the raw fields.
 */
public class ServerListProtocolTest {

    /**
     * All fields but the payload are fixed, so the two tests differ only in what is compressed.
     */
    private static byte[] reply(byte[] payload) {
        DataMap r = new DataMap();
        r.put(ServerListProtocol.errorKey, ErrorType.SUCCESS);
        r.put(ServerListProtocol.queryTime, 20261215093000L);
        r.put(ServerListProtocol.cmdKey, CMD.GET_SERVER_LIST);
        r.put(ServerListProtocol.clientIp, 0x7F000001L);
        r.put(ServerListProtocol.ispTypeKey, ISPType.LIAN_TONG);
        r.put(ServerListProtocol.originalLength, 0L);
        r.put(ServerListProtocol.compressedData, payload);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The keys go in the order the protocol reads them, since RecordParser writes the fields
        // one after another.
        RecordParser.of(ServerListProtocol.errorKey, ServerListProtocol.queryTime, ServerListProtocol.cmdKey,
                ServerListProtocol.clientIp, ServerListProtocol.ispTypeKey, ServerListProtocol.originalLength,
                ServerListProtocol.compressedData).write(r, out);
        return out.toByteArray();
    }

    @Test
    public void theCompressedListIsInflatedToText() throws Exception {
        byte[] list = "[default]\r\nlvs1=localhost:18601\r\n".getBytes("UTF-8");
        // Deflater with default settings writes the zlib format, header and checksum included,
        // which the protocol is expected to inflate.
        Deflater deflater = new Deflater();
        deflater.setInput(list);
        deflater.finish();
        // 256 bytes is ample for the 33-byte list; deflate returns the count written, n, and only
        // those bytes are kept.
        byte[] buf = new byte[256];
        int n = deflater.deflate(buf);
        byte[] zipped = java.util.Arrays.copyOf(buf, n);

        DataMap decoded = new ServerListProtocol().deserialize(null, reply(zipped));

        assertEquals(ISPType.LIAN_TONG, decoded.get(ServerListProtocol.ispTypeKey));
        assertEquals(CMD.GET_SERVER_LIST, decoded.get(ServerListProtocol.cmdKey));
        assertEquals(new String(list, "UTF-8"), decoded.get(ServerListProtocol.serverListString));
        assertArrayEquals(list, decoded.get(ServerListProtocol.unzippedData));
    }

    @Test
    public void aPayloadThatDoesNotInflateLeavesNoList() {
        // Four arbitrary bytes are not a zlib stream; decoding still succeeds and the raw fields
        // stay readable.
        DataMap decoded = new ServerListProtocol().deserialize(null, reply(new byte[]{1, 2, 3, 4}));

        assertEquals(ErrorType.SUCCESS, decoded.get(ServerListProtocol.errorKey));
        assertFalse(decoded.get(ServerListProtocol.serverListString) != null);
        // Failure to inflate leaves both derived keys absent rather than holding partial output.
        assertEquals(null, decoded.get(ServerListProtocol.unzippedData));
    }
}
