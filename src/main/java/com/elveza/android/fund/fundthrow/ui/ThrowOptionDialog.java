/*
 * A dialog pinned to the bottom of the screen, as wide as the screen, with up to three option rows
 * and a cancel button. The length of subTitles picks the layout. With 2 entries, row zero is
 * hidden and titles 1–2 pair with subtitles 0–1. With any other length there are three rows, and
 * row i shows titles[i] with subTitles[i]. Each row uses the listener at its own index, or a
 * default one that logs a cancel event and dismisses. The cancel button, the default listener and
 * the back key all log a click event whose key depends on whether subTitles has exactly 3 entries.
 */
package com.elveza.android.fund.fundthrow.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.util.DeviceInfoUtil;

public class ThrowOptionDialog extends Dialog {
    /**
     * Read at indexes 0 to 2 in bindData, so it needs at least three entries.
     */
    private View.OnClickListener[] buttonListeners;
    private String[] titles;
    private String[] subTitles;
    private String subtitle;

    private RelativeLayout layoutZero,layoutOne, layoutTwo;
    private Button btnThree;
    private Context context;

    public ThrowOptionDialog(Context context) {
        super(context);
    }

    public ThrowOptionDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only this constructor sets the arrays, listeners and context that onCreate reads. titles
     * needs three entries, and subtitles needs exactly two or at least three.
     */
    public ThrowOptionDialog(Context context, String[] titles, String[] subtitles, View.OnClickListener[] listeners) {
        super(context, R.style.dialog_theme);
        this.buttonListeners = listeners;
        this.titles = titles;
        this.subTitles = subtitles;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_layout_throw_detail_dialog);
        initViews();

        // The window is changed after setContentView: its width is set to the screen width, it
        // sits at the bottom, and it uses the Animation_Dialog style.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = (int) DeviceInfoUtil.getScreenWidth(context);// 设置宽度
        wl.gravity = Gravity.BOTTOM;// 设置位置
        getWindow().setAttributes(wl);
        getWindow().setWindowAnimations(R.style.Animation_Dialog);
        this.setOnKeyListener(keyListener);
    }

    private void initViews() {
        setCancelable(true);
        layoutZero = (RelativeLayout) findViewById(R.id.dialog_btn_zero);
        layoutOne = (RelativeLayout) findViewById(R.id.dialog_btn_one);
        layoutTwo = (RelativeLayout) findViewById(R.id.dialog_btn_two);
        btnThree = (Button) findViewById(R.id.dialog_btn_three);
        bindData();
    }

    private void bindData() {
        // For example, titles {t0, t1, t2} with subtitles {a, b} shows t1/a and t2/b. t0 is not
        // used.
        if (subTitles.length == 2) {
            layoutZero.setVisibility(View.GONE);
            TextView tvOne = (TextView) findViewById(R.id.one);
            tvOne.setText(titles[1]);
            TextView tvSubOne = (TextView) findViewById(R.id.sub_one);
            tvSubOne.setText(subTitles[0]);

            TextView tvTwo = (TextView) findViewById(R.id.two);
            tvTwo.setText(titles[2]);
            TextView tvSubTwo = (TextView) findViewById(R.id.sub_two);
            tvSubTwo.setText(subTitles[1]);
        } else {
            TextView tvZero = (TextView) findViewById(R.id.zero);
            // The title and subtitle share one text view, joined by a space.
            tvZero.setText(titles[0]+" "+subTitles[0]);

            TextView tvOne = (TextView) findViewById(R.id.one);
            tvOne.setText(titles[1]);
            TextView tvSubOne = (TextView) findViewById(R.id.sub_one);
            tvSubOne.setText(subTitles[1]);

            TextView tvTwo = (TextView) findViewById(R.id.two);
            tvTwo.setText(titles[2]);
            TextView tvSubTwo = (TextView) findViewById(R.id.sub_two);
            tvSubTwo.setText(subTitles[2]);
        }

        // Row zero gets a listener even in the two-subtitle case, where it is hidden.
        if (buttonListeners[0] == null) {
            layoutZero.setOnClickListener(cancelListener);
        } else {
            layoutZero.setOnClickListener(buttonListeners[0]);
        }
        if (buttonListeners[1] == null) {
            layoutOne.setOnClickListener(cancelListener);
        } else {
            layoutOne.setOnClickListener(buttonListeners[1]);
        }

        if (buttonListeners[2] == null) {
            layoutTwo.setOnClickListener(cancelListener);
        } else {
            layoutTwo.setOnClickListener(buttonListeners[2]);
        }

        btnThree.setText("取消");
        btnThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event key is chosen by whether subTitles has exactly 3 entries. cancel()
                // runs first, so any cancel listener fires before the dialog is dismissed.
                if (subTitles.length == 3){
                    EventLogger.logClick(context, "jjdt.jmanage.cancel");
                }else {
                    EventLogger.logClick(context, "jjdt.tmanage.cancel");
                }
                cancel();
                dismiss();
            }
        });
    }

    /**
     * The default for an option row with a null listener. It only dismisses, so unlike the cancel
     * button it does not cancel the dialog.
     */
    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (subTitles.length == 3){
                EventLogger.logClick(context, "jjdt.jmanage.cancel");
            }else {
                EventLogger.logClick(context, "jjdt.tmanage.cancel");
            }
            dismiss();
        }
    };

    OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // A back press with repeat count 0 dismisses the dialog, logs the event and returns
            // false, so the key is not consumed. Every other key, including a repeated back press,
            // returns true and is consumed here.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dismiss();
                if (subTitles.length == 3){
                    EventLogger.logClick(context, "jjdt.jmanage.cancel");
                }else {
                    EventLogger.logClick(context, "jjdt.tmanage.cancel");
                }
                return false;
            } else
                return true;
        }
    };

}
