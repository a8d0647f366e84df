/*
 * Static helpers that build an AlertDialog and show it at once without keeping a reference, so
 * callers react only through the click listeners they pass; the caller's context supplies both
 * theme and strings.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.elveza.android.trade.R;

/**
 * 对话框辅助类
 */
public class DialogHelper {

    public static void showTitledDialog(Context context, String title, String message,
                                        String btnTxtYes, DialogInterface.OnClickListener onClickListener,
                                        String btnTxtNo, DialogInterface.OnClickListener onClickListener2) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(btnTxtYes, onClickListener)
                .setNegativeButton(btnTxtNo, onClickListener2).create()
                .show();
    }

    public static void showConfirmDialog(Context context, String message,
                                         DialogInterface.OnClickListener onClickListener1,
                                         DialogInterface.OnClickListener onClickListener2) {
        // The positive button shows the dialog_left_btn text and the negative the dialog_right_btn
        // text; a null listener makes its button only dismiss.
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.dialog_left_btn), onClickListener1)
                .setNegativeButton(context.getResources().getString(R.string.dialog_right_btn), onClickListener2).create()
                .show();

    }

    /**
     * checkIndex preselects that item and -1 none; picking an item calls the listener with its
     * index but leaves the dialog open, while the negative button only dismisses.
     */
    public static void showSingleChoiceDialog(Context context, int checkIndex, String title, String[] items, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(context).setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(items, checkIndex, onClickListener)

                .setNegativeButton(context.getResources().getString(R.string.dialog_right_btn), null).create()
                .show();
    }
}
