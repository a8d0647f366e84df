/*
 * Shows the account management screen. On each resume it reads login state from AccountManager and
 * FundUserManager and either clears the trade rows or fills them from form-post requests whose
 * callbacks set the nickname, passport, mobile, ID document, risk, investor, tax and device
 * protection rows. One onClick handles every row. It opens a screen, URL or dialog, or falls back
 * to gotoLogin when the user is not logged in. Before most navigations, setGoBack pushes this
 * class name onto ActivityBackStack, and the needRefresh flag lets one change-mobile result in
 * onActivityResult skip the reload on the following onResume.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.FundDeviceProResult;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.fund.bean.pushmessage.PushIndexManager;
import com.elveza.android.pm.util.PushRequests;

import java.util.Hashtable;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * onClick is the single listener for every clickable row and for both buttons of the change-mobile
 * dialog, and onLeftButtonClick shares the back-key exit path.
 */
public class FundAccountSettingsActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback, GoBackListener {
    private TextView accountNameView; // 昵称
    /**
     * Shown next to the masked nickname when logged in. In the logged-out branch it stays visible
     * only when the passport flag is set.
     */
    private TextView accountNameTip;
    private ImageView passportAvatar;
    /**
     * Holds either "昵称：" plus the passport nickname, or the passport-not-logged-in text.
     */
    private TextView passAccountName;
    private TextView mobileText; // 绑定手机
    private TextView idCardText; // 身份证
    private TextView riskText; // 风险等级
    private TextView investorText; // 投资者类型
    private TextView taxStatusText; // 税收居民身份声明
    private View settingButton; // 设置
    private View accountChangeView; // 切换账户
    private View logoutView; // 退出
    /**
     * Hidden on every resume and made visible again only by updateDeviceProtectView.
     */
    private TextView deviceProtectState;
    private ImageView deviceValidateImg;

    private String boundMobile; // 已绑定的手机号
    private String taxPlayerType = ""; // 纳税人类型
    /**
     * Built once in initView and reused; its mobile line is rewritten when token info arrives and
     * again each time the dialog is shown.
     */
    private Dialog changeMobileDialog;
    /**
     * Cached from hasCurrentKey at each resume, so clicks branch on the login state as of the last
     * onResume.
     */
    private boolean isLoggedIn;
    /**
     * When false, the next onResume skips the three load requests once and then resets the flag to
     * true.
     */
    private boolean needRefresh = true;

    /**
     * Created lazily the first time an avatar response reports a picture.
     */
    private ImageLoader2 avatarLoader;

    /**
     * Passed to the password check and matched in onActivityResult to route the change-mobile
     * flow.
     */
    private static final int REQUEST_CHANGE_MOBILE = 2002;
    /**
     * Stays false until the account info response sets it, so clicks before that response pass
     * false in their extras.
     */
    private boolean canChangePassport = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs here so every view and the dialog exist before the onResume that the
        // platform calls after onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_account_settings);
        initView();
    }

    @Override
    protected void initView() {
        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.title_bar), 10, "账户管理");
        accountNameView = (TextView) findViewById(R.id.f_account_name);
        accountNameTip = (TextView) findViewById(R.id.f_account_name_tip);
        passAccountName = (TextView) findViewById(R.id.f_pass_account_name);
        findViewById(R.id.f_account_name_container).setOnClickListener(this);
        mobileText = (TextView) findViewById(R.id.f_account_mobile);
        findViewById(R.id.f_account_idcard_container).setOnClickListener(this);
        findViewById(R.id.f_account_mobile_container).setOnClickListener(this);
        idCardText = (TextView) findViewById(R.id.f_account_idcard);
        deviceProtectState = (TextView) findViewById(R.id.f_device_protect_state);
        deviceValidateImg = (ImageView) findViewById(R.id.f_device_validate_img);
        findViewById(R.id.f_device_manage).setOnClickListener(this);
        findViewById(R.id.f_account_risk_container).setOnClickListener(this);
        findViewById(R.id.f_account_investor_container).setOnClickListener(this);
        investorText = (TextView) findViewById(R.id.f_account_investor);
        taxStatusText = (TextView) findViewById(R.id.f_tax_if_status);
        findViewById(R.id.f_tax_identification).setOnClickListener(this);
        riskText = (TextView) findViewById(R.id.f_account_risk);
        passportAvatar = (ImageView) findViewById(R.id.f_account_passport_avatar);
        // The dialog comes from a layout resource; its change and cancel buttons are matched by id
        // in onClick just like the page rows.
        changeMobileDialog = fundDialogUtil.showLayoutDialog(R.layout.f_dialog_change_mobile);
        changeMobileDialog.findViewById(R.id.f_dialog_change_mobile).setOnClickListener(this);
        changeMobileDialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        settingButton = findViewById(R.id.f_setting);
        settingButton.setOnClickListener(this);
        accountChangeView = findViewById(R.id.f_account_change);
        accountChangeView.setOnClickListener(this);
        logoutView = findViewById(R.id.f_account_logout);
        logoutView.setOnClickListener(this);

        findViewById(R.id.f_account_passport_container).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        isLoggedIn = AccountManager.getInstance().hasCurrentKey(this);
        // A logged-in user for whom isTradeRestricted returns true takes the logged-out branch, so
        // all trade rows are cleared.
        if (isLoggedIn && !ActivityUtil.isTradeRestricted(this)) {
            String userName = AccountManager.getInstance().getUser().getNickName(this);
            // Placeholder until token info replaces it; the token callback ignores errors, so on
            // failure "--" stays.
            mobileText.setText("--");
            // Replaces every occurrence of the first character, not only the first position; e.g.
            // "anna" becomes "*nn*".
            accountNameView.setText(userName.replace(userName.charAt(0),'*'));
            accountNameTip.setVisibility(View.VISIBLE);
            // A non-empty needUnify value selects the passport nickname; an empty one shows the
            // passport-not-logged-in text.
            if (!FundUserManager.getInstance().getUser().needUnify(this).equals("")) {
                passAccountName.setText("昵称：" + FundUserManager.getInstance().getUser().getmEasNickName(this));
            } else {
                passAccountName.setText("通行证未登录");
            }

            // The avatar and passport nickname are fetched only when a unified passport id is
            // present.
            if (!AccountManager.getInstance().getUser().getPassUnifiedId(this).equals("")) {
                loadNickNameAndAvatar();
            }
            logoutView.setVisibility(View.VISIBLE);
            // Both device views start hidden and reappear only when the protection response
            // arrives, which is requested only when isEnableSafety is true.
            deviceProtectState.setVisibility(View.GONE);
            deviceValidateImg.setVisibility(View.GONE);
            accountChangeView.setVisibility(View.VISIBLE);

            // The flag is copied and then reset before use, so a false value set by
            // onActivityResult suppresses exactly one reload.
            boolean refresh = needRefresh;
            needRefresh = true;
            if (refresh) {
                loadAccountInfo();
                loadTokenInfo();
                if (FundGlobalConfigManager.getInstance().isEnableSafety(this)) {
                    loadDeviceProtectState();
                }
            }
        } else {
            accountNameView.setText("交易账号未登录");
            accountNameTip.setVisibility(View.GONE);

            // The rows are emptied so values from a previously logged-in account do not stay on
            // screen.
            mobileText.setText("");
            idCardText.setText("");
            riskText.setText("");
            investorText.setText("");
            taxStatusText.setText("");
            // When the passport flag is set, the passport row and avatar still load even though no
            // trade account is logged in.
            if (FundUserManager.getInstance().loadPassFlag()) {
                passAccountName.setText("昵称：" + FundUserManager.getInstance().getUser().getmEasNickName(this));
                loadNickNameAndAvatar();
                accountNameTip.setVisibility(View.VISIBLE);
            } else {
                // The default avatar is applied so an avatar loaded earlier does not remain after
                // the passport logs out.
                passportAvatar.setImageResource(R.drawable.f_qt_048);
                passAccountName.setText("通行证未登录");
            }
            logoutView.setVisibility(View.GONE);
            deviceProtectState.setVisibility(View.GONE);
            deviceValidateImg.setVisibility(View.GONE);
            accountChangeView.setVisibility(View.GONE);
        }
    }

    private void loadAccountInfo() {
        // Hashtable rejects null keys and values, so each put here needs a non-null customer
        // number.
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("uid", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("verifyTocken", "false");
        // fillTradeParams returns the map to use, and that map replaces the local one before the
        // request is built.
        params = TradeParamUtil.fillTradeParams(this, params, false);
        Call<String> call = FundRetrofit.getDefaultService().postForm(FundApiUrls.myAssetUserInfoUrl, params);
        addRequest(new FundCall(call, accountInfoCallback));
    }

    private FundCallBack<String> accountInfoCallback = new FundCallBack<String>() {

        @Override
        public void onError(Response call, Throwable t) {
            // On network failure the rows keep whatever onResume last set, and only a message
            // dialog appears.
            fundDialogUtil.showMessageDialog("网络异常，请稍候重试");
        }

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject data = new JSONObject(result);
                // The expired-token check comes before Success; a missing key reads as false and
                // parsing goes on normally.
                Boolean hasWrongToken = data.optBoolean("HasWrongToken");
                if (hasWrongToken) {
                    String strMsg = "登录状态已过期，请重新登录";
                    // optString yields an empty string for a missing key, never null, so the
                    // length check below is what restores the default text; e.g. no FirstError
                    // gives "" and then the default message.
                    if (data != null && data.optString("FirstError") != null) {
                        strMsg = data.optString("FirstError");
                    }
                    if (strMsg.length() == 0) {
                        strMsg = "登录状态已过期，请重新登录";
                    }
                    // Confirming logs the account out and then restarts this same class with root
                    // set and the last login name, so the user starts again from a logged-out
                    // state.
                    fundDialogUtil.createDialog("温馨提示", strMsg, "确定", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Bundle args = new Bundle();
                            args.putBoolean("root", true);
                            args.putString("accname", AccountManager.getInstance().getUser().getmLoginName(FundAccountSettingsActivity.this));
                            AccountManager.logoutAccount(FundAccountSettingsActivity.this, true, true);
                            NavigationHelper.startActivitySimple(FundAccountSettingsActivity.this, FundAccountSettingsActivity.this.getClass().getName(), args);
                        }
                    }).show();
                    // Returning here skips the Success parsing, so no row is filled from an
                    // expired-token response.
                    return;
                }
                if (data.optBoolean("Success")) {
                    JSONObject info = data.getJSONObject("Data");
                    String riskStr = info.optString("RiskName");
                    // Missing key gives false, and that value goes into the profile and gotoLogin
                    // extras.
                    canChangePassport=info.optBoolean("CanChangePassport",false);
                    //风险等级是否过期
                    if (!info.optString("Risk").equals("0") && info.optBoolean("IsSurveyTimeExpire", false)) {
                        riskStr = "已过期，请重新评测";
                    }
                    riskText.setText(riskStr);

                    //投资者类型
                    String inverType = info.optString("AuditResult");
                    // An empty AuditResult is normalised to "", so the investor row is blank
                    // instead of showing a placeholder.
                    inverType = DisplayFormatUtil.isEmpty(inverType) ? "" : inverType;
                    investorText.setText(inverType);

                    //税收居民身份标识
                    taxPlayerType = info.optString("TaxPlayerType");
                    // Only "1", "2" or "3" count as done; any other value, including a missing key
                    // read as "", shows not done. The raw value is kept for the tax URL built on
                    // click.
                    if (taxPlayerType.equals("1") || taxPlayerType.equals("2") || taxPlayerType.equals("3")) {
                        taxStatusText.setText("已完成");
                    } else {
                        taxStatusText.setText("未完成");

                    }

                    // The ID row text and colour depend only on HasUpload, which defaults to false
                    // when absent.
                    if (info.optBoolean("HasUpload", false)) {
                        idCardText.setText("证件信息等");
                        idCardText.setTextColor(Color.parseColor("#999999"));
                    } else {
                        idCardText.setText("未上传证件照片");
                        idCardText.setTextColor(Color.parseColor("#FF4400"));
                    }
                } else {
                    // getString throws when FirstError is absent; the catch below then shows the
                    // "(E)" message instead.
                    fundDialogUtil.showMessageDialog(data.getString("FirstError"));
                }

            } catch (Exception e) {
                // Any parse failure, including a missing Data object, ends here with the "(E)"
                // message.
                fundDialogUtil.showMessageDialog("网络异常，请稍候重试(E)");
            }
        }
    };

    /**
     * The same customer number is sent as both CustomerNo and UserId, with PlatformId fixed to
     * "1".
     */
    private void loadTokenInfo() {
        Hashtable<String, String> p = new Hashtable<String, String>();
        p.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(this));
        p.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        p.put("PlatformId", "1");
        p.put("verifyTocken", "false");
        p = TradeParamUtil.fillTradeParams(this, p, false);
        // The endpoint is the bind base URL from UrlConfig plus a fixed path, unlike the other
        // requests, which use FundApiUrls or fundBarUrl.
        Call<String> call = FundRetrofit.getDefaultService().postForm(UrlConfig.getBindUrl() + "api/Point/Passport/GetTokenInfo", p);
        addRequest(new FundCall(call, tokenInfoCallback));
    }

    private FundCallBack<String> tokenInfoCallback = new FundCallBack<String>() {

        @Override
        public void onSuccess(String result) {

            try {
                JSONObject json = new JSONObject(result);
                // This endpoint reports success under "Succeed", not the "Success" key that the
                // account info response uses.
                if (json.optBoolean("Succeed")) {
                    JSONObject r = json.getJSONObject("Result");
                    FundLogger.log("Passport:" + r);
                    // MaskM defaults to ""; that empty value later sends a mobile-row click into
                    // the bind flow instead of the change dialog.
                    boundMobile = DisplayFormatUtil.optJsonStringDefault(r, "MaskM", "");
                    // An empty mask shows the "去绑定" prompt; otherwise the masked number is shown.
                    mobileText.setText(TextUtils.isEmpty(boundMobile) ? "去绑定" : boundMobile);
                    ((TextView) changeMobileDialog.findViewById(R.id.f_dialog_mobile)).setText("您当前绑定的手机号: " + boundMobile);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onError(Response call, Throwable t) {
        }
    };
    /**
     * Raw callback: the result's toString is parsed into FundDeviceProResult, and every path calls
     * updateDeviceProtectView.
     */
    private FundCallBack deviceProtectCallback = new FundCallBack() {
        @Override
        public void onSuccess(Object result) {
            if (result != null) {
                FundDeviceProResult deviceProResult = JsonUtil.fromJson(result.toString(), FundDeviceProResult.class);
                if (deviceProResult != null) {
                    // The device counts as protected only when both Success and Data are true;
                    // null input, a failed parse, a false flag or a network error all show
                    // unprotected.
                    if (deviceProResult.isSuccess()) {
                        if (deviceProResult.isData()) {
                            updateDeviceProtectView(true);
                        } else {
                            updateDeviceProtectView(false);
                        }
                    } else {
                        updateDeviceProtectView(false);
                    }
                } else {
                    updateDeviceProtectView(false);
                }
            } else {
                updateDeviceProtectView(false);
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            updateDeviceProtectView(false);
        }
    };

    /**
     * Unlike the trade requests, this one fills parameters with fillCommonParams and passes the
     * Call and callback straight to addRequest.
     */
    private void loadDeviceProtectState() {
        String NEW_DEVICEURL = FundApiUrls.accountHomeUrl + "HasProtectedUsualDevice";
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params = TradeUrlUtil.fillCommonParams(this, params);
        addRequest(FundRetrofit.getDefaultService().postForm(NEW_DEVICEURL, params), deviceProtectCallback);
    }

    /**
     * Both views are always made visible; only the label and icon differ between the protected and
     * unprotected cases.
     */
    private void updateDeviceProtectView(boolean isProtect) {
        if (this == null) {
            return;
        }
        if (isProtect) {
            if (null != deviceProtectState) {
                deviceProtectState.setVisibility(View.VISIBLE);
                deviceProtectState.setText("已保护");
            }
            if (null != deviceValidateImg) {
                deviceValidateImg.setVisibility(View.VISIBLE);
                deviceValidateImg.setImageResource(R.drawable.icon_show_safe);
            }
        } else {
            if (null != deviceProtectState) {
                deviceProtectState.setVisibility(View.VISIBLE);
                deviceProtectState.setText("未保护");
            }
            if (null != deviceValidateImg) {
                deviceValidateImg.setVisibility(View.VISIBLE);
                deviceValidateImg.setImageResource(R.drawable.f_qt_030_2);
            }
        }
    }

    /**
     * The request is keyed by the FundUserManager uid, not the trade customer number, so it works
     * for a passport user without a trade login.
     */
    private void loadNickNameAndAvatar() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UID", FundUserManager.getInstance().getUser().getUid());
        params = TradeParamUtil.fillParams(this, params);
        Call<String> call = FundRetrofit.getDefaultService().postForm(UrlConfig.fundBarUrl + "FundBarUserInfo.ashx", params);
        addRequest(new FundCall(call, new FundCallBack<String>() {

            @Override
            public void onError(Response call, Throwable t) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // If Datas is absent, optJSONObject returns null and the next call throws; the
                    // catch then sets the default avatar.
                    JSONObject data = new JSONObject(result).optJSONObject("Datas");
                    if (data.optBoolean("HasPic")) {
                        passportAvatar.setVisibility(View.VISIBLE);
                        String pic = ImageUtils.buildImageUrl(FundUserManager.getInstance().getUser().getUid());
                        if (avatarLoader == null) {
                            avatarLoader = new ImageLoader2("accountsettings");
                        }
                        // A non-null return is applied at once below; the callback also sets the
                        // image when it fires.
                        Drawable dr = avatarLoader.loadAsyncKeyed(FundAccountSettingsActivity.this, "", pic, false, false, new ImageLoader2.PathCallback() {

                            @Override
                            public void onLoaded(Drawable drawable, String urlh, String path, String from) {
                                passportAvatar.setImageDrawable(drawable);
                            }
                        });
                        if (dr != null) {
                            passportAvatar.setImageDrawable(dr);
                        }
                    } else {
                        passportAvatar.setImageResource(R.drawable.f_qt_048);
                    }
                    // The stored passport nickname is written only when the new one is non-empty
                    // and differs from it, and the row text changes only in that case.
                    String nickName = data.optString("NickName", null);
                    if (!DisplayFormatUtil.isEmpty(nickName) && !nickName.equals(FundUserManager.getInstance().getUser().getmEasNickName(FundAccountSettingsActivity.this))) {
                        FundUserManager.getInstance().getUser().setmEasNickName(FundAccountSettingsActivity.this, nickName);
                        passAccountName.setText("昵称：" + FundUserManager.getInstance().getUser().getmEasNickName(FundAccountSettingsActivity.this));
                    }
                } catch (Exception e) {
                    // Any parse failure falls back to the default avatar, so a picture from an
                    // earlier load does not stay.
                    passportAvatar.setImageResource(R.drawable.f_qt_048);
                }
            }
        }));
    }

    /**
     * isMobileBound is false when no mobile is bound, and true when reached from the change dialog
     * or from a change-mobile result.
     */
    private void gotoBindMobile(boolean isMobileBound) {
        setGoBack();
        Bundle args = new Bundle();
        args.putBoolean("isMobileBound", isMobileBound);
        NavigationHelper.startActivitySimple(this, "com.elveza.android.fund.funduser.activity.FundBindMobileActivity", args);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When request 1315 returns without a login, the stack is cut to one record and the screen
        // goes back instead of staying here logged out.
        if (requestCode == 1315 && !AccountManager.getInstance().hasCurrentKey(this)) {
            // 登录页面没有登录成功直接返回到前面页面
            ActivityBackStack.resizeStack(1);
            ActivityBackStack.goBack(this);
        }

        if (requestCode == REQUEST_CHANGE_MOBILE) {
            // The platform calls onActivityResult before onResume, so a -1001 result makes the
            // very next resume skip reloading.
            if (resultCode == -1001) {
                needRefresh = false;
            } else if (resultCode == -1000) {
                // A -1000 result continues the change flow by opening the bind screen with the
                // bound flag set.
                gotoBindMobile(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly in a row are dropped before any view id is checked.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.f_account_name_container) {
            if (isLoggedIn) {
                EventLogger.logContextEvent(this, "more.acdetail", "27", FundUserManager.getInstance().getUser().getUid());
                // When needUnify is empty or the passport flag is unset, this same class is
                // restarted for a result and a toast reports that passport info failed; otherwise
                // the profile screen opens.
                if (DisplayFormatUtil.isEmpty(FundUserManager.getInstance().getUser().needUnify(this)) || !FundUserManager.getInstance().loadPassFlag()) {
                    setGoBack();
                    Bundle args = new Bundle();
                    args.putString("FROM_PAGE", getClass().getName());
                    NavigationHelper.startActivityForResultChecked(this, getClass().getName(), args, -1);
                    Toast.makeText(this, "通行证信息获取失败，请稍候重试", Toast.LENGTH_SHORT).show();
                } else {
                    setGoBack();
                    Bundle args = new Bundle();
                    args.putBoolean("canChangePassport", canChangePassport);
                    NavigationHelper.startActivitySimple(this, "com.elveza.android.fund.fundbar.activity.FundBarProfileActivity", args);
                }
            } else {
                EventLogger.logClick(this, "more.trade");
                // Logged out, the profile opens only when needUnify is empty and the passport flag
                // is set; every other case goes to gotoLogin.
                if (DisplayFormatUtil.isEmpty(FundUserManager.getInstance().getUser().needUnify(this)) && FundUserManager.getInstance().loadPassFlag()) {
                    setGoBack();
                    Bundle args = new Bundle();
                    args.putBoolean("canChangePassport", canChangePassport);
                    Intent intent = new Intent();
                    intent.setClassName(this, "com.elveza.android.fund.fundbar.activity.FundBarProfileActivity");
                    intent.putExtras(args);
                    startActivity(intent);
                } else {
                    gotoLogin();
                }
            }
        } else if (viewId == R.id.f_account_idcard_container) {
            EventLogger.logClick(this, "trade.zhanghu.grxx");
            if (isLoggedIn) {
                // Opens the user info URL directly without a back record.
                FundNavigator.AdPageNavigator.openCommonUrl(this, UrlConfig.getUserInfoUrl());
            } else {
                gotoLogin();
            }
        } else if (viewId == R.id.f_account_mobile_container) {
            EventLogger.logClick(this, "trade.zhanghu.phone");
            if (isLoggedIn) {
                // boundMobile is also empty before the token response arrives, so an early tap
                // opens binding rather than the change dialog.
                if (TextUtils.isEmpty(boundMobile)) {
                    gotoBindMobile(false);
                } else {
                    // The mobile line is rewritten after show so it reflects the latest
                    // boundMobile.
                    changeMobileDialog.show();
                    ((TextView) changeMobileDialog.findViewById(R.id.f_dialog_mobile)).setText("您当前绑定的手机号: " + boundMobile);
                }
            } else {
                gotoLogin();
            }

        }else if (viewId==R.id.f_account_passport_container){
            // The passport row has no login check and opens the unified account change screen for
            // any user.
            setGoBack();
            Intent intent=new Intent();
            intent.setClassName(this,"com.elveza.android.fund.funduser.activity.usermanager.unified.FundUnifiedAccountChangeActivity");
            startActivity(intent);

        }else if (viewId == R.id.f_tax_identification) {
            EventLogger.logClick(this, "trade.zhanghu.ssjm");
            if (isLoggedIn) {
                setGoBack();
                // The stored tax type is appended as a query value; e.g. "2" gives
                // "...?taxpayerType=2", and an empty type gives "?taxpayerType=".
                String url = UrlConfig.getTaxpayerCertUrl() + "?taxpayerType=" + taxPlayerType;
                FundLogger.debug("FundAccountSettingsActivity", "税收身份声明h5地址 ==" + url);
                FundNavigator.AdPageNavigator.openCommonUrl(this, url);
            } else {
                gotoLogin();
            }
        } else if (viewId == R.id.f_device_manage) {
            EventLogger.logClick(this, "trade.zhanghu.mm");
            if (isLoggedIn) {
                setGoBack();
                NavigationHelper.startActivitySimple(this, "com.elveza.android.fund.fundmore.activity.FundSettingsPasswordActivity", null);
            } else {
                gotoLogin();
            }

        } else if (viewId == R.id.f_account_risk_container) {
            EventLogger.logClick(this, "more.risk");
            if (isLoggedIn) {
                // Opens the signed risk URL without pushing a back record.
                FundNavigator.UserNavigator.openSignedUrl(this);
            } else {
                gotoLogin();
            }
        } else if (viewId == R.id.f_account_investor_container) {
            EventLogger.logClick(this, "trade.zhanghu.simu");
            if (isLoggedIn) {
                setGoBack();
                Bundle args = new Bundle();
                args.putString("commonurl", UrlConfig.getQualifiedInvestorUrl());
                // The qualified-investor URL goes in the "commonurl" extra of the ad page
                // activity.
                NavigationHelper.startActivitySimple(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity", args);
            } else {
                gotoLogin();
            }
        } else if (viewId == R.id.f_setting) {
            EventLogger.logClick(this, "trade.zhanghu.more");
            // The settings row opens with no login check.
            setGoBack();
            Intent it = new Intent();
            it.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundSettingsActivity");
            startActivity(it);
        } else if (viewId == R.id.f_account_change) {
            EventLogger.logClick(this, "trade.zhanghu.qhzh");
            setGoBack();
            NavigationHelper.startActivitySimple(this, "com.elveza.android.fund.fundmore.activity.FundAccountSwitchActivity", null);
        } else if (viewId == R.id.f_account_logout) {
            EventLogger.logClick(this, "trade.zhanghu.exit");
            // The cancel button only dismisses; logout happens only in the confirm listener.
            fundDialogUtil.createConfirmDialog((String) null, (CharSequence) "确认退出登录？", "取消", "确定", new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The account is logged out first; then push login is cleared, corner badges
                    // are reset, unread counts are requested with no callback, and the screen goes
                    // back.
                    AccountManager.logoutAccountWithState(FundAccountSettingsActivity.this, true,2);
                    PushRequests.clearLogin();
                    PushIndexManager.clearAllCorners();
                    PushRequests.getIndexUnreadCount((FundCallBack) null);
                    ActivityBackStack.goBack(FundAccountSettingsActivity.this);
                }
            }).show();
        } else if (viewId == R.id.f_dialog_change_mobile) {
            // The dialog is dismissed before branching, so it never stays open behind the next
            // screen.
            changeMobileDialog.dismiss();
            if (!TextUtils.isEmpty(boundMobile)) {
                // With a bound number, the password check runs first and its result returns
                // through onActivityResult as REQUEST_CHANGE_MOBILE.
                FundNavigator.UserNavigator.startPasswordCheckForResult(this, REQUEST_CHANGE_MOBILE);
            } else {
                gotoBindMobile(true);
            }
        } else if (viewId == R.id.btn_cancel) {
            // Cancel only closes the reusable dialog; nothing reloads.
            changeMobileDialog.dismiss();
        }
    }

    /**
     * Nothing opens when ActivityUtil.isActionBlocked returns true.
     */
    private void gotoLogin() {
        if (!ActivityUtil.isActionBlocked(this)) {
            // A back record is pushed before this same class restarts with the current
            // canChangePassport value.
            setGoBack();
            Bundle args = new Bundle();
            args.putBoolean("canChangePassport", canChangePassport);
            NavigationHelper.startActivitySimple(this, FundAccountSettingsActivity.class.getName(), args);
        }
    }

    private void exitPage() {
        // The return click is logged before ActivityBackStack decides where to go back to.
        EventLogger.logClick(this, "trade.zhanghu.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // exitPage runs for the back key, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftButtonClick() {
        exitPage();
    }

    @Override
    public void toNeedFake() {
    }

    @Override
    public void setGoBack() {
        Bundle args = new Bundle();
        args.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(args);
    }
}
