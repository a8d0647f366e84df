/*
 * Reads a key packet from a TradeResponse at construction: the message id, a fixed 255-byte key
 * and a one-byte key type. When the type is 0, it logs the length of the DES key that
 * TradeNetManager holds. Any exception in parse is printed and leaves the fields unset.
 */
package com.elveza.android.trade.network;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.android.util.helper.Logger2;

public class TradeKeyPackage {
    private short msgId;
    private byte[] key;
    private int keyType;

    public TradeKeyPackage(TradeResponse response) {
        parse(response);
    }

    public void parse(TradeResponse response) {

        try {
            // 取msgid
            msgId = response.getMsgId();
            // 得到DES数据包
            byte[] data = response.getPacket(response.getMsgId());

            BinaryReader stream = new BinaryReader(data);

            readKeyInfo(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readKeyInfo(BinaryReader stream) {
        // 密钥
        key = stream.readFixedBytes(255);
        // 密钥类型
        keyType = (byte) stream.readByte();
        // The key type goes through a (byte) cast, so values 128 to 255 become negative. Only 0
        // triggers the log, and a null DES key is reported as length 0.
        if (keyType == 0) {
            byte[] pw_key = TradeNetManager.getInstance().getDesKey();
            Logger2.info(getClass().getSimpleName(),
                    "JniDesDecode setKey>>>> length=" + (pw_key == null ? 0 : pw_key.length));
        }
    }

    public int getKeyType() {
        return keyType;
    }

}
