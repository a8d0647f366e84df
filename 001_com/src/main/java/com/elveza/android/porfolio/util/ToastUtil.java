package com.elveza.android.porfolio.util;

import android.content.Context;
import android.widget.Toast;

/**
 * The portfolio screens' short messages: show puts the text up as a short toast (nothing for a
 * missing context or an empty text).
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
