package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

import java.util.Vector;

/**
 * The quotes of a list of named stocks (packet {@link #LIST}): list type, sort field, sort order,
 * start, count, flag (2 each), the field ids wanted (2-byte count, 2 each), then the codes
 * (2-byte count, texts).
 */
public class StockListRequest {

    public static final int LIST = 5059;

    public static BaseRequest create(int type, int sortField, int sortOrder, int start, int count, int flag,
            int[] fields, Vector<String> codes) {
        PacketWriter writer = new PacketWriter(LIST);
        writer.writeShort(type);
        writer.writeShort(sortField);
        writer.writeShort(sortOrder);
        writer.writeShort(start);
        writer.writeShort(count);
        writer.writeShort(flag);
        writer.writeShortArray(fields == null ? new int[0] : fields);
        writer.writeShort(codes == null ? 0 : codes.size());
        if (codes != null) {
            for (String code : codes) {
                writer.writeString(code);
            }
        }
        return new DataRequest(writer);
    }
}
