/*
 * Hosts the login screen in trade_container and picks its fragment on create. Normal login is used
 * when forced or when an account is named. Quick login is used when the subclass reports quick
 * login open and config allows it. Both create methods only assign contentFragment, and the caller
 * then replaces the container and commits. switchToNormalLogin repeats the replace with a fresh
 * normal fragment.
 */
package com.elveza.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.TradeQuickLoginFragment;
import com.elveza.android.common.presenter.QuickLoginPresenter;
import com.elveza.android.trade.R;
import com.elveza.home.config.TradeAppConfig;

/**
 * 美股、港股登录的Activity基类
 */
public abstract class TradeLoginBaseActivity extends BaseActivity {

    /**
     * Not created here; onDestroy detaches it only if it has been set.
     */
    protected QuickLoginPresenter presenter;
    protected LinearLayout keyboardLayout;   //自定义键盘布局
    protected Fragment contentFragment;  //登陆页面的fragment
    protected final String logTag = getClass().getSimpleName();   //log标志用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_frame);
        keyboardLayout = (LinearLayout) this.findViewById(R.id.linear_keyboard);

        // createContentFragment must run first because it assigns contentFragment. Any exception is only
        // printed, and nothing is shown in the container then.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        try {
            createContentFragment();
            transaction.replace(R.id.trade_container, contentFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
        }
    }

    /**
     * 重新创建普通登录页面fragment并替换显示
     */
    public void switchToNormalLogin() {

        // Same replace-and-commit as onCreate. createLoginFragment must assign contentFragment
        // before replace uses it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        try {
            createLoginFragment();
            transaction.replace(R.id.trade_container, contentFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断展示普通登录还是快速登录页面
     */
    private void createContentFragment() {
        Bundle extras = getIntent().getExtras();

        if (null != extras) {
            if (extras.getBoolean("FORCE_NORMAL_LOGIN")) {
                createLoginFragment();
                return;
            }

            // 登录指定funcId账户
            String loginFuncId = extras.getString("login_funcid");
            if (!TextUtils.isEmpty(loginFuncId)) {
                createLoginFragment();
                return;
            }
        }

        // The quick-login page is used only when no account is named, normal login isn't forced,
        // hasOpenQuickLogin() is true and config enables quick login. Every other case calls
        // createLoginFragment().
        if (hasOpenQuickLogin()
                && TradeAppConfig.getInstance().isQuickLoginEnabled()) {
            createQuickLoginFragment();
        } else {
            createLoginFragment();
        }
    }

    /**
     * Stores the subclass source type on the activity's own intent, so it reaches the fragment
     * through the extras given as its arguments.
     */
    protected void createQuickLoginFragment() {
        Intent intent = getIntent();
        intent.putExtra("sourceType", getSourceType());
        contentFragment = Fragment.instantiate(this, TradeQuickLoginFragment.class.getCanonicalName());
        contentFragment.setArguments(intent.getExtras());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While finishing, every key press is consumed.
        if (isFinishing()) {
            return true;
        }

        // These four keys are consumed without reaching super; all other keys, back included, get
        // the default handling.
        if (keyCode == 21) {//左
            return true;
        } else if (keyCode == 22) {//右
            return true;
        } else if (keyCode == 82) { //menu
            return true;
        } else if (keyCode == 84) { //search
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected abstract boolean hasOpenQuickLogin();

    /**
     * Must assign contentFragment; onCreate and switchToNormalLogin then place it in the
     * container.
     */
    protected abstract void createLoginFragment();

    /**
     * Sent to the quick-login fragment as the sourceType extra.
     */
    protected abstract String getSourceType();
}
