/*
 * Holds one ad slot from the server's response: its id, display mode, the code that
 * `AdManager.pickItem` matches against, and the candidate ads it picks from.
 */
package com.elveza.android.advertisement.bean;

import java.io.Serializable;

/**
 广告位
 */
public class ADPosition implements Serializable {
    /** 自动播放 */
    public static final int DISPLAY_TYPE_AUTO_PLAY = 1;
    /** 随机显示 */
    public static final int DISPLAY_TYPE_RANDOM = 2;

    /**
     * These are the values of `adpositioncode` that callers pass to `pickItem` to select a slot.
     */
    public static final String POSITION_CODE_STOCK_BAR_UP = "stockbarup";
    public static final String POSITION_CODE_KLINE_BELOW = "klinebelow";
    public static final String POSITION_CODE_ASK_BID_BELOW = "askbidbelow";

    /** 广告位id */
    public String adpositionid;
    /** 广告位展示形式 1=自动播放；2=随机显示 */
    public int displaytype;
    /** 一组广告列表 */
    public ADItem[] adlist;
    /** POSITION_CODE_STOCK_BAR_UP等 */
    public String adpositioncode;
}
