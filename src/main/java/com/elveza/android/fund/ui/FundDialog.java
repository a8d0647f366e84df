package com.elveza.android.fund.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;

/**
 * The new-version dialog: the upgrade's title (else its version) and the message, an update
 * button and, when isClick allows it, a later button.
 */
public class FundDialog extends Dialog {

    private final FundGlobalConfigManager.UpgradeInfo upgradeInfo;
    private final String message;
    private final DialogInterface.OnClickListener okListener;
    private final DialogInterface.OnClickListener cancelListener;
    private final boolean isClick;

    public FundDialog(Context context, FundGlobalConfigManager.UpgradeInfo upgradeInfo, String message,
                      DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener,
                      boolean isClick) {
        super(context, R.style.dialog_theme);
        this.upgradeInfo = upgradeInfo;
        this.message = message;
        this.okListener = okListener;
        this.cancelListener = cancelListener;
        this.isClick = isClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.f_layout_custom_dialog);
        TextView title = (TextView) findViewById(R.id.dialog_title);
        String titleText = upgradeInfo == null ? null : upgradeInfo.getTitle();
        if (TextUtils.isEmpty(titleText) && upgradeInfo != null) {
            titleText = upgradeInfo.getVersion();
        }
        title.setText(titleText == null ? "" : titleText);
        ((TextView) findViewById(R.id.dialog_content)).setText(message == null ? "" : message);
        Button later = (Button) findViewById(R.id.dialog_btn_one);
        Button update = (Button) findViewById(R.id.dialog_btn_two);
        later.setText("以后再说");
        update.setText("立即更新");
        later.setVisibility(isClick ? View.VISIBLE : View.GONE);
        findViewById(R.id.divider_buttons).setVisibility(isClick ? View.VISIBLE : View.GONE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(FundDialog.this, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dismiss();
                }
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(FundDialog.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });
    }
}
