package com.elveza.android.sdk.net.socket.protocol.p6100.dto;

import com.elveza.android.data.ShortValueProvider;

/**
 * The k-line cycle of the k-line protocols, sent as a short: 1 one minute, 2 five minutes,
 * 3 fifteen minutes, 4 thirty minutes, 5 sixty minutes, 6 120 minutes, 7 day, 8 week, 9 month,
 * 10 quarter, 11 half year, 12 year (the numbering of the k-line types of protocol 6019).
 */
public enum KlineCycleType implements ShortValueProvider<Short> {

    MIN1(1), MIN5(2), MIN15(3), MIN30(4), MIN60(5), MIN120(6),
    DAY(7), WEEK(8), MONTH(9), SEASON(10), HALFYEAR(11), YEAR(12);

    private final short value;

    KlineCycleType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }

    /** The cycle sent as value, or null for a value no cycle has. */
    public static KlineCycleType toSynonym(int value) {
        for (KlineCycleType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
