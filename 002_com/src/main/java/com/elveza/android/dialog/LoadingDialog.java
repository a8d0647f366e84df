package com.elveza.android.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog shown while a request runs; setStyle picks the progress style
 * (0 spinner, 1 horizontal bar).
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void setStyle(int style) {
        setProgressStyle(style);
    }
}
