/*
 * Screen that hosts the bank-card scan fragment over its whole content area.
 */
package com.elveza.recognize.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.elveza.recognize.fragments.BcRecogFragment;

/**
 * 银行卡扫描界面（RecogConsts.BC_ACTIVITY_CLASS）：承载银行卡扫描组件，组件从本界面的 Intent 读取扫描模式和 appKey
 */
public class BcCardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it and adding another would stack two scanners.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new BcRecogFragment()).commit();
        }
    }
}
