// Stand-in for the ID-card scan SDK's engine (com.intsig.idcardscan.sdk.IDCardScanSDK), a
// recognition service no registry serves: it starts, but finds no card in any frame or photo.
package com.intsig.idcardscan.sdk;

import android.content.Context;

public class IDCardScanSDK {
    private boolean initialized;

    /** 0 when the engine is ready. */
    public int initIDCardScan(Context context, String appKey) {
        initialized = true;
        return 0;
    }

    /** The corners of a card found in an NV21 preview frame (x0, y0, ... x3, y3); null when none. */
    public int[] detectBorder(byte[] nv21, int width, int height) {
        return null;
    }

    /** The card read from an NV21 preview frame inside border; null when it can't be read. */
    public ResultData recognize(byte[] nv21, int width, int height, int[] border) {
        return null;
    }

    /** The card read from a photo file; null when it can't be read. */
    public ResultData recognizeImage(String imagePath) {
        return null;
    }

    public void release() {
        initialized = false;
    }
}
