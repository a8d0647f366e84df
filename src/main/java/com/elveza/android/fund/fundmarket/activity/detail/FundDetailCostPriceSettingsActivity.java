/*
 * Lets the user turn a stored cost-price display flag on or off. The switch writes the
 * "isShowCostPrice" boolean to the activity's preferences, and a tips view is shown only while the
 * flag is off. onResume reads the flag again, defaulting to true, so the switch and the tips match
 * the stored value each time the screen comes back.
 */
package com.elveza.android.fund.fundmarket.activity.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

public class FundDetailCostPriceSettingsActivity extends BaseActivity {

    private SwitchButton switchButton;
    private View tipsView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_detail_cost_price);
        initView();
    }

    @Override
    protected void initView() {
        GTitleBar titleBar = (GTitleBar) findViewById(R.id.titleBar);
        TitleBarHelper.setup(this, titleBar, 10, "成本价提示设置");
        switchButton = (SwitchButton) findViewById(R.id.f_detail_cost_price_swicth);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getPreference().edit().putBoolean("isShowCostPrice", isChecked).apply();
                tipsView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        // This is assigned after the listener is registered. That works because the listener reads
        // tipsView only when the switch changes, which happens after initView has returned.
        tipsView = findViewById(R.id.f_detail_cost_price_tips);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A flag that was never stored counts as on, so the tips start hidden on first use.
        boolean b = getPreference().getBoolean("isShowCostPrice", true);
        switchButton.setChecked(b, false);
        tipsView.setVisibility(b ? View.GONE : View.VISIBLE);
    }
}
