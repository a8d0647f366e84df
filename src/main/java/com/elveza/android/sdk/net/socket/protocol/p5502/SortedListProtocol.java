/*
 * Converts a sorted-list request record into bytes, and a response byte array back into a record,
 * for protocol 5502. The static Packet2 fields name the wire fields and the codec each one uses.
 * Encode works on a copy of the record, can encrypt the requested codes, and then writes a fixed
 * sequence of fields. Decode first reads a header whose field-id list sets the layout of every
 * returned row. It then reads returnDataCount rows, decrypts code and precision in each, and
 * stores the rows under tableData.
 */
package com.elveza.android.sdk.net.socket.protocol.p5502;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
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
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.security.SecurityUtil;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5501.FieldDefinitions;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5502)
public class SortedListProtocol extends Converter {

    public final static Packet2<Short, EnumCodecs> protocolFlag = Packet2.create("$protocolFlag", EnumCodecs.codec);
    public final static Packet2<Integer, CountType> sortId = Packet2.create("$sortID", CountType.codec);
    public final static Packet2<SortType, EnumParser<SortType, Short>> sortType = Packet2.create("$sortType", EnumParser.of(SortType.class, EnumCodecs.codec));
    public final static Packet2<Integer, CountType> startPosition = Packet2.create("$startPosition", CountType.codec);
    public final static Packet2<Integer, CountType> requestCount = Packet2.create("$requestCount", CountType.codec);
    /**
     * Each element is a field id that the FieldDefinitions.fieldId mapping turns into the Packet2
     * it names, and the list length is prefixed using the same enum codec. In a response this list
     * defines which fields each row carries, and in what order.
     */
    public final static Packet2<List<Packet2<?, ?>>, ListParser<Packet2<?, ?>>> fieldIdList = Packet2.create("$fieldIdList", ListParser.of(MappedParser.<Short>of(FieldDefinitions.fieldId, EnumCodecs.codec)).withLength(EnumCodecs.codec));
    public final static Packet2<RequestType, EnumParser<RequestType, Short>> requestType = Packet2.create("$requestType", EnumParser.of(RequestType.class, EnumCodecs.codec));
    public final static Packet2<Short, ShortCodec> requestDataCount = Packet2.create("$requestDataCount", ShortCodec.INSTANCE);
    public final static Packet2<List<String>, ListParser<String>> requestData = Packet2.create("$requestData", ListParser.of(StringParser.UTF8));
    public final static Packet2<Short, ShortCodec> totalDataCount = Packet2.create("$totalDataCount", ShortCodec.INSTANCE);
    public final static Packet2<Short, ShortCodec> returnDataCount = Packet2.create("$returnDataCount", ShortCodec.INSTANCE);
    /**
     * This key is never read from the wire; decode uses it to attach the parsed rows to the record
     * it returns.
     */
    public final static DataKey<List<DataMap>> tableData = DataKey.of("$tableData");

    @Override
    public Object encode(SocketContext context, Object param) {
        // Casts the argument so that the call resolves to the typed overload; a param that is not
        // a DataRecord throws ClassCastException.
        return encode(context, (DataRecord) param);
    }

    @Override
    public Object decode(SocketContext context, Object input) {
        return decode(context, (byte[]) input);
    }

    public byte[] encode(SocketContext context, DataRecord param) {
        // Works on a clone so that replacing requestData with encrypted values leaves the caller's
        // record unchanged.
        param = (DataRecord) param.clone();
        if(SecurityUtil.isEncryptEnabled()) {
            RequestType r = param.get(SortedListProtocol.requestType);
            // When encryption is enabled, requestData must be present because toArray is called on
            // it directly. For request types other than the two handled below, the same strings
            // are written back unencrypted.
            String[] spids = param.get(SortedListProtocol.requestData).toArray(new String[0]);
            if(r == RequestType.T0_SHI_CHANG) {
                for(int i = 0; i < spids.length; ++i) {
                    String spid = spids[i];
                    spids[i] = SecurityUtil.encryptMarketCode(spid);
                }
            }
            else if(r == RequestType.T1_ZI_XUAN) {
                for(int i = 0; i < spids.length; ++i) {
                    String spid = spids[i];
                    spids[i] = SecurityUtil.encryptCode(spid);
                }
            }
            // Arrays.asList wraps the array, so the list stored back into the record has a fixed
            // size.
            param.set(SortedListProtocol.requestData, Arrays.asList(spids));
        }
        // Fields are written in the order listed here; requestDataCount, totalDataCount and
        // returnDataCount are not part of a request.
        RecordParser s = RecordParser.of(
                protocolFlag,
                sortId,
                sortType,
                startPosition,
                requestCount,
                fieldIdList,
                requestType,
                requestData
        );
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        s.write(param, bos);
        return bos.toByteArray();
    }

    public DataRecord decode(SocketContext context, byte[] content) {
        ByteArrayInputStream is = new ByteArrayInputStream(content);
        RecordParser headerData = RecordParser.of(
                protocolFlag,
                fieldIdList,
                totalDataCount,
                returnDataCount
        );
        DataRecord r = (DataRecord) headerData.read(is);
        // The row layout comes from the response itself. For example, if fieldIdList decodes to
        // [code, precision] and returnDataCount is 3, the next step reads three rows, each a code
        // followed by a precision.
        RecordParser fieldData = RecordParser.of(r.get(fieldIdList).toArray(new Packet2[0]));
        // The cast is unchecked; the row count is the header's returnDataCount, not
        // totalDataCount.
        List<DataMap> sps = (List<DataMap>) ListParser.of(r.get(returnDataCount), fieldData).read(is);
        // 解密
        for(DataRecord sp: sps) {
            // Decryption runs on every decode whether or not isEncryptEnabled is set. A field is
            // null when the server left it out of fieldIdList, so the null checks skip it, and
            // each row is updated in place.
            String code = sp.get(FieldDefinitions.code);
            if(code != null)
                sp.set(FieldDefinitions.code, SecurityUtil.decryptCode(code));
            Integer precision = sp.get(FieldDefinitions.precision);
            if(precision != null)
                sp.set(FieldDefinitions.precision, SecurityUtil.decryptInt(precision));
        }
        // The header record is returned with the row list added, so the caller receives both the
        // counts and the rows.
        r.set(tableData, sps);
        return r;
    }
}
