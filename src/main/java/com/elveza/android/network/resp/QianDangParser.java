package com.elveza.android.network.resp;

import com.elveza.android.network.bean.BuySellItem;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.QiandangReqFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Reads the thousand-levels packet ({@link QiandangReqFactory#QIANDANG}) of a response into list,
 * replacing what it held: a 2-byte count, then per level its side (1 byte: 1 sell, 2 buy), level
 * (4), price (4) and volume (8), little-endian. Returns the number of levels read; 0 (list left as
 * it is) when the response holds no such packet.
 */
public class QianDangParser {

    public static int parse(short screenId, PacketResponse response, List<BuySellItem> list) {
        byte[] payload = response == null ? null : response.getPayload(QiandangReqFactory.QIANDANG);
        if (payload == null || list == null) {
            return 0;
        }
        ByteBuffer buf = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        int count = buf.getShort() & 0xffff;
        list.clear();
        for (int i = 0; i < count; i++) {
            BuySellItem item = new BuySellItem();
            item.setSide(buf.get());
            item.setLevel(buf.getInt());
            item.setPrice(buf.getInt());
            item.setVolume(buf.getLong());
            list.add(item);
        }
        return count;
    }
}
