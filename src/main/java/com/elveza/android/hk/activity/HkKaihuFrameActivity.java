/*
 * Finishes as soon as it is created and returns RESULT_CANCELED to the page that started it for a
 * result.
 */
package com.elveza.android.hk.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;

/**
 * 港股开户刷脸界面：页面以startActivityForResult打开，结果RESULT_OK/RESULT_CANCELED交回页面。
 * 刷脸(活体检测)需要设备的相机引擎，这里没有，界面以取消结束。
 */
public class HkKaihuFrameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set before finish() so that the caller receives it.
        setResult(RESULT_CANCELED);
        finish();
    }
}
