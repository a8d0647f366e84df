/*
 * Shows the settings for individual-stock movements: a title bar whose left button closes the
 * activity, and a StockFluctuationSettingFragment placed in the fragment container when the
 * activity is created.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.decision.StockFluctuationSettingFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;

/**
 * 决策工具-盘口异动设置页面之 个股异动设置
 */
public class FluctuationSettingActivity extends BaseActivity {

    private final StockFluctuationSettingFragment settingFragment = new StockFluctuationSettingFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fluctuation_setting);
        initTitleBar();
        // replace keeps at most one fragment in the container; commitAllowingStateLoss lets the
        // commit run even after the activity state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, settingFragment)
                .commitAllowingStateLoss();
    }

    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("个股异动设置")
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }
}
