package com.elveza.android.virtualtrade.activity.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.virtualtrade.activity.base.VBaseActivity;

/**
 * 交易设置: opened from the more page with the account (capAccount), its session (sId) and its
 * group (groupId); shows which account and group the settings belong to.
 */
public class VTradeSettingActivity extends VBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBottomLayout().setVisibility(View.GONE);
        getTitleText().setText("交易设置");
        getRightButton().setVisibility(View.INVISIBLE);
        getRightImageButton().setVisibility(View.INVISIBLE);
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView account = new TextView(this);
        account.setPadding(24, 24, 24, 24);
        account.setText("资金账号：" + getIntent().getStringExtra("capAccount")
                + "\n组合：" + getIntent().getStringExtra("groupId"));
        getContentLayout().addView(account);
    }

    @Override
    protected void handleException(Exception e, HttpHandler error) {
    }
}
