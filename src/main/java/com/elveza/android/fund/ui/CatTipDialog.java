/*
 * Shows a bottom-anchored, screen-wide dialog with optional content text, two caller-configured
 * buttons and a fixed cancel button. The six-argument constructor only stores texts, listeners,
 * color resource ids and an actionUrl; onCreate finds and wires the views through initViews and
 * bindButtons. A caller's listener receives the dialog and that button's index, a button without a
 * listener just dismisses, and the cancel button also logs a click with actionUrl when one is set.
 */
package com.elveza.android.fund.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DeviceInfoUtil;

/**
 * 顶部文案 可显示多个按钮的对话框
 */
public class CatTipDialog extends Dialog {

    private Context context;
    private int[] buttonColors;
    private TextView firstButton;
    private TextView secondButton;
    private TextView thirdButton;
    private String title;
    private String content;
    private String[] buttonTexts;
    private DialogInterface.OnClickListener[] buttonListeners;
    private String actionUrl;

    public CatTipDialog(Context context) {
        super(context);
    }

    public CatTipDialog(Context context, int style) {
        super(context, style);
    }

    public CatTipDialog(Context context, String content,
                        String[] buttonTexts, DialogInterface.OnClickListener[] buttonListeners) {
        // Passes no colors and no actionUrl, so the buttons keep their layout colors and the
        // cancel button logs nothing.
        this(context, content, buttonTexts, null, buttonListeners, null);

    }

    public CatTipDialog(Context context, String content,
                        String[] buttonTexts, int[] buttonColors, DialogInterface.OnClickListener[] buttonListeners, String actionUrl) {
        super(context, R.style.dialog_theme);
        this.title = title;
        this.content = content;
        this.buttonListeners = buttonListeners;
        this.buttonTexts = buttonTexts;
        this.context = context;
        this.buttonColors = buttonColors;
        this.actionUrl = actionUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_layout_cat_tip_dialog);

        initViews();
        // The window spans the screen width reported by DeviceInfoUtil and is anchored to the
        // bottom.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) DeviceInfoUtil.getScreenWidth(context);
        p.gravity = Gravity.CENTER | Gravity.BOTTOM;
        getWindow().setAttributes(p);
        this.getWindow().setWindowAnimations(R.style.Animation_Dialog);
    }

    private void initViews() {
        setCancelable(true);

        TextView con = (TextView) findViewById(R.id.dialog_content);
        firstButton = (TextView) findViewById(R.id.dialog_btn_one);
        secondButton = (TextView) findViewById(R.id.dialog_btn_two);
        thirdButton = (TextView) findViewById(R.id.dialog_btn_three);

        // A null content hides the text view instead of showing it empty.
        if (content != null) {
            con.setText(content);
        } else {
            con.setVisibility(View.GONE);
        }

        bindButtons();

        setCanceledOnTouchOutside(true);

        // Back is consumed and closes with dismiss rather than cancel, so an OnCancelListener does
        // not run for it.
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    CatTipDialog.this.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    View.OnClickListener dismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();

        }
    };

    /**
     * buttonTexts and buttonListeners are read at indexes 0 and 1 without checks, so each needs at
     * least two entries, though those entries may be null.
     */
    private void bindButtons() {

        if (buttonListeners[0] == null) {
            firstButton.setOnClickListener(dismissListener);
        } else {
            firstButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Calling the listener does not close the dialog; the listener has to dismiss
                    // it if wanted.
                    buttonListeners[0].onClick(CatTipDialog.this, 0);

                }
            });
        }
        firstButton.setText(buttonTexts[0]);
        // A color entry counts only when positive and is resolved as a color resource id; 0 or a
        // null array keeps the layout color.
        if (buttonColors != null && buttonColors[0] > 0) {
            firstButton.setTextColor(context.getResources().getColor(buttonColors[0]));
        }

        if (buttonListeners[1] == null) {
            secondButton.setOnClickListener(dismissListener);
        } else {
            secondButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reports which = 1, its button index, so a shared listener can tell it apart
                    // from the first button by that argument.
                    buttonListeners[1].onClick(CatTipDialog.this, 1);

                }
            });
        }

        secondButton.setText(buttonTexts[1]);
        // Hidden only when it has neither listener nor text; with a listener but a null text it
        // stays visible and blank.
        if (buttonListeners[1] == null && buttonTexts[1] == null) {
            secondButton.setVisibility(View.GONE);
        }
        if (buttonColors != null && buttonColors[1] > 0) {
            secondButton.setTextColor(context.getResources().getColor(buttonColors[1]));
        }
        // The third button always reads 取消, whatever buttonTexts holds.
        thirdButton.setText("取消");

        thirdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This path goes through cancel, so an OnCancelListener runs here, unlike for the
                // back key.
                CatTipDialog.this.cancel();
                dismiss();
                if (!TextUtils.isEmpty(actionUrl)) {
                    EventLogger.logClick(context, actionUrl);
                }
            }
        });
    }

    /**
     * Has effect only after onCreate has set the content view, and casts the view at
     * dialog_btn_one to Button, so the layout must supply one there.
     */
    public void setFirstTextColor(int textColor) {
        Button btn = (Button) findViewById(R.id.dialog_btn_one);
        btn.setTextColor(textColor);
    }
}
