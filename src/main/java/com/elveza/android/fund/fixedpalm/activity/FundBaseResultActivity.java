/*
 * Shows a fixed result screen titled 申请受理 (application accepted), with a 完成 (done) button on the
 * right of the title bar. Tapping that button or pressing back both lead to FundFixedHomeActivity
 * through ActivityBackStack. The intent and view hooks are empty, and all setup happens in
 * onCreate.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

public class FundBaseResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_result);
        GTitleBar g = (GTitleBar) findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, g, 31, "申请受理");
        g.setCustomRightButton(0, "完成", this);
        g.setRightButtonVisibility(View.VISIBLE);
    }

    @Override
    protected void setIntentData() {
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onClick(View v) {
        // The activity is registered as a listener only on the title bar's right button, so any
        // click that reaches here means done.
        navigateHome();
    }

    private void navigateHome() {
        ActivityBackStack.gotoActivity(this, FundFixedHomeActivity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key
        if (keyCode == 4) {
            // Back goes home instead of to the previous screen. Returning true consumes the key,
            // so the superclass does not handle it.
            navigateHome();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
