/*
 * Screen for creating a real portfolio. The done button appears only after a chain of steps:
 * login, a one-time introduction screen, then an account check that may send the user to a web
 * page to open an ID. onCreate starts the chain and onActivityResult moves it forward by request
 * code, and a failed login, a cancelled introduction or web flow, or a failed check closes the
 * screen. Once the button is visible, submit validates the name and passes it, the intro and the
 * public switch state to the create presenter. On success, the presenter's callback opens the new
 * portfolio and closes this screen.
 */
package com.elveza.android.porfolio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountConstants;
import com.elveza.account.AccountManager;
import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.intent.IntentFactory;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioModelActivity;
import com.elveza.android.porfolio.presenter.AccountVerifyPresenter;
import com.elveza.android.porfolio.presenter.RealPortfolioCreatePresenter;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.android.porfolio.util.ActivityRequest;
import com.elveza.android.porfolio.util.CodeValidator;
import com.elveza.android.porfolio.util.InputValidator;
import com.elveza.android.porfolio.util.PortfolioEventLogger;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.service.portfolio.bean.AccountResponse;
import com.elveza.service.portfolio.bean.CreatePortfolioResponse;
import com.elveza.service.portfolio.bean.VerifyResult;

public class CreateRealPortfolioActivity extends PortfolioModelActivity {

    /**
     * Request codes for the intro editor, the one-time introduction screen and the web opening
     * flow. Login uses the literal 1001 in both onCreate and onActivityResult.
     */
    private static final int REQUEST_CODE_RESULT_INTRO = 2002;
    private static final int REQUEST_CODE_WAIT_INTRODUCE = 2003;
    private static final int REQUEST_CODE_PROTOCOL = 1002;
    PortfolioTitleBar titleBar;
    TextView nameView;
    private TextView introTextView;
    View clearButton;
    private UISwitch publicSwitch;

    PfLoadingView loadingView;
    private RealPortfolioCreatePresenter createTask;
    private AccountVerifyPresenter accountTask;

    /**
     * One object handles the name field's text changes as well as clicks on the clear and intro
     * buttons.
     */
    private InputListener listener = new InputListener();

    private ResponseCallback<CreatePortfolioResponse> createCallback = new ResponseCallback<CreatePortfolioResponse>() {

        @Override
        public void onSuccess(CreatePortfolioResponse createPortfolioResponse) {
            ToastUtil.dismissLoading();
            PortfolioEventLogger.log((short) 1);
            // Skips navigation if the activity is already finishing by the time the request
            // returns.
            if (!isFinishing()) {
                new ActivityRequest(IntentFactory.createRealPortfolioIntent(createPortfolioResponse
                        .getZjzh()))
                        .start(CreateRealPortfolioActivity.this);
                finish();
            }
        }

        @Override
        public void onError(int code, String errMsg) {
            ToastUtil.dismissLoading();
            ToastUtil.showToast(CreateRealPortfolioActivity.this, errMsg);

        }
    };
    private ResponseCallback<AccountResponse<VerifyResult>> verifyCallback = new ResponseCallback<AccountResponse<VerifyResult>>() {

        @Override
        public void onSuccess(AccountResponse<VerifyResult> response) {
            loadingView.hide();
            // If data is null, the done button stays hidden and the screen stays open.
            if (!isFinishing() && response.getData() != null) {
                if (!response.getData().isHasOpenID()) {
                    // 没有开通真实组合，走流程
                    Intent intent = new Intent().setClass(getApplicationContext(), WebH5Activity.class)
                            .putExtra("url", AccountConstants.getOpenIdUrl());
                    // The page's result comes back under REQUEST_CODE_PROTOCOL, and only result
                    // 4097 shows the done button.
                    new ActivityRequest(intent).setRequestCode(REQUEST_CODE_PROTOCOL)
                            .start(CreateRealPortfolioActivity.this);
                } else {
                    // 已开通真实组合
                    titleBar.getRightTvView().setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onError(int code, String errMsg) {
            loadingView.hide();
            if (!isFinishing()) {
                // Any verify error closes the screen after the toast, so creation never starts
                // without a checked account.
                ToastUtil.showToast(CreateRealPortfolioActivity.this, "资金账号验证失败，请重试");
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_activity_rpf_create);
        titleBar = (PortfolioTitleBar) this.findViewById(R.id.title_bar);
        titleBar.getTitileView().setText(getString(R.string.portfolio_create_new_portfolio_account));
        titleBar.getBackView().setVisibility(View.VISIBLE);
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getRightTvView().setText(getString(R.string.portfolio_wancheng));
        titleBar.getRightTvView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Hidden until the account check confirms an opened ID or the web opening flow returns
        // 4097.
        titleBar.getRightTvView().setVisibility(View.GONE);

        nameView = (TextView) findViewById(R.id.edit_name);
        introTextView = (TextView) findViewById(R.id.tv_intro);
        clearButton = findViewById(R.id.btn_clear);
        View introButton = findViewById(R.id.btn_intro);
        publicSwitch = (UISwitch) findViewById(R.id.switch_public);
        loadingView = (PfLoadingView) findViewById(R.id.loading);

        // Starts on. submit reads the switch state directly, so no field mirrors it.
        publicSwitch.setSwitchState(true);
        nameView.addTextChangedListener(listener);
        clearButton.setOnClickListener(listener);
        introButton.setOnClickListener(listener);

        createTask = new RealPortfolioCreatePresenter(createCallback);
        registerModel(createTask);
        accountTask = new AccountVerifyPresenter(verifyCallback);
        registerModel(accountTask);

        // A login result comes back as request 1001. A user who is already logged in goes straight
        // to the introduction check.
        if (!CodeValidator.isLoggedIn()) {
            CodeValidator.startLoginForResult(this, 1001);
        } else {
            checkIntroShown();
        }
    }

    private void checkIntroShown() {
        // The preference defaults to true, so the introduction shows on the first visit. The flag
        // is cleared before the screen opens, so later visits go straight to loadAccount.
        if (PreferenceUtil.getBoolean("SH_PF_show_intro", true)) {
            PreferenceUtil.putBoolean("SH_PF_show_intro", false);
            // The account check waits until this screen returns RESULT_OK.
            openIntroduce();
        } else {
            loadAccount();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastUtil.dismissLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                if (!AccountManager.isLoggedIn()) {
                    finish();
                } else {
                    checkIntroShown();
                }
                break;
            case REQUEST_CODE_PROTOCOL:
                // Any result other than 4097 from the web flow, including backing out, closes this
                // screen.
                if (resultCode != 4097) {
                    finish();
                } else {
                    titleBar.getRightTvView().setVisibility(View.VISIBLE);
                }
                break;
            case REQUEST_CODE_RESULT_INTRO:
                if (resultCode == Activity.RESULT_OK) {
                    // Shows the edited introduction only when the editor confirms with RESULT_OK.
                    introTextView.setText(EditTextActivity.getContent(data));
                }
                break;
            case REQUEST_CODE_WAIT_INTRODUCE:
                // RESULT_OK from the introduction starts the account check. Any other result
                // closes the screen.
                if (resultCode == Activity.RESULT_OK) {
                    loadAccount();
                } else {
                    finish();
                }
            default:
                break;

        }
    }

    private void openIntroduce() {
        Intent intent = new Intent().setClass(this, IntroduceRealPortfolioActivity.class);
        new ActivityRequest(intent).setRequestCode(REQUEST_CODE_WAIT_INTRODUCE).start(this);
    }

    private void loadAccount() {
        // The loading view stays up until one of the verify callbacks hides it.
        loadingView.showLoading();
        accountTask.execute();
    }

    private class InputListener implements View.OnClickListener, TextWatcher {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_clear) {
                nameView.setText("");
            } else if (id == R.id.btn_intro) {
                editIntro();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // INVISIBLE keeps the button's layout space, so the field does not shift as the text
            // appears or disappears.
            clearButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    final void submit() {
        String accountName = nameView.getText().toString().trim();
        if (TextUtils.isEmpty(accountName)) {
            ToastUtil.showToast(this, "组合名称不能为空");
            return;
        }
        if (InputValidator.getWeightedLength(accountName) < 2) {
            ToastUtil.showToast(this, "账号名不符合规则，请重新输入（名称至少包含一个中文字或两个英文字）");
            return;
        }
        // Read from the shown text and trimmed, so it may be empty.
        String intro = introTextView.getText().toString().trim();
        // Dismissed by createCallback or by onDestroy.
        ToastUtil.showProgress(this, "正在创建，请稍后...", false);
        // Takes the name, the intro and the public switch state in that order.
        createTask.setParams(accountName, intro, publicSwitch.getSwitchState());
        createTask.execute();
    }

    final void editIntro() {
        // Opens the editor prefilled with the current introduction. Its result arrives as
        // REQUEST_CODE_RESULT_INTRO.
        new ActivityRequest(EditTextActivity.createIntent(introTextView.getText().toString())).setRequestCode(REQUEST_CODE_RESULT_INTRO).start(this);
    }
}
