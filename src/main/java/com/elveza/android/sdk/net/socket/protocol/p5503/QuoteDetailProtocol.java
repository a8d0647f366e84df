/*
 * Converts a quote-detail request record into bytes, and a response into a header record plus a
 * list of rows, for protocol 5503. The fieldIndexBuilder map registers eight row fields under
 * short ids, and fieldIdList uses that map to turn ids into fields and back again. Encode copies
 * the record, can encrypt the code, and writes five request fields. Decode reads a header, then
 * reads a length-prefixed list of rows using a TableRequestParam built from the header's position
 * and field-id list. Because of this, the header must be fully read before any row.
 */
package com.elveza.android.sdk.net.socket.protocol.p5503;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.MappedParser;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.CountType;
import com.elveza.android.sdk.net.socket.codec.primitive.EnumCodecs;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec2;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.codec.primitive.LongPositionField;
import com.elveza.android.sdk.net.socket.codec.primitive.ShortDaysField;
import com.elveza.android.sdk.net.socket.security.SecurityUtil;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5503.dto.ClearType;
import com.elveza.android.sdk.net.socket.protocol.p5503.dto.KaiPingType;
import com.elveza.android.sdk.net.socket.protocol.p5503.dto.TradeType;
import com.elveza.android.sdk.net.socket.protocol.p5503.request.TableRequestParam;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5503)
public class QuoteDetailProtocol extends Converter {

    // Maps the numeric field ids to the row fields registered below
    public final static MappedParser.FieldMap<Short> fieldIndexBuilder = new MappedParser.FieldMap<>();
    public final static Packet2<String, StringParser> code = Packet2.create("$code", StringParser.UTF8);
    public final static Packet2<Integer, IntCodec2> locationGo = Packet2.create("$locationGo", IntCodec2.INSTANCE);
    public final static Packet2<Long, LongCodec> dataTime = Packet2.create("$dataTime", LongCodec.INSTANCE);
    public final static Packet2<Integer, CountType> requestCount = Packet2.create("$requestCount", CountType.codec);

    /**
     * Ids 1 to 8 are the only entries in the map, so only these eight fields can be named in
     * fieldIdList.
     */
    public final static Packet2<Long, LongCodec> iDate = fieldIndexBuilder.put((short)1,
            Packet2.create("$iDate", LongCodec.INSTANCE));
    public final static Packet2<Long, LongCodec> iTime = fieldIndexBuilder.put((short) 2,
            Packet2.create("$iTime", LongCodec.INSTANCE)
    );
    public final static Packet2<Long, LongCodec> iPrice = fieldIndexBuilder.put((short) 3,
            Packet2.create("$iPrice", LongCodec.INSTANCE)
    );
    public final static Packet2<Long, LongPositionField> liVolume = fieldIndexBuilder.put((short) 4,
            Packet2.create("$liVolume", LongPositionField.codec)
    );
    public final static Packet2<Long, LongCodec> iTradeNum = fieldIndexBuilder.put((short) 5,
            Packet2.create("$iTradeNum", LongCodec.INSTANCE)
    );
    public final static Packet2<Long, LongPositionField> liCurOpenInterest = fieldIndexBuilder.put((short) 6,
            Packet2.create("$liCurOpenInterest", LongPositionField.codec)
    );
    /**
     * Both flag fields read a short value through ShortDaysField.codec and map it to an enum
     * constant, unlike isNeedClear, which uses EnumCodecs.codec.
     */
    public final static Packet2<TradeType, EnumParser<TradeType, Short>> cFlagTradeType = fieldIndexBuilder.put((short) 7,
            Packet2.create("$cFlagTradeType", EnumParser.of(TradeType.class, ShortDaysField.codec))
    );
    public final static Packet2<KaiPingType, EnumParser<KaiPingType, Short>> cFlagKaiPing = fieldIndexBuilder.put((short) 8,
            Packet2.create("$cFlagKaiPing", EnumParser.of(KaiPingType.class, ShortDaysField.codec))
    );
    /**
     * These three fields are not in the map; a response carries them once in its header, not in
     * every row.
     */
    public final static Packet2<Long, LongCodec> zuoShouPan = Packet2.create("$zuoShouPan", LongCodec.INSTANCE);
    public final static Packet2<Long, LongCodec> position = Packet2.create("$position", LongCodec.INSTANCE);
    public final static Packet2<ClearType, EnumParser<ClearType, Short>> isNeedClear = Packet2.create("$isNeedClear", EnumParser.of(ClearType.class, EnumCodecs.codec));
    /**
     * The list length is prefixed using the same enum codec as each id, and each id is resolved
     * through fieldIndexBuilder. The same list is sent in a request and read back in the response
     * header.
     */
    public final static Packet2<List<Packet2<?, ?>>, ListParser<Packet2<?, ?>>> fieldIdList = Packet2.create("$fieldIdList",
            ListParser.of(
                    MappedParser.<Short>of(
                            fieldIndexBuilder,
                            EnumCodecs.codec))
            .withLength(EnumCodecs.codec));
    public final static DataKey<List<DataRecord>> tableData = DataKey.of("$tableData");

    @Override
    public Object encode(SocketContext context, Object param) {
        return encode(context, (DataRecord) param);
    }

    @Override
    public Object decode(SocketContext context, Object input) {
        return decode(context, (byte[]) input);
    }

    public byte[] encode(SocketContext context, DataRecord param) {
        // Works on a clone so that encrypting the code leaves the caller's record unchanged; a
        // null code is written as it is.
        param = (DataRecord) param.clone();
        if(SecurityUtil.isEncryptEnabled()) {
            String code = param.get(QuoteDetailProtocol.code);
            if(code != null) {
                param.set(QuoteDetailProtocol.code, SecurityUtil.encryptCode(code));
            }
        }
        // Fields are written in the order listed here; the header fields zuoShouPan, position and
        // isNeedClear are never sent.
        RecordParser s = RecordParser.of(
                QuoteDetailProtocol.code,
                QuoteDetailProtocol.locationGo,
                QuoteDetailProtocol.dataTime,
                QuoteDetailProtocol.requestCount,
                QuoteDetailProtocol.fieldIdList
        );
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        s.write(param, bos);
        return bos.toByteArray();
    }

    public DataRecord decode(SocketContext context, byte[] content) {
        ByteArrayInputStream is = new ByteArrayInputStream(content);
        // Header fields are read in this order, and fieldIdList comes last because the row parser
        // needs it.
        RecordParser header = RecordParser.of(
                zuoShouPan,
                position,
                isNeedClear,
                fieldIdList
        );
        DataRecord r = (DataRecord) header.read(is);
        // Unlike protocol 5502, the row count is read from a CountType prefix in the stream, not
        // from a header field. Each row is parsed by a TableRequestParam built from the header's
        // position and field-id list, and the cast to List<DataRecord> is unchecked.
        List<DataRecord> records = (List<DataRecord>) ListParser.of(new TableRequestParam(
                r.get(position),
                r.get(fieldIdList))
        ).withLength(CountType.codec).read(is);
        // Rows are stored as read; this decode does not decrypt anything, unlike the 5502 decode.
        r.set(tableData, records);
        return r;
    }
}
