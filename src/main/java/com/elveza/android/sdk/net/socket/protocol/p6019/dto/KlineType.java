package com.elveza.android.sdk.net.socket.protocol.p6019.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.data.ShortValueProvider;

/** K线类型
 * 1：1分钟 2：5分钟 3：15分钟 4：30分钟 5：60分钟 6：120分钟 7：日线 8：周线 9：月线 10：季线 11：半年线 12：年线
 */
public enum KlineType implements ShortValueProvider<Short> {


    /**
     * Values are sequence codes, not minute counts: FIVE_MINUTES sends 2 and YEAR sends 12. All
     * fit in the short from toValue.
     */
    ONE_MINUTES(1L),//1分钟
    FIVE_MINUTES(2L),//5分钟
    FIFTEEN_MINUTES(3L),//15分钟
    THIRTY_MINUTES(4L),//30分钟
    SIXTY_MINUTES(5L),//60分钟
    YI_BAI_ER_SHI_MINUTES(6L),//120分钟
    DAY(7L),//天
    WEEK(8L),//周
    MONTH(9L),//月
    QUARTER(10L),//季
    HALF_YEAR(11L),//半年
    YEAR(12L);//年

    private long value;

    private KlineType(long value) {
        this.value = value;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
