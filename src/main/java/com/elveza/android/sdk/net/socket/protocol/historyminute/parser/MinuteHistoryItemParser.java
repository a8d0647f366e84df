/*
 * Decodes one MinuteHistoryItem per call as ListParser walks each counted minute list of
 * HistoryMinuteProtocol.
 */
package com.elveza.android.sdk.net.socket.protocol.historyminute.parser;

import com.elveza.android.lib.net.socket.parser.Codec;
import com.elveza.android.sdk.net.socket.codec.primitive.AmountTypeField;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.historyminute.model.MinuteHistoryItem;

import java.io.InputStream;
import java.io.OutputStream;

public class MinuteHistoryItemParser extends Codec {
    /**
     * Single shared instance; the parser keeps no fields.
     */
    public static final MinuteHistoryItemParser INSTANCE = new MinuteHistoryItemParser();

    @Override
    protected void write(Object obj, OutputStream out) throws Exception {
        MinuteHistoryItem item = (MinuteHistoryItem) obj;
        writeItem(item, out);
    }

    @Override
    protected Object read(InputStream in) throws Exception {
        return readItem(in);
    }

    /**
     * Fields are read in a fixed wire order: short time, int price, volume, int amount, int count.
     * Any change in order or width misaligns all later rows.
     */
    protected MinuteHistoryItem readItem(InputStream in) throws Exception {
        MinuteHistoryItem item = new MinuteHistoryItem();

        item.time  = ShortCodec.readValue(in);
        item.price = IntCodec.readValue(in);
        // Volume is read through AmountTypeField, not LongCodec as in the day item, and the result
        // is stored in a long.
        item.volume= AmountTypeField.readValue(in);
        item.amount= IntCodec.readValue(in);
        item.count = IntCodec.readValue(in);

        return item;
    }

    // 只用于解析，不做编码
    protected void writeItem(MinuteHistoryItem item, OutputStream out) throws Exception {

    }

}
