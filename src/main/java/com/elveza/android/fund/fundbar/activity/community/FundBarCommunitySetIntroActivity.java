/*
 * Lets the signed-in user edit their community introduction (signature) and submit it to the
 * server. onCreate reads the current text from the "introduce" intent extra, then builds the title
 * bar and the input field. The field's watcher keeps a remaining-character counter in step with
 * the text. The title bar's save button and the keyboard's Go action both go through
 * submitIntroduction. That method checks the 60-character limit and only then posts the update,
 * whose result is handled by submitCallBack. The back key and the title bar's left button both
 * leave without saving.
 */
package com.elveza.android.fund.fundbar.activity.community;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.interceptor.FundCTokenInterceptor;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.Hashtable;

import retrofit2.Response;

public class FundBarCommunitySetIntroActivity extends BaseActivity implements BaseNavigationCallback {

    private GTitleBar titleBar;
    private EditText introEditText;
    private TextView remainingCountView;
    /**
     * Character cap used by both the live counter and the submit check; the alert text in
     * submitIntroduction repeats the number 60 as a literal rather than reading this field.
     */
    private int maxIntroLength = 60;
    private String introduce;
    /**
     * Shared handler for the update request started in requestIntroUpdate; each branch first
     * closes the progress indicator that request opened.
     */
    private FundCallBack<FundBarBaseBean<Boolean>> submitCallBack = new FundCallBack<FundBarBaseBean<Boolean>>() {
        @Override
        public void onSuccess(FundBarBaseBean<Boolean> result) {
            FundBarCommunitySetIntroActivity.this.closeProgress();
            // When the response carries no data flag, only the progress indicator is closed: no
            // message is shown and the screen stays open.
            if (result.getData() != null) {
                if (result.getData().booleanValue()) {
                    FundBarCommunitySetIntroActivity.this.fundDialogUtil.showMessage("提交成功，将在审核后生效");
                    ActivityBackStack.goBack(FundBarCommunitySetIntroActivity.this);
                } else {
                    // A false flag means the server refused the change; its first error is shown,
                    // or a generic failure text when that error is empty or null.
                    String error = result.getFirstError();
                    if (TextUtils.isEmpty(error)) {
                        error = "提交失败";
                    }
                    FundBarCommunitySetIntroActivity.this.fundDialogUtil.showMessage(error);
                }
            }
            FundLogger.debug("AAA", "result-->" + result);
        }

        @Override
        public void onError(Response call, Throwable t) {
            FundBarCommunitySetIntroActivity.this.closeProgress();
            FundBarCommunitySetIntroActivity.this.fundDialogUtil.showMessage("提交失败");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fundbar_community_setintro);
        // Must run before initView, because initView ends by putting the extra's text into the
        // field.
        getIntentData();
        initView();
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) mFindViewById(R.id.title_bar);
        TitleBarHelper.setup(this, titleBar, 10, "修改签名");
        // Saving is offered through a custom right button rather than a menu. In this screen its
        // colour is set once below and never changed, unlike the nickname screen.
        titleBar.setCustomRightButton(0, "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FundBarCommunitySetIntroActivity.this.submitIntroduction();
            }
        });
        titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c1));
        titleBar.setRightButtonVisibility(View.VISIBLE);
    }

    @Override
    protected void getIntentData() {
        introduce = getIntent().getStringExtra("introduce");
    }

    private void submitIntroduction() {
        EventLogger.logClick(FundBarCommunitySetIntroActivity.this,"grzy.xgqm.submit");
        Editable s = this.introEditText.getText();
        // Counts Java chars of the current text, so 61 chars shows the alert and sends nothing,
        // while exactly 60 is sent. The field itself does not block longer input; this check does.
        if (s.length() > maxIntroLength){
            this.fundDialogUtil.showAlert("简介不得超过60个字符");
        }else{
            requestIntroUpdate();
        }
    }

    private void requestIntroUpdate(){
        // Paired with closeProgress in both the success and error paths of submitCallBack.
        startProgress();
        // Hashtable rejects null values, so the customer number and uid must be non-null here or
        // put throws. The introduction text from toString is never null.
        Hashtable<String, String> requestParams = new Hashtable<String, String>();
        requestParams.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        requestParams.put("PassportID", FundUserManager.getInstance().getUser().getUid());
        requestParams.put(FundCTokenInterceptor.tokenErrorStopKey, "true");
        requestParams.put("UserIntroduction", this.introEditText.getText().toString());
        // Adds the shared trade parameters after this screen's own keys and before the request is
        // built, so they travel in the same map.
        TradeParamUtil.fillTradeParams(this, requestParams, true);
        // The endpoint is the base URL from UrlConfig with the method name appended; addRequest
        // ties the call to submitCallBack.
        addRequest(FundRetrofit.getService(FundBarApi.class).updateUserIntroduction(UrlConfig.getFundMcNewUrl() + "PassportUpdateUserIntroductionForMobile", requestParams), submitCallBack);

    }

    @Override
    protected void initView() {
        this.initTitleBar();

        // Both views are looked up before the watcher is attached, because the watcher writes to
        // remainingCountView on the first text change.
        this.introEditText = (EditText) mFindViewById(R.id.etIntro);
        remainingCountView = (TextView)mFindViewById(R.id.tvNum);
        this.introEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Recomputes the counter after every edit, including the programmatic setText at the
            // end of initView.
            public void afterTextChanged(Editable s) {
                FundBarCommunitySetIntroActivity.this.updateRemainingCount(s.toString());
            }
        });
        introEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EventLogger.logClick(FundBarCommunitySetIntroActivity.this,"grzy.xgqm.shuru");
                }

            }
        });
        introEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Go action submits exactly like the save button; returning true
                // consumes it, and any other action is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    FundBarCommunitySetIntroActivity.this.submitIntroduction();
                    return true;
                }
                return false;
            }
        });
        // Done last so the watcher is already attached and fills in the counter for the initial
        // text. A null extra leaves the field empty, so the counter shows 60.
        this.introEditText.setText(introduce);
    }

    /**
     * Shows how many characters are left under maxIntroLength, clamped at zero: 45 chars shows 15,
     * and 70 chars shows 0 rather than -10. Null text shows the full 60.
     */
    private void updateRemainingCount(String newIntro) {
        if (newIntro != null) {
            int remainingCount = maxIntroLength - newIntro.length();
            if (remainingCount < 0) remainingCount = 0;

            this.remainingCountView.setText(String.valueOf(remainingCount));

        } else {
            this.remainingCountView.setText(String.valueOf(maxIntroLength));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so that it takes the same logged exit path as the title
        // bar's left button, instead of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithoutSaving();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftButtonClick() {
        exitWithoutSaving();
    }

    /**
     * Drops any unsaved edit without confirmation, records the return click and leaves through
     * ActivityBackStack.
     */
    private void exitWithoutSaving() {
        EventLogger.logClick(FundBarCommunitySetIntroActivity.this,"grzy.xgqm.return");
        ActivityBackStack.goBack(this);
    }
}
