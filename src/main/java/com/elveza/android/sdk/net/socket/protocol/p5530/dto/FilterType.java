package com.elveza.android.sdk.net.socket.protocol.p5530.dto;

import com.elveza.android.data.ValueProvider;

/**
 * What a warrant filter of 5530 looks at; sent as its value (two bytes).
 */
public enum FilterType implements ValueProvider<Short> {
    /** 发行人: the issuer's code. */
    FA_XING_REN(1),
    /** 到期日: months until expiry. */
    DAO_QI_RI(2),
    /** 类型: the WarrantsType value. */
    LEI_XING(3),
    /** 杠杆比率 */
    GANG_GAN_BI_LV(4),
    /** 行使价 */
    XING_SHI_JIA(5),
    /** 街货比, % */
    JIE_HUO_BI(6),
    /** 换股比率 */
    HUAN_GU_BI_LI(7),
    /** 溢价, % */
    YI_JIA(8),
    /** 收回价 */
    SHOU_HUI_JIA(9),
    /** 距收回价, % */
    JU_SHOU_HUI_JIA(10),
    /** 引申波幅 */
    YIN_SHEN_BO_FU(11);

    private final short value;

    FilterType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
