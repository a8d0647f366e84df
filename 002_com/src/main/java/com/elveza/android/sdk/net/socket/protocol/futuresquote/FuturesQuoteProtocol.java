package com.elveza.android.sdk.net.socket.protocol.futuresquote;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Context;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.field.Packet2;
import com.elveza.android.lib.net.socket.parser.Parsers;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.codec.primitive.AmountTypeField;
import com.elveza.android.sdk.net.socket.codec.primitive.IntCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayOutputStream;

/**
 * Message 5050. The request carries only the contract code, and the reply carries the fifteen
 * quote fields read in decode.
 */
@Nature(serverType = Nature.ServerType.LINUX, id = 5050)
public class FuturesQuoteProtocol extends Converter<DataRecord, byte[]> {

    public static final Packet2<String, StringParser> code = Packet2.create("$code", StringParser.UTF8);

    public static final Packet2<Integer, IntCodec2> lastSale = Packet2.create("$lastSale", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> openPrice = Packet2.create("$openPrice", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> preClosePrice = Packet2.create("$preClosePrice", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> highPrice = Packet2.create("$highPrice", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> lowPrice = Packet2.create("$lowPrice", IntCodec2.INSTANCE);
    /**
     * volume is decoded through AmountTypeField into a Long, unlike the Integer price fields
     * around it.
     */
    public static final Packet2<Long, AmountTypeField> volume = Packet2.create("$volume", AmountTypeField.INSTANCE);
    public static final Packet2<Integer, IntCodec2> zonge= Packet2.create("$zonge",IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2>  innerVolume= Packet2.create("$innerVolume",IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> outerVolume= Packet2.create("$outerVolume",IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> openInterest= Packet2.create("$openInterest",IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> dayIncrease= Packet2.create("$dayIncrease",IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2>  settlementPrice= Packet2.create("$settlementPrice",IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> preSettlementPrice= Packet2.create("$preSettlementPrice",IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> latestPriceHS300= Packet2.create("$latestPriceHS300",IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> preSettlementPriceHS300= Packet2.create("$preSettlementPriceHS300",IntCodec2.INSTANCE);

    @Override
    public byte[] encode(Context context, DataRecord dataRecord) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The request body is just the encoded code; no other key in the record is written.
        Parsers.of(code).write(dataRecord, output);
        return output.toByteArray();
    }

    @Override
    public DataRecord decode(Context context, byte[] bytes) {

        // Fields are read in this exact order with no per-field ids, so the list must match the
        // server's layout. Moving, adding or dropping one shifts every later value. code is not
        // read back, so the result holds only these fields.
        DataRecord result = (DataRecord) Parsers.of(

                lastSale, openPrice, preClosePrice, highPrice, lowPrice, volume, zonge,
                innerVolume, outerVolume,openInterest, dayIncrease, settlementPrice, preSettlementPrice,
                latestPriceHS300,preSettlementPriceHS300

        ).read(new java.io.ByteArrayInputStream(bytes));
        return result;
    }
}
