package com.elveza.android.kaihu.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 开户流程的提示。
 */
public class KaihuToast {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Opens the dialler with the number filled in; the user places the call. */
    public static void dial(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A tap on a button of a dialog of showDialog; the dialog stays until the listener closes it. */
    public interface DialogClickListener {
        void onClick(DialogInterface dialog);
    }

    /**
     * Shows a dialog with a title, a message and two buttons, each handing the dialog to its
     * listener.
     */
    public static void showDialog(Context context, String title, String message, String leftText, String rightText,
                                  final DialogClickListener leftListener, final DialogClickListener rightListener) {
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(leftText, null).setNegativeButton(rightText, null).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        leftListener.onClick(dialog);
                    }
                });
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        rightListener.onClick(dialog);
                    }
                });
            }
        });
        dialog.show();
    }
}
