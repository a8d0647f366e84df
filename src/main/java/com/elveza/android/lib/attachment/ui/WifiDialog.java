/*
 * Asks before a download, with a checkbox and two buttons. Confirm hands the listener the checkbox
 * state and cancel calls onCancel. With no listener set, either button just dismisses. The
 * listener is read at tap time, so it can be set any time before a tap.
 */
package com.elveza.android.lib.attachment.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.elveza.android.lib.attachment.R;

/**
 * Asks before downloading without Wi-Fi. "Never show" is passed to the listener on confirm.
 */
public class WifiDialog extends Dialog {

    /**
     * When a listener is set, neither button closes the dialog itself, so each method must dismiss
     * it.
     */
    public interface WifiDialogListener {
        void onConfirm(Dialog dialog, boolean neverShow);

        void onCancel(Dialog dialog);
    }

    private WifiDialogListener listener;
    private CheckBox neverShowBox;

    public WifiDialog(Context context) {
        super(context, R.style.common_alert_dialog);
    }

    public WifiDialog setListener(WifiDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attachment_layout_wifi_not_available_dialog);
        // Back and outside taps cannot close the dialog, so the two buttons are its only exits.
        setCancelable(false);
        neverShowBox = (CheckBox) findViewById(R.id.cb_never_show);
        // The label toggles the box too.
        findViewById(R.id.tv_never_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                neverShowBox.toggle();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is read at tap time, so the last toggle, from box or label, counts.
                if (listener != null) listener.onConfirm(WifiDialog.this, neverShowBox.isChecked());
                else dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancel(WifiDialog.this);
                else dismiss();
            }
        });
    }
}
