/*
 * Hosts the steps of the account-opening flow, one at a time, in kaihu_fragment_container.
 */
package com.elveza.android.common.activity;

import android.support.v4.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.kaihu.R;

/**
 * 开户界面的基类：各步骤的Fragment显示在kaihu_fragment_container中。
 */
public class KaihuBaseActivity extends BaseActivity {

    /** Shows a new fragment of the class in kaihu_fragment_container, tagged by its class name. */
    public void showFragment(Class<? extends Fragment> fragmentClass) {
        try {
            // The class needs a public no-argument constructor, and reflection failures surface as
            // IllegalArgumentException. replace drops the previous step, and
            // commitAllowingStateLoss lets the switch run even after state is saved.
            Fragment fragment = fragmentClass.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.kaihu_fragment_container, fragment, fragmentClass.getSimpleName())
                    .commitAllowingStateLoss();
        } catch (InstantiationException e) {
            throw new IllegalArgumentException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
