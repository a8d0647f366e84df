package com.elveza.android.util;

import android.util.TypedValue;
import android.widget.TextView;

/** Text helpers of the screens. */
public class TextUtil {

    /**
     * Shrinks the view's text so that a text longer than the sample takes no more room than the
     * sample does at the view's size (sizes in proportion to the lengths), but not below minSize
     * (sp). A text no longer than the sample keeps its size.
     */
    public static void adjustTextSize(TextView view, float minSize, String sample) {
        if (view == null || sample == null || sample.length() == 0) {
            return;
        }
        int length = view.getText() == null ? 0 : view.getText().length();
        if (length <= sample.length()) {
            return;
        }
        float scaledDensity = view.getResources().getDisplayMetrics().scaledDensity;
        float size = view.getTextSize() / scaledDensity * sample.length() / length;
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, Math.max(minSize, size));
    }
}
