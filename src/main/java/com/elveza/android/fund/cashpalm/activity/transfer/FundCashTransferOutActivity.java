/*
 * Hosts the screen where the user picks which cash-balance fund to transfer out of, after setting
 * its layout and title bar. The right title button, guarded against rapid taps, first pushes a
 * back-stack record holding this activity's class name and then opens a help-center page in
 * another activity. Login status is checked on every resume and may redirect.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

/**
 * 选择转出option
 */

public class FundCashTransferOutActivity extends BaseActivity implements GoBackListener {
    private GTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_cash_transfer_out);
        initView();
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.tittlebar);
        // The numeric argument is passed to TitleBarHelper as given; the second right button is
        // then hidden and the right button relabelled and rewired.
        TitleBarHelper.setup(this, titleBar, 77, "选择转出基金");
        titleBar.getSecondRightBtn().setVisibility(View.GONE);
        titleBar.getRightButton().setText("说明");
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within the rapid-click window are dropped, so only one help page
                // opens.
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                openHelpCenter();
            }
        });
    }

    private void openHelpCenter() {
        // The back record is pushed before starting the help page, so it is already in
        // ActivityBackStack when that page is shown.
        setGoBack();
        Intent intent = new Intent();
        // The target is named by a string, so renaming or moving that class only fails at runtime
        // when startActivity cannot find it.
        intent.setClassName(FundCashTransferOutActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("html5type", 6);
        intent.putExtra("title", "帮助中心");
        intent.putExtra("url", FundApiUrls.helpMobUrl + "m/DataCenterSubClass.aspx?type=5&tid=629");
        intent.putExtra("style", 17);
        FundCashTransferOutActivity.this.startActivity(intent);
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // Stores the fully qualified class name of the runtime class under "back2".
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including the return from the help page.
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    public void toNeedFake() {

    }
}
