package com.elveza.android.sdk.net.socket.protocol.p5502;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;

import java.util.Arrays;
import java.util.List;

/**
 * A page of an index or market list by protocol 5502, under the names its callers use: it is sent
 * in {@link SortedListProtocol}'s layout, starting at START_OFFSET plus PAGE_INDEX pages of
 * PAGE_SIZE rows, with the asked fields and the named market or board codes.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5502)
public class IndexListProtocol extends SortedListProtocol {

    public static final DataKey<Short> START_OFFSET = DataKey.of("$p5502i_startOffset");
    public static final DataKey<Integer> PAGE_INDEX = DataKey.of("$p5502i_pageIndex");
    public static final DataKey<SortType> SORT_ORDER = sortType;
    public static final DataKey<Integer> SORT_FIELD = sortId;
    public static final DataKey<Integer> PAGE_SIZE = requestCount;
    public static final DataKey<Packet2[]> FIELD_LIST = DataKey.of("$p5502i_fieldList");
    public static final DataKey<RequestType> REQUEST_TYPE = requestType;
    public static final DataKey<String[]> MARKET_CODES = DataKey.of("$p5502i_marketCodes");
    public static final DataKey<List<DataMap>> RESULT_LIST = tableData;

    @Override
    public byte[] encode(SocketContext context, DataRecord param) {
        DataRecord request = (DataRecord) param.clone();
        int pageSize = request.getOrDefault(PAGE_SIZE, 0);
        request.put(protocolFlag, (short) 0);
        request.put(startPosition, request.getOrDefault(START_OFFSET, (short) 0)
                + request.getOrDefault(PAGE_INDEX, 0) * pageSize);
        request.put(fieldIdList, Arrays.<Packet2<?, ?>>asList(request.getOrDefault(FIELD_LIST, new Packet2[0])));
        request.put(requestData, Arrays.asList(request.getOrDefault(MARKET_CODES, new String[0])));
        return super.encode(context, request);
    }
}
