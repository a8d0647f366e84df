/*
 * Shows a titled-less dialog card with one account's alias, registration time, phone, portfolio
 * count and portrait, plus a single confirm button. onCreate inflates the layout, looks up the
 * views and wires the button, so bindData only works after the dialog has been created (for
 * example after show()); before that the view fields and portraitLoader are still null. The button
 * either just dismisses the dialog or, when a listener was given to the constructor, logs a click
 * event and hands the dialog to that listener.
 */
package com.elveza.android.fund.funduser.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.Bean.FundUnifiedAccBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;

public class UnifiedAccountDialog extends Dialog {

    private Button confirmButton;
    /**
     * Set only by the listener constructor; the other two constructors leave it null, which makes
     * the button a plain close button.
     */
    private DialogInterface.OnClickListener confirmListener;

    private TextView aliasView;
    private TextView registTimeView;
    private TextView phoneView;
    private TextView portfolioView;
    private ImageView portraitView;
    private ImageLoader2 portraitLoader;

    /**
     * Shared close handler, used by bindButton when no confirm callback exists.
     */
    View.OnClickListener dismissListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };


    public UnifiedAccountDialog(Context context, int theme) {
        super(context, theme);
    }

    public UnifiedAccountDialog(Context context) {
        super(context);
    }

    public UnifiedAccountDialog(Context context, DialogInterface.OnClickListener listener){
        super(context, R.style.dialog_theme);
        confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.f_layout_unified_acc_dialog);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // A new loader is built on every onCreate, and bindData depends on it being non-null.
        portraitLoader = new ImageLoader2("accountsettings");
        initViews();
    }

    private void initViews(){
        setCancelable(true);
        confirmButton = (Button) findViewById(R.id.single_btn);
        aliasView = (TextView) findViewById(R.id.untv1);
        registTimeView = (TextView) findViewById(R.id.untv2);
        phoneView = (TextView) findViewById(R.id.untv3);
        portfolioView = (TextView) findViewById(R.id.untv4);
        portraitView = (ImageView) findViewById(R.id.portrait);
        // Runs last because it needs confirmButton from the lookups above and reads
        // confirmListener set by the constructor.
        bindButton();
    }

    private void bindButton(){
        // 未设置确认回调时，按钮只负责关闭对话框
        if(confirmListener == null){
            confirmButton.setOnClickListener(dismissListener);
        } else {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(getContext(), "xzbd.zh.tip.zdl");
                    // Passes this dialog and 0 as the button id, and does not dismiss, so closing
                    // the dialog is left to the listener.
                    confirmListener.onClick(UnifiedAccountDialog.this, 0);
                }
            });
        }
    }

    /**
     * A null bean throws straight away. Each text field falls back to "--" when
     * DisplayFormatUtil.isEmptyValue reports the value as empty, otherwise the raw string is shown
     * unchanged.
     */
    public void bindData(FundUnifiedAccBean betBean){
        String portraitUri = ImageUtils.buildImageUrl(betBean.getUID(),120);
        // Both callbacks are empty, so a failed portrait load leaves the image view as the layout
        // defined it.
        portraitLoader.load(getContext(), portraitUri, true, portraitView, new ImageLoader2.LoadListener() {
            @Override
            public void onSuccess() {

            }
            @Override
            public void onFailure() {
            }
        });
        aliasView.setText(DisplayFormatUtil.isEmptyValue(betBean.getAlias()) ? "--" : betBean.getAlias());
        registTimeView.setText(DisplayFormatUtil.isEmptyValue(betBean.getRegistTime()) ? "--" : betBean.getRegistTime());
        phoneView.setText(DisplayFormatUtil.isEmptyValue(betBean.getPhone()) ? "--" : betBean.getPhone());
        portfolioView.setText(DisplayFormatUtil.isEmptyValue(betBean.getPorfolioCount()) ? "--" : betBean.getPorfolioCount());
    }
}
