package com.elveza.emlive.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/** Styled texts of the live pages. */
public class SpanUtils {

    /** "N 钻石" with the number large and red. */
    public static CharSequence getDiamondSpan(Context context, long diamonds) {
        String number = String.valueOf(diamonds);
        SpannableString text = new SpannableString(number + " 钻石");
        text.setSpan(new RelativeSizeSpan(2f), 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#E94B3C")), 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** text is "number\nlabel": the number larger, the last labelLength characters (the label) as they are. */
    public static CharSequence createSpannable(Context context, String text, int labelLength) {
        SpannableString span = new SpannableString(text);
        int end = Math.max(0, text.length() - labelLength);
        span.setSpan(new RelativeSizeSpan(1.3f), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
