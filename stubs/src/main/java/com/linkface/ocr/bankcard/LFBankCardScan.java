// Stand-in for the card-scan SDK's native bank card engine (linkface OCR). No engine is here: the
// licence never initialises and no frame yields a card.
package com.linkface.ocr.bankcard;

import android.content.Context;
import android.graphics.Rect;

public class LFBankCardScan {
    public static boolean a(Context context, String licensePath) {
        return false;
    }

    public static BankCard a(byte[] data, int width, int height, Rect rect, boolean firstFrame, boolean vertical, boolean clipYuv) {
        return null;
    }

    public static byte[] clipNv21Byte(byte[] data, Rect clipViewRect, int viewW, int viewH) {
        return data;
    }

    public static void a() {
    }
}
