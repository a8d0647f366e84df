package com.elveza.android.sdk.net.socket.protocol.p5512;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.number.ByteCodec;
import com.elveza.android.sdk.net.socket.parser.number.IntCodec;
import com.elveza.android.sdk.net.socket.parser.number.LongCodec;
import com.elveza.android.sdk.net.socket.parser.number.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 5512: chosen fields of a Hong Kong stock (its connect-scheme flags). Layout (this build's;
 * little-endian, strings a 2-byte length then UTF-8): request = push type (2), stock code, the
 * asked fields (2-byte count, then a 2-byte field number each: 1 Shanghai connect flag, 2 Shenzhen
 * connect flag, 3 price (8), 4 change rate (4), 5 and 6 the price's shown and unit decimals (2 each));
 * reply = fields (2-byte count, then per field its number (2) and value (a byte for the flags)).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5512)
public class P5512Protocol extends Converter<DataMap, byte[]> implements PushProtocol {

    public static final Packet2<String, StringParser> STOCK_NUM = Packet2.of("$p5512_stockNum", StringParser.UTF8);
    public static final Packet2<HuGangTongFlag, EnumParser<HuGangTongFlag, Byte>> HU_GANG_TONG_FLAG =
            Packet2.of("$p5512_huGangTongFlag", EnumParser.of(HuGangTongFlag.class, ByteCodec.INSTANCE));
    public static final Packet2<ShenGuTongFlag, EnumParser<ShenGuTongFlag, Byte>> SHEN_GU_TONG_FLAG =
            Packet2.of("$p5512_shenGuTongFlag", EnumParser.of(ShenGuTongFlag.class, ByteCodec.INSTANCE));
    /** Field 3: the latest price, in units of 10^-PRICE_DECIMAL. */
    public static final Packet2<Long, LongCodec> PRICE = Packet2.of("$p5512_price", LongCodec.INSTANCE);
    /** Field 4: the change rate, in 0.01 %. */
    public static final Packet2<Integer, IntCodec> CHANGE_RATE = Packet2.of("$p5512_changeRate", IntCodec.INSTANCE);
    /** Field 5: the decimals the price is shown with. */
    public static final Packet2<Short, ShortCodec> RATE_DECIMAL = Packet2.of("$p5512_rateDecimal", ShortCodec.INSTANCE);
    /** Field 6: the decimals of the price's unit. */
    public static final Packet2<Short, ShortCodec> PRICE_DECIMAL = Packet2.of("$p5512_priceDecimal", ShortCodec.INSTANCE);
    /** The fields asked for (HU_GANG_TONG_FLAG, SHEN_GU_TONG_FLAG, PRICE, CHANGE_RATE, RATE_DECIMAL, PRICE_DECIMAL). */
    public static final DataKey<Packet2[]> REQUEST_FIELDS = DataKey.of("$p5512_requestFields");
    /** The fields answered, under the keys above. */
    public static final DataKey<DataMap> RESPONSE_FIELDS = DataKey.of("$p5512_responseFields");

    private static final Packet2[] FIELDS = {HU_GANG_TONG_FLAG, SHEN_GU_TONG_FLAG};
    /** Every field by its number less one. */
    private static final java.util.List<Packet2> NUMBERED = java.util.Arrays.<Packet2>asList(HU_GANG_TONG_FLAG,
            SHEN_GU_TONG_FLAG, PRICE, CHANGE_RATE, RATE_DECIMAL, PRICE_DECIMAL);

    @Override
    public byte[] encode(SocketContext context, DataMap param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ShortCodec.INSTANCE.writeTo(param.getOrDefault(PUSH_TYPE, PushType.REQUEST).toValue(), out);
        StringParser.UTF8.writeTo(param.getOrDefault(STOCK_NUM, ""), out);
        Packet2[] fields = param.getOrDefault(REQUEST_FIELDS, FIELDS);
        ShortCodec.INSTANCE.writeTo((short) fields.length, out);
        for (Packet2 field : fields) {
            ShortCodec.INSTANCE.writeTo((short) Math.max(NUMBERED.indexOf(field) + 1, 1), out);
        }
        return out.toByteArray();
    }

    @Override
    public DataMap decode(SocketContext context, byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataMap values = new DataMap();
        int count = ShortCodec.INSTANCE.readFrom(in);
        for (int i = 0; i < count; i++) {
            short number = ShortCodec.INSTANCE.readFrom(in);
            if (number >= 3 && number <= NUMBERED.size()) {
                Packet2 field = NUMBERED.get(number - 1);
                values.put(field, field.getParser().readFrom(in));
            } else if (number == 2) {
                values.put(SHEN_GU_TONG_FLAG, SHEN_GU_TONG_FLAG.getParser().readFrom(in));
            } else {
                values.put(HU_GANG_TONG_FLAG, HU_GANG_TONG_FLAG.getParser().readFrom(in));
            }
        }
        DataMap reply = new DataMap();
        reply.put(RESPONSE_FIELDS, values);
        return reply;
    }
}
