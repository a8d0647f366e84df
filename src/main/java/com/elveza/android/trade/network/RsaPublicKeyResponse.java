/*
 * Parses the server's RSA public-key reply and publishes the key through the RsaUtils singleton,
 * where DesKeyRequest reads it. The body is read in this order: a 255-byte GB2312 message, a
 * status byte, an int, then a 255-byte GB2312 key. The reader is closed after parsing. If any read
 * or decode throws, the exception is printed and the key is not stored.
 */
package com.elveza.android.trade.network;

import com.elveza.android.decode.RsaUtils;
import com.elveza.android.trade.protocol.PacketReader;
import com.elveza.android.util.Logger2;

import java.io.UnsupportedEncodingException;

public class RsaPublicKeyResponse {
    protected short type;
    protected byte status;
    protected String message;

    public RsaPublicKeyResponse(TradeResponseReader response) {
        parse(response);
    }

    public void parse(TradeResponseReader response) {
        type = response.getMsgId();
        byte[] content = response.getCache(response.getMsgId());
        PacketReader helper = new PacketReader(content);
        parseBody(helper);
        helper.close();
    }

    public void parseBody(PacketReader buffer) {
        try {
            message = decodeText(buffer.readBytes(255)).trim();
            status = (byte) buffer.read();
            int cacheSize = buffer.readInt();

            String rsaPubKey = decodeText(buffer.readBytes(255)).trim();
            // All spaces inside the key text are removed, not just those at the ends, before the
            // key is stored.
            rsaPubKey = rsaPubKey.replaceAll(" ", "");
            RsaUtils.getInstance().setRsaPubKey(rsaPubKey);
            Logger2.log("RespRsaPublicKeyBody", rsaPubKey + ">>>>" + cacheSize + "<>><>>>" + status + ">>>>>>>" + message);

            logResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 按GB2312转换文本，空文本返回"-"
     *
     * @param s
     * @return
     */
    public static String decodeText(byte[] s) throws UnsupportedEncodingException {
        // trim() removes every character at or below U+0020, including NUL padding from the fixed
        // 255-byte field. A field that is entirely padding therefore yields "-" instead of an
        // empty string.
        String result = new String(s, "GB2312").trim();
        if (result != null) {
            if (result.isEmpty())
                result = "-";
        }
        return result;
    }

    public void logResponse() {
        Logger2.log(this.getClass().getSimpleName(), describe());
    }

    public String describe() {
        return "mType= " + type + ",mMessage= " + message
                + ",mStatus= " + status;
    }

    /**
     * @return the status
     */
    public byte getStatus() {
        return status;
    }
}
