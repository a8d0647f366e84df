/*
 * Hosts a single FundAdFragment and forwards to it title-bar clicks, share success, key presses,
 * activity results, permission results and go-back requests. onCreate looks the fragment up by the
 * tag "adFragment" before adding it. A restored activity therefore reuses the fragment the system
 * recreated instead of stacking a second one. onResume and toNeedFake both branch on the
 * fragment's initWebView result.
 */
package com.elveza.android.fund.fundmore.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.busi.titlebar.callback.LeftSpecialButtonListener;
import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;
import com.elveza.android.fund.share.ShareLifecycle;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.fundmore.fragment.FundAdFragment;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.navigation.GoBackListener;

public class FundAdActivity extends BaseActivity implements BaseNavigationCallback, LeftSpecialButtonListener, RightSecondButtonListener, ShareLifecycle,GoBackListener {
    /**
     * Set in onCreate. Every forwarding method dereferences it without a null check, so they rely
     * on onCreate having run.
     */
    FundAdFragment adFragment;

    @Override
    public void onShareSuccess() {
        adFragment.showGuide();
    }

    @Override
    public void onLeftButtonClick() {
        adFragment.onLeftButtonClick();
    }

    @Override
    public void onLeftSpecialButtonClick() {
        adFragment.onLeftSpecialButtonClick();
    }

    @Override
    public void onRightSecondButtonClick() {
        adFragment.onRightSecondButtonClick();
    }

    /**
     * These base hooks are left empty; the screen's content and data come from the fragment added
     * in onCreate.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void reset() {

    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setIntentData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_share);

        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change or process restore the fragment manager already holds the
        // tagged fragment, so only a first launch creates one.
        adFragment = (FundAdFragment) fm.findFragmentByTag("adFragment");
        if (adFragment == null) {
            adFragment = new FundAdFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.id_content, adFragment, "adFragment");
            // commitAllowingStateLoss avoids the exception a plain commit throws if state has
            // already been saved.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the key first, for example for in-page back navigation. Only
        // unconsumed keys reach the default handling.
        if (adFragment.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void setGoBack() {
        adFragment.setGoBack();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class is called first, then the fragment receives the same result.
        adFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login check and redirect run only when initWebView returns true.
        if (adFragment.initWebView()) {
            if (!AppStatusHelper.checkLoginAndRedirect(this)) {
                return;
            }
        }
    }
    @Override
    public void toNeedFake() {
        // The base toNeedFake behaviour runs only when initWebView returns false.
        if(!adFragment.initWebView()){
            super.toNeedFake();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go straight to the fragment, without calling the superclass.
        adFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

}
