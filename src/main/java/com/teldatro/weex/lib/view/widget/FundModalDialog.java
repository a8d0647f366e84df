/*
 * Shows a centered modal with an optional title and message and a confirm button, optionally
 * paired with a cancel button. Builder gathers texts, colors, listeners and the showCancel flag.
 * build replaces empty texts and sentinel colors with defaults and copies everything into the
 * dialog. When the dialog is shown, onCreate inflates the layout, findView binds the views and
 * initView applies the fields: it hides an empty title or message and sets the message margins and
 * button backgrounds. Button taps and the back key reach the listeners with BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, and the buttons do not dismiss the dialog themselves.
 */
package com.teldatro.weex.lib.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teldatro.weex.lib.R;
import com.teldatro.weex.lib.util.AppContext;
import com.teldatro.weex.lib.util.DensityUtils;

public class FundModalDialog extends Dialog {
    public static final boolean DEFAULT_SHOW_CANCEL = true;
    public static final String DEFAULT_CONFIRM_TEXT = "确认";
    public static final String DEFAULT_CANCEL_TEXT = "取消";
    /**
     * Sentinel meaning no color was chosen; build swaps it for the confirm or cancel default.
     */
    public static final int DEFAULT_COLOR_VALUE = -1;
    /**
     * Both default colors are read once when the class loads, so AppContext.get() must already
     * return a context by then.
     */
    public static final int DEFAULT_CONFIRM_COLOR_VALUE = AppContext.get().getResources().getColor(R.color.f_c1);
    public static final int DEFAULT_CANCEL_COLOR_VALUE = AppContext.get().getResources().getColor(R.color.black);

    private Button btnCancel;
    private Button btnConfirm;
    private View buttonDivider;
    private TextView titleView;
    private TextView messageView;

    private String title;
    private String content;
    private String confirmText;
    private String cancelText;

    private int confirmColor;
    private int cancelColor;

    /**
     * When false, only the confirm button shows; the cancel button and the divider are hidden.
     */
    private boolean showCancel;

    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;

    public FundModalDialog(@NonNull Context context) {
        super(context, R.style.mp_modal_dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_layout_mp_modal_dialog);
        findView();
        // findView must run first, since initView sets up the views it binds.
        initView();
    }

    private void findView() {
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_content);
        buttonDivider = findViewById(R.id.divider_buttons);
        btnCancel = (Button) findViewById(R.id.dialog_btn_one);
        btnConfirm = (Button) findViewById(R.id.dialog_btn_two);
    }

    private void initView() {
        // Records whether a title is shown, so the message margins below can tell the two cases
        // apart.
        boolean hasTitle = false;
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            hasTitle = true;
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(content)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(content);

            // Margins change only when the layout gives the message margin params; otherwise the
            // layout's own values stay.
            if (messageView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
                // Worked values: with a title, the message gets 15dp on each side and 10dp on top;
                // without one, it gets 20dp on top. Bottom is 0 in both cases, and each value goes
                // through dp2px to become pixels.
                int padding5 = DensityUtils.dp2px(getContext(), 10);
                int padding10 = DensityUtils.dp2px(getContext(), 15);
                int padding20 = DensityUtils.dp2px(getContext(), 20);
                if (hasTitle) {
                    params.setMargins(padding10, padding5, padding10, 0);
                } else {
                    params.setMargins(padding10, padding20, padding10, 0);
                }
                messageView.setLayoutParams(params);
            }
        }

        // The confirm button is always visible, whatever showCancel is.
        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setText(confirmText);
        btnConfirm.setTextColor(confirmColor);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // Only notifies with BUTTON_POSITIVE; closing the dialog is left to the
                    // listener.
                    confirmListener.onClick(FundModalDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        if (showCancel) {
            // The confirm button's background drawable depends on whether the cancel button sits
            // beside it.
            btnConfirm.setBackgroundResource(R.drawable.mp_bg_bottom_right_corner_beige);
            btnCancel.setVisibility(View.VISIBLE);
            buttonDivider.setVisibility(View.VISIBLE);
            btnCancel.setText(cancelText);
            btnCancel.setTextColor(cancelColor);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(FundModalDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
        } else {
            btnCancel.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
            btnConfirm.setBackgroundResource(R.drawable.mp_bg_bottom_corner_beige);
        }
    }

    @Override
    public void onBackPressed() {
        // The base implementation cancels the dialog. The cancel listener then gets
        // BUTTON_NEGATIVE, the same code as the cancel button, even when showCancel is false.
        super.onBackPressed();
        if (cancelListener != null) {
            cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    public static class Builder {
        /**
         * Cancel is shown unless setShowCancel(false) is called.
         */
        private boolean showCancel = DEFAULT_SHOW_CANCEL;

        private String title;
        private String content;
        private String confirmText;
        private String cancelText;
        private int confirmColor = DEFAULT_COLOR_VALUE;
        private int cancelColor = DEFAULT_COLOR_VALUE;
        private Context context;
        private DialogInterface.OnClickListener confirmListener;
        private DialogInterface.OnClickListener cancelListener;
        private DialogInterface.OnDismissListener onDismissListener;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setShowCancel(boolean show) {
            this.showCancel = show;
            return this;
        }

        /**
         * The string is resolved at call time through context.getString, so the builder's context
         * must be non-null.
         */
        public Builder setTitle(int stringId) {
            this.title = context.getString(stringId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(int stringId) {
            this.content = context.getString(stringId);
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setConfirmButtoText(String text) {
            this.confirmText = text;
            return this;
        }

        public Builder setConfirmButtoListener(DialogInterface.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        /**
         * Writes the same fields as the two single setters, so whichever call comes last wins.
         */
        public Builder setConfirmButton(String text, DialogInterface.OnClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        public Builder setConfirmButtonColor(int color) {
            this.confirmColor = color;
            return this;
        }

        public Builder setCancelButtoText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setCancelButtoListener(DialogInterface.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setCancelButton(String text, DialogInterface.OnClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        public Builder setCancelButtonColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public FundModalDialog build() {
            FundModalDialog dialog = new FundModalDialog(context);
            dialog.showCancel = this.showCancel;
            dialog.title = this.title;
            dialog.content = this.content;
            // Null or empty button texts fall back to the defaults, while an empty title or
            // content stays empty and hides its view.
            dialog.confirmText = TextUtils.isEmpty(this.confirmText) ? DEFAULT_CONFIRM_TEXT : this.confirmText;
            dialog.cancelText = TextUtils.isEmpty(this.cancelText) ? DEFAULT_CANCEL_TEXT : this.cancelText;
            // Colors left at the -1 sentinel get the confirm or cancel default; any other value is
            // used unchanged.
            dialog.confirmColor = this.confirmColor == DEFAULT_COLOR_VALUE ? DEFAULT_CONFIRM_COLOR_VALUE : this.confirmColor;
            dialog.cancelColor = this.cancelColor == DEFAULT_COLOR_VALUE ? DEFAULT_CANCEL_COLOR_VALUE : this.cancelColor;

            dialog.confirmListener = this.confirmListener;
            dialog.cancelListener = this.cancelListener;

            if (onDismissListener != null) {
                dialog.setOnDismissListener(onDismissListener);
            }
            return dialog;
        }

        /**
         * Builds and shows at once without returning the dialog; listeners receive it as their
         * first argument.
         */
        public void show() {
            FundModalDialog dialog = build();
            dialog.show();
        }

    }
}
