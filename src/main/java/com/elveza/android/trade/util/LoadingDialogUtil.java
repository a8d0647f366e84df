package com.elveza.android.trade.util;

import android.app.Dialog;

/** The trade screens' loading dialog: at most one is shown at a time. */
public class LoadingDialogUtil {
    private static Dialog loadingDialog;

    /** Closes the loading dialog, if one is shown. */
    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
