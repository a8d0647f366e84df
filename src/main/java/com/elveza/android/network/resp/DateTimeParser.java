package com.elveza.android.network.resp;

import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;

/** The quote host's date and time ({@link #DATE_TIME}): date yyyyMMdd (4), time HHmmss (4); null when the response holds none. */
public class DateTimeParser {

    public static final int DATE_TIME = 5023;

    public static int[] parse(PacketResponse response) {
        byte[] payload = response == null ? null : response.getPayload(DATE_TIME);
        if (payload == null || payload.length < 8) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        return new int[] { reader.readInt(), reader.readInt() };
    }
}
