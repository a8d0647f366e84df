package com.elveza.android.account.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elveza.account.api2.AccountLoginApi;
import com.elveza.account.callback.LoginListener;
import com.elveza.account.handler.AccountEventHandler;
import com.elveza.account.message.ActionMessage;
import com.elveza.android.account.R;
import com.elveza.android.account.cache.RecentUserCache;
import com.elveza.android.account.view.ActiveCodeView;
import com.elveza.android.account.view.VerifyCodeView;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.logevent.bean.EmAppLoginEventInfo;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * The login screens' common part: reads the intent, shows progress and hints, and takes the
 * passport's login answers (ActionMessage 1001/1003/1005/1006/1014 from AccountLoginApi). An
 * accepted login keeps the user among the recent accounts and closes the screen with RESULT_OK; a
 * refusal that carries a verify context asks for a picture code for that account; any other
 * refusal shows the passport's message.
 */
public class LoginGuideActivity extends BaseActivity {

    protected VerifyCodeView verifyCodeView;
    protected ActiveCodeView activeCodeView;
    protected EmAppLoginEventInfo loginRecord = new EmAppLoginEventInfo();
    protected String loginType;
    protected String account;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        EventBus.getDefault().register(this);
    }

    /** Reads the screen's extras; the screens add their own (the common part keeps none). */
    public void handleIntent(Intent intent) {
    }

    /** duration 1 shows the hint long, anything else short. */
    protected void showToast(String message, int duration) {
        Toast.makeText(this, message, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    protected void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sign-in through a third party (1 Sina, 2 WeChat, 3 QQ): their apps' sign-in SDKs are not
     * present, so the screen says the way is not available.
     */
    protected void thirdPartyLogin(int type) {
        showToast(ResourceUtil.getString(R.string.third_login_unavailable), 0);
    }

    public void onEventMainThread(final ActionMessage action) {
        if (action == null) {
            return;
        }
        int code = action.getArg2();
        if (code != 1001 && code != 1003 && code != 1005 && code != 1006 && code != 1014) {
            return;
        }
        AccountEventHandler.handleEvent(action, new LoginListener() {
            @Override
            public void onNetworkError() {
                hideProgress();
                showToast(ResourceUtil.getString(R.string.network_error_hint), 0);
            }

            @Override
            public void onFailure(String message, String verifyApiContext) {
                hideProgress();
                if (StringUtil.isNotEmpty(verifyApiContext) && verifyCodeView != null) {
                    verifyCodeView.bindAccount("login", verifyApiContext, account);
                    showToast(ResourceUtil.getString(R.string.want_verify_code_hint), 0);
                } else {
                    showToast(message, 0);
                }
            }

            @Override
            public void onFinish() {
                hideProgress();
                RecentUserCache.getInstance().saveCurrentUser();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * The registration page (request 102) answers with the new user's apiContext
     * (AccountWebPresenter.xregsuccess): the user's credentials are fetched with it and the
     * answer (1014) signs the user in like a login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == RESULT_OK && data != null
                && StringUtil.isNotEmpty(data.getStringExtra("apiContext"))) {
            showProgress(ResourceUtil.getString(R.string.logining_hint));
            AccountLoginApi.getInstance().getUserInfoUseApiContext(data.getStringExtra("apiContext"));
        }
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
