package com.elveza.android.sdk.net.socket.protocol.p5068.dto;

import com.elveza.android.data.ValueProvider;

/**
 * T0自选T1沪深A股T2沪A
 * T3深A T4中小板T5创业板T6沪B T7沪深权证T8大盘指数T9沪基金
 * T10板块个股T11全球指数T12港股T13股指期货T14板块追踪
 * T15深B T16深基金T17沪债券T18深债券T19基金T20债券
 * T21沪退市T22沪风险T23深退市T24国债期货T25股指期货T国债期货
 * T26新股上市T27新股未上市T28期权T29期权认购T30期权认沽
 * T31期权标的股T32个股期权T33三板T34 T期权认购T35 T期权认沽
 * T36股转退市T37股转挂牌T38做市转让T39协议转让T40创新层T41基础层T42 板块个股 T43 板块自选
 * T44集合竞价转让T45连续竞价转让
 */
public enum StockType implements ValueProvider<Short> {
    T0_ZI_XUAN(0),
    T1_HU_SHEN_A(1),
    T2_HU_A(2),
    T3_SHEN_A(3),
    T4_ZHONG_XIAO_BAN(4),
    T5_CHUANG_YE_BAN(5),
    T6_HU_B(6),
    T7_HU_SHEN_QUAN_ZHENG(7),
    T8_DA_PAN_ZHI_SHU(8),
    T9_HU_JI_JIN(9),
    T10_BAN_KUAI_GE_GU(10),
    T11_QUAN_QIU_ZHI_SHU(11),
    T12_GANG_GU(12),
    T13_GU_ZHI_QI_HUO(13),
    T14_BAN_KUAI_ZHUI_ZONG(14),
    T15_SHEN_B(15),
    T16_SHEN_JI_JIN(16),
    T17_HU_ZAI_QUAN(17),
    T18_SHEN_ZAI_QUAN(18),
    T19_JI_JIN(19),
    T20_ZHAI_QUAN(20),
    T21_HU_TUI_SHI(21),
    T22_HU_FENG_XIAN(22),
    T23_SHEN_TUI_SHI(23),
    T24_GUO_ZAI_QI_HUO(24),
    T25_GU_ZHI_QI_HUO_T_GUO_ZAI_QI_HUO(25),
    T26_XIN_GU_SHANG_SHI(26),
    T27_XIN_GU_WEI_SHANG_SHI(27),
    T28_QI_QUAN(28),
    T29_QI_QUAN_REN_GOU(29),
    T30_QI_QUAN_REN_GU(30),
    T31_QI_QUAN_BIAO_DI_GU(31),
    T32_GE_GU_QI_QUAN(32),
    T33_SAN_BAN(33),
    T34_T_QI_QUAN_REN_GOU(34),
    T35_T_QI_QUAN_REN_GU(35),
    T36_GUZHUAN_TUISHI(36),
    T37_GUZHUAN_GUAPAI(37),
    T38_ZUOSHIZHUANRANG(38),
    T39_XIEYIZHUANRANG(39),
    T40_CHUANGXINCENG(40),
    T41_JICHUCENG(41),
    T42_BKGG(42),
    T43_BK_ZIXUAN(43),
    T44_JHJJZR(44),
    T45_LXJJZR(45);

    /**
     * Held as a long but sent as a short, so a code above 32767 would wrap when cast; every code
     * shown is 0 to 45.
     */
    private long value;

    StockType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        // Narrows to 16 bits for the wire. The wire value comes from this field, not the ordinal,
        // so reordering constants does not change what is sent.
        return (short) value;
    }
}
