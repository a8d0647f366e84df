package com.elveza.android.util;

import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Fits a text view's text into the room of a sample text: a title or name longer than maxLength
 * characters is drawn smaller, so that it takes no more width than maxLength characters of the
 * sample (e.g. "道琼斯工业平") at the view's own size.
 */
public class FontUtil {

    public static void applyFont(TextView view, int maxLength, String sample) {
        if (view == null || sample == null || sample.length() == 0 || maxLength <= 0) {
            return;
        }
        CharSequence text = view.getText();
        // Texts of up to maxLength characters keep their size.
        if (text == null || text.length() <= maxLength) {
            return;
        }
        Paint paint = view.getPaint();
        float limit = paint.measureText(sample) * maxLength / sample.length();
        float width = paint.measureText(text.toString());
        if (width > limit && width > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() * limit / width);
        }
    }

    /** The same fitting for a stock name shown in the room of the sample name. */
    public static void fitTextSize(TextView view, int maxLength, String sample) {
        applyFont(view, maxLength, sample);
    }
}
