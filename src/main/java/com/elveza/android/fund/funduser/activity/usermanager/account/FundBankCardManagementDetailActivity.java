/*
 * Shows one bank card's details and is the entry point for changing that card or its branch. The
 * card comes in as a serialized BankInfo in the launching intent, and the screen closes without
 * it. On each resume, if the user is logged in, it reloads the card's change-card application and,
 * when the card has a branch, the branch name, keeping the results in fields that the click
 * handler reads. Tapping the change-card row opens the result screen while a change is under
 * review, or runs the eligibility check. If the status has not loaded yet, it sets a pending flag
 * so the status callback runs the check once loading finishes. Before opening another screen it
 * pushes this class onto ActivityBackStack so back navigation can return here.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.BankBranchInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.ui.ChangeCardHintDialog;
import com.elveza.android.fund.funduser.util.ChangeCardNavigator;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own click listener for the three tappable views, handles the title bar's back
 * button, and supplies the record pushed by setGoBack.
 */
public class FundBankCardManagementDetailActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback, GoBackListener {

    /**
     * Compared with the ChangeState field of the status response; STATE_NONE also marks the case
     * where the card has no open application.
     */
    public static final int STATE_NONE = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_REVIEWING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_ERROR = -2;

    /**
     * Compared with the BusinType field of the status response; only BUSI_TYPE_CHANGE_CARD is
     * tested in this class.
     */
    public static final int BUSI_TYPE_CHANGE_CARD = 51;
    public static final int BUSI_TYPE_CHANGE_BRANCH = 52;

    /**
     * Codes from the ValidateResult field of the eligibility check, each handled by its own case
     * in validateChangeCard.
     */
    private static final int VALIDATE_OK = 1;
    private static final int VALIDATE_NEED_ID = 2;
    private static final int VALIDATE_REJECT = 3;

    private GTitleBar titleBar;
    private ImageView bankIcon;
    private TextView bankNameView;
    private TextView invalidateView;
    private TextView bankCardNoView;
    private RelativeLayout changeBranchLayout;
    private RelativeLayout changeCardLayout;
    private ImageView infoIcon;
    private TextView branchNameView;
    private TextView changeResultView;
    private BankInfo bankInfo;
    private int bankCardAmount;
    private BankBranchInfo branchInfo;
    private BankInfo newBankInfo;
    private String verifyContextId;
    private String appSheetSerialNo;
    private int busiType;
    /**
     * Stays STATE_NONE until a status load finds an application, and is set back to STATE_NONE
     * when a later load finds none.
     */
    private int changeState = STATE_NONE;

    /**
     * Taken from the status response and passed to the result screen when a change is under
     * review.
     */
    private int vedioVerifyFlag;
    private String cardIdRemark;
    private String bankRecordRemark;
    private String vedioRemark;

    private String cardIdUrl;
    private String bankRecordUrl;
    private String vedioUrl;

    /**
     * Set when the change-card row is tapped before the status has loaded; the status success
     * callback then runs the eligibility check and clears it. If that load fails, the flag stays
     * set and the next successful load runs the check.
     */
    private boolean pendingCardChange;
    /**
     * True only after a successful status load; cleared at the start of every reload, so a tap
     * during a reload is deferred instead of using stale state.
     */
    private boolean infoLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_bankcard_managementdetail);
        // Must run before initView, which reads bankInfo to fill the views.
        getIntentData();
        if (bankInfo != null) {
            initView();
        } else {
            finish();
        }
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.titlebar_bankcard_invalidate);
        TitleBarHelper.setup(this, titleBar, 10, "银行卡详情");

        bankIcon = (ImageView) findViewById(R.id.iv_bankicon);
        bankNameView = (TextView) findViewById(R.id.tv_item_bankcardname);
        invalidateView = (TextView) findViewById(R.id.tv_item_bankcardinvalidate);
        bankCardNoView = (TextView) findViewById(R.id.tv_item_bankcardno);
        changeBranchLayout = (RelativeLayout) findViewById(R.id.rl_changebranch);
        changeCardLayout = (RelativeLayout) findViewById(R.id.rl_changecard);
        infoIcon = (ImageView) findViewById(R.id.iv_info);
        branchNameView = (TextView) findViewById(R.id.bank_branck);
        changeResultView = (TextView) findViewById(R.id.f_change_card_result);

        changeBranchLayout.setOnClickListener(this);
        changeCardLayout.setOnClickListener(this);
        infoIcon.setOnClickListener(this);

        if (bankInfo != null) {
            bankIcon.setImageResource(BankList.getBankIcon(bankInfo.getBankCode()));
            bankNameView.setText(bankInfo.getBankName());
            // 显示卡号后四位
            bankCardNoView.setText("尾号" + bankInfo.getBankCardNoLast4Digitals());
            // The invalid-card label shows only when getBankStatus() is false.
            invalidateView.setVisibility(bankInfo.getBankStatus() ? View.GONE : View.VISIBLE);
            // Row visibility follows isNeedBranch(), while onResume decides whether to load the
            // branch name with hasBranch().
            if (bankInfo.isNeedBranch()) {
                changeBranchLayout.setVisibility(View.VISIBLE);
            } else {
                changeBranchLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            bankInfo = (BankInfo) intent.getSerializableExtra(BankInfo.CLASSNAME);
            // Defaults to 0 when the extra is absent; it is only handed to the hint dialog.
            bankCardAmount = intent.getIntExtra("bankCardAmount", 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status and branch are reloaded on every resume, so returning from the change flow shows
        // the latest state.
        if (AppStatusHelper.checkLoginAndRedirect(this)
                && AccountManager.getInstance().hasLogined(this)) {
            loadChangeCardStatus();
            if (bankInfo != null && bankInfo.hasBranch()) {
                loadBranchInfo();
            }
        }
    }

    private void loadBranchInfo() {
        if (bankInfo == null) {
            return;
        }

        Hashtable<String, String> params = new Hashtable<String, String>();
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(this);
        // The same customer number is sent under both keys.
        params.put("CustomerNo", customerNo);
        params.put("UserId", customerNo);
        params.put("BankAccountNo", bankInfo.getAccountNo());

        params = TradeParamUtil.fillCommonParams(this, params, false);
        Call<String> call = FundRetrofit.getDefaultService().postForm(
                FundApiUrls.changeBranchPageUrl, params);
        new FundCall<>(call, new FundCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // getString throws if Success is missing, and the catch below then leaves the
                    // branch text unchanged.
                    if (json.getString("Success").equals("true")) {
                        json = json.getJSONObject("Data");
                        // branchInfo is set only when Data carries bankCode; otherwise it keeps
                        // its previous value, which may be null.
                        if (json.has("bankCode")) {
                            branchInfo = new BankBranchInfo(json);
                            branchNameView.setText(branchInfo.getBranchName());
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).enqueue();
    }

    /**
     * 换卡配置
     */

    private void loadChangeCardStatus() {
        if (bankInfo == null) {
            return;
        }

        // The progress indicator is closed in both onError and onSuccess.
        startProgress();
        // Reset so taps made while this request is in flight set pendingCardChange rather than act
        // on old state.
        infoLoaded = false;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("OriginalBankAccountNo", bankInfo.getAccountNo());

        params = TradeParamUtil.fillCommonParams(FundBankCardManagementDetailActivity.this, params, false);
        Call<String> call = FundRetrofit.getDefaultService().postForm(FundApiUrls.currentBankCodeChangeInfoUrl, params);
        new FundCall<>(call, new FundCallBack<String>() {

            @Override
            public void onError(Response call, Throwable throwable) {
                super.onError(call, throwable);
                closeProgress();
            }

            @Override
            public void onSuccess(String result) {
                closeProgress();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optBoolean("Success")) {
                        json = json.getJSONObject("Data");
                        appSheetSerialNo = json.optString("AppSheetSerialNo");
                        // The literal text "null" is treated the same as an empty serial number,
                        // meaning no open application.
                        if (TextUtils.isEmpty(appSheetSerialNo) || appSheetSerialNo.equals("null")) {
                            changeState = STATE_NONE;
                            newBankInfo = null;
                            changeResultView.setVisibility(View.GONE);
                            infoLoaded = true;
                            // Runs a deferred tap now that state is known; the flag is cleared
                            // after the check is started.
                            if (pendingCardChange) {
                                validateChangeCard();
                                pendingCardChange = false;
                            }

                        } else {
                            // The result label is hidden once this application's serial number has
                            // been stored as true in preferences.
                            if (getPreference().contains(appSheetSerialNo) && getPreference().getBoolean(appSheetSerialNo, false)) {
                                changeResultView.setVisibility(View.GONE);
                            } else {
                                changeResultView.setVisibility(View.VISIBLE);
                            }

                            newBankInfo = new BankInfo();
                            newBankInfo.setAccountNo(json.optString("NewBankAccountNo"));
                            newBankInfo.setBankCode(json.optString("NewBankCode"));
                            newBankInfo.setBankCardNo(json.optString("NewBankCardNo"));
                            busiType = json.optInt("BusinType");
                            // A missing ChangeState falls back to STATE_NONE.
                            changeState = json.optInt("ChangeState", STATE_NONE);
                            // 换卡失败时记录该申请，之后不再显示结果
                            if (changeState == STATE_FAILED) {
                                // Example: the first load that sees ChangeState 2 shows the
                                // failure label, because the preference check above ran before
                                // this write, and then stores the serial number. Every later load
                                // hides the label for that application.
                                getPreference().edit().putBoolean(appSheetSerialNo, true).apply();
                            }

                            // 换卡审核中
                            if (busiType == BUSI_TYPE_CHANGE_CARD && changeState == STATE_REVIEWING) {
                                changeCardLayout.setEnabled(false);
                            } else {
                                changeCardLayout.setEnabled(true);
                            }

                            // States other than failed and reviewing get empty text.
                            String text = "";
                            if (changeState == STATE_FAILED) {
                                text = "换卡失败";
                            } else if (changeState == STATE_REVIEWING) {
                                text = "换卡审核中";
                            }

                            changeResultView.setText(text);
                            // Red is used only for a failed change.
                            changeResultView.setTextColor(getResources().getColor(changeState == STATE_FAILED ? R.color.red : R.color.f_c1));
                            vedioVerifyFlag = json.optInt("VedioveRifyFlag");
                            cardIdRemark = json.optString("CardidRemark");
                            bankRecordRemark = json.optString("BankRecordRemark");
                            vedioRemark = json.optString("VedioRemark");
                            cardIdUrl = json.optString("CardidUrl");
                            bankRecordUrl = json.optString("BankRecordUrl");
                            vedioUrl = json.optString("VedioUrl");

                            infoLoaded = true;
                            if (pendingCardChange) {
                                validateChangeCard();
                                pendingCardChange = false;
                            }
                        }
                    } else {
                        // Falls back to a fixed network message when FirstError is absent.
                        // infoLoaded stays false here, so the next tap reloads first.
                        fundDialogUtil.showMessageDialog(json.optString("FirstError", "网络不给力，请稍后再试。"));
                    }
                } catch (Exception e) {
                    fundDialogUtil.showMessageDialog("网络不给力，请稍后再试。");
                }
            }
        }).enqueue();
    }

    private void validateChangeCard() {
        if (bankInfo == null) {
            return;
        }

        startProgress();
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("OriginalBankCardNo", bankInfo.getBankCardNo());
        params.put("OriginalBankAccountNo", bankInfo.getAccountNo());

        params = TradeParamUtil.fillCommonParams(FundBankCardManagementDetailActivity.this, params, false);
        Call<String> call = FundRetrofit.getDefaultService().postForm(FundApiUrls.checkChangeCardV2Url, params);
        new FundCall<>(call, new FundCallBack<String>() {

            @Override
            public void onError(Response call, Throwable throwable) {
                super.onError(call, throwable);
                closeProgress();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // Progress is closed before parsing, so a parse exception still dismisses it.
                    closeProgress();

                    JSONObject json = new JSONObject(result);
                    if (json.optBoolean("Success")) {
                        json = json.getJSONObject("Data");
                        int flag = json.optInt("ValidateResult");
                        String idNumber = json.optString("IDNumber");
                        // ContextID from the response is forwarded to whichever change-card screen
                        // is opened.
                        switch (flag) {
                            case VALIDATE_OK:
                                ChangeCardNavigator.startChangeCard(
                                        FundBankCardManagementDetailActivity.this,
                                        json.optString("ContextID"),
                                        bankInfo);
                                break;
                            case VALIDATE_NEED_ID:
                                // && binds tighter than ||, so a failed state counts only for a
                                // card-change application, while done, none and idle count for any
                                // BusinType. Example: BusinType 52 with state 2 fails this test
                                // and breaks without opening anything.
                                if (busiType == BUSI_TYPE_CHANGE_CARD && changeState == STATE_FAILED
                                        || changeState == STATE_DONE || changeState == STATE_NONE
                                        || changeState == STATE_IDLE) {
                                    // No break follows this call, so execution falls into the
                                    // reject case and the hint dialog is also shown over the intro
                                    // screen.
                                    ChangeCardNavigator.startChangeCardIntro(
                                            FundBankCardManagementDetailActivity.this,
                                            json.optString("ContextID"),
                                            bankInfo,
                                            idNumber);
                                } else {
                                    // Leaves the switch without opening a screen or showing the
                                    // hint.
                                    break;
                                }
                                // 跳转后继续弹出提示
                            case VALIDATE_REJECT:
                                // 不符合换卡需求
                                String tipMessage = json.optString("TipMessage", "不符合换卡需求");
                                // The hint dialog also receives the number of cards from the
                                // launching intent.
                                ChangeCardHintDialog dialog = new ChangeCardHintDialog(FundBankCardManagementDetailActivity.this, tipMessage, bankCardAmount);
                                dialog.show();
                                break;
                            // Any other ValidateResult value, including 0 from a missing field,
                            // does nothing.
                            default:
                                break;
                        }
                    } else if (!DisplayFormatUtil.isEmptyValue(json.optString("FirstError"))) {
                        // Shown when Success is false and FirstError has a non-empty value
                        // according to DisplayFormatUtil.
                        String ds = json.optString("FirstError", "网络不给力，请稍后再试。");
                        fundDialogUtil.showMessageDialog(ds);
                    } else {
                        // Otherwise the first entry of ErrorMessage is shown, with the fixed
                        // network message when the array or its first entry is missing.
                        JSONArray msgJson = json.optJSONArray("ErrorMessage");
                        String ms = "网络不给力，请稍后再试。";
                        if (msgJson != null) {
                            ms = msgJson.optString(0, "网络不给力，请稍后再试。");
                        }
                        fundDialogUtil.showMessageDialog(ms);
                    }
                } catch (Exception e) {
                    fundDialogUtil.showMessageDialog("网络不给力，请稍后再试。");
                }
            }
        }).enqueue();
    }

    @Override
    public void onClick(View v) {
        // Opens the branch screen with the card and the loaded branch, which is null if the branch
        // call has not yet returned data.
        if (v == changeBranchLayout) {// 选择开户行
            EventLogger.logClick(this, "yhkxq.hzh.select");
            // Pushes this screen onto the back stack before leaving it, so the next screen can
            // navigate back here.
            setGoBack();
            Intent intent = new Intent(this, FundBankBranchValidateActivity.class);
            intent.putExtra(BankInfo.CLASSNAME, bankInfo);
            intent.putExtra("BankBranchInfo", branchInfo);
            startActivity(intent);
        } else if (v == changeCardLayout) {// 换卡
            EventLogger.logClick(this, "yhkxq.hk.select");
            // The review case is decided locally; every other state goes to the server check,
            // which chooses the next screen.
            if (infoLoaded) {
                if (changeState == STATE_REVIEWING) {
                    ChangeCardNavigator.startAdvancedResultWithStatus(this, changeState, vedioVerifyFlag, verifyContextId);
                } else {
                    validateChangeCard();
                }
            } else {
                // The deferred tap is replayed by the status callback once infoLoaded becomes
                // true.
                pendingCardChange = true;
                loadChangeCardStatus();
            }
        } else if (v == infoIcon) {
            // The first button only dismisses the dialog; the second opens the help page.
            String tip = "换卡操作将把该卡上的全部基金份额转到您指定的另一张银行卡上,T+1日成功后原卡将被注销,注销后定投和预约计划自动取消,请在新卡上重新设置。";
            fundDialogUtil.createConfirmDialog(null, tip, "取消", "了解详情", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null)
                        dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null)
                        dialog.dismiss();
                    // Records this screen on the back stack before opening the help page.
                    setGoBack();
                    Intent intent = new Intent();
                    intent.setClassName(FundBankCardManagementDetailActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    intent.putExtra("html5type", 6);
                    // The current time in milliseconds is appended as a query value, so each
                    // launch uses a different URL.
                    intent.putExtra("url", FundApiUrls.helpMobUrl + "m/q_520.html?v=" + System.currentTimeMillis());
                    intent.putExtra("style", 17);
                    startActivity(intent);
                }
            }).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The hardware back key takes the same path as the title bar button, so it is logged
            // and handled by ActivityBackStack instead of the default finish.
            case KeyEvent.KEYCODE_BACK:
                onLeftButtonClick();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.logClick(this, "yhkxq.nav.return");
        // Returns through the app's back stack, which onKeyDown also relies on.
        ActivityBackStack.goBack(this);
    }

    @Override
    public void toNeedFake() {

    }

    @Override
    public void setGoBack() {
        // The record holds this class's name under "back2" for ActivityBackStack to use when
        // returning.
        Bundle toBundle = new Bundle();
        toBundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(toBundle);
    }
}
