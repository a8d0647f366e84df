/*
 * Shows the details of one bank card, lets the user change or cancel it, and opens the sub-screens
 * for the mobile number, branch, pay channels and bank hotline. The card arrives as a serialized
 * BankInfo under the intent extra "bankInfo". loadCardDetail fills the card view and the rows, and
 * writes the fresh card fields back into that same object, which later screens receive.
 * queryChangeState reads any change-card application on record and sets the shared fields
 * (changeState, businessType, canChange, newBankInfo, remarks and URLs) that requestChangeCard and
 * the status banner depend on. Cancelling goes through requestCancelCard, then revokeIfAllowed,
 * and ends either in the password screen or in onAuthenticated, which submits through
 * BankCardCancelBiz.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.BankBranchInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.busi.titlebar.callback.RightButtonListener;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.account.FundBankBranchValidateActivity;
import com.elveza.android.fund.funduser.fundbiz.BankCardCancelBiz;
import com.elveza.android.fund.funduser.ui.BankCardListItemViewV2;
import com.elveza.android.fund.funduser.ui.ChangeCardHintDialog;
import com.elveza.android.fund.funduser.util.ChangeCardNavigator;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.WeexUrlHelper;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Besides click handling, the activity takes the title-bar left and right button callbacks, the
 * back-stack hook, the loading callback used while cancelling, and the fingerprint verify results
 * that decide how a card cancellation is authorised.
 */
public class FundBankCardDetailActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback, RightButtonListener
        , PurchaseHelper.LoadingCallback, GoBackListener, FingerprintTradeController.VerifyResultCallback {
    /**
     * Values of the server's ChangeState field. STATE_UNSET is used when there is no application
     * record, or when ChangeState is missing from one. Only STATE_PENDING and STATE_SUBMITTED
     * change the banner or the navigation.
     */
    public final static int STATE_UNSET = -1;// 未知
    public final static int STATE_FAILED = -2;
    public final static int STATE_NORMAL = 0;
    /**
     * 审核中
     */
    public final static int STATE_PENDING = 1;
    public final static int STATE_SUBMITTED = 2;
    public final static int STATE_AUDITING = 3;
    /**
     * Values of the server's BusinType field. BUSI_CHANGE_CARD together with STATE_PENDING turns
     * off changing. BUSI_CHANGE_CARD_FACE makes the pending banner clickable and picks the
     * branch-case result screen. BUSI_CHANGE_CARD_OTHER picks the phone-case result screen.
     */
    public final static int BUSI_CHANGE_CARD = 51;
    public final static int BUSI_CHANGE_CARD_FACE = 52;
    public final static int BUSI_CHANGE_CARD_OTHER = 53;
    private BankCardListItemViewV2 cardItemView;
    private TextView infoText, mobileText, branchText, channelText, phoneText;
    private LinearLayout infoLayout, mobileLayout, channelLayout, phoneLayout;
    private View branchLayout;
    private ImageView channelArrow;
    /**
     * bankInfo is the card this screen was opened for, and loadCardDetail updates it in place.
     * newBankInfo describes the target card of a change application on record, and is null when
     * there is none.
     */
    private BankInfo bankInfo, newBankInfo;
    private int businessType;
    private int extraCode;
    /**
     * Stays STATE_UNSET until queryChangeState gets a successful reply.
     */
    private int changeState = STATE_UNSET;
    private int verifyFlag;
    /**
     * cardInfoLoaded is false while a change-state query is in flight. If the user taps change
     * during that time, pendingChange is set, and the query's success path runs requestChangeCard
     * and then clears the flag.
     */
    private boolean cardInfoLoaded;
    private boolean pendingChange;
    /**
     * Becomes false only for a pending application of type BUSI_CHANGE_CARD. In that case the
     * change option shows an explanation dialog instead of starting a change.
     */
    private boolean canChange = true;
    private String verifyMode;
    private String appSheetSerialNo;
    private BankBranchInfo branchInfo;
    /**
     * Review remarks and document URLs from the change-state reply. They are passed as they are to
     * the advanced result screens.
     */
    private String cardIdRemark, bankRecordRemark, videoRemark, faceRemark;
    private String cardIdUrl, bankRecordUrl, videoUrl;
    private BankCardCancelBiz revokeBiz = new BankCardCancelBiz(this);
    /**
     * Number of bound cards from the detail reply. A value of 1 brings up the last-card warning
     * before cancellation, and the value is also shown in ChangeCardHintDialog.
     */
    private int bankCardCount = 0;

    /**
     * Codes of ValidateResult in the check-change-card reply. requestChangeCard branches on them,
     * and any other value does nothing.
     */
    private final static int RESULT_VERIFIED = 1;
    private final static int RESULT_NEED_BRANCH = 2;
    private final static int RESULT_NEED_PHONE = 4;
    private static final int RESULT_LIMIT_EXCEEDED = 3;

    /**
     * Blocks a second submission while a cancellation runs. onAuthenticated sets it and
     * onLoadingChanged clears it.
     */
    private boolean isSubmitting;
    private FingerprintTradeController revokeChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_bankcard_detail);
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing or has another type, bankInfo stays null, and then
            // loadCardDetail, queryChangeState and requestChangeCard all return without making a
            // request.
            Object obj = intent.getSerializableExtra("bankInfo");
            if (obj != null && obj instanceof BankInfo) {
                bankInfo = (BankInfo) obj;
            }
        }
        initView();

        // Needs fundDialogUtil from the base activity, so it is built after setContentView and
        // initView.
        revokeChecker = new FingerprintTradeController(this, fundDialogUtil);
        // firstResume still holds its initial true value here because onResume has not run yet, so
        // the detail loads once at creation. onResume reloads it only on later resumes.
        if (firstResume) {
            loadCardDetail();
        }
    }

    private boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Both checks must pass before any request, so a logged-out user sends no change-state or
        // detail query.
        if (AppStatusHelper.checkLoginAndRedirect(this)) {
            if (AccountManager.getInstance().hasLogined(this)) {
                // Runs on every resume, the first one included, so the banner and change state are
                // fresh after returning from a change or cancel flow.
                queryChangeState();
                if (!firstResume) {// 首次已在onCreate中加载
                    loadCardDetail();
                }
            }
        }
        // Cleared even when the login check fails, so the next successful resume does reload the
        // detail.
        firstResume = false;
    }

    @Override
    protected void initView() {
        GTitleBar titleBar = findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titleBar, 77, "银行卡详情", "操作");


        mobileText = findViewById(R.id.textView_mobile);
        branchText = findViewById(R.id.textView_branch);
        channelText = findViewById(R.id.textView_channel);
        phoneText = findViewById(R.id.textView_phone);
        channelArrow = findViewById(R.id.bankcard_detail_arrow);
        // Every row starts empty, non-clickable and without arrows, which is the same state
        // resetCardViews restores. The rows only become active once a detail reply fills them.
        channelText.setText("");
        channelArrow.setVisibility(View.GONE);
        infoLayout = findViewById(R.id.layout_info);
        infoText = findViewById(R.id.textview_info);
        // This banner has a listener from the start but stays hidden until queryChangeState shows
        // it.
        infoLayout.setOnClickListener(this);
        mobileLayout = findViewById(R.id.layout_mobile);
        mobileLayout.setClickable(false);
        mobileLayout.setOnClickListener(this);
        branchLayout = findViewById(R.id.layout_branch);
        branchLayout.setClickable(false);
        branchLayout.setOnClickListener(this);
        channelLayout = findViewById(R.id.layout_channel);
        channelLayout.setClickable(false);
        channelLayout.setOnClickListener(this);
        phoneLayout = findViewById(R.id.layout_phone);
        phoneLayout.setClickable(false);
        phoneLayout.setOnClickListener(this);

        LinearLayout item = findViewById(R.id.layout_card);
        cardItemView = new BankCardListItemViewV2(this);
        item.addView(cardItemView);
        // addView without params gives the child LinearLayout.LayoutParams, so this cast holds. A
        // 12dip margin is then set on the left, top and right, with none at the bottom.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardItemView.getLayoutParams();
        int spacing = getResources().getDimensionPixelSize(R.dimen.dip_12);
        layoutParams.setMargins(spacing, spacing, spacing, 0);
        cardItemView.setLayoutParams(layoutParams);
        // INVISIBLE, not GONE, so the card keeps its space in the layout while loading.
        cardItemView.setVisibility(View.INVISIBLE);
        cardItemView.setClickable(false);
        cardItemView.setOnClickListener(null);
        findViewById(R.id.iv_mobile_arrow).setVisibility(View.GONE);
        findViewById(R.id.iv_branch_arrow).setVisibility(View.GONE);
        findViewById(R.id.bankcard_detail_arrow).setVisibility(View.GONE);
        findViewById(R.id.iv_phone_arrow).setVisibility(View.GONE);
    }

    private void loadCardDetail() {
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(this);
        // Returns with no progress and no error shown. The rows stay in their reset state.
        if (customerNo == null || bankInfo == null || bankInfo.getAccountNo() == null) {
            return;
        }
        startProgress();
        Hashtable<String, String> params = new Hashtable<>();
        params.put("CustomerNo", customerNo);
        // The customer number is sent under both CustomerNo and UserId.
        params.put("UserId", customerNo);
        params.put("BankAccountNo", bankInfo.getAccountNo());
        // The common trade parameters are added first, and fillParamsMap then turns the table into
        // the form map that gets posted.
        Hashtable<String, String> table = TradeParamUtil.fillCommonParams(this,params, false);
        final Call call = FundRetrofit.getDefaultService().postForm(FundApiUrls.userBankDetailUrl, TradeUrlUtil.fillParamsMap(this, table));
        addRequest(call, new FundCallBack<String>() {

            @Override
            public void onSuccess(String content) {
                closeProgress();
                try {
                    JSONObject object = new JSONObject(content);
                    if (object.optBoolean("Success")) {
                        JSONObject data = object.optJSONObject("Data");
                        if (data != null) {
                            cardItemView.setVisibility(View.VISIBLE);
                            // This local object shadows the field and only feeds the card view.
                            // The field itself is updated below through the qualified reference.
                            BankInfo bankInfo = new BankInfo();
                            bankInfo.setBankCode(data.optString("BankCode"));
                            bankInfo.setBankCardNo(data.optString("BankCardNo"));
                            cardItemView.setBankInfo(bankInfo, 0, null);
                            cardItemView.showQuota();
                            cardItemView.setBankcardQuota(data.optString("Tips"));
                            cardItemView.setClickable(false);
                            cardItemView.setOnClickListener(null);
                            mobileText.setText(data.optString("MobileTel"));
                            // Writes back into the shared bankInfo so the mobile, pay-channel,
                            // branch, change and cancel screens get the server's current mobile,
                            // bank code, card number and bank name.
                            FundBankCardDetailActivity.this.bankInfo.setMobileTel(data.optString("MobileTel"));
                            FundBankCardDetailActivity.this.bankInfo.setBankCode(data.optString("BankCode"));
                            FundBankCardDetailActivity.this.bankInfo.setBankCardNo(data.optString("BankCardNo"));
                            FundBankCardDetailActivity.this.bankInfo.setBankName(data.optString("BankName"));
                            findViewById(R.id.iv_mobile_arrow).setVisibility(View.VISIBLE);
                            mobileLayout.setClickable(true);
                            // NeedBranch false hides the branch row and its divider. True shows
                            // the branch name and makes the row open the branch screen.
                            if (!data.optBoolean("NeedBranch")) {
                                branchLayout.setVisibility(View.GONE);
                                findViewById(R.id.branch_divider).setVisibility(View.GONE);
                            } else {
                                branchLayout.setVisibility(View.VISIBLE);
                                findViewById(R.id.iv_branch_arrow).setVisibility(View.VISIBLE);
                                branchText.setText(data.optString("branchName"));
                                branchLayout.setClickable(true);
                            }
                            // This checks the lowercase "bankCode" key, which is separate from the
                            // "BankCode" read above. Without it, branchInfo keeps its earlier
                            // value, which may be null.
                            if (data.has("bankCode")) {
                                branchInfo = new BankBranchInfo(data);
                            }

                            // With pay channels the row shows a fixed promo text and opens the
                            // channel screen. Without them it shows the Tips text and cannot be
                            // tapped.
                            if (data.optBoolean("HasPayChannels")) {
                                channelText.setText("开通多个通道，交易便捷额度高");
                                channelArrow.setVisibility(View.VISIBLE);
                                channelLayout.setClickable(true);
                            } else {
                                channelText.setText(data.optString("Tips"));
                                channelArrow.setVisibility(View.GONE);
                                channelLayout.setClickable(false);
                            }
                            phoneText.setText(BankList.getHotlineNumber(data.optString("BankCode")));
                            findViewById(R.id.iv_phone_arrow).setVisibility(View.VISIBLE);
                            phoneLayout.setClickable(true);

                            // optInt gives 0 when BankCardNum is missing, and then the last-card
                            // warning is skipped.
                            bankCardCount = data.optInt("BankCardNum");
                        } else {
                            //重置UI
                            resetCardViews();
                        }
                    } else {
                        // A reply without Success is treated the same as an empty one.
                        resetCardViews();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON also clears the rows, so half-filled values are not left
                    // visible.
                    resetCardViews();
                }

            }

            @Override
            public void onError(Response call, Throwable t) {
                super.onError(call, t);
                closeProgress();
                resetCardViews();
            }
        });


    }

    /**
     * Puts the card view and every row back into the inactive state initView sets up: text
     * emptied, arrows hidden, rows not clickable. The card view is hidden but keeps its space.
     */
    private void resetCardViews() {
        //重置UI
        cardItemView.setVisibility(View.INVISIBLE);
        mobileText.setText("");
        branchText.setText("");
        channelText.setText("");
        phoneText.setText("");
        findViewById(R.id.iv_mobile_arrow).setVisibility(View.GONE);
        findViewById(R.id.iv_branch_arrow).setVisibility(View.GONE);
        findViewById(R.id.bankcard_detail_arrow).setVisibility(View.GONE);
        findViewById(R.id.iv_phone_arrow).setVisibility(View.GONE);
        mobileLayout.setClickable(false);
        branchLayout.setClickable(false);
        channelLayout.setClickable(false);
        phoneLayout.setClickable(false);
    }

    /**
     * Pushes this class name onto ActivityBackStack so that going back from the next screen can
     * return here. It is called just before each startActivity that leaves this screen.
     */
    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Builds the operation sheet behind the title bar's right button, with three options: change
     * card, cancel card and dismiss.
     */
    @Override
    public void onRightButtonClick() {
        EventLogger.logClick(this, "yhkxq.detail.operate");
        View contentView = LayoutInflater.from(this).inflate(R.layout.f_dilaog_bankcard_detail, null, false);
        TextView changeCard = contentView.findViewById(R.id.textview_changeCard);
        changeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundBankCardDetailActivity.this, "yhkxq.operate.change");
                // The change option picks its path in this order. If changing is blocked, an
                // explanation dialog opens. If the state is not loaded yet, the change is
                // deferred. A pending application opens its status screen. Anything else runs the
                // change check.
                if (canChange) {
                    if (cardInfoLoaded) {
                        if (changeState == STATE_PENDING) {
                            ChangeCardNavigator.startAdvancedResultWithStatus(FundBankCardDetailActivity.this, changeState, verifyFlag, verifyMode);
                        } else {
                            requestChangeCard();
                        }
                    } else {
                        // If this query fails, pendingChange stays true, and the next successful
                        // query (for example on resume) starts the change check.
                        pendingChange = true;
                        queryChangeState();
                    }
                    fundDialogUtil.dismissCurrentDialog();
                } else {
                    //弹窗
                    View view = LayoutInflater.from(FundBankCardDetailActivity.this).inflate(R.layout.f_dilaog_bankcard_detail, null, false);
                    view.findViewById(R.id.textview_title).setVisibility(View.GONE);
                    view.findViewById(R.id.textview_changeCard).setVisibility(View.GONE);
                    ((TextView) view.findViewById(R.id.textview_logout)).setText("了解详情");
                    view.findViewById(R.id.textview_logout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            setGoBack();
                            Intent intent = new Intent();
                            intent.setClassName(FundBankCardDetailActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                            intent.putExtra("html5type", 6);
                            // The current time is appended as v, so each request URL is different.
                            intent.putExtra("url", FundApiUrls.helpMobUrl + "m/q_520.html?v=" + System.currentTimeMillis());
                            intent.putExtra("style", 17);
                            startActivity(intent);
                        }

                    });
                    view.findViewById(R.id.textview_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fundDialogUtil.dismissCurrentDialog();
                        }
                    });
                    // Dismisses the operation sheet before showing this dialog in its place.
                    fundDialogUtil.dismissCurrentDialog();
                    Dialog dialog = fundDialogUtil.createDialog(view);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }

        });
        contentView.findViewById(R.id.textview_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundBankCardDetailActivity.this, "yhkxq.operate.logout");
                // Progress is started here and again inside requestCancelCard. The request
                // callback's onResponse and onError close it.
                startProgress();
                requestCancelCard();
                fundDialogUtil.dismissCurrentDialog();
            }
        });
        contentView.findViewById(R.id.textview_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundBankCardDetailActivity.this, "yhkxq.operate.cancel");
                fundDialogUtil.dismissCurrentDialog();
            }
        });
        Dialog dialog = fundDialogUtil.createDialog(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /**
     * Asks the server whether and how this card can be changed, then routes by ValidateResult. It
     * sends the original card and account numbers, and posts the filled table directly.
     */
    private void requestChangeCard() {
        if (bankInfo == null) {
            return;
        }
        startProgress();
        Hashtable<String, String> table = new Hashtable<>();
        table.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        table.put("OriginalBankCardNo", bankInfo.getBankCardNo());
        table.put("OriginalBankAccountNo", bankInfo.getAccountNo());
        table = TradeParamUtil.fillCommonParams(this, table, false);
        final Call call = FundRetrofit.getDefaultService().postForm(FundApiUrls.checkChangeCardV2Url, table);
        addRequest(new FundCall<>(call, new FundCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                try {
                    closeProgress();
                    JSONObject object = new JSONObject(content);
                    if (object.optBoolean("Success")) {
                        JSONObject data = object.getJSONObject("Data");
                        // IDNumber and ContextID from this reply are passed on to whichever change
                        // screen opens.
                        int intResult = data.optInt("ValidateResult");
                        String IDNumber = data.optString("IDNumber");
                        switch (intResult) {
                            // Example: a submitted application (changeState 2) of type 53 opens
                            // the result screen with its flag argument true. The same result with
                            // no application, changeState -1, opens the intro screen instead.
                            case RESULT_NEED_PHONE:
                                if (changeState == STATE_PENDING ||(changeState == STATE_SUBMITTED&&businessType==BUSI_CHANGE_CARD_OTHER)) {
                                    ChangeCardNavigator.startAdvancedResultWithFlag(FundBankCardDetailActivity.this, data.optString("ContextID"), bankInfo, newBankInfo, appSheetSerialNo, changeState, verifyFlag, cardIdRemark, bankRecordRemark, videoRemark, cardIdUrl, bankRecordUrl, videoUrl, true, verifyMode, faceRemark, IDNumber);
                                } else {
                                    ChangeCardNavigator.startIntroActivity(FundBankCardDetailActivity.this, data.optString("ContextID"), bankInfo, true, IDNumber);
                                }
                                break;
                            // Verified cards go straight to the change-card screen, whatever their
                            // application state.
                            case RESULT_VERIFIED:
                                ChangeCardNavigator.startChangeCard(FundBankCardDetailActivity.this, data.optString("ContextID"), bankInfo);
                                break;
                            // The branch case shows the result screen for a pending application,
                            // or for a submitted face-type one. Otherwise it opens the change-card
                            // intro.
                            case RESULT_NEED_BRANCH:
                                if (changeState == STATE_PENDING || (changeState == STATE_SUBMITTED&&businessType==BUSI_CHANGE_CARD_FACE)) {
                                    ChangeCardNavigator.startAdvancedResult(FundBankCardDetailActivity.this, data.optString("ContextID"), bankInfo, newBankInfo, appSheetSerialNo, changeState, verifyFlag, cardIdRemark, bankRecordRemark, videoRemark, cardIdUrl, bankRecordUrl, videoUrl, verifyMode, faceRemark, IDNumber);
                                } else {
                                    ChangeCardNavigator.startChangeCardIntro(FundBankCardDetailActivity.this, data.optString("ContextID"), bankInfo, IDNumber);
                                }
                                break;
                            case RESULT_LIMIT_EXCEEDED:
                                // TipMessage from the server, or a default text when it is absent.
                                // It is shown with the current card count.
                                String message = data.optString("TipMessage", "不符合换卡需求");
                                new ChangeCardHintDialog(FundBankCardDetailActivity.this, message, bankCardCount).show();
                                break;
                            default:
                                break;
                        }
                    } else {
                        // When Success is false, a Weex bank-index page is built from the card
                        // fields and opened only if Weex is enabled for that path. The back record
                        // is pushed in either case.
                        String path = WeexUrlHelper.buildBankIndexUrl(bankInfo.getBankCardNo(),
                                bankInfo.getAccountNo(), bankInfo.getBankCode(), bankInfo.getBankName());
                        setGoBack();
                        if (WeexUrlHelper.isWeexEnabled(FundBankCardDetailActivity.this, path)) {
                            Bundle bundle = WeexUrlHelper.buildWxBundle(path);
                            NavigationHelper.startActivitySimple(FundBankCardDetailActivity.this, "com.elveza.android.fund.hybrid.weex.activity.FundWxActivity", bundle);
                        }

                    }
                } catch (Exception e) {
                    fundDialogUtil.showMessage("网络不给力，请稍后再试。");
                }
            }

            @Override
            public void onError(Response call, Throwable t) {
                super.onError(call, t);
                closeProgress();
            }
        }));

    }

    /**
     * Loads the change-card application on record for this account. It sets the shared change
     * fields, decides canChange, shows or hides the status banner, and finally runs any deferred
     * change request.
     */
    private void queryChangeState() {
        if (bankInfo == null) {
            return;
        }
        // Cleared before the request so that a change tap during the query is deferred through
        // pendingChange.
        cardInfoLoaded = false;
        Hashtable<String, String> table = new Hashtable<>();
        table.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        table.put("OriginalBankAccountNo", bankInfo.getAccountNo());
        table = TradeParamUtil.fillCommonParams(this, table, false);
        final Call call = FundRetrofit.getDefaultService().postForm(FundApiUrls.currentBankCodeChangeInfoUrl, TradeUrlUtil.fillParamsMap(this, table));
        addRequest(new FundCall<>(call, new FundCallBack<String>() {
            @Override
            public void onSuccess(final String content) {
                // Moves the reply handling onto the main thread, because it updates views and
                // starts navigation.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgress();
                        try {
                            JSONObject object = new JSONObject(content);
                            if (object.optBoolean("Success")) {
                                JSONObject data = object.getJSONObject("Data");
                                appSheetSerialNo = data.optString("AppSheetSerialNo");
                                // An empty serial, or the text "null" (what optString gives for a
                                // JSON null), means there is no application. The state resets, the
                                // banner hides, and a deferred change runs right away.
                                if (TextUtils.isEmpty(appSheetSerialNo) || appSheetSerialNo.equals("null")) {
                                    //没有申请记录
                                    changeState = STATE_UNSET;
                                    newBankInfo = null;
                                    infoLayout.setVisibility(View.GONE);
                                    canChange = true;
                                    cardInfoLoaded = true;
                                    if (pendingChange) {
                                        requestChangeCard();
                                        pendingChange = false;
                                    }
                                    return;
                                }
                                // Only the account number, bank code and card number of the target
                                // card are filled in.
                                newBankInfo = new BankInfo();
                                newBankInfo.setAccountNo(data.optString("NewBankAccountNo"));
                                newBankInfo.setBankCode(data.optString("NewBankCode"));
                                newBankInfo.setBankCardNo(data.optString("NewBankCardNo"));
                                businessType = data.optInt("BusinType");
                                changeState = data.optInt("ChangeState", STATE_UNSET);//1，换卡审核中；2，换卡失败
                                // For a submitted (failed) application, the serial is recorded as
                                // true in the preferences from getPreference().
                                if (changeState == STATE_SUBMITTED) {
                                    getPreference().edit().putBoolean(appSheetSerialNo, true).apply();
                                }
                                if (businessType == BUSI_CHANGE_CARD && changeState == STATE_PENDING) {
                                    canChange = false;
                                } else {
                                    canChange = true;
                                }
                                String submitTime = data.optString("AppTime");

                                // The "changeCardSerial" store holds the serials whose banner the
                                // user has already tapped. Once a serial is there, the banner
                                // stays hidden for that application.
                                SharedPreferences sp = getSharedPreferences("changeCardSerial", MODE_PRIVATE);
                                if (sp.contains(appSheetSerialNo)) {
                                    infoLayout.setVisibility(View.GONE);
                                } else if (changeState == STATE_SUBMITTED) {
                                    // AppTime is parsed as month-day and time, and only the month
                                    // and day go into the failure text. A value in another layout
                                    // throws, which ends in the generic error message.
                                    SimpleDateFormat inputFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
                                    Date inputDate = inputFormat.parse(submitTime);
                                    SimpleDateFormat format = new SimpleDateFormat(
                                            "MM月dd日发起换卡操作失败，查看详情>",
                                            Locale.CHINA);
                                    String formatTime = format.format(inputDate);
                                    infoText.setText(formatTime);
                                    infoLayout.setVisibility(View.VISIBLE);
                                    infoLayout.setTag(appSheetSerialNo);
                                } else if (changeState == STATE_PENDING) {
                                    String text = "换卡审核中";
                                    if (businessType == BUSI_CHANGE_CARD_FACE) {
                                        text += "，查看详情>";
                                    }
                                    infoText.setText(text);
                                    infoLayout.setVisibility(View.VISIBLE);
                                    infoLayout.setTag(appSheetSerialNo);
                                    infoLayout.setOnClickListener(businessType == BUSI_CHANGE_CARD_FACE ? FundBankCardDetailActivity.this : null);
                                } else {
                                    infoLayout.setVisibility(View.GONE);
                                }
                                // These fields are stored for the advanced result screens opened
                                // from requestChangeCard and onClick.
                                verifyMode = data.optString("VerifyMode");
                                verifyFlag = data.optInt("VedioveRifyFlag");
                                cardIdRemark = data.optString("CardidRemark");
                                bankRecordRemark = data.optString("BankRecordRemark");
                                videoRemark = data.optString("VedioRemark");
                                faceRemark = data.optString("FaceRecognitionRemark");
                                cardIdUrl = data.optString("CardidUrl");
                                bankRecordUrl = data.optString("BankRecordUrl");
                                videoUrl = data.optString("VedioUrl");

                                // Marked loaded only after every field is stored, so a deferred
                                // requestChangeCard sees the complete state.
                                cardInfoLoaded = true;
                                if (pendingChange) {
                                    requestChangeCard();
                                    pendingChange = false;
                                }
                            } else {
                                // Shows FirstError, or a generic network message when it is
                                // absent. cardInfoLoaded stays false.
                                String error = object.optString("FirstError", "网络不给力，请稍后再试。");
                                fundDialogUtil.showMessage(error);
                            }
                        } catch (Exception e) {
                            fundDialogUtil.showMessage("网络不给力，请稍后再试。");
                        }

                    }
                });
            }

            @Override
            public void onError(Response call, Throwable t) {
                super.onError(call, t);
                closeProgress();
            }
        }));

    }

    /**
     * Asks the server whether this card's account can be cancelled. If it can, the user goes on to
     * authorisation, with a confirmation step first when this is the last card.
     */
    private void requestCancelCard() {
        startProgress();

        Hashtable<String, String> params = new Hashtable<>();
        params.put("BankAccount", bankInfo.getAccountNo());
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));

        Call call = FundRetrofit.getDefaultService().postForm(FundApiUrls.canRevokeBankAccountUrl, TradeUrlUtil.fillParamsMap(this, params));
        addRequest(call, new FundCallBack<String>() {
            @Override
            public void onError(Response call, Throwable t) {
                super.onError(call, t);
                closeProgress();
            }

            @Override
            public void onResponse() {
                super.onResponse();
                closeProgress();
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsObj = new JSONObject(content);
                    boolean success = jsObj.optBoolean("Success", false);
                    if (success) {
                        JSONObject Obj = jsObj.optJSONObject("Data");
                        if (Obj != null) {
                            // Inside Data, Success is a string, and only "1" means cancellation
                            // may go ahead.
                            String data = Obj.optString("Success");
                            if (data != null && data.equals("1")) {
                                // With exactly one card, the sheet layout is reused as a warning
                                // that names the bank and the last four digits. Its change button
                                // becomes the continue button, and its cancel button just closes
                                // the dialog.
                                if (bankCardCount == 1) {
                                    View view = LayoutInflater.from(FundBankCardDetailActivity.this).inflate(R.layout.f_dilaog_bankcard_detail, null, false);
                                    ((TextView) view.findViewById(R.id.textview_title)).setText(BankList.getBankName(bankInfo.getBankCode()) + " | " + bankInfo.getBankCardNoLast4Digitals() + " 为您最后一张银行卡，注销后，您将无法进行交易");

                                    TextView changeTextView = view.findViewById(R.id.textview_changeCard);
                                    changeTextView.setText("继续注销");
                                    changeTextView.setTextColor(getResources().getColor(R.color.f_c14));
                                    changeTextView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            revokeIfAllowed();
                                            fundDialogUtil.dismissCurrentDialog();
                                        }
                                    });

                                    view.findViewById(R.id.textview_logout).setVisibility(View.GONE);
                                    TextView cancelTextView = view.findViewById(R.id.textview_cancel);
                                    cancelTextView.setText("下次再说");
                                    cancelTextView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            fundDialogUtil.dismissCurrentDialog();
                                        }
                                    });

                                    Dialog dialog = fundDialogUtil.createDialog(view);
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.show();
                                } else {
                                    revokeIfAllowed();
                                }
                            } else {
                                String message = Obj.optString("Message");
                                if (!DisplayFormatUtil.isEmptyValue(message)) {
                                    fundDialogUtil.showMessage(message);
                                } else {
                                    String message2 = jsObj.optString("Message");
                                    if (!DisplayFormatUtil.isEmptyValue(message2)) {
                                        fundDialogUtil.showMessage(message2);
                                    }
                                }
                            }

                        }
                    } else {
                        // A top-level failure shows ErrorMessage only when it has a value.
                        String message = jsObj.optString("ErrorMessage");
                        if (!DisplayFormatUtil.isEmptyValue(message)) {
                            fundDialogUtil.showMessage(message);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When checkFingerprintLock returns false, the password screen opens at once. When it returns
     * true, nothing more is done here.
     */
    private void revokeIfAllowed() {
        if (!revokeChecker.checkFingerprintLock()) {
            openRevokePassword();
        }
    }

    /**
     * Opens the password screen for cancellation with the current bankInfo. This is also the
     * fallback from onCleared.
     */
    private void openRevokePassword() {
        setGoBack();
        startActivity(new Intent(this, FundRevokeBankAccountPasswordActivity.class)
                .putExtra(BankInfo.CLASSNAME, bankInfo));
    }

    /**
     * One handler serves the branch, channel, mobile, hotline and status banner rows. Each row
     * only gets here after the code above has made it clickable or visible.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_branch) {
            EventLogger.logClick(this, "yhkxq.hzh.select");
            setGoBack();
            Intent intent = new Intent(this, FundBankBranchValidateActivity.class);
            intent.putExtra(BankInfo.CLASSNAME, bankInfo);
            // branchInfo may be null when the detail reply had no bankCode key.
            intent.putExtra("BankBranchInfo", branchInfo);
            startActivity(intent);
        } else if (id == R.id.layout_channel) {
            EventLogger.logClick(this, "yhkxq.detail.zhifu");
            setGoBack();
            Intent intent = new Intent(this, FundBankcardPayChannelActivity.class);
            intent.putExtra(BankInfo.CLASSNAME, bankInfo);
            startActivity(intent);
        } else if (id == R.id.layout_mobile) {
            EventLogger.logClick(this, "yhkxq.detail.phone");
            setGoBack();
            Intent intent = new Intent(this, FundBankCardMobileActivity.class);
            intent.putExtra(BankInfo.CLASSNAME, bankInfo);
            startActivity(intent);
        } else if (id == R.id.layout_phone) {
            EventLogger.logClick(this, "yhkxq.detail.rexian");
            // The hotline number comes from the bank code. The confirm dialog dials it with the
            // right button and just closes with the left one.
            final String phone = BankList.getHotlineNumber(bankInfo.getBankCode());
            fundDialogUtil.createConfirmDialog(phone, (CharSequence) null, "取消", "呼叫", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fundDialogUtil.dismissCurrentDialog();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommonUtils.dialPhone(FundBankCardDetailActivity.this, phone);
                }
            }).show();
        } else if (id == R.id.layout_info) {
            // The tag is the application serial that queryChangeState set. Storing it marks the
            // banner as seen, so the next query hides it.
            Object obj = v.getTag();
            if (obj != null && obj instanceof String) {
                SharedPreferences sp = getSharedPreferences("changeCardSerial", MODE_PRIVATE);
                sp.edit().putBoolean((String) obj, true).apply();
            }
            // A pending application opens its status screen. A failed one runs the change check
            // again.
            if (changeState == STATE_PENDING) {
                ChangeCardNavigator.startAdvancedResultWithStatus(FundBankCardDetailActivity.this, changeState, verifyFlag, verifyMode);
            } else {
                requestChangeCard();
            }
        }
    }

    /**
     * Back navigation goes through ActivityBackStack rather than a plain finish.
     */
    @Override
    public void onLeftButtonClick() {
        ActivityBackStack.goBack(this);
        EventLogger.logClick(this, "yhkxq.nav.return");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and sent the same way as the title bar's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onLeftButtonClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Clears the double-submit guard and closes the progress dialog, whichever way isLoading
     * points.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        isSubmitting = false;
        closeProgressDialog();
    }

    /**
     * Fingerprint verification was cleared, so cancellation falls back to the password screen.
     */
    @Override
    public void onCleared() {
        openRevokePassword();
    }

    /**
     * Runs after fingerprint verification succeeds. It ignores repeat calls until onLoadingChanged
     * resets isSubmitting, then cancels the card through the no-password endpoint with a null
     * second argument.
     */
    @Override
    public void onAuthenticated() {
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;//防止重复提交
        showProgressDialog("请稍候", true);
        revokeBiz.cancelBankCard(
bankInfo, null, FundApiUrls.revokeBankAccountNpUrl);
    }

    @Override
    public void toNeedFake() {

    }
}
