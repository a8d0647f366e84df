/*
 * Sends a UTF-8 code and decodes a futures quote made of fifteen consecutive fields. Every field
 * is an IntCodec2 integer except volume, which is a Long read by AmountTypeField. decode reads the
 * fields in the same order in which they are declared. Callers get each value from the returned
 * record by the matching Packet2 key.
 */
package com.elveza.android.sdk.net.socket.protocol.futuresquote;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.codec.primitive.AmountTypeField;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5050)
public class FuturesQuoteProtocol extends Converter<DataRecord, byte[]> {

    /**
     * Only written by encode; the reply does not echo the code, so the result has no code entry.
     */
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);

    public static final Packet2<Integer, IntCodec2> lastSale = Packet2.of("$lastSale", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> openPrice = Packet2.of("$openPrice", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> preClosePrice = Packet2.of("$preClosePrice", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> highPrice = Packet2.of("$highPrice", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> lowPrice = Packet2.of("$lowPrice", IntCodec2.INSTANCE);
    /**
     * volume is the one Long field and the only one read by AmountTypeField rather than IntCodec2,
     * so its width on the wire may differ from the integer fields around it.
     */
    public static final Packet2<Long, AmountTypeField> volume = Packet2.of("$volume", AmountTypeField.INSTANCE);
    public static final Packet2<Integer, IntCodec2> zonge= Packet2.of("$zonge",IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2>  innerVolume= Packet2.of("$innerVolume",IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> outerVolume= Packet2.of("$outerVolume",IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> openInterest= Packet2.of("$openInterest",IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> dayIncrease= Packet2.of("$dayIncrease",IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2>  settlementPrice= Packet2.of("$settlementPrice",IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> preSettlementPrice= Packet2.of("$preSettlementPrice",IntCodec2.INSTANCE);
    /**
     * These two fields are last in the reply; a new field can only be added to decode's list at
     * the position where it appears in the reply bytes.
     */
    public static final Packet2<Integer, IntCodec2> latestPriceHS300= Packet2.of("$latestPriceHS300",IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> preSettlementPriceHS300= Packet2.of("$preSettlementPriceHS300",IntCodec2.INSTANCE);

    @Override
    public byte[] encode(SocketContext context, DataRecord dataRecord) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Request body is just the code string.
        RecordParser.of(code).write(dataRecord, output);
        return output.toByteArray();
    }

    @Override
    public DataRecord decode(SocketContext context, byte[] bytes) {

        // This list is the wire order of the reply; inserting, removing or reordering an entry
        // shifts every value after it onto the wrong key.
        DataRecord result = (DataRecord) RecordParser.of(

                lastSale, openPrice, preClosePrice, highPrice, lowPrice, volume, zonge,
                innerVolume, outerVolume,openInterest, dayIncrease, settlementPrice, preSettlementPrice,
                latestPriceHS300,preSettlementPriceHS300

        ).read(new java.io.ByteArrayInputStream(bytes));
        return result;
    }
}
