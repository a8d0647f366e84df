package com.elveza.android.network.req.outer;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/**
 * The Hong Kong ranking list of boards ({@link #RANKING}, this project's own layout): sort field
 * (2), order (1, 1 largest first), start (2), count (2), list type (1), board codes (1-byte count,
 * then each a 2-byte length and UTF-8), field count (1), field ids (1 each).
 */
public class OuterRankingRequestFactory {

    public static final int RANKING = 5518;

    public static BaseRequest createRanking(int sortField, int order, int start, int count, int[] fields, int type,
            String[] codes) {
        PacketWriter writer = new PacketWriter(RANKING);
        writer.writeShort(sortField);
        writer.writeByte(order);
        writer.writeShort(start);
        writer.writeShort(count);
        writer.writeByte(type);
        writer.writeByte(codes.length);
        for (String code : codes) {
            writer.writeString(code);
        }
        writer.writeByte(fields.length);
        for (int field : fields) {
            writer.writeByte(field);
        }
        return new DataRequest(writer);
    }
}
