/*
 * Turns a timeout notice from the trade server into a local broadcast. The constructor runs parse,
 * which reads the packet for the response's message id: a short and then a 32-byte user id decoded
 * as GB2312. It then broadcasts a timeout intent carrying that id and logs both values.
 */
package com.elveza.android.trade.network;

import android.content.Intent;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.helper.Logger2;

public class TimeoutPackage {
    private short msgId;// 协议号
    private String userId;

    public TimeoutPackage(TradeResponse response) {
        parse(response);
    }

    public void parse(TradeResponse response) {
        // The packet is looked up by the response's own message id.
        byte[] data = response.getPacket(response.getMsgId());
        BinaryReader stream = new BinaryReader(data);
        readTimeout(stream);
        // readTimeout catches its own exceptions, so the streams are closed even when reading
        // fails.
        stream.closeStreams();
    }

    public void readTimeout(BinaryReader stream) {
        try {
            msgId = (short) stream.readShort();
            // The fixed 32-byte field is padded, so trim removes the padding before use.
            userId = new String(stream.readFixedBytes(32), "GB2312").trim();
            Intent intent = new Intent(
                    "com.elveza.trade.login.outtime.fragment.action");
            intent.putExtra("istimeout", true);
            // 键值功能号
            intent.putExtra("login_funcid", userId);
            LocalBroadcastUtil.sendBroadcast(
                    AppContext.getContext(), intent);
            logInfo();
        } catch (Exception e) {
            // A read failure is printed and no broadcast is sent.
            e.printStackTrace();
        }
    }


    public void logInfo() {
        Logger2.info(getClass().getSimpleName(), "mMsgId=" + msgId + ",mUserId=" + userId);
    }
}
