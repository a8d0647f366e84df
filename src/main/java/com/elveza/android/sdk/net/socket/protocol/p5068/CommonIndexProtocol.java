package com.elveza.android.sdk.net.socket.protocol.p5068;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.util.List;

/**
 * Protocol 5068 asked for chosen fields of named codes (the global quote page's three main
 * indexes), under the names its callers use. It is sent in {@link P5068Protocol}'s layout: the
 * flags go as the request flag, the code list with its count, and each row's market as the
 * number of decimals of its current value.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5068)
public class CommonIndexProtocol extends P5068Protocol {

    public static final DataKey<Integer> REQUEST_OFFSET = OFFSET;
    public static final DataKey<Integer> REQUEST_FLAGS = DataKey.of("$p5068c_requestFlags");
    /** The request's mode and filter: only 0 (the named codes as they are) is sent. */
    public static final DataKey<Short> REQUEST_MODE = DataKey.of("$p5068c_requestMode");
    public static final DataKey<Short> FILTER_TYPE = DataKey.of("$p5068c_filterType");
    public static final DataKey<Short> CODE_COUNT = REQUEST_COUNT;
    public static final DataKey<Packet2[]> FIELD_LIST = REQUEST_FIELDS;
    public static final DataKey<String[]> CODE_LIST = STOCK_CODES;
    public static final DataKey<List<DataMap>> RESULT_LIST = RESPONSE_LIST;

    public static final Packet2<String, StringParser> STOCK_CODE = CODE_WITH_MARKET;
    public static final Packet2<String, StringParser> STOCK_NAME = NAME;
    public static final Packet2<Integer, IntCodec> CURRENT_VALUE = LAST_SALE;
    public static final Packet2<Integer, IntCodec> CHANGE_PERCENT = CHANGE;
    public static final Packet2<Short, ShortCodec> DECIMAL_PLACES = MARKET;

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        DataMap request = (DataMap) param.clone();
        request.put(REQUEST_FLAG, param.getOrDefault(REQUEST_FLAGS, 0).shortValue());
        return super.encode(context, request);
    }
}
