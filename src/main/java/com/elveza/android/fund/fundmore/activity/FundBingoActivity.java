package com.elveza.android.fund.fundmore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

/**
 * The identity check of the test-package reminder (FundFriendlyRemindActivity opens it for a
 * result): it takes the resend time the reminder saved ("SavedResendTime", -1 for none) and hands
 * it back when it closes, so a later visit goes on from it. It grants nothing itself.
 */
public class FundBingoActivity extends BaseActivity {
    private int savedResendTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_bingo);
        savedResendTime = getIntent().getIntExtra("SavedResendTime", -1);
        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.titlebar_bingo), 10, "身份验证");
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra("SavedResendTime", savedResendTime));
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
