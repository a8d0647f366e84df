/*
 * Modal dialog with a title, auto-split body text, a confirm button and a close control, each
 * reporting to an InvestorDialogListener. Its views exist only after onCreate, which Dialog runs
 * on the first show or create, so setTitleAndContent must be called after that. The listener must
 * be set before the user can act, since every handler calls it without a null check.
 */
package com.elveza.android.fund.centralis.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.ui.FundSplitTextView;

/**
 * 投资者信息弹窗
 */
public class InvestorDialog extends Dialog {
    private TextView titleText;
    private FundSplitTextView contentText;
    private Button confirmButton;
    private View closeButton;
    private InvestorDialogListener listener;
    /**
     * Set only by the back key handler and never reset, so back reports onCancel at most once per
     * dialog instance.
     */
    private boolean callbackSent = false;

    public interface InvestorDialogListener {
        public void onConfirm();

        public void onCancel();
    }

    public InvestorDialog(Context context) {
        super(context, R.style.dialog_theme2);
    }

    public InvestorDialog(Context context, int theme) {
        super(context, R.style.dialog_theme2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the window do not close the dialog.
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.f_investor_dialog);
        initViews();
    }

    private void initViews() {
        setCancelable(true);
        closeButton = findViewById(R.id.close);
        titleText = (TextView) this.findViewById(R.id.title);
        contentText = (FundSplitTextView) this.findViewById(R.id.content);
        contentText.autoSplitTextByWidth(contentText, contentText.getMeasuredWidth());
        confirmButton = (Button) this.findViewById(R.id.single_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is closed before onConfirm runs, so the listener sees it already
                // dismissed.
                dismiss();
                cancel();
                listener.onConfirm();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close control only notifies the listener; the dialog stays open unless the
                // listener closes it.
                listener.onCancel();
            }
        });
        this.setOnKeyListener(keyListener);
    }

    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back presses are consumed here by returning true, so back never closes the dialog
            // itself. Only the first non-repeat press reaches onCancel.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (callbackSent == false) {
                    InvestorDialog.this.listener.onCancel();
                    callbackSent = true;
                }
                return true;
            }

            return false;
        }
    };

    public void setTitleAndContent(String title, String content) {
        titleText.setText(title);
        contentText.setText(content);
        // The split is redone after the new text is set, using the content view's current measured
        // width.
        contentText.autoSplitTextByWidth(contentText, contentText.getMeasuredWidth());
    }

    public void setListener(InvestorDialogListener listener) {
        this.listener = listener;
    }
}
