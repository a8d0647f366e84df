// Stand-in for the card-scan SDK's image helper (linkface kernel): scales a card image.
package com.elveza.linkface.kernel.util;

import android.graphics.Bitmap;

public class ImageUtils {
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
