/*
 * Screen for creating a simulated portfolio from a name, an optional introduction and a public
 * switch. The introduction is edited in PortfolioAddIntroduce and comes back through
 * onActivityResult. submit validates the name, shows a progress dialog and passes the fields to
 * the presenter. The presenter's callback clears the in-flight flag and, on success, opens the new
 * portfolio by its returned account id and closes this screen. onResume sends a logged-out user to
 * login and closes the screen if they come back still logged out.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.intent.IntentFactory;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioModelActivity;
import com.elveza.android.porfolio.presenter.PortfolioCreatePresenter;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.android.porfolio.util.ActivityNavigator;
import com.elveza.android.porfolio.util.CodeValidator;
import com.elveza.android.porfolio.util.InputValidator;
import com.elveza.android.porfolio.util.PortfolioEventLogger;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.ui.UISwitch.SwitchDelegate;
import com.elveza.android.ui.UISwitch;
import com.elveza.service.portfolio.bean.dto.CreatePortfolioAccountDto;

/**
 * 创建模拟组合页面
 */
public class CreateNewPortfolioActivity extends PortfolioModelActivity {

    TextView accountNameView;
    TextView introView;
    private UISwitch sfgkView;
    Button clearButton;
    /**
     * Mirrors the public switch. It starts true to match the switch, which initViews turns on.
     */
    boolean isPublic = true;
    /**
     * Taken from the response's zjzh on success and used to open the new portfolio.
     */
    String accountId;
    /**
     * True from just before the presenter runs until either callback fires. submit checks it to
     * refuse a second request.
     */
    boolean creating = false;

    private PortfolioCreatePresenter portfolioCreatePresenter;

    /**
     * Starts at -1, so the first onResume takes the else branch. It becomes ACTION_CREATE_CHECK
     * once login has been started.
     */
    private int state = -1;
    private final static int ACTION_CREATE_CHECK = 0;
    /**
     * Request code for the intro editor. Its text is accepted only when the editor returns
     * ACTION_ADD_GROUP_COMPLETE (2000) as the result code.
     */
    private final static int ACTION_ADD_GROUP = 1000;
    private final static int ACTION_ADD_GROUP_COMPLETE = 2000;

    /**
     * Empty until the intro editor returns text. It is sent to the presenter exactly as it is
     * stored.
     */
    private String intro = "";

    /**
     * A successful result needs a non-null dto, data and zjzh. Otherwise the generic error toast
     * shows and the screen stays open. Both callbacks dismiss the progress and reset creating, so
     * the user can submit again.
     */
    private ResponseCallback<CreatePortfolioAccountDto> callback = new ResponseCallback<CreatePortfolioAccountDto>() {
        @Override
        public void onSuccess(CreatePortfolioAccountDto createPortfolioAccountDto) {
            ToastUtil.dismissLoading();
            creating = false;
            if (createPortfolioAccountDto != null && createPortfolioAccountDto.getData() != null
                    && createPortfolioAccountDto.getData().getZjzh() != null) {
                accountId = createPortfolioAccountDto.getData().getZjzh();
                // Shows the server's message, or the stock success text when that message is
                // empty.
                ToastUtil.showToast(CreateNewPortfolioActivity.this, TextUtils.isEmpty(createPortfolioAccountDto
                        .getMessage()) ? getString(R.string.portfolio_logon_success) : createPortfolioAccountDto
                        .getMessage());
                startActivity(IntentFactory.createPortfolioIntent(accountId));
                PortfolioEventLogger.log((short) 1);

                finish();
            } else {
                ToastUtil.showToast(CreateNewPortfolioActivity.this, getString(R.string.portfolio_logon_error));
            }
        }

        @Override
        public void onError(int code, String errMsg) {
            ToastUtil.dismissLoading();
            creating = false;
            ToastUtil.showToast(CreateNewPortfolioActivity.this, errMsg);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_new_portfolio_activity);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // First resume of a logged-out user: state is -1, so login starts and state becomes
        // ACTION_CREATE_CHECK. On the next resume, a user who is still logged out is closed out. A
        // user who was logged in from the start keeps state at -1.
        if (state == ACTION_CREATE_CHECK){
            if (!CodeValidator.isLoggedIn()){
                finish();
            }
        }else {
            if (!CodeValidator.isLoggedIn()){
                CodeValidator.startLogin(this);
                state = ACTION_CREATE_CHECK;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any progress shown by submit in case the activity goes away before a callback
        // fires.
        ToastUtil.dismissLoading();
    }

    public void initViews() {
        PortfolioTitleBar title = (PortfolioTitleBar) this.findViewById(R.id.portfolio_title);
        accountNameView = (EditText) findViewById(R.id.portfolio_account_name);
        clearButton = (Button) findViewById(R.id.portfolio_account_clear);
        title.getTitileView().setText(getString(R.string.portfolio_create_new_portfolio_account));
        title.getBackView().setVisibility(View.VISIBLE);
        title.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.getRightTvView().setVisibility(View.VISIBLE);
        title.getRightTvView().setText(getString(R.string.portfolio_wancheng));
        title.getRightTvView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Hidden until text is typed. INVISIBLE keeps its space in the layout.
        clearButton.setVisibility(View.INVISIBLE);
        accountNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with empty text, which hides this button
                // again.
                accountNameView.setText("");
            }
        });
        introView = (TextView) findViewById(R.id.portfolio_account_zhjj);
        sfgkView = (UISwitch) findViewById(R.id.portfolio_account_sfgk);
        sfgkView.setSwitchState(true);


        introView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Sends the current introduction under ARG_CONTENT. The same key is read back in
                // onActivityResult.
                bundle.putString("ARG_CONTENT", introView.getText().toString());
                ActivityNavigator.startForResult(CreateNewPortfolioActivity.this, PortfolioAddIntroduce.class, bundle, ACTION_ADD_GROUP);
            }
        });
        sfgkView.setOnUISwitchDelegate(new SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean is) {
                isPublic = is;
            }
        });
        portfolioCreatePresenter = new PortfolioCreatePresenter(callback);

        registerModel(portfolioCreatePresenter);
    }

    final void submit() {

        // Blocks a second tap while a create request is pending.
        if (creating) {
            ToastUtil.showToast(this, "正在创建，请稍后...");
            return;
        }

        final String accountName = accountNameView.getText().toString().trim();
        if (TextUtils.isEmpty(accountName)) {
            ToastUtil.showToast(this, "组合名称不能为空");
        } else if (InputValidator.getWeightedLength(accountName) < 2) {
            ToastUtil.showToast(this, "账号名不符合规则，请重新输入（名称至少包含一个中文字或两个英文字）");
        } else {
            // The progress stays up until a callback or onDestroy dismisses it.
            ToastUtil.showProgress(this, "正在创建，请稍后...", false);
            createAccount(accountName, isPublic, intro);
        }
    }

    private void createAccount(String name, boolean isPublic, String introduce) {
        try {
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast(this, getString(R.string.portfolio_logon_error));
            } else {
                // Set before execute so that a tap during the request hits the guard in submit.
                creating = true;
                portfolioCreatePresenter.setPublic(isPublic);
                portfolioCreatePresenter.setName(name);
                portfolioCreatePresenter.setIntro(introduce);

                portfolioCreatePresenter.execute();
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, getString(R.string.portfolio_logon_error));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the intro editor's request with result 2000 is taken. Other results, such as
        // backing out, leave intro unchanged.
        if (requestCode == ACTION_ADD_GROUP && resultCode == ACTION_ADD_GROUP_COMPLETE) {
            if (introView != null) {
                // The returned text becomes both the shown introduction and the value sent when
                // the portfolio is created.
                intro = data.getExtras().getString("ARG_CONTENT");
                introView.setText(intro);
            }
        }
    }
}
