package com.elveza.android.sdk.net.socket.protocol.nature;

import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.sdk.net.socket.codec.primitive.ShortDaysField;
import com.elveza.android.sdk.net.socket.parser.number.CountType;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 推送通信协议公共部分接口
 * <p>
 * 包含推送请求标识 {@link #pushRequestId} 和推送类型 {@link #pushType}，请求标识可通过
 * {@link RequestIdGenerator#next()} 生成。
 * </p>
 */
public interface PushProtocol {

    Packet2<Integer, CountType> pushRequestId = Packet2.of("$pushRequestId", CountType.INSTANCE);
    Packet2<PushType, EnumParser<PushType, Short>> pushType = Packet2.of("$pushType", EnumParser.create(PushType.class, ShortDaysField.INSTANCE));

    /** The push type key under the names callers use. */
    Packet2<PushType, EnumParser<PushType, Short>> PUSH_TYPE = pushType;
    Packet2<PushType, EnumParser<PushType, Short>> KEY_PUSH_TYPE = pushType;
    Packet2<PushType, EnumParser<PushType, Short>> pushTypeKey = pushType;

    /**
     * The same two fields under the names of the body layouts (5025): the push type heads every
     * body, the request id follows it in a request.
     */
    Packet2<PushType, EnumParser<PushType, Short>> pushHeader = pushType;
    Packet2<Integer, CountType> pushRequestHeader = pushRequestId;
    /** The same again under the names of the 5058 layout. */
    Packet2<PushType, EnumParser<PushType, Short>> headerField = pushType;
    Packet2<Integer, CountType> subHeaderField = pushRequestId;
    /** And under the names of the 5069 and 5083 layouts. */
    Packet2<PushType, EnumParser<PushType, Short>> headerKey = pushType;
    Packet2<Integer, CountType> requestHeaderKey = pushRequestId;

    /**
     * How soon the caller wants pushes (ms); a request job puts the default in when the caller
     * gave none. No protocol body carries it.
     */
    DataKey<Integer> KEY_LATENCY = DataKey.of("$pushLatency");

    class Latency {
        /** 0: push as soon as the data change (a guess; nothing in the code sets another value). */
        public static Integer defaultValue() {
            return 0;
        }
    }

    class RequestIdGenerator {
        private static AtomicInteger counter = new AtomicInteger(0);

        public static int next() {
            // Starts at 0 and increments before returning, so the first id is 1. The counter is
            // atomic, so concurrent callers get distinct ids, but it wraps negative past
            // Integer.MAX_VALUE.
            return counter.incrementAndGet();
        }
    }

}
