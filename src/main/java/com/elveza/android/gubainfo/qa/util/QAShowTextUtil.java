/*
 * Returns the trimmed text when it has non-blank content; otherwise it returns the given default
 * unchanged.
 */
package com.elveza.android.gubainfo.qa.util;

import android.support.annotation.NonNull;

import com.elveza.android.util.StringUtil;

public class QAShowTextUtil {

    public static String getText(String text, @NonNull String defaultText){
        if(StringUtil.isNotBlank(text)) return text.trim();
        return defaultText;
    }

}
