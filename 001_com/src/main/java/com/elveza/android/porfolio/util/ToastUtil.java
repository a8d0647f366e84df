package com.elveza.android.porfolio.util;

import android.content.Context;
import android.widget.Toast;

import com.elveza.android.porfolio.common.LoadingHelper;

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

    /** Takes down the portfolio screens' loading dialog, if one shows. */
    public static void dismissLoading() {
        LoadingHelper.dismissLoading();
    }

    /** Puts up the portfolio screens' loading dialog with the message. */
    public static void showProgress(Context context, String message, boolean cancelable) {
        LoadingHelper.showLoading(context, message, cancelable);
    }

    /** Takes down the loading dialog that showProgress put up. */
    public static void dismissProgress() {
        LoadingHelper.dismissLoading();
    }
}
