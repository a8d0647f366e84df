package com.elveza.android.stocktable.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.stock.selfstock.helper.SelfStockSettings;

/**
 * 自选股设置: switches over the self-stock preferences kept by SelfStockSettings (new stocks
 * at the bottom, the index bar over the list, the list's screen orientation lock). Each change is
 * stored at once.
 */
public class SelfStockSetting extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_activity_self_stock_setting);
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("自选股设置");
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CheckBox addToBottom = (CheckBox) findViewById(R.id.cb_add_to_bottom);
        addToBottom.setChecked(SelfStockSettings.getAddSelfStockToBottom());
        addToBottom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SelfStockSettings.setAddSelfStockToBottom(isChecked);
            }
        });

        CheckBox displayIndex = (CheckBox) findViewById(R.id.cb_display_index);
        displayIndex.setChecked(SelfStockSettings.getSelfStockOpenDisplayIndex());
        displayIndex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SelfStockSettings.setSelfStockOpenDisplayIndex(isChecked);
            }
        });

        // While the system locks rotation the app's lock has no effect, so the switch is off and
        // disabled; the stored choice stays for when rotation is unlocked.
        CheckBox displayLock = (CheckBox) findViewById(R.id.cb_display_lock);
        displayLock.setChecked(SelfStockSettings.isSelfStockDisplayLocked());
        displayLock.setEnabled(!SelfStockSettings.isSystemRotationLocked());
        displayLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SelfStockSettings.setSelfStockDisplayLock(isChecked);
            }
        });
    }
}
