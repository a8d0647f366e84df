package com.elveza.android.kaihu.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The account-opening choice of one item from a list (a province, a branch office): the current
 * choice is marked, and picking an item hands that item to the listener and closes the dialog.
 */
public class DepartmentPickerDialog {

    public interface OnItemSelectListener {
        void onItemSelect(String text);
    }

    public static Dialog show(Context context, String title, final String[] items, String selected,
                              final OnItemSelectListener listener) {
        int checked = -1;
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(selected)) {
                checked = i;
                break;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onItemSelect(items[which]);
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
