/*
 * Lists the adjustment types with the codes given in the Javadoc; toValue narrows each long code
 * to a short, which holds 0 to 2 unchanged.
 */
package com.elveza.android.sdk.net.socket.protocol.p6019.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.data.ShortValueProvider;

/** 复权类型
 * 0表示不复权 1表示前复权 2表示后复权
 *
 */
public enum FuQuanType implements ShortValueProvider<Short> {


    NO_FU_QUAN(0L),//不复权
    QIAN_FU_QUAN(1L),//前复权
    HOU_FU_QUAN(2L);//后复权

    private long value;

    private FuQuanType(long value) {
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
