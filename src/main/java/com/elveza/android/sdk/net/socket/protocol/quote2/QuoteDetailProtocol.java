/*
 * Handles an exchange tagged with the Linux server type and protocol id 0x900 whose response has a
 * variable-length middle. Decode first reads prevClose and recordCount as a record, then uses
 * recordCount to size the bidAskLevels table, and then reads one trailing orderRatio int. All
 * three reads share one ByteArrayInputStream, so each picks up where the last stopped and they
 * must run in this order. The request carries only code.
 */
package com.elveza.android.sdk.net.socket.protocol.quote2;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 0x900)
public class QuoteDetailProtocol extends Converter
{
    public static final Packet2<String, StringParser> code = Packet2.of("$code", StringParser.UTF8);

    public static final Packet2<Integer, IntCodec> prevClose = Packet2.of("$zuoShou", IntCodec.INSTANCE);

    public static final Packet2<Short, ShortCodec> recordCount = Packet2.of("$jiLuShu", ShortCodec.INSTANCE);

    /**
     * This field serves as the key for the table in the record; decode builds its own parser with
     * explicit row and column counts instead of using the one declared here.
     */
    public static final Packet2<List<List<Integer>>, ListParser<List<Integer>>> bidAskLevels = Packet2.of("$maiMai", ListParser.of(ListParser.of(IntCodec.INSTANCE)));

    public static final Packet2<Integer, IntCodec> orderRatio = Packet2.of("$weiBi", IntCodec.INSTANCE);

    @Override
    public Object encode(SocketContext context, Object data)
    {
        return encode(context, (DataRecord) data);
    }

    @Override
    public Object decode(SocketContext context, Object data)
    {
        return decode(context, (byte[]) data);
    }

    public byte[] encode(SocketContext context, DataRecord data)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RecordParser.of(code).write(data, out);

        return out.toByteArray();
    }

    public DataRecord decode(SocketContext context, byte[] data)
    {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        DataRecord record = (DataRecord) RecordParser.of(prevClose, recordCount).read(in);

        // recordCount rows, each a pair of ints
        List<List<Integer>> bidAskLevels = (List<List<Integer>>) ListParser.of(record.get(recordCount), ListParser.of(2, IntCodec.INSTANCE)).read(in);
        // Example: a recordCount of 3 means 3 rows of 2 ints, six ints in all, are consumed before
        // orderRatio is read; a count that does not match the body misaligns orderRatio.
        record.put(QuoteDetailProtocol.bidAskLevels, bidAskLevels);

        Integer orderRatio = IntCodec.INSTANCE.readFrom(in);
        record.put(QuoteDetailProtocol.orderRatio, orderRatio);

        return record;
    }
}
