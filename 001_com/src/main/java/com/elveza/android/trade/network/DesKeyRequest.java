/*
 * Builds the packet that hands the server a fresh DES session key. The key is encrypted with the
 * RSA public key that RsaUtils holds, which RsaPublicKeyResponse stores, so that response must
 * already have been parsed. When no public key is present or encryption fails, buildDesKeyRequest
 * returns null and no packet is produced.
 */
package com.elveza.android.trade.network;

import android.text.TextUtils;

import com.elveza.android.decode.DesUtils;
import com.elveza.android.decode.RsaUtils;
import com.elveza.android.trade.protocol.TradeRequest2;
import com.elveza.android.util.Logger2;

/**
 * Des密钥协商
 */
public class DesKeyRequest {
    /**
     * Set by each buildDesKeyRequest call before RSA encryption, so a call that returns null still
     * replaces the previous key.
     */
    private byte[] desKey;

    public DesKeyRequest() {
    }

    /**
     * 协商des密钥
     */
    public TradeRequest2 buildDesKeyRequest() {
        TradeRequest2 request = null;
        // 获取rsa公钥
        String rsaPubKey = RsaUtils.getInstance().getRsaPubKey();

        // 此处需要验证是否已经获取到rsa公钥
        if (TextUtils.isEmpty(rsaPubKey)) {
            return null;
        }

        desKey = DesUtils.generateRandomKey();
        Logger2.log("TradeReqDesKey", "initDeskey originLength=" + (desKey == null ? 0 : desKey.length));

        byte[] keyBytes = new byte[0];

        try {
            keyBytes = RsaUtils.encryptByPublicKey(desKey, rsaPubKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Logger2.log("TradeReqDesKey", "initDeskey dest=" + com.elveza.android.util.HexUtil.toHexString(keyBytes));

        // 保存透传长度
        request = new TradeRequest2(97);
        request.setDataLength((short) keyBytes.length);
        // The data field is a fixed 255 bytes: the encrypted key goes at the front and the rest
        // stays zero, while setDataLength carries the real encrypted length. The encrypted key
        // must fit in those 255 bytes.
        byte[] desTemp = new byte[255];
        System.arraycopy(keyBytes, 0, desTemp, 0, (short) keyBytes.length);
        request.setData(desTemp);
        request.setClientCode(100208);

        Logger2.log("TradeReqDesKey", "initDeskey dest LENG=" + (short) keyBytes.length + ">>>>keyBytes=" + desTemp.length);
        return request;

    }


    public byte[] getDesKey() {
        return this.desKey;
    }
}
