/*
 * Parses the server's reply to the DES key request from the cached body for its message id. The
 * body holds a 255-byte key field followed by a status byte. Status becomes -1 if reading throws.
 */
package com.elveza.android.trade.network;

import com.elveza.android.trade.protocol.PacketReader;
import com.elveza.android.util.Logger2;

public class DesKeyResponse {
    private short type;
    private int status;
    private byte[] key;

    public DesKeyResponse(TradeResponseReader response) {
        parse(response);
    }

    public void parse(TradeResponseReader response) {
        try {
            type = response.getMsgId();
            byte[] content = response.getCache(response.getMsgId());
            PacketReader helper = new PacketReader(content);
            parseBody(helper);
        } catch (Exception e) {
            status = -1;
            e.printStackTrace();
        }
    }

    /**
     * 解析des密钥应答
     *
     * @param buffer
     */
    public void parseBody(PacketReader buffer) {
        key = buffer.readBytes(255);
        // The byte cast sign-extends, so a raw status of 200 becomes -56, and only a raw 0 counts
        // as success.
        status = (byte) buffer.read();
        if (status == 0) {
            byte[] desKey = TradeNetManager.getInstance().getDesKey();
            Logger2.log(this.getClass().getSimpleName(), "JniDesDecode setKey>>>>" + (desKey == null ? 0 : desKey.length));
        }
    }

    public int getStatus() {
        return this.status;
    }
}
