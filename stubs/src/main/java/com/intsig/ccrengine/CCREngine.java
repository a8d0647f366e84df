// Stand-in for the bank-card OCR engine (com.intsig.ccrengine), a native library that can't be had.
// No engine runs here: init reports the engine unavailable (a non-zero code) and no frame is read.
package com.intsig.ccrengine;

import android.content.Context;

public class CCREngine {
    /** Code returned by init: the engine is not on this machine. */
    public static final int ERROR_NO_ENGINE = -1;

    public int init(Context context, String appKey) {
        return ERROR_NO_ENGINE;
    }

    /** The card number read from a preview frame, or null: this stand-in reads none. */
    public String recognize(byte[] data, int width, int height) {
        return null;
    }

    public void release() {
    }
}
