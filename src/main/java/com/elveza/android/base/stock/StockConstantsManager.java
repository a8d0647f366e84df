/*
 * Holds a shared intent key, one process-wide cached Bitmap with set, get and clear methods, and
 * the anchor values used to position the stock screen's bottom bar.
 */
package com.elveza.android.base.stock;

import android.graphics.Bitmap;

import java.io.Serializable;

public class StockConstantsManager {
    public static final String STOCK_KEY = "KEY_STOCK";

    private static Bitmap cachedBitmap;

    public static void setCachedBitmap(Bitmap cachedBitmap) {
        StockConstantsManager.cachedBitmap = cachedBitmap;
    }

    public static Bitmap getCachedBitmap() {
        return StockConstantsManager.cachedBitmap;
    }

    /**
     * Recycles the cached bitmap unless it is null or already recycled, then drops the reference;
     * anyone still holding the old bitmap must not draw it after this.
     */
    public static void clearCachedBitmap(){
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
        cachedBitmap = null;
    }

    /**
     * StockActivity底部栏定位用到的参数
     */
    public static class Anchor {
        public static final String ANCHOR_KEY = "STOCK_ACTIVITY_ANCHOR_KEY";

        public static enum BOTTOM implements Serializable {
            STOCK_BAR,
            INFO_NEWS,
            INFO_NOTICE,
            INFO_REPORT;
        }
    }
}
