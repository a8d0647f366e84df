/*
 * Shows the result screen after a phone number is bound or changed, and picks the title, headline
 * and hint wording from the "isMobileBound" extra. The confirm button, the system back key and the
 * title bar's left button all call finishOrOpenAccountSettings, so every way out of the screen
 * takes the same route. When the "isValidateMobile" extra is set, that route records validation in
 * preferences and returns an OK result to the caller. Otherwise it replaces this screen with the
 * account settings screen, which is named by a class string.
 */
package com.elveza.android.fund.funduser.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

public class FundMobileChangedResultActivity extends BaseActivity implements BaseNavigationCallback {
    @Override
    protected void initView() {
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void setIntentData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_mobile_changed_result);
        // Defaults to false, so a missing extra shows the first-time binding wording rather than
        // the change wording.
        boolean isMobileBound = getIntent().getBooleanExtra("isMobileBound", false);
        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.title_bar), 10, isMobileBound ? "更换绑定手机号" : "绑定手机号");
        ((TextView) findViewById(R.id.f_change_mobile_result)).setText(isMobileBound ? "更换绑定手机号成功" : "绑定手机号成功");
        ((TextView) findViewById(R.id.f_change_mobile_result_hint)).setText(isMobileBound ? "新手机号将可以" : "手机号将可以");
        findViewById(R.id.f_mobile_changed_result_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FundMobileChangedResultActivity.this.finishOrOpenAccountSettings();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishOrOpenAccountSettings();
    }

    private void finishOrOpenAccountSettings() {
        // A null intent and an absent flag both take the settings branch, so only an explicit true
        // returns to the caller.
        if (getIntent() == null || !getIntent().getBooleanExtra("isValidateMobile", false)) {
            ActivityBackStack.startActivityReplacing(this, "com.elveza.android.fund.fundtrade.activity.FundAccountSettingsActivity");
            return;
        }
        // apply() writes the flag asynchronously, and it is set before the OK result is returned.
        // setResult(-1) is Activity.RESULT_OK.
        getPreference().edit().putBoolean("key_account_validate", true).apply();
        setResult(-1);
        finish();
    }

    @Override
    public void onLeftButtonClick() {
        finishOrOpenAccountSettings();
    }
}
