/*
 * Manages one ThrowOptionDialog at a time for a context. createDialog cancels the dialog it tracks
 * if that one is showing, then builds a new one from the titles and three option listeners. The
 * caller shows it with showDialog and can close the tracked one with dismissDialog.
 */
package com.elveza.android.fund.fundthrow.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class ThrowDialogHelper {
    private AlertDialog.Builder builder;
    private Dialog dialog;
    private Context context;

    public ThrowDialogHelper(Context context) {
        this.context = context;
    }


    /**
     * btn1 to btn3 become entries 0 to 2 of the array, which match the dialog's three option rows.
     * A null entry makes that row only close the dialog.
     */
    public Dialog createDialog(String[] titles, String[] subTitles, View.OnClickListener btn1, View.OnClickListener btn2, View.OnClickListener btn3) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        dialog = buildDialog(titles, subTitles, new View.OnClickListener[]{btn1, btn2, btn3});
        return dialog;
    }

    private Dialog buildDialog(String[] titles, String[] subtitles, View.OnClickListener[] listeners) {
        Dialog dialog = new ThrowOptionDialog(context, titles, subtitles, listeners);
        return dialog;

    }

    /**
     * Any exception thrown by show() is caught and ignored, so a failed show just leaves the
     * dialog hidden.
     */
    public void showDialog(Dialog dialog) {
        try {
            dialog.show();
        } catch (Exception e) {

        }


    }

    /**
     * The reference is cleared only when the dialog was showing, so a dialog closed some other way
     * stays tracked until the next createDialog.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }


}
