package com.elveza.android.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's message dialog: a title and a message, with an OK button unless setShowButton(false)
 * hides it (then it is a waiting dialog); setStyle picks the progress style (0 spinner,
 * 1 horizontal bar), as in LoadingDialog.
 */
public class EMDialog extends LoadingDialog {

    private boolean showButton = true;

    public EMDialog(Context context) {
        super(context);
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }

    public boolean isShowButton() {
        return showButton;
    }

    @Override
    public void show() {
        if (showButton && getButton(DialogInterface.BUTTON_POSITIVE) == null) {
            setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        super.show();
    }
}
