/*
 * Shows one device passed in the intent and lets the user rename it through a second screen opened
 * for a result. The device object is shared state: initView reads it for the labels, the rename
 * click passes it on, and onActivityResult writes the new name into it and onto the label.
 */
package com.elveza.android.fund.fundmore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.fundmore.bean.FundDeviceBean;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

/**
 * 设备详情: one device of the device list (the serializable "device" extra), its name, system and
 * last login. Its name is changed on FundModifyDeviceNameActivity; a changed name is shown here
 * and the list is told (RESULT_OK) to load its devices again.
 */
public class FundDeviceDetailActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to tell the rename result apart from others.
     */
    private static final int REQUEST_MODIFY_NAME = 1002;

    private FundDeviceBean device;

    private TextView nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_device_detail);
        // Null when the extra is missing. The labels then keep their layout text, and renaming
        // does nothing.
        device = (FundDeviceBean) getIntent().getSerializableExtra("device");
        GTitleBar titleBar = (GTitleBar) findViewById(R.id.title_bar);
        TitleBarHelper.setup(this, titleBar, 10, "设备详情");
        // Runs after setContentView, because it looks up views in that layout.
        initView();
    }

    @Override
    protected void initView() {
        nameView = (TextView) findViewById(R.id.f_device_name);
        if (device != null) {
            nameView.setText(device.getDeviceName());
            ((TextView) findViewById(R.id.f_device_os)).setText(device.getDeviceOS());
            ((TextView) findViewById(R.id.f_device_recently_time)).setText("最近登录：" + device.getLastTime());
        }
        findViewById(R.id.f_device_modify_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device == null) {
                    return;
                }
                Intent intent = new Intent(FundDeviceDetailActivity.this, FundModifyDeviceNameActivity.class);
                intent.putExtra("device", device);
                startActivityForResult(intent, REQUEST_MODIFY_NAME);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed rename that carries data counts. device is non-null here because the
        // rename screen is opened only when it is.
        if (requestCode == REQUEST_MODIFY_NAME && resultCode == RESULT_OK && data != null) {
            // A missing "newName" extra sets the name to null.
            device.setDeviceName(data.getStringExtra("newName"));
            nameView.setText(device.getDeviceName());
            setResult(RESULT_OK);
        }
    }
}
