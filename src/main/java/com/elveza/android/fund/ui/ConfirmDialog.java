/*
 * Shows a confirmation popup with a message and one or two buttons, using a layout that is set up
 * when the dialog is first created. showDialog calls show() first, so onCreate has run and the
 * view fields are bound before text, colours and visibility are set. A single label hides the
 * right button and the divider, and gives the left button a bottom-corner background. Clicks go to
 * the ButtonListener passed to showDialog, or dismiss the dialog when none was given.
 */
package com.elveza.android.fund.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.fund.base.R;

public class ConfirmDialog extends Dialog {

    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    private View dividerView;
    /**
     * Assigned only as the last step of showDialog, so until then, or if an earlier step there
     * throws, clicks just dismiss the dialog.
     */
    private ButtonListener listener;

    public ConfirmDialog(Context context) {
        super(context, R.style.dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_layout_custom_pic_dialog);
        initViews();
    }

    private void initViews() {
        this.setCancelable(true);
        messageView = (TextView) findViewById(R.id.textbb);
        leftButton = (Button) findViewById(R.id.leftbtn);
        rightButton = (Button) findViewById(R.id.rightbtn);
        dividerView = findViewById(R.id.divider_buttons);

        leftButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When a listener is set the dialog stays open, and the listener has to dismiss it
                // if that is wanted.
                if (listener != null) {
                    listener.onLeftClick();
                } else {
                    dismiss();
                }
            }
        });
        rightButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onRightClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Has an effect only after onCreate has bound the buttons; earlier calls do nothing. colorId
     * is a colour resource id, resolved through the context's resources.
     */
    public void setRightTextColor(int colorId) {
        if (rightButton != null) {
            rightButton.setTextColor(getContext().getResources().getColor(colorId));
        }
    }

    public void showDialog(String message, int colorResId, String[] buttons, ButtonListener listener) {
        // Any exception thrown while filling the views is caught and dropped, and the dialog stays
        // shown with whatever was set so far.
        try {
            // show() must come first: it triggers onCreate, which binds the views the following
            // lines use.
            show();
            setMessage(message);
            messageView.setTextColor(getContext().getResources().getColor(colorResId));
            setLeftText(buttons[0]);
            // buttons needs at least one label. For example, {"OK"} takes the else branch with one
            // full-width button, while {"Cancel", "OK"} shows both buttons with the divider
            // between them.
            if (buttons.length > 1) {
                setRightText(buttons[1]);
                dividerView.setVisibility(View.VISIBLE);
            } else {
                leftButton.setBackgroundResource(R.drawable.f_bg_bottom_corner_beige);
                rightButton.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            }
            this.listener = listener;
        } catch (Exception e) {
        }
    }

    public TextView getMessageView() {
        return messageView;
    }

    private void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    private void setLeftText(String text) {
        leftButton.setText(text);
    }

    private void setRightText(String text) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(text);
    }

    public interface ButtonListener {
        void onLeftClick();

        void onRightClick();
    }
}
