/*
 * Shows short toasts through AppContext's context; the resource overloads resolve the string
 * first, the showToast methods only forward, and empty or null text shows nothing.
 */
package com.elveza.android.util;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts from text or a string resource.
 */
public class ToastUtil {

    public static void show(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(int resId) {
        show(AppContext.getContext().getString(resId));
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }
}
