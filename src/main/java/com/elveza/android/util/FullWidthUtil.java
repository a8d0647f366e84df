/*
 * Turns printable ASCII into its Unicode fullwidth form. Example: 'A' (0x41) + 0xFEE0 = 0xFF21. A
 * space becomes the ideographic space 0x3000, and other characters are copied unchanged.
 */
package com.elveza.android.util;

public class FullWidthUtil {
    /**
     * 半角转换为全角
     *
     * @param halfStr 半角输入
     */
    public static String toFullWidth(String halfStr) {
        // Null comes back as null.
        if (halfStr != null) {
            StringBuilder fullwidthStringBuffer = new StringBuilder(halfStr.length());
            for (char c : halfStr.toCharArray()) {
                if (c == 0x20) {
                    fullwidthStringBuffer.append((char) 0x3000);
                } else if (c >= 0x21 && c <= 0x7E) {
                    fullwidthStringBuffer.append((char) (c + 0xfee0));
                } else {
                    fullwidthStringBuffer.append(c);
                }
            }
            return fullwidthStringBuffer.toString();
        } else {
            return halfStr;
        }
    }

}
