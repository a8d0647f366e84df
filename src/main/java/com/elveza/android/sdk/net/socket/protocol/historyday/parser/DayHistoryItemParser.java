/*
 * Decodes one DayHistoryItem per call, and ListParser calls read once for each counted row of
 * minuteDataList in HistoryDayProtocol.
 */
package com.elveza.android.sdk.net.socket.protocol.historyday.parser;

import com.elveza.android.lib.net.socket.parser.Codec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.historyday.model.DayHistoryItem;

import java.io.InputStream;
import java.io.OutputStream;

public class DayHistoryItemParser extends Codec {

    /**
     * Shared instance; the class holds no fields, so one object can serve every list.
     */
    public static final DayHistoryItemParser INSTANCE = new DayHistoryItemParser();

    @Override
    protected void write(Object obj, OutputStream out) throws Exception {
        DayHistoryItem item = (DayHistoryItem) obj;
        writeItem(item, out);
    }

    @Override
    protected Object read(InputStream in) throws Exception {
        return readItem(in);
    }

    /**
     * Fields are consumed in a fixed wire order: short time, int price, long volume, int amount,
     * long turnover. Swapping any two, or changing a width, would misalign every later row in the
     * stream.
     */
    protected DayHistoryItem readItem(InputStream in) throws Exception {
        DayHistoryItem item = new DayHistoryItem();

        item.time = ShortCodec.readValue(in);
        item.price = IntCodec.readValue(in);
        item.volume = LongCodec.readValue(in);
        item.amount = IntCodec.readValue(in);
        item.turnover = LongCodec.readValue(in);

        return item;
    }

    // 只用于解析，不做编码
    protected void writeItem(DayHistoryItem item, OutputStream out) throws Exception {
    }
}
