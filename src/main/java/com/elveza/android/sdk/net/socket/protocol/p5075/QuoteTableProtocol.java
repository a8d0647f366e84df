/*
 * Converts protocol 5075 quote-table messages between a DataMap and bytes. encode writes the six
 * request fields in order. decode first reads the response header. It reads decimal and yesterday
 * close only when the returned type is PRICE. It then reads returnCount rows with a TableRowCodec
 * built for that type and stores the list under TABLE_DATA. The header must be parsed first,
 * because the optional price fields, the row count and the row codec all depend on values in it.
 */
package com.elveza.android.sdk.net.socket.protocol.p5075;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.CycleTypeCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.IntCounterCodec;
import com.elveza.android.sdk.net.socket.parser.number.LongVolumeCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5075.codec.TableRowCodec;
import com.elveza.android.sdk.net.socket.protocol.p5075.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5075.dto.TableRowData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 行情表格报文
 * <p>
 * 请求字段: requestId, ext, code, type, position, count。
 * 响应字段: requestId, ext, code, type, totalCount, returnCount；
 * 价格套 (DataType.PRICE) 之后还有 decimal 和 yesterdayClose，最后是 TABLE_DATA。
 */
@SuppressWarnings("ALL")
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5075)
public class QuoteTableProtocol extends Converter<DataMap, byte[]> {

    /**
     * Used by both encode and decode, as are EXT, CODE and DATA_TYPE, so request and response
     * begin with the same four fields in the same order.
     */
    public static final Packet2<Integer, IntCounterCodec> REQUEST_ID =
            Packet2.create("$requestId", IntCounterCodec.INSTANCE);

    public static final Packet2<Integer, IntCounterCodec> EXT =
            Packet2.create("$ext", IntCounterCodec.INSTANCE);

    public static final Packet2<String, StringParser> CODE =
            Packet2.create("code", StringParser.INSTANCE);

    /**
     * CycleTypeCodec reads a Short, and EnumParser maps it to a DataType; decode branches on the
     * parsed value.
     */
    public static final Packet2<DataType, EnumParser<DataType, Short>> DATA_TYPE =
            Packet2.create("$type", EnumParser.of(DataType.class, CycleTypeCodec.INSTANCE));

    /**
     * POSITION and COUNT are written only in the request; TOTAL_COUNT and RETURN_COUNT take their
     * place in the response.
     */
    public static final Packet2<Integer, IntCounterCodec> POSITION =
            Packet2.create("$position", IntCounterCodec.INSTANCE);

    public static final Packet2<Integer, IntCounterCodec> COUNT =
            Packet2.create("$count", IntCounterCodec.INSTANCE);

    public static final Packet2<Integer, IntCounterCodec> TOTAL_COUNT =
            Packet2.create("$totalCount", IntCounterCodec.INSTANCE);

    /**
     * In decode this value sets how many table rows are read, not TOTAL_COUNT.
     */
    public static final Packet2<Integer, IntCounterCodec> RETURN_COUNT =
            Packet2.create("$returnCount", IntCounterCodec.INSTANCE);

    /**
     * DECIMAL and YESTERDAY_CLOSE appear in the response only when the type is DataType.PRICE,
     * between the header and the rows.
     */
    public static final Packet2<Short, CycleTypeCodec> DECIMAL =
            Packet2.create("$decimal", CycleTypeCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec2> YESTERDAY_CLOSE =
            Packet2.create("$yesterdayClose", IntCodec2.INSTANCE);
    public static final Packet2<Long, LongVolumeCodec> SELL_VOL =
            Packet2.create("$sellVol", LongVolumeCodec.INSTANCE);
    public static final Packet2<Long, LongVolumeCodec> BUY_VOL =
            Packet2.create("$buyVol", LongVolumeCodec.INSTANCE);
    public static final Packet2<Integer, IntCodec2> PRICE =
            Packet2.create("$price", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> DOWN_VOL =
            Packet2.create("$downVol", IntCodec2.INSTANCE);
    public static final Packet2<Integer, IntCodec2> UP_VOL =
            Packet2.create("$upVol", IntCodec2.INSTANCE);

    /**
     * A plain key rather than a Packet2, because decode fills it with the parsed row list
     * instead of reading it as one field.
     */
    public static final DataKey<List<TableRowData>> TABLE_DATA = DataKey.of("$tableData");


    @Override
    public byte[] encode(SocketContext conn, DataMap dataMap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The order of this list is the wire order of the request.
        RecordParser.of(REQUEST_ID, EXT, CODE, DATA_TYPE, POSITION, COUNT).write(dataMap, outputStream);
        return outputStream.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext keyedDataStore, byte[] content) {
        InputStream inputStream = new ByteArrayInputStream(content);
        DataMap dataMap = RecordParser.of(REQUEST_ID, EXT, CODE, DATA_TYPE, TOTAL_COUNT,
                RETURN_COUNT).read(inputStream);
        // The type is taken from the response header just parsed, not from the request that was
        // sent.
        DataType dataType = dataMap.get(DATA_TYPE);
        if (dataType == DataType.PRICE) {
            // Read into a temporary map and then copied, so the header map gains both values under
            // the same keys.
            DataMap temp = RecordParser.of(DECIMAL, YESTERDAY_CLOSE).read(inputStream);
            dataMap.put(DECIMAL, temp.get(DECIMAL));
            dataMap.put(YESTERDAY_CLOSE, temp.get(YESTERDAY_CLOSE));
        }
        // The row count comes from RETURN_COUNT, and TableRowCodec is given the parsed data type.
        // Both must be known before any row is read.
        ListParser<TableRowData> listParser = ListParser.of(dataMap.get(RETURN_COUNT), new TableRowCodec(dataMap.get(DATA_TYPE)));
        List<TableRowData> list = listParser.read(inputStream);
        // The rows are stored in the same map as the header fields, so callers get everything from
        // one DataMap.
        dataMap.put(TABLE_DATA, list);
        return dataMap;
    }
}
