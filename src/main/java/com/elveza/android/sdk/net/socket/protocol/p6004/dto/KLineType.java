package com.elveza.android.sdk.net.socket.protocol.p6004.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The k-line period of a k-line history (6004): the same codes as p6019 KlineType.
 */
public enum KLineType implements ValueProvider<Short> {
    ONE_MINUTES(1), // 1分钟
    FIVE_MINUTES(2), // 5分钟
    FIFTEEN_MINUTES(3), // 15分钟
    THIRTY_MINUTES(4), // 30分钟
    SIXTY_MINUTES(5), // 60分钟
    YI_BAI_ER_SHI_MINUTES(6), // 120分钟
    DAY(7), // 日
    WEEK(8), // 周
    MONTH(9), // 月
    QUARTER(10), // 季
    HALF_YEAR(11), // 半年
    YEAR(12); // 年

    private final short value;

    KLineType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
