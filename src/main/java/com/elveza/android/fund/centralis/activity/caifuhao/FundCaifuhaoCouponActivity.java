/*
 * Shows the coupon screen: onCreate sets the layout and initView sets up the title bar, while
 * navigateBack records this class name under "back2" in ActivityBackStack.
 */
package com.elveza.android.fund.centralis.activity.caifuhao;

import android.os.Bundle;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

public class FundCaifuhaoCouponActivity extends BaseActivity {
    private GTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_caifuhao_coupon);
        initView();
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.tittlebar);
        TitleBarHelper.setup(this, titleBar, 10, "财富号红包");
    }

    /**
     * This method only pushes the back record; it does not close the screen itself.
     */
    public void navigateBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
