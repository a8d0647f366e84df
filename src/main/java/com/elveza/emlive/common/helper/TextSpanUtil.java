/*
 * Builds count labels whose unit text carries its own text style, and filters strings down to
 * characters allowed in XML 1.0.
 */
package com.elveza.emlive.common.helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.elveza.emlive.R;

public class TextSpanUtil {

    /**
     * The span covers the last three characters, which are the space and the two-character unit.
     * For count 25 the text "25 浪花" has length 5, so the span runs from 2 to 5.
     * SPAN_EXCLUSIVE_INCLUSIVE makes text appended later take the same style.
     */
    public static SpannableString buildFlowerCountSpan(Context context, int count) {
        String text = count + " 浪花";

        SpannableString result = new SpannableString(text);

        result.setSpan(new TextAppearanceSpan(context, R.style.Text_12),
                result.length() - 3, result.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return result;
    }

    /**
     * Same layout as buildFlowerCountSpan, with a different style resource.
     */
    public static SpannableString buildFlowerCountSpanStyled(Context context, int count) {
        String text = count + " 浪花";

        SpannableString result = new SpannableString(text);

        result.setSpan(new TextAppearanceSpan(context, R.style.Text_88_10),
                result.length() - 3, result.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return result;
    }


    /**
     * Whether the character is allowed by XML 1.0.
     */
    private static boolean isValidXmlChar(char c) {
        return c == 0x9
                || c == 0xA
                || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD)
                || (c >= 0x10000 && c <= 0x10FFFF);
    }

    /**
     * Removes the characters that are not valid XML characters.
     *
     * @param inString The String whose non-valid characters we want to remove.
     * @return The in String, stripped of non-valid characters.
     */
    public static String stripInvalidXmlChars(String inString) {
        // Checks one char at a time and keeps the allowed ones in order. inString must be
        // non-null, and an empty string returns empty.
        StringBuilder sb = new StringBuilder(inString.length());
        for (int i = 0; i < inString.length(); i++) {
            char c = inString.charAt(i);
            if (isValidXmlChar(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
