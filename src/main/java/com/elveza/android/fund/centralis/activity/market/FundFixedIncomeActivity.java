/*
 * Hosts the steady-income screen: it sets the layout, then configures the title bar with a visible
 * back button and a search button. Search records this screen on the back stack, opens the search
 * screen and logs the tap. Back, from either the title button or the hardware key, pops the back
 * stack and logs a return.
 */
package com.elveza.android.fund.centralis.activity.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

/**
 * 稳健理财
 */
public class FundFixedIncomeActivity extends BaseActivity implements GoBackListener {

    private GTitleBar titleBar;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fixed_income);
        initView();
    }

    @Override
    protected void initView() {

        titleBar = (GTitleBar) findViewById(R.id.tittlebar);
        TitleBarHelper.setup(FundFixedIncomeActivity.this, titleBar, 22, "稳健理财");
        titleBar.getLeftButton().setVisibility(View.VISIBLE);//返回
        titleBar.getRightButton().setVisibility(View.VISIBLE);//搜索
        titleBar.getRightButton().setBackgroundResource(R.drawable.f_hd_002_2);
        // The back point is pushed before the search screen starts, so going back from search
        // returns here.
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGoBack();
                Intent intent = new Intent(FundFixedIncomeActivity.this, FundSearchActivity.class);
                startActivity(intent);
                EventLogger.logClick(FundFixedIncomeActivity.this,"gs.nav.search");
            }
        });

        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToPrevious();
            }
        });
    }

    /**
     * 点击下一步前执行
     */
    @Override
    public void setGoBack() {
        // Stores this class's name under "back2" so ActivityBackStack can return to this screen
        // later.
        Bundle outState = new Bundle();
        outState.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(outState);
    }

    /**
     * Returns false for every key, including back after returnToPrevious has run, and does not
     * call super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToPrevious();
        }
        return false;
    }

    public void returnToPrevious() {

        // Navigation runs first and the return is logged afterwards.
        ActivityBackStack.goBack(FundFixedIncomeActivity.this);
        EventLogger.logClick(FundFixedIncomeActivity.this,"gs.nav.return");
    }
}
