/*
 * Shows one button whose label tells whether a Weibo share account is bound. The label is
 * recomputed from WeiboShareManager on every resume, so a change made while the screen was hidden
 * shows when it returns. Clicks go to BindClickListener. onActivityResult forwards authorization
 * results to ssoHandler once it is set. The back key and setGoBack both go through
 * ActivityBackStack, so leaving this screen uses the app's recorded back history rather than a
 * plain finish.
 */
package com.elveza.android.fund.fundmore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import com.elveza.android.fund.base.FundBaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.share.WeiboShareManager;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;

public class FundWeiboManageActivity extends FundBaseActivity implements GoBackListener {
    private GTitleBar titleBar;
    Button bindButton;
    AuthInfo authInfo;
    SsoHandler ssoHandler;
    Oauth2AccessToken accessToken;
    ShareHelper shareHelper;
    public static boolean isActive = false;
    private String moreLabel = "更多";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_weibomanage);
        initViews();
    }

    private void initViews() {

        initTitleBar();
        bindButton = (Button) findViewById(R.id.new_tag1);
        // The listener is given this activity, so it can reach the fields declared here.
        bindButton.setOnClickListener(new BindClickListener(this));
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) findViewById(R.id.TitleBar);
        TitleBarHelper.setupTitleBar(this, titleBar, 10, "分享账号绑定");
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume and after onCreate has set bindButton, so the label is
        // correct before the screen becomes interactive; it reads isBound() fresh each time and
        // caches nothing.
        refreshBindState();
        super.onResume();
    }

    final void refreshBindState() {
        if (WeiboShareManager.getInstance(this).isBound()) { // 已绑定
            bindButton.setText("取消绑定");
        } else {
            bindButton.setText("绑定");
        }
    }

    RequestListener requestListener = new WeiboAuthRequestListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after an SsoHandler has been assigned; while the field is
        // null they are ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // The record names this class under back2 and sets needClean true; FundThrowActivity
        // pushes the same back2 key without needClean.
        bundle.putBoolean("needClean", true);
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    protected void onDestroy() {
        // isActive is static, so it is shared by every instance and is cleared when any instance
        // is destroyed.
        isActive = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // Back is consumed and routed through ActivityBackStack instead of the default finish;
            // every other key keeps its default handling.
            case KeyEvent.KEYCODE_BACK:
                ActivityBackStack.goBack(this);
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
