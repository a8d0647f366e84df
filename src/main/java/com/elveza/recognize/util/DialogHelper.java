package com.elveza.recognize.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.elveza.android.util.AppContext;

/**
 * The scan screens' dialogs and error notes.
 */
public class DialogHelper {

    /** The scan engine did not start (its non-zero init code). */
    public static void showInitError(int code) {
        Toast.makeText(AppContext.getContext(), "识别引擎初始化失败（" + code + "）", Toast.LENGTH_LONG).show();
    }

    /** A dialog with one button; it can't be cancelled, so the button's action always runs. */
    public static void showDialog(Context context, String title, String message, String button,
            DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, listener).setCancelable(false).show();
    }
}
