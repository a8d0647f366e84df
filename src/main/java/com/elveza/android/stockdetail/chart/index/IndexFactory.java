package com.elveza.android.stockdetail.chart.index;

import android.graphics.Rect;

/**
 * The indexes of the K-line page's index view, by type: the type is the position in the selector
 * (indexNames) and the value saved under "index_share_key"; a tap on the view steps to the next.
 * Names are those of kline.config.IndexData, which draws them.
 */
public class IndexFactory {

    public static final int VOLUME = 0;
    public static final int MONEY = 9;
    public static final int DDX = 10;
    public static final int DDY = 11;
    public static final int DDZ = 12;
    public static final int BUYYIELD = 18;

    public static final String[] indexNames = {"成交量", "MACD", "KDJ", "RSI", "BOLL", "EXPMA", "WR", "BIAS",
            "CCI", "资金趋势", "DDX", "DDY", "DDZ", "TRIX", "VR", "DMI", "DPO", "DMA", "资金博弈"};

    public static final int[] INDEX_TYPES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};

    /** The type shown at position which of the selector. */
    public static int getIndexType(int which) {
        return INDEX_TYPES[Math.max(0, Math.min(INDEX_TYPES.length - 1, which))];
    }

    /** The name of a type; an unknown type (the trade hint's -1) has none. */
    public static String getIndexName(int type) {
        for (int i = 0; i < INDEX_TYPES.length; i++) {
            if (INDEX_TYPES[i] == type) {
                return indexNames[i];
            }
        }
        return "";
    }

    public static KLineIndex create(Rect rect, int type) {
        switch (type) {
            case MONEY:
                return new MoneyIndex(rect);
            case DDX:
                return new DdxIndex(rect);
            case DDY:
                return new DdyIndex(rect);
            case DDZ:
                return new DdzIndex(rect);
            case BUYYIELD:
                return new BuyYieldIndex(rect);
            default:
                return new KLineIndex(rect, type);
        }
    }
}
