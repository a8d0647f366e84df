/*
 * Lets the signed-in user change their community nickname and submit it to the server. onCreate
 * reads the current name from the "nickname" intent extra, then sets up the title bar and the
 * input field. A watcher on the field rolls back any edit whose display width exceeds 16 and
 * recolours the save button according to the text length. The save button and the keyboard's Go
 * action both call submitNickname, which enforces a 3 to 16 character length before
 * requestNicknameUpdate posts the change. submitCallBack handles the result the same way as on the
 * introduction screen. Back and the left title button leave without saving.
 */
package com.elveza.android.fund.fundbar.activity.community;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.elveza.android.fund.ui.sortlistview.ClearEditText;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.Hashtable;

import retrofit2.Response;

public class FundBarCommunitySetNickNameActivity extends BaseActivity implements BaseNavigationCallback {
    private GTitleBar titleBar;
    private ClearEditText nicknameEditText;
    private String nickname;
    /**
     * Closes the progress indicator opened by requestNicknameUpdate. A true flag shows the success
     * message and leaves the screen, false shows the server's first error or a generic failure,
     * and null data shows nothing.
     */
    private FundCallBack<FundBarBaseBean<Boolean>> submitCallBack = new FundCallBack<FundBarBaseBean<Boolean>>() {
        @Override
        public void onSuccess(FundBarBaseBean<Boolean> result) {
            FundBarCommunitySetNickNameActivity.this.closeProgress();
            if (result.getData() != null) {
                if (result.getData().booleanValue()) {
                    FundBarCommunitySetNickNameActivity.this.fundDialogUtil.showMessage("提交成功，将在审核后生效");
                    ActivityBackStack.goBack(FundBarCommunitySetNickNameActivity.this);
                } else {
                    String error = result.getFirstError();
                    if (TextUtils.isEmpty(error)) {
                        error = "提交失败";
                    }
                    FundBarCommunitySetNickNameActivity.this.fundDialogUtil.showMessage(error);
                }
            }
            FundLogger.debug("AAA", "result-->" + result);
        }

        @Override
        public void onError(Response call, Throwable t) {
            FundBarCommunitySetNickNameActivity.this.closeProgress();
            FundBarCommunitySetNickNameActivity.this.fundDialogUtil.showMessage("提交失败");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fundbar_community_setnickname);
        // Must precede initView, which loads the extra's nickname into the field.
        getIntentData();
        initView();
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) mFindViewById(R.id.title_bar);
        TitleBarHelper.setup(this, titleBar, 10, "修改昵称");
        titleBar.setCustomRightButton(0, "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FundBarCommunitySetNickNameActivity.this.submitNickname();
            }
        });
        titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c1));
        titleBar.setRightButtonVisibility(View.VISIBLE);
    }

    @Override
    protected void getIntentData() {
        nickname = getIntent().getStringExtra("nickname");
    }

    @Override
    protected void initView() {
        this.initTitleBar();

        this.nicknameEditText = (ClearEditText) mFindViewById(R.id.et_nickname);
        // Acts as a width limiter. Every edit is compared with the text from before it, and an
        // edit that pushes the width past maxdisplay is undone by restoring the earlier text.
        this.nicknameEditText.addTextChangedListener(new TextWatcher() {
            // Text just before the current edit, restored on rollback.
            String sBefore;
            // Offset where the current edit began; the cursor is put back there after a rollback.
            int selectionPos;
            // True only while the watcher's own rollback setText is running, so that nested
            // callback does not overwrite selectionPos.
            boolean isChange = false;
            // Limit measured with DisplayFormatUtil.displayWidthOf, not in chars; submitNickname
            // separately limits the char count to 16.
            int maxdisplay = 16;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                sBefore = s.toString();
                // During the rollback setText this callback fires again with isChange true. That
                // keeps the original edit offset, so the setSelection that follows still uses it.
                if (!isChange) {
                    selectionPos = start;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String sAfter = s.toString();
                // Runs before the rollback check; the nested callback from the rollback setText
                // recolours for the restored text.
                updateSaveButtonColor(sAfter);
                // Cleared here, so the nested callback's own reset leaves the flag false once the
                // rollback finishes.
                isChange = false;
                // roll back to the previous text when the display width limit is exceeded
                if (DisplayFormatUtil.displayWidthOf(sAfter) > maxdisplay) {
                    // Example: a user types into "abc" at offset 3 and the new width is over 16.
                    // The text returns to "abc" and the cursor goes back to offset 3. The restored
                    // text is within the limit, so the nested check does not roll back again.
                    isChange = true;
                    nicknameEditText.setText(sBefore);
                    nicknameEditText.setSelection(selectionPos);
                }
            }
        });
        nicknameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    FundBarCommunitySetNickNameActivity.this.submitNickname();
                    return true;
                }
                return false;
            }
        });

        // Triggers the watcher, so the save button gets its initial colour from the preloaded
        // nickname.
        nicknameEditText.setText(nickname);
        this.nicknameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EventLogger.logClick(FundBarCommunitySetNickNameActivity.this, "grzy.xgnc.shuru");
                }
            }
        });
        // The clear icon's own behaviour belongs to ClearEditText; this hook only records the
        // click.
        nicknameEditText.setClearImgClickListener(new ClearEditText.OnClearImgClickListener() {
            @Override
            public void onClearImgClick() {
                EventLogger.logClick(FundBarCommunitySetNickNameActivity.this, "grzy.xgnc.empty");
            }
        });
    }

    /**
     * Two chars or fewer (the field emptied, or 2 chars) gives colour f_c8, and three or more
     * gives f_c1, matching the minimum length that submitNickname accepts.
     */
    private void updateSaveButtonColor(String nickName) {
        if (nickName == null || nickName.length() <= 2) {
            titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c8));
        } else {
            titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c1));
        }
    }

    private void submitNickname() {
        EventLogger.logClick(FundBarCommunitySetNickNameActivity.this, "grzy.xgnc.submit");
        String nickname = nicknameEditText.getText().toString();
        // A length of 1 or 2 shows the length message, and 3 to 16 sends the request. An empty
        // field, or one over 16 chars, does nothing at all, with no message.
        if (nickname.length() < 3 && nickname.length() > 0){
            this.fundDialogUtil.showMessage("昵称长度为3～16个字符");
        }else if (nickname.length() >= 3 && nickname.length() <= 16){
            requestNicknameUpdate();
        }
    }

    private void requestNicknameUpdate() {
        startProgress();
        Hashtable<String, String> requestParams = new Hashtable<String, String>();
        // Hashtable rejects null values, so every value put here must be non-null.
        requestParams.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        requestParams.put("PassportID", FundUserManager.getInstance().getUser().getUid());
        requestParams.put("Alias", nicknameEditText.getText().toString());
        // A device token from DeviceUtil is sent only by the nickname update, not by the
        // introduction screen.
        requestParams.put("UniqueID", DeviceUtil.buildEncodedToken());
        requestParams.put(FundCTokenInterceptor.tokenErrorStopKey, "true");
        TradeParamUtil.fillTradeParams(this, requestParams, true);
        // The endpoint is the base URL with the alias method name appended; the response goes to
        // submitCallBack.
        addRequest(FundRetrofit.getService(FundBarApi.class).updateAlias(UrlConfig.getFundMcNewUrl() + "PassportUpdateAliasForMobile", requestParams), submitCallBack);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it follows the same logged exit as the left title button.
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
     * Leaves without saving or asking, after recording the return click.
     */
    private void exitWithoutSaving() {
        EventLogger.logClick(FundBarCommunitySetNickNameActivity.this, "grzy.xgnc.return");
        ActivityBackStack.goBack(this);
    }
}
