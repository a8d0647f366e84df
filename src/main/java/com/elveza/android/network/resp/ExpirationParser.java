package com.elveza.android.network.resp;

import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.RequestFactory2;

/** The expiration months of an underlying's options, from a {@link RequestFactory2#OPTIONS} answer. */
public class ExpirationParser {

    /**
     * 0 (all months) and then the months (yyyymm) the first page of options lists; null when the
     * answer holds no page of options or that page lists none.
     */
    public static int[] parseExpirations(PacketResponse response) {
        byte[] payload = response == null ? null : response.getPayload(RequestFactory2.OPTIONS);
        if (payload == null) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        while (reader.available() > 0) {
            int listType = reader.readByte() & 0xFF;
            int[] months = new int[(reader.readByte() & 0xFF) + 1];
            for (int i = 1; i < months.length; i++) {
                months[i] = reader.readInt();
            }
            if (listType != 0) {
                return months.length > 1 ? months : null;
            }
            int[] fieldIds = new int[reader.readUnsignedShort()];
            for (int i = 0; i < fieldIds.length; i++) {
                fieldIds[i] = reader.readUnsignedShort();
            }
            reader.readUnsignedShort();
            int rows = reader.readUnsignedShort();
            for (int r = 0; r < rows; r++) {
                reader.readUtf8String();
                reader.readUtf8String();
                reader.readByte();
                for (int id : fieldIds) {
                    if (id > 2) {
                        reader.readInt();
                    }
                }
            }
        }
        return null;
    }
}
