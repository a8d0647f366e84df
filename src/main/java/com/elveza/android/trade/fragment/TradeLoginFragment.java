/*
 * Runs the trade login screen in two modes: fund account plus password, and phone number plus SMS
 * code. Account mode checks the input in clickListener and hands the base class's account and
 * password to doLogin. Phone mode first asks the server whether an image code is needed, then
 * sends the SMS, then submits phone and code to get the bound fund accounts. Each account then
 * goes through a password dialog into the same doLogin. Server answers arrive in onEventMainThread
 * and are matched to the stored request ids. onActivityCreated builds the views and ends in
 * account mode. On success the chosen online time is saved and the host activity finishes with a
 * result.
 */
package com.elveza.android.trade.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.ui.SendAuthCodeView;
import com.elveza.android.kaihu.ui.TransparentDialog;
import com.elveza.android.kaihu.util.KaihuConstants;
import com.elveza.android.kaihu.util.KaihuSmsHelper;
import com.elveza.android.kaihu.util.KaihuSpStore;
import com.elveza.android.kaihu.util.KaihuUtils;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.trade.R;
import com.elveza.android.trade.listener.TradeService;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.LoginBottomDialog;
import com.elveza.android.trade.ui.LoginPswDialog;
import com.elveza.android.trade.ui.TradeDialogFragment;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.AccountSwitchPopup;
import com.elveza.android.trade.widget.TradeAdView;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.DisplayUtil2;
import com.elveza.android.util.ImageLoader2;
import com.elveza.android.util.helper.Logger2;
import com.elveza.common.CodedValue;
import com.elveza.home.config.AdConfig;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.keyboard.base.TradeKeyboardManager;
import com.elveza.my.EntryItem;
import com.elveza.trade.prefs.TradeUrlStore;
import com.elveza.server.kaihu.api.KaihuApiImpl;
import com.elveza.server.kaihu.api.RegistApi;
import com.elveza.server.kaihu.bean.GainedAccount;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.code.KaihuResult;
import com.elveza.server.kaihu.util.TradeTipStore;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Implements TextWatcher so typing in the account field keeps mCurrentAccount and the online-time
 * label in step. The focus listener serves the account and password fields, and the editor-action
 * hook returns false.
 */
public class TradeLoginFragment extends TradeLoginBaseFragment implements TextWatcher, View.OnFocusChangeListener,
        TextView.OnEditorActionListener {

    ///////////////////////////////////////////INIT//////////////////////////////////////////////

    private static final String TAG = "TradeLoginFragment";//日志输出标志
    /**
     * Bundle key that carries an SMS code from the KaihuSmsHelper callback to messageHandler under
     * MSG_FILL_SMS_CODE.
     */
    private static final String KEY_WRITE_CODE = "write_code";
    /**
     * Message code 8 on messageHandler; it must stay distinct from MSG_SHOW_VOICE_TIP (1) and
     * MSG_FILL_SMS_CODE (2), which share that handler.
     */
    private static final byte MSG_ACCOUNT_SELECTED = 0x08;
    /**
     * Duration in milliseconds of both the account-arrow rotation and the refresh-icon rotations.
     */
    private static final int ANIM_DURATION = 300;
    /**
     * Request code for the protocol page; a RESULT_OK under this code ticks the protocol checkbox
     * in onActivityResult.
     */
    private static final int REQUEST_CODE_PROTOCOL = 2;
    private static final int MSG_SHOW_VOICE_TIP = 1;
    private static final int MSG_FILL_SMS_CODE = 2;

    private LinearLayout mBottomLayout;//广告条的父布局
    private TradeTitleBar mTitleBar;//标题栏
    private LinearLayout mKeyboardContainer;//键盘容器
    private EditTextWithDel mAccountEdit;//资金帐号输入框
    private EditTextWithDel mPasswordEdit;//交易密码输入框
    private Button mLoginBtn;//登录按钮
    private TextView mForgetPwdTv;//忘记交易密码
    private TextView mOtherQuestionTv;//其他问题
    private TextView mOnlineTimeoutTv;//在线时间
    private ImageView mTriangleIcon;//下拉三角形图标
    private View mTriangleLayout;//三角形的layout

    private boolean mIsNewStock = false;//是否为新股申购登录
    private boolean mIsLoginTimeout = Boolean.FALSE;//是否为登录超时
    private boolean mIsForced = Boolean.FALSE;//是否为强制登录
    private boolean mIsBackFromTradeAccount = Boolean.FALSE;//是否为从交易页面过来的登录
    /**
     * Ids of the latest SMS and image-code requests; -1 means none has been sent. Answers carrying
     * any other id are dropped as stale.
     */
    private int smsRequestId = -1;
    private int picVercodeRequestId = -1;
    /**
     * Account the login actually uses; afterTextChanged chooses between the typed text and
     * mTempAccount.
     */
    private String mCurrentAccount;//记录当前选择或输入的资金账号
    /**
     * Last account filled in by code (list, popup, event or arguments); afterTextChanged prefers
     * it when an edit starts at index 0.
     */
    private String mTempAccount;
    private String mPreLoginUser;//接收从activity传递过来的账号
    protected int mLoginType;
    private View mRootView;
    private Activity mActivity;
    private Context mContext;
    /**
     * Start index of the latest change in the account field, recorded by the TextWatcher
     * callbacks.
     */
    private int mTextChangeStart;
    private AccountSwitchPopup mAccountPopup;//账号列表popup
    /**
     * Tracks whether the account popup is open; the triangle click flips it, and the popup's
     * dismiss listener clears it unless a delete is in progress.
     */
    private boolean mPopupIsShow = false;
    private ScrollView mScrollView;//最外层的ScrollView
    private List<String> mAccountList;//资金账号列表
    /**
     * Set once the first focus on the account field has wiped a prefilled value, so later focus
     * changes keep what the user typed.
     */
    private boolean mAccountClean = Boolean.FALSE;//账号输入框首次获取焦点时是否已清空预填账号
    private LayoutInflater mInflater = null;
    private LinearLayout mADLayout;

    private View mTopView;
    /**
     * When true, the next tap on the send button sends the SMS straight away with the image code.
     * When false, it first asks whether an image code is needed.
     */
    private boolean mNeedResendSms = false;

    /**
     * Countdown length in seconds handed to mSendCodeView.setIntervalTime.
     */
    private int SMS_TIME_INTERVAL = 60;
    /**
     * Taken from the NOT_FILL_ACCOUNT argument; when true, onResume skips fillAccountFromList.
     */
    private boolean mNotFillAccount = false;

    /**
     * True when the config holds third-party protocol text; login is then refused until
     * mProtocolCheck is ticked.
     */
    private boolean mIsProtocolRequired = false;
    private CheckBox mProtocolCheck;
    private TextView mProtocolText;
    private TradeAdView mAdbanner;
    private View mProtocol;

    private View mVoiceTipLayout;
    private TextView mVoiceTipLeft;
    private TextView mVoiceTipRight;

    private View mPasswordLayout;
    private View mSMSLayout;
    /**
     * Starting value in seconds for the voice-code countdown; mVoiceCountDown counts down from it.
     * With mCountDownTimeShort at 0, the voice tip message is sent with a 0 ms delay.
     */
    private int mCountDownTime = 60;
    private int mVoiceCountDown;
    private int mCountDownTimeShort = 0;

    private LoginPswDialog mLoginPswDialog;

    /**
     * Starts false, so the switchLoginMode(true) call at the end of initVerificationViews really
     * switches into account mode instead of returning early.
     */
    private boolean isAccountLogin;
    private View mLoginByPhoneLayout;
    private View mLoginByAccountLayout;
    private TextView mSwitchLoginTv;

    private RegistApi kaihuService;
    private String baseUrl;
    /**
     * Key sent with the image code when the SMS is requested. buildPicVercodeUrl replaces it on
     * every image load, and a "needs image code" answer resets it to empty.
     */
    private String randKey = "";

    private View mImageVercodeLayout;
    private EditTextWithDel mImageVercodeEdit;
    private ImageView mImageVercodeView;

    private EditTextWithDel mPhoneEdit;
    private EditTextWithDel mSmsCodeEdit;
    private SendAuthCodeView mSendCodeView;

    private boolean mIsAccountInit = false;
    private int mLoginRequestId = -1;
    private int mVoiceRequestId = -1;
    /**
     * Failed logins while the phone-mode password dialog is open; loginFail closes the dialogs at
     * 5, and showPasswordDialog resets the count to 0.
     */
    private int wrongPsdTime = 0;
    private String mSendPhone;
    private LoginBottomDialog dialog_list;
    private TransparentDialog loadingDialog;

    private static final int REQUEST_CODE_NOTICE = 1;
    private TradeDialogFragment dialogFragment;
    private WebView mHelperWebView;

    // 语音验证码倒计时
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself every second, so it checks that the fragment still has
            // an activity before touching views or resources.
            if (getActivity() != null) {
                if (mVoiceCountDown > 0) {
                    // Shows the count and then decrements it. From 60 it shows 60, 59 … 1 at
                    // one-second steps. The next run finds 0 and takes the else branch, which
                    // clears the text one more second later.
                    mVoiceTipLeft.setText(getResources().getString(R.string.home_tip_text2, mVoiceCountDown--));
                    messageHandler.postDelayed(this, 1000L);
                } else {
                    // Once the count is spent, a last delayed step blanks the left label and turns
                    // the last five characters of the right label into a red, underlined link that
                    // requests the voice code again.
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVoiceTipLeft.setText("");
                            mVoiceTipRight.setVisibility(View.VISIBLE);
                            String raw = "重新获取语音验证码";
                            SpannableString ss = new SpannableString(raw);
                            int start = raw.length() - 5;
                            int end = raw.length();
                            ss.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    requestVoiceCode();
                                }
                            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // LinkMovementMethod lets the ClickableSpan receive taps, and the
                            // transparent highlight hides the press colour.
                            mVoiceTipRight.setMovementMethod(LinkMovementMethod.getInstance());
                            mVoiceTipRight.setHighlightColor(Color.TRANSPARENT);
                            mVoiceTipRight.setText(ss);
                        }
                    }, 1000L);
                }
            }
        }
    };

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that created the fragment. The account-select and
            // SMS-fill paths post here so their view updates happen on that thread.
            switch (msg.what) {
                case MSG_ACCOUNT_SELECTED:
                    // Fills the account field from an event, stores it as the tag and
                    // mTempAccount, and moves to account mode. switchLoginMode returns early when
                    // account mode is already on.
                    mTempAccount = (String) msg.obj;
                    mAccountEdit.setText(mTempAccount);
                    mAccountEdit.setSelection(mAccountEdit.getText().length());
                    mAccountEdit.setTag(mTempAccount);
                    mAccountEdit.updateDeleteDrawable(false);
                    switchLoginMode(true);
                    break;
                case MSG_SHOW_VOICE_TIP:
                    // Cancels any running voice countdown so the tip shows the static link row
                    // instead of a count.
                    if (messageHandler != null && mRunnable != null) {
                        messageHandler.removeCallbacks(mRunnable);
                    }
                    mVoiceTipLayout.setVisibility(View.VISIBLE);
                    mVoiceTipLeft.setText("");
                    mVoiceTipRight.setVisibility(View.VISIBLE);
                    break;
                case MSG_FILL_SMS_CODE:
                    Bundle data = msg.getData();
                    // A message without data is ignored; a null code clears the SMS field.
                    if (data == null) {
                        return;
                    }
                    String code = data.getString(KEY_WRITE_CODE);
                    mSmsCodeEdit.setText(code == null ? "" : code);
                    break;
                default:
                    break;
            }
        }
    };

    // 自定义键盘按键：-24 跳到下一个输入框，-8 执行登录
    private Handler mKeyboardHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what comes from the custom keyboard through setLeftKeyHandler. In account mode -24
            // moves account to password, then to the verification code if that row is visible. In
            // phone mode it moves phone to image code (when shown) or SMS code, and image code to
            // SMS code.
            super.handleMessage(msg);
            int what = msg.what;
            Logger2.debug(TAG, what + ">>>>>>>handlerKeyboard>>>>>>>>");
            EditText current = TradeKeyboardManager.getInstance().getEditText();
            if (what == -24) {
                if (isAccountLogin) {
                    if (current == mAccountEdit) {
                        mAccountEdit.detachKeyboard();
                        mPasswordEdit.requestFocusFromTouch();
                    } else if (current == mPasswordEdit) {
                        mPasswordEdit.detachKeyboard();
                        if (mVerCodeLayout.getVisibility() == View.VISIBLE) {
                            mVerCodeInput.requestFocusFromTouch();
                        }
                    }
                } else if (current == mImageVercodeEdit) {
                    mImageVercodeEdit.detachKeyboard();
                    mSmsCodeEdit.requestFocusFromTouch();
                } else if (current == mPhoneEdit) {
                    mPhoneEdit.detachKeyboard();
                    if (mImageVercodeLayout.getVisibility() == View.VISIBLE) {
                        mImageVercodeEdit.requestFocusFromTouch();
                    } else {
                        mSmsCodeEdit.requestFocusFromTouch();
                    }
                }
            } else if (what == -8) {
                mAccountEdit.detachKeyboard();
                mPasswordEdit.detachKeyboard();
                mLoginBtn.performClick();
            }
        }
    };

    /**
     * setupEditText passes the container stored here to each field, so it has to be set before
     * onActivityCreated configures the inputs.
     */
    public void setKeyboardContainer(LinearLayout lay) {
        mKeyboardContainer = lay;

    }

    /**
     * Skips loading when detached. Building the URL also replaces randKey, so only the newest
     * image matches the key sent with the SMS request.
     */
    private void loadPicVercode() {
        if (!isAdded()) {
            return;
        }
        ImageLoader2.loadUrl(buildPicVercodeUrl(), mImageVercodeView, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and binds the ad and protocol views. All other views are bound
        // in onActivityCreated through initTitleAndInputs.
        Logger2.debug(TAG, "onCreateView");
        if (getActivity() != null) {//软键盘弹出方式
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        mRootView = inflater.inflate(R.layout.fragment_trade_login, container, false);
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTopView = mRootView.findViewById(R.id.topll);
        mADLayout = (LinearLayout) mRootView.findViewById(R.id.ad_layout);
        mProtocol = mRootView.findViewById(R.id.layout_kaihu_third_part_protocol);
        mProtocolCheck = (CheckBox) mRootView.findViewById(R.id.check_kaihu_home_protocol);
        mProtocolText = (TextView) mRootView.findViewById(R.id.text_third_part_protocol);
        return mRootView;
    }

    /**
     * Routes each server result to the success or error handler using its success flag.
     */
    public void onEventMainThread(KaihuResult result) {
        if (result.success) {
            handleKaihuResult(result);
        } else {
            handleKaihuError(result);
        }
    }

    private boolean isAccountOnline(String account) {
        return UserInfo.getInstance().isLogin(account) && mIsLoginTimeout == Boolean.FALSE;
    }

    private void handleKaihuResult(KaihuResult result) {
        // Each case returns early when the result's requestId differs from the one stored for that
        // request, so an answer to an earlier tap cannot change the current screen.
        logEvent(result);
        dismissLoading();
        switch (result.type) {
            case 22002://发送短信验证码
                if (smsRequestId != result.requestId) {
                    return;
                }
                KaihuUtils.showTipDialog(getContext(), getString(R.string.trade_login_tips_sms_vercode_already_send));
                mSmsCodeEdit.requestFocusFromTouch();
                // When ext carries ShowVoiceCode "1", the voice tip is scheduled after
                // mCountDownTimeShort seconds, which is 0 with the current field value.
                if (result.ext != null) {
                    Map<String, String> extra = (Map<String, String>) result.ext;
                    String showVoice = extra.get("ShowVoiceCode");
                    if (showVoice != null && showVoice.equals("1")) {
                        // 延迟显示语音验证码入口
                        messageHandler.sendEmptyMessageDelayed(MSG_SHOW_VOICE_TIP, mCountDownTimeShort * 1000);
                    }
                }
                break;
            case 22004://是否需要图片验证码
                // data is a Boolean that says whether an image code is needed. If it is, the image
                // row appears, a fresh image loads, and mNeedResendSms makes the next send tap
                // send the SMS. If not, the SMS goes out at once with an empty key and an empty
                // image code.
                if (picVercodeRequestId != result.requestId) {
                    return;
                }
                Logger2.debug(TAG, "REQUEST_BZHALL_IS_NEED_PV_CODE");
                randKey = "";
                if ((Boolean) result.data) {
                    mImageVercodeLayout.setVisibility(View.VISIBLE);
                    mImageVercodeEdit.setText("");
                    mImageVercodeEdit.requestFocusFromTouch();
                    loadPicVercode();
                    mNeedResendSms = true;
                } else {
                    mImageVercodeLayout.setVisibility(View.GONE);
                    showLoading();
                    String tel = getPhoneText();
                    // The signature hashes the phone number with the day of the month, so it
                    // changes daily; see buildSignature.
                    String signStr = buildSignature(tel);
                    smsRequestId = kaihuService.bindFundAccountExtra(baseUrl, tel, signStr, "", "", randKey, getImageVercode()).requestId;
                    mSendCodeView.startUpdateMill(getString(R.string.login_get_sms_vercode_again));
                }

                break;
            case 22003://手机号短信验证码登录
                if (mLoginRequestId != result.requestId) {
                    return;
                }
                // This local list shadows the field of the same name; the field stays untouched
                // here.
                ArrayList<GainedAccount> mAccountList = ((ArrayList<GainedAccount>) result.data);
                int size = mAccountList != null ? mAccountList.size() : 0;
                if (size < 1) {
                    showKaihuNotify();
                } else {
                    ArrayList<String> stringList = new ArrayList<String>(size);
                    // Entries with an empty fund code are skipped, and launchUrl is called for
                    // every kept account. The kept count then picks the path: 0 shows the
                    // open-account prompt, 1 opens the password dialog directly, and more opens a
                    // bottom list showing up to three rows.
                    for (GainedAccount account : mAccountList) {
                        String accNum = account.getmFundCode();
                        if (!TextUtils.isEmpty(accNum)) {
                            stringList.add(accNum);
                            Modules.getService(TradeService.class).launchUrl(mContext, accNum, account.getmCustName(), "");
                        }
                    }
                    // 只有一个结果
                    size = stringList.size();
                    if (size < 1) {
                        showKaihuNotify();
                    } else if (size == 1) {
                        String selectedAcc = stringList.get(0);
                        showPasswordDialog(selectedAcc);
                    } else {// 有多个账号
                        final ArrayList<String> accs = new ArrayList<String>(stringList);
                        dialog_list = new LoginBottomDialog.Builder(accs).setBottomText(getString(R.string.app_cancel)).setTitle(getString(R.string.trade_login_multi_account_tips)).setMaxVisibleItems(3).setCancelableOutside(false).create(mActivity).build();
                        dialog_list.setListener(new LoginBottomDialog.OnSelectListener() {
                            @Override
                            public void onSelected(String s) {
                                // A selection that is not one of the accounts only clears the SMS
                                // code field.
                                if (accs.contains(s)) {
                                    showPasswordDialog(s);
                                } else {
                                    mSmsCodeEdit.setText("");
                                }
                            }
                        });
                        dialog_list.show();
                    }
                }

                break;
            case 10048://获取第三方开户协议
                logEvent(result);
                dismissLoading();
                ProtocolInfo protocolInfo;
                // A fresh protocol is cached together with ext's "ver" value, and that version is
                // sent on the next fetch. With no data the cached copy is used, and a failure tip
                // appears only if nothing is cached.
                if (result.data != null) {
                    protocolInfo = (ProtocolInfo) result.data;
                    KaihuSpStore.saveThirdPartProtocolContent(mContext, protocolInfo);
                    Map<String, String> ext = (Map<String, String>) result.ext;
                    String thirdPartProtocolVersion = ext.get("ver");
                    KaihuSpStore.saveThirdPartProtocolVersion(mContext, thirdPartProtocolVersion);
                } else {
                    protocolInfo = KaihuSpStore.getThirdPartProtocolContent(mContext);
                }
                if (protocolInfo != null) {
                    Intent intent = new Intent(getActivity(), KaihuPaperActivity.class);
                    intent.putExtra("is_fund_protocol", true);
                    intent.putExtra("protocol_content", protocolInfo.getProtocolContent());
                    intent.putExtra("protocol_name", protocolInfo.getProtocolName());
                    startActivityForResult(intent, REQUEST_CODE_PROTOCOL);
                } else {
                    KaihuUtils.showTipDialog(mContext, "获取协议失败");
                }
                break;
            default:
                break;
        }
    }

    // 第三方开户协议回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for the protocol page does anything, which is to tick the agreement
        // box. Other request codes and results are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PROTOCOL:
                    mProtocolCheck.setChecked(true);
                    break;
            }

        }
    }

    /**
     * Opens one password dialog per chosen fund account, showing the phone number with it. Close
     * tears down both dialogs and clears the SMS code. Back keeps the account list open, so
     * another account can be picked, and clears the SMS code only when no list is showing.
     */
    private void showPasswordDialog(String accNum) {
        LoginPswDialog.LoginInfo loginInfo = new LoginPswDialog.LoginInfo(getPhoneText(), accNum);
        mLoginPswDialog = new LoginPswDialog(getActivity(), loginInfo);
        mLoginPswDialog.setListener(new LoginPswDialog.LoginPswListener() {
            @Override
            public void onClose() {
                mLoginPswDialog.dismiss();
                if (dialog_list != null) {
                    dialog_list.dismiss();
                    dialog_list = null;
                }
                mSmsCodeEdit.setText("");
            }

            @Override
            public void onBack() {
                mLoginPswDialog.dismiss();
                if (dialog_list == null || !dialog_list.isShowing()) {
                    mSmsCodeEdit.setText("");
                }
            }

            @Override
            public void onConfirm(String accNum, String passwrod) {
                if (TextUtils.isEmpty(passwrod)) {
                    showToastResource(R.string.login_password_noempty_message);
                    return;
                }
                // An account already logged in is refused unless this screen opened for a timeout.
                // The base class's account and password are then emptied so no stale values
                // remain.
                if (UserInfo.getInstance().isLogin(accNum) && mIsLoginTimeout == Boolean.FALSE) {//是否已经在线
                    showToastResource(R.string.login_online_already);
                    account = "";
                    password = "";
                    return;
                }
                account = accNum;
                password = passwrod;
                // The online-time choice comes from the label's tag when the user picked one, and
                // otherwise from the position stored for this account.
                mCaptchaType = mOnlineTimeoutTv.getTag() == null ? TradeLocalManager.getTradeOnlineTimePosition(mActivity, account) : (int) mOnlineTimeoutTv.getTag();
                doLogin();
            }
        });
        mLoginPswDialog.show();
        wrongPsdTime = 0;
    }

    /**
     * Uses the configured list-menu URL when there is one, otherwise a built-in default link.
     */
    private void openKaihuEntry() {
        String url = TradeConfigManager.getInstance().fetchListMenuEntryUrl();
        if (TextUtils.isEmpty(url)) {//使用默认的
            TradeUtils.handleCustomUrl("dfcft://kaihu?url=http%3A%2F%2Fstattg.example%2F11071");
        } else {//使用后台的链接
            TradeUtils.handleCustomUrl(url);
        }
    }

    /**
     * The image verification row belongs to account mode, so requests to show it in phone mode are
     * ignored.
     */
    @Override
    public void showVerCode() {
        if (!isAccountLogin) {
            return;
        }
        super.showVerCode();
    }

    @Override
    protected void onPasswordErrorLimit() {
        // Matches switchLoginMode: when the verification row is visible, the password field takes
        // keyboard type 1 and the code input type 2.
        super.onPasswordErrorLimit();
        setupEditText(mPasswordEdit, 1);
    }

    private void handleKaihuError(KaihuResult result) {
        // Errors for the current SMS send reset the countdown button first. handleCommonError
        // returns false when it has already shown a network or expiry tip, and then nothing more
        // happens.
        dismissLoading();
        logEvent(result);
        if (22002 == result.type && smsRequestId == result.requestId) {
            mSendCodeView.cleanUpdateMill(getString(R.string.trade_login_get_vercode));
            if (handleCommonError(result, false)) {
                // A page timeout clears every input and hides the image row. Code -245 reloads the
                // image and clears its input. Both -245 and any other error set mNeedResendSms, so
                // the next tap resends directly.
                if (result.code == KaihuConstants.PAGE_TIMEOUT) {//页面超时
                    KaihuUtils.showTipDialog(getContext(), getString(R.string.trade_login_tips_page_timeout));
                    clearInputs();
                    return;
                }
                if (result.code == -245) {//验证码错误或页面超时
                    KaihuUtils.showTipDialog(getContext(), getString(R.string.trade_login_tips_vercode_error_or_page_timeout));
                    loadPicVercode();
                    mImageVercodeEdit.setText("");
                    mNeedResendSms = true;
                    return;
                }
                KaihuUtils.showTipDialog(getContext(), result.message);
                mNeedResendSms = true;
            }

        } else {
            // Voice-code failures are dropped without any message.
            if (22007 == result.type && result.requestId == mVoiceRequestId) {
                // 语音验证码不需要处理
                return;
            }

            if (22003 == result.type && result.requestId == mLoginRequestId) {
                // For the phone login, code -380 shows the open-account prompt rather than an
                // error text.
                if (result.code == -380) {
                    showKaihuNotify();
                } else {
                    showEventError(result);
                }
            } else if (22004 == result.type && result.requestId == picVercodeRequestId) {
                showEventError(result);
            }
        }
    }

    private void showKaihuNotify() {//显示开户的提示框
        String content1 = getString(R.string.trade_login_tips_kaihu_notify_content_line_first);
        String content2 = getString(R.string.trade_login_tips_kaihu_notify_content_line_second);
        String content3 = getString(R.string.trade_login_tips_kaihu_notify_content_line_third);
        // The three lines are joined with <br/> markers before being handed to the dialog builder.
        String content = content1 + "<br/>" + content2 + "<br/>" + content3;

        AlertDialog dialog = DialogUtils.createTwoButtonDialog(getActivity(), getString(R.string.trade_login_tips_kaihu_notify_title), content, getString(R.string.trade_login_tips_kaihu_notify_kaihu_rightnow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openKaihuEntry();
            }
        }, getString(R.string.dialog_right_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Clears the phone-mode inputs plus password and verification code, and hides the image row.
     * The account field is kept, so switching modes does not lose the account.
     */
    private void clearInputs() {
        mPhoneEdit.setText("");
        mImageVercodeEdit.setText("");
        mSmsCodeEdit.setText("");
        mImageVercodeLayout.setVisibility(View.GONE);
        mPasswordEdit.setText("");
        mVerCodeInput.setText("");
    }

    /**
     * Status -2 shows either a login-expired tip (code 401) or a network tip and returns false.
     * Any other status returns true, optionally after showing result.message, and the caller then
     * goes on to type-specific handling.
     */
    private boolean handleCommonError(KaihuResult result, boolean showDialog) {
        if (result.status == -2) {//未联网
            if (result.code == 401) {
                KaihuUtils.showTipDialog(mContext, getString(R.string.trade_login_tips_login_expired));
            } else {
                KaihuUtils.showTipDialog(mContext, getString(R.string.trade_login_tips_net_connect_failed));
            }
            return false;
        }
        if (showDialog) {
            KaihuUtils.showTipDialog(mContext, result.message);
        }
        return true;
    }

    private boolean showEventError(KaihuResult result) {
        return handleCommonError(result, true);
    }

    private void logEvent(KaihuResult result) {
        Logger2.debug(TAG, "type:" + result.type + "\n" + "status:" + result.status + "\n" +
                "code:" + result.code + "\n" + "msg:" + result.message + "\n" + "data:" + result.data + "\n"
                + "ext:" + result.ext);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = mActivity.getCurrentFocus();
        if (imm.isActive() && v != null && v.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    private String getPhoneText() {
        return mPhoneEdit.getText().toString();
    }

    private String getImageVercode() {
        return mImageVercodeEdit.getText().toString();
    }

    private String getSmsVercode() {
        return mSmsCodeEdit.getText().toString();
    }

    /**
     * baseUrl always ends with "/" after initVerificationViews, so the path appends cleanly. The
     * new randKey becomes the query value.
     */
    private String buildPicVercodeUrl() {
        randKey = buildRandKey();
        return baseUrl + "api/Addin/YZM?yzmRandKey=" + randKey;
    }

    /**
     * Builds the key as "Android_", OS release, "_", the TelephonyManager device id, "_", current
     * milliseconds; the timestamp makes each call differ.
     */
    private String buildRandKey() {
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String release = Build.VERSION.RELEASE;
        String imei = tm.getDeviceId();
        String now = "" + System.currentTimeMillis();
        return "Android_" + release + "_" + imei + "_" + now;
    }

    /**
     * Hashes phone number, the literal "SIGN_SALT" and the unpadded day of month with MD5 and
     * returns lowercase hex. On the 5th the day part is "5", not "05". Each byte gives two digits;
     * byte 0x0a gives c = 10, below 16, so "0" is added before "a". Returns null if MD5 or UTF-8
     * is unavailable.
     */
    private static String buildSignature(String phoneNum) {
        String day = "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String signStr = phoneNum + "SIGN_SALT" + day;

        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] digest = digester.digest(signStr.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                int c = b & 0xff;
                if (c < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(c));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void switchLoginMode(boolean accountLogin) {
        // Returns early when the mode is unchanged, so inputs are cleared only on a real switch.
        if (isAccountLogin == accountLogin) {
            return;
        }
        isAccountLogin = accountLogin;
        mSwitchLoginTv.setText(getString(accountLogin ? R.string.trade_login_switch_to_phone : R.string.trade_login_switch_to_account));
        mScrollView.scrollTo(0, 0);
        clearInputs();
        if (accountLogin) {
            mLoginByPhoneLayout.setVisibility(View.GONE);
            mImageVercodeLayout.setVisibility(View.GONE);
            mSMSLayout.setVisibility(View.GONE);
            mLoginByAccountLayout.setVisibility(View.VISIBLE);
            mPasswordLayout.setVisibility(View.VISIBLE);
            // Five or more stored password errors bring up the verification row with a new code
            // before the keyboard types are chosen.
            if (TradeLocalManager.getTradePasswordErrorTime(mActivity) >= 5) {//超过5次输入错误，弹出验证码
                mVerCodeLayout.setVisibility(View.VISIBLE);
                mAuthCodeView.resetVerification();
            }
            // The last field in the chain gets keyboard type 2. That is the code input when the
            // verification row shows, and the password otherwise.
            if (mVerCodeLayout.getVisibility() == View.VISIBLE) {
                setupEditText(mPasswordEdit, 1);
                setupEditText(mVerCodeInput, 2);
            } else {
                setupEditText(mPasswordEdit, 2);
            }
            if (hasAccountInput()) {
                if (TextUtils.isEmpty(mPasswordEdit.getText().toString())) {
                    mPasswordEdit.requestFocusFromTouch();
                } else {
                    if (mVerCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mVerCodeInput.getText().toString())) {
                        mVerCodeInput.requestFocusFromTouch();
                    }
                }
            }

        } else {
            mLoginByPhoneLayout.setVisibility(View.VISIBLE);
            mSMSLayout.setVisibility(View.VISIBLE);
            mVoiceTipLayout.setVisibility(View.GONE);
            mLoginByAccountLayout.setVisibility(View.GONE);
            mImageVercodeLayout.setVisibility(View.GONE);
            mVerCodeLayout.setVisibility(View.GONE);
            mPasswordLayout.setVisibility(View.GONE);
            TextUtils.isEmpty(mPhoneEdit.getText().toString());
            // Keeps the countdown text while a send countdown is still running.
            if (!mSendCodeView.hasBegin()) {
                mSendCodeView.setText(getString(R.string.trade_login_get_vercode));
            }

            if (!mIsAccountInit) {
                ensureActivityAlive();
            }
            // Both custom keyboards are closed through the base class's runOnUiThread after the
            // phone layout is shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissAllKeyboards();
                }
            });
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The loading dialog is created once and reused. Back can cancel it; a tap outside cannot.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new TransparentDialog(mActivity);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
            loadingDialog.setContentView(com.elveza.android.kaihu.R.layout.dialog_kaihu_loding);
        }
        loadingDialog.show();
    }

    /**
     * Sending needs a valid phone number, no running countdown, and either a hidden image row or
     * an image code of exactly 4 characters.
     */
    private boolean canSendSms() {
        String imgVercode = getImageVercode();
        boolean image = (mImageVercodeLayout.getVisibility() == View.GONE) || (!TextUtils.isEmpty(imgVercode) && imgVercode.length() == 4);
        boolean phone = isPhoneValid();
        return phone && !mSendCodeView.hasBegin() && image;
    }

    private boolean isValidPhone(String phoneNum) {
        // Accepts exactly 11 digits: 1, then 3–9, then nine more digits. "13800000000" passes,
        // while "12800000000" and a 10-digit number fail.
        return !TextUtils.isEmpty(phoneNum) && phoneNum.matches("^1[3-9][0-9]\\d{8}$");
    }

    private boolean isPhoneValid() {
        String phoneNum = mPhoneEdit.getText().toString();
        return isValidPhone(phoneNum);
    }

    private void showAccountPopup(final View anchor) {
        // The popup is built once with the first anchor and reused afterwards. Its dismiss
        // listener turns the arrow back, and clears mPopupIsShow unless a delete is in progress.
        // It also restores the anchor text from its tag, so a chosen account stays in the field.
        if (mAccountPopup == null) {
            mAccountPopup = new AccountSwitchPopup(mActivity, anchor, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    rotateArrow(false);
                    if (!mAccountPopup.isDeleting()) {
                        mPopupIsShow = false;
                        Logger2.debug(TAG, "===========showPopup==========" + mPopupIsShow);
                    }
                    if (anchor.getTag() != null && !mAccountPopup.isDeleting()) {
                        mTempAccount = (String) anchor.getTag();
                        ((EditText) anchor).setText(mTempAccount);
                        ((EditText) anchor).setSelection(((EditText) anchor).getText().length());
                    }
                }
            }, new AccountSwitchPopup.OnUserDeleteListener() {
                @Override
                public void onUserDeleted(User user) {
                    // After removing a stored user, the account field is cleared if it held that
                    // user. The triangle is hidden once no stored accounts remain.
                    mLoginPresenter.removeUser(user);
                    String account = mAccountEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(account) && user != null && !TextUtils.isEmpty(user.getUserId())
                            && account.equals(user.getUserId())) {
                        mAccountEdit.setText("");
                    }
                    String[] funcNumbers = TradeLocalManager.getTradeFuncNumberArray(mActivity);
                    if (funcNumbers == null || funcNumbers.length == 0) {
                        mTriangleLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
        mAccountPopup.refresh();
        rotateArrow(true);
    }

    private void dismissAccountPopup() {
        if (mAccountPopup != null && mAccountPopup.isShowing()) {
            mAccountPopup.dismiss();
        }
    }

    private void updateLoginState() {
        String smsVercode = getSmsVercode();
        String picVercode = getImageVercode();
        boolean image = (mImageVercodeLayout.getVisibility() == View.GONE) || (!TextUtils.isEmpty(picVercode) && picVercode.length() == 4);
        boolean phone = isPhoneValid();
        boolean sms = smsVercode != null && smsVercode.length() == 6;

    }

    private void requestSmsCode() {
        // Submits the phone number and typed SMS code to bind fund accounts. The answer comes back
        // as type 22003 under mLoginRequestId and feeds the account list or password dialog.
        mSendPhone = getPhoneText();
        dismissAllKeyboards();
        showLoading();
        mLoginRequestId = kaihuService.bindFundAccount(baseUrl, getPhoneText(), getSmsVercode(), "Android", KaihuUtils.buildDeviceInfoJson(mContext), "  ").requestId;
    }

    ///////////////////////////////////////////SMS//////////////////////////////////////////////

    private void registerSmsListener() {
        // Registered only after READ_SMS is granted. A received code goes through messageHandler
        // so the SMS field is filled on the handler's thread.
        KaihuSmsHelper.getInstance().initialize(mActivity, new KaihuSmsHelper.AuthCodeListener() {
            @Override
            public void onAuthCode(boolean success, String authCode) {
                if (success) {
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_WRITE_CODE, authCode);
                    Message message = Message.obtain();
                    message.what = MSG_FILL_SMS_CODE;
                    message.setData(bundle);
                    messageHandler.sendMessage(message);
                }
            }
        });
    }

    private void ensureActivityAlive() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
    }

    private void unregisterSmsListener() {
        KaihuSmsHelper.getInstance().unRegist();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the notice request code with READ_SMS as the first permission, granted, starts SMS
        // listening; anything else is ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_NOTICE:
                if (permissions.length > 0 && Manifest.permission.READ_SMS.equals(permissions[0])) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        registerSmsListener();
                    }
                }
                break;
            default:
                break;
        }
    }

    private boolean hasAccountInput() {
        String account = mAccountEdit.getText().toString().trim();
        return !TextUtils.isEmpty(account);
    }


    ///////////////////////////////////////////LIFE CYCLE//////////////////////////////////////////////

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity kept here is used by most helpers, including dialogs, storage calls and
        // starting pages.
        this.mActivity = activity;
        Logger2.debug(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger2.debug(TAG, "onDetach");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger2.debug(TAG, "onActivityCreated");
        // initTitleAndInputs binds and configures every input and ends in account mode. It must
        // come before prefillLoginAccount, which writes into those inputs, and before
        // initProtocol, which uses kaihuService set during it.
        initTitleAndInputs();
        prefillLoginAccount();
        preloadWebView();

        String[] mFuncnoArr = TradeLocalManager.getTradeFuncNumberArray(mActivity);
        // The new-stock dialog appears only when stored accounts exist and the screen was opened
        // with the new-stock flag.
        if (mFuncnoArr != null && mFuncnoArr.length > 0 && mIsNewStock) {
            showNewStockDialog();
        }
        initProtocol();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug(TAG, "onCreate");
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsLoginTimeout = bundle.getBoolean("istimeout");

            // A bound account wins over the login_funcid argument and always forces login. Without
            // one, the arguments decide both the preset account and the forced flag.
            String bindAccount = AccountManager.getFundUser().getmBindAccount();
            if (TextUtils.isEmpty(bindAccount)) {
                mPreLoginUser = bundle.getString("login_funcid");
                mTempAccount = mPreLoginUser;
                mIsForced = bundle.getBoolean("isForced");
            } else {
                mPreLoginUser = bindAccount;
                mTempAccount = bindAccount;
                mIsForced = true;
            }

            mIsBackFromTradeAccount = bundle.getBoolean("isFromTradeAccount");
            mIsNewStock = bundle.getBoolean("isnewstock_from");
            mNotFillAccount = bundle.getBoolean("NOT_FILL_ACCOUNT");
            Logger2.debug(TAG, "isLoginTimeout=" + mIsLoginTimeout + ">>>tempAccount=" + mTempAccount);
        }
        mContext = getContext();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refills the account field on every resume unless the arguments asked not to.
        if (!mNotFillAccount) {
            fillAccountFromList();
        }

        // In account mode focus goes to the first empty field. With stored accounts, the account
        // field is made focusable again, because fillAccountFromList may have turned that off when
        // it filled it.
        if (isAccountLogin) {//判断账号密码验证码输入框
            if (mAccountList != null && !mAccountList.isEmpty()) {//账号的控制
                if (hasAccountInput()) {//已经输入账号
                    if (TextUtils.isEmpty(mPasswordEdit.getText().toString())) {
                        mPasswordEdit.requestFocusFromTouch();
                    } else {//已经输入账号密码
                        if (mVerCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mVerCodeInput.getText().toString())) {
                            mVerCodeInput.requestFocusFromTouch();
                        }
                    }
                }
                mAccountEdit.setFocusable(true);
                mAccountEdit.setFocusableInTouchMode(true);
            } else if (mIsForced || mIsLoginTimeout) {
                if (hasAccountInput()) {
                    mPasswordEdit.requestFocusFromTouch();
                }
            } else {
                if (!TextUtils.isEmpty(mAccountEdit.getText().toString()) && TextUtils.isEmpty(mPasswordEdit.getText().toString())) {
                    mPasswordEdit.requestFocusFromTouch();
                }
            }
        }

        // Refreshes the notice prompt only while the fragment is visible.
        if (!isHidden()) {
            NoticeUtils.getInstance().refresh(this, REQUEST_CODE_NOTICE, true, NoticeUtils.MarketType.A);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.debug(TAG, "onDestroy");
        dismissAccountPopup();
        hideSoftKeyboard();
        dismissAllKeyboards();
        // Removing all callbacks and messages stops the voice countdown and any pending tip or
        // fill message before the views go away.
        messageHandler.removeCallbacksAndMessages(null);
        unregisterSmsListener();
        // The preload WebView is destroyed and dropped here, since nothing else releases it.
        if (mHelperWebView != null) {
            mHelperWebView.destroy();
            mHelperWebView = null;
        }
        NoticeUtils.getInstance().releaseFragment(this);
        mSendCodeView.recycle();
    }

    public void onEvent(CodedValue codedValue) {
        // Only code 2 with a non-empty String is handled. It is posted to messageHandler so the
        // account switch runs on the handler's thread.
        if (codedValue.getCode() == 2) {
            if ((TextUtils.isEmpty((String) codedValue.getData()))) {
                return;
            }
            Logger2.debug(TAG, "onEvent funcid=" + codedValue.getData());
            Message.obtain(messageHandler, MSG_ACCOUNT_SELECTED, 0, 0, codedValue.getData()).sendToTarget();
        }
    }

    /**
     * Hides the system soft keyboard using the account field's window token; it does nothing
     * before that field is bound.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mAccountEdit != null) {
            imm.hideSoftInputFromWindow(mAccountEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A message dialog left open is dismissed when the fragment pauses.
        if (mToastDialog != null) {
            mToastDialog.dismiss();
        }

    }

    private void dismissAllKeyboards() {
        // The null checks let this run from onDestroy or switchLoginMode even if the edits were
        // never bound.
        if (mPasswordEdit != null) mPasswordEdit.detachKeyboard();
        if (mAccountEdit != null) mAccountEdit.detachKeyboard();
    }

    ///////////////////////////////////////////PRIVATE //////////////////////////////////////////////

    /**
     * 超时登录或者强制登录，预先填充帐户
     */
    private void prefillLoginAccount() {
        // A timeout prefills the current user, and forced login then overwrites it with
        // mPreLoginUser, so forced wins when both are set. A non-empty result locks the field,
        // hides the account list arrow and moves focus to the password.
        if (mIsLoginTimeout || mIsForced) {
            if (mIsLoginTimeout) {
                User user = UserInfo.getInstance().getCurrentUser(UserInfo.getInstance().getKeyFunc());
                if (user != null) {
                    mAccountEdit.setText(user.getUserId());
                    mAccountEdit.setTag(user.getUserId());
                }
            }
            if (mIsForced) {
                mTempAccount = mPreLoginUser;
                mAccountEdit.setText(mPreLoginUser);
                mAccountEdit.setTag(mPreLoginUser);
            }
            if (TextUtils.isEmpty(mAccountEdit.getText().toString().trim())) {
                return;
            }
            mAccountEdit.setCursorVisible(true);
            mAccountEdit.setEnabled(false);
            mAccountEdit.setClickable(false);
            mAccountEdit.updateDeleteDrawable(false);
            mPasswordEdit.requestFocusFromTouch();
            mTriangleLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every call attaches the key handler and keyboard container. Type 1 picks keyboard type 10
     * and type 2 picks 13; any other value leaves the keyboard type as it was.
     */
    private void setupEditText(EditTextWithDel editText, int type) {
        editText.setLeftKeyHandler(mKeyboardHandler);
        editText.setupKeyboardViewContainer(mKeyboardContainer);
        if (type == 1) {
            editText.setmKeyboardType(10);
        } else if (type == 2) {
            editText.setmKeyboardType(13);
        }
    }

    private void initTitleAndInputs() {
        mTitleBar = (TradeTitleBar) mRootView.findViewById(R.id.tradeTitleBar);
        mTitleBar.updateTitle(getString(R.string.trade_login_title));
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBar.hideRightLayout();
        mTitleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            // The title bar's back arrow finishes the whole host activity.
            @Override
            public void onLeftClick() {
                mActivity.finish();
            }
        });
        mBottomLayout = (LinearLayout) mRootView.findViewById(R.id.bottom_layout);
        //账号布局
        mAccountEdit = (EditTextWithDel) mRootView.findViewById(R.id.account_tv);
        setupEditText(mAccountEdit, 1);
        mAccountEdit.setOnClickListener(clickListener);
        //监听账号栏是否有获取焦点
        mAccountEdit.setOnFocusChangeListener(this);
        mAccountEdit.addTextChangedListener(this);
        //密码布局
        mPasswordEdit = (EditTextWithDel) mRootView.findViewById(R.id.password_tv);
        setupEditText(mPasswordEdit, 2);
        mPasswordEdit.setOnFocusChangeListener(this);
        //登录
        mLoginBtn = (Button) mRootView.findViewById(R.id.trade_login_btn);
        mForgetPwdTv = (TextView) mRootView.findViewById(R.id.login_forget_psw_tv);
        mOtherQuestionTv = (TextView) mRootView.findViewById(R.id.other_question);
        //控制其他问题入口是否显示
        if (TradeAppConfig.getInstance().showTdxEntry) {
            mOtherQuestionTv.setVisibility(View.VISIBLE);
        } else {
            mOtherQuestionTv.setVisibility(View.GONE);
        }

        //监听点击
        mForgetPwdTv.setOnClickListener(clickListener);
        mOtherQuestionTv.setOnClickListener(clickListener);
        mOnlineTimeoutTv = (TextView) mRootView.findViewById(R.id.online_timeout_tv);
        mOnlineTimeoutTv.setOnClickListener(clickListener);
        mTriangleIcon = (ImageView) mRootView.findViewById(R.id.imageview_triangle);

        //下拉箭头点击
        mTriangleLayout = mRootView.findViewById(R.id.imageview_triangle_layout);
        mTriangleLayout.setOnClickListener(clickListener);
        mLoginBtn.setOnClickListener(clickListener);
        //验证码
        initViews(mRootView);
        setupEditText(mVerCodeInput, 2);

        mScrollView = (ScrollView) mRootView.findViewById(R.id.content_scrollview);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击最外层把键盘收起来
                if (v != mKeyboardContainer && (v != mAccountEdit || v != mPasswordEdit)) {
                    dismissAllKeyboards();
                    hideSoftKeyboard();
                }
                // Returning false leaves the touch with the ScrollView, so scrolling still works
                // after the keyboards are closed.
                return false;
            }
        });

        // The ad banner goes into the bottom layout before the phone-login views are set up; that
        // setup ends by switching to account mode.
        loadAdBanner();
        initVerificationViews();
    }

    private void initVerificationViews() {
        mSwitchLoginTv = (TextView) mRootView.findViewById(R.id.switch_login_by_phone_or_account_tv);
        mLoginByPhoneLayout = mRootView.findViewById(R.id.login_by_phone_layout);
        mLoginByAccountLayout = mRootView.findViewById(R.id.login_by_account_layout);
        mImageVercodeLayout = mRootView.findViewById(R.id.image_vercode_layout);
        mPhoneEdit = (EditTextWithDel) mRootView.findViewById(R.id.phone_et);
        mPasswordLayout = mRootView.findViewById(R.id.psw_layout);
        setupEditText(mPhoneEdit, 1);
        mSmsCodeEdit = (EditTextWithDel) mRootView.findViewById(R.id.sms_vercode_et);
        setupEditText(mSmsCodeEdit, 2);
        mSMSLayout = mRootView.findViewById(R.id.login_sms_vercode_layout);
        mVoiceTipLayout = mRootView.findViewById(R.id.login_sms_vercode_voice_tip);
        mVoiceTipLeft = (TextView) mRootView.findViewById(R.id.sms_vercode_voice_tip_left);
        mVoiceTipRight = (TextView) mRootView.findViewById(R.id.sms_vercode_voice_tip_right);
        // 创建电话字符可点击状态
        String raw = getString(R.string.get_call);
        SpannableString ss = new SpannableString(raw);
        int start = raw.length() - 5;
        int end = raw.length();
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                requestVoiceCode();
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mVoiceTipRight.setMovementMethod(LinkMovementMethod.getInstance());
        mVoiceTipRight.setHighlightColor(Color.TRANSPARENT);
        mVoiceTipRight.setText(ss);


        mSendCodeView = (SendAuthCodeView) mRootView.findViewById(R.id.send_sms_vercode_view);
        mSendCodeView.setOnTimeOverListener(new SendAuthCodeView.OnTimeOverListener() {
            @Override
            public void onTimeOver(boolean over) {
                // When the countdown ends the send button is re-enabled only if canSendSms allows
                // it. A visible image code is reloaded with a new key, and both code inputs are
                // cleared because the old codes no longer apply.
                if (!isAdded()) return;
                mSendCodeView.setEnabled(canSendSms());
                if (mImageVercodeLayout.getVisibility() == View.VISIBLE) {
                    loadPicVercode();
                }
                mSmsCodeEdit.setText(null);
                mImageVercodeEdit.setText(null);
            }
        });

        mImageVercodeEdit = (EditTextWithDel) mRootView.findViewById(R.id.image_vercode_et);
        setupEditText(mImageVercodeEdit, 1);
        mImageVercodeView = (ImageView) mRootView.findViewById(R.id.image_vercode_view);

        // 获取交易密码入口
        View txPasswdView = mRootView.findViewById(R.id.login_by_web_tv);
        // When disabled, the web entry is INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        if (TradeAppConfig.getInstance().showWebEntry) {//控制H5入口是否显示
            txPasswdView.setVisibility(View.VISIBLE);
            txPasswdView.setOnClickListener(clickListener);
        } else {
            txPasswdView.setVisibility(View.INVISIBLE);
        }
        mRootView.findViewById(R.id.find_account_tv).setOnClickListener(clickListener);

        mSwitchLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLoginMode(!isAccountLogin);
            }
        });

        final View refreshIcon = mRootView.findViewById(R.id.refresh_icon);
        final View imgVCode = mRootView.findViewById(R.id.image_vercode_refresh_layout);
        imgVCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPicVercode();
                rotateView(refreshIcon, false);
            }
        });

        final View authRefreshIcon = mRootView.findViewById(R.id.authcode_refresh_icon);
        final View authCodeCnt = mRootView.findViewById(R.id.authcode_refresh_layout);
        authCodeCnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAuthCodeView.resetVerification();
                rotateView(authRefreshIcon, false);
            }
        });

        mImageVercodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each image-code edit re-checks whether the send button may be enabled, for
                // example once exactly 4 characters are typed.
                mSendCodeView.setEnabled(canSendSms());
                updateLoginState();
            }
        });

        mSmsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginState();
            }
        });

        // Both phone and SMS fields use the phone input type, limiting the system keyboard to
        // phone characters.
        mSmsCodeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A changed phone number hides the image and voice rows and cancels pending voice
                // timers. It also clears mNeedResendSms, so the next send starts again with the
                // image-code check.
                mSendCodeView.setEnabled(canSendSms());
                mImageVercodeLayout.setVisibility(View.GONE);
                mVoiceTipLayout.setVisibility(View.GONE);
                messageHandler.removeMessages(MSG_SHOW_VOICE_TIP);
                messageHandler.removeCallbacks(mRunnable);
                mNeedResendSms = false;
                updateLoginState();
            }
        });

        mSendCodeView.setmCountDownTips(getString(R.string.login_get_sms_vercode_again_tip));
        mSendCodeView.setText(getString(R.string.trade_login_get_vercode));
        mSendCodeView.setIntervalTime(SMS_TIME_INTERVAL);
        // The send button starts disabled; the phone watcher enables it once canSendSms holds.
        mSendCodeView.setEnabled(false);
        mSendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // Two-step send. The first tap calls fetchStatusList; a "no image code" answer
                // sends the SMS at once. A "needs image code" answer shows the image and sets
                // mNeedResendSms. After 4 characters are typed, the next tap sends
                // bindFundAccountExtra with randKey and the image code.
                if (mNeedResendSms) {
                    String tel = getPhoneText();
                    String signStr = buildSignature(tel);
                    smsRequestId = kaihuService.bindFundAccountExtra(baseUrl, tel, signStr, "", "", randKey, getImageVercode()).requestId;
                    mSendCodeView.startUpdateMill(getString(R.string.login_get_sms_vercode_again));
                    mNeedResendSms = false;
                } else {
                    picVercodeRequestId = kaihuService.fetchStatusList(baseUrl, getPhoneText()).requestId;
                }
            }
        });

        kaihuService = KaihuApiImpl.getInstance();
        baseUrl = TradeAppConfig.getInstance().accountApiUrl;
        // Ensures a trailing slash, so a configured "api" becomes "api/" and later paths append
        // directly.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        mImageVercodeLayout.setVisibility(View.GONE);

        // Starts in account mode; because isAccountLogin starts false, this call runs the full
        // layout switch.
        switchLoginMode(true);
    }

    private void requestVoiceCode() {
        String telNum = TradeAppConfig.getInstance().telNum;
        final String content = getString(R.string.get_call_text, telNum);
        SpannableString string = new SpannableString(content);
        // Colours the phone number starting at character 13 of the formatted prompt, so that
        // offset must match where the number sits in get_call_text.
        string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blue_kaihu)), 13, 13 + telNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        KaihuUtils.showMessageDialog(getContext(), "来电提示", null, null, string, true, new KaihuUtils.DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                // On confirm the countdown restarts from mCountDownTime and the link row is
                // hidden. The voice request id is stored, so its error answers can be recognised
                // and ignored.
                mVoiceCountDown = mCountDownTime;
                mVoiceTipLeft.setText(getString(R.string.home_tip_text2, mVoiceCountDown));
                mVoiceTipRight.setVisibility(View.GONE);
                messageHandler.post(mRunnable);
                mVoiceRequestId = kaihuService.fetchNoticeList(baseUrl, getPhoneText()).requestId;
                dialog.dismiss();
            }
        });
    }

    private void loadAdBanner() {
        mAdbanner = new TradeAdView(mActivity);
        mAdbanner.setmHeightForViewPager(DisplayUtil2.dipToPx(55.0F));
        mAdbanner.setmTopMarginForViewPager(0);
        // Fills the banner with the ad list for the arguments 0 and 9 at a fixed 55 dp height.
        mAdbanner.setData(AdConfig.getInstance().getAdList(0, 9));
        mBottomLayout.addView(mAdbanner);
    }

    private void loadAdLayout() {
        TradeAdView trade_adview = new TradeAdView(mActivity);
        trade_adview.removeAllViews();
        trade_adview.setData(AdConfig.getInstance().getLoginAdList());
        trade_adview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mADLayout.addView(trade_adview);
    }

    private void fillAccountFromList() {
        String mFuncnoArr[] = TradeLocalManager.getTradeFuncNumberArray(mActivity);//资金账号的获取
        // Stored accounts are used only when no preset account came in. The first one is filled
        // only into an empty field, and the field is made non-focusable so the first tap does not
        // wipe it. The dropdown arrow shows unless this is a timeout or forced login.
        if (mFuncnoArr != null && mFuncnoArr.length > 0 && TextUtils.isEmpty(mPreLoginUser)) {
            mAccountList = Arrays.asList(mFuncnoArr);
            mTempAccount = mFuncnoArr[0];
            if (mAccountEdit.getText().length() == 0) {//资金帐号清空时使用默认登录帐号
                mAccountEdit.setFocusable(false);
                mAccountEdit.setFocusableInTouchMode(false);
                mAccountEdit.setText(mFuncnoArr[0]);
                mAccountEdit.setSelection(mAccountEdit.getText().length());
                mAccountEdit.setTag(mFuncnoArr[0]);
                mAccountEdit.updateDeleteDrawable(false);
            }
            //非超时登录或强制登录 显示帐号列表下拉框
            if (!mIsLoginTimeout && !mIsForced) {
                mTriangleLayout.setVisibility(View.VISIBLE);
            }
        } else if (!TextUtils.isEmpty(mPreLoginUser)) {
            mTempAccount = mPreLoginUser;
            mAccountEdit.setText(mPreLoginUser);
            mAccountEdit.setSelection(mAccountEdit.getText().length());
            mAccountEdit.setTag(mPreLoginUser);
            mAccountEdit.updateDeleteDrawable(false);
            if (!mIsLoginTimeout && !mIsForced) {
                mTriangleLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mTriangleLayout.setVisibility(View.INVISIBLE);
        }
    }


    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.trade_login_btn) {//登录操作
                // Until the notice is confirmed, a tap only refreshes the notice prompt and
                // nothing is submitted.
                if (!NoticeUtils.getInstance().isNoticeConfirmed(REQUEST_CODE_NOTICE)) {
                    NoticeUtils.getInstance().refresh(TradeLoginFragment.this, REQUEST_CODE_NOTICE, true, NoticeUtils.MarketType.A);
                    return;
                }
                boolean accountLogin = isAccountLogin;
                String account = mAccountEdit.getText().toString().trim();
                if (accountLogin) {
                    // In account mode the base class's account comes from mCurrentAccount, not the
                    // trimmed field text. The later checks examine that value.
                    TradeLoginFragment.this.account = mCurrentAccount;
                }
                // Checks run in order and the first failure shows its message. For example, an
                // 11-character account passes the empty and "*" checks but fails the length check,
                // since 12 characters are needed.
                if (accountLogin && TextUtils.isEmpty(account)) {
                    //账号为空，提示
                    showToastResource(R.string.login_account_noempty_message);
                } else if (accountLogin && TradeLoginFragment.this.account != null && TradeLoginFragment.this.account.contains("*")) {
                    //账号未补齐，提示
                    showToastDialog(String.format(mActivity.getResources().getString(R.string.login_account_validate_message), TradeLoginFragment.this.account));
                } else if (accountLogin && TradeLoginFragment.this.account != null && TradeLoginFragment.this.account.length() < 12) {
                    showToastDialog(mActivity.getResources().getString(R.string.login_account_noempty_message2));
                } else if (!accountLogin && !isPhoneValid()) {
                    showToastResource(R.string.trade_login_tips_input_correct_phone_number);
                } else if (!accountLogin && mImageVercodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(getImageVercode())) {
                    showToastResource(R.string.trade_login_tips_input_image_vercode);
                } else if (!accountLogin && TextUtils.isEmpty(getSmsVercode())) {
                    showToastResource(R.string.trade_login_tips_input_sms_vercode);
                } else if (accountLogin && TextUtils.isEmpty(mPasswordEdit.getText().toString().trim())) {//密码为空
                    showToastResource(R.string.login_password_noempty_message);
                } else if (mVerCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mVerCodeInput.getText().toString().trim())) {//显示验证码，验证码为空
                    showToastResource(R.string.login_varcode_noempty_message);
                } else if (mVerCodeLayout.getVisibility() == View.VISIBLE && mAuthCodeView != null && !mAuthCodeView.isCorrect(mVerCodeInput.getText().toString().trim())) {//显示验证码，验证码输入错误
                    showToastResource(R.string.login_varcode_notcorrect_message);
                    mAuthCodeView.resetVerification();
                } else if (accountLogin && UserInfo.getInstance().isLogin(TradeLoginFragment.this.account) && mIsLoginTimeout == Boolean.FALSE) {
                    //此账号是否已经登录
                    showToastResource(R.string.login_online_already);
                } else if (mIsProtocolRequired && !mProtocolCheck.isChecked()) {
                    showToastResource(R.string.fund_check_text_selected);
                } else {
                    //正常登录
                    if (isAccountLogin) {
                        password = mPasswordEdit.getText().toString().trim();
                        mCaptchaType = mOnlineTimeoutTv.getTag() == null ? TradeLocalManager.getTradeOnlineTimePosition(mActivity, TradeLoginFragment.this.account) : (int) mOnlineTimeoutTv.getTag();
                        doLogin();
                    } else {
                        requestSmsCode();
                    }
                }

            } else if (v.getId() == R.id.item) {
                //点击列表项
                int position = (int) v.getTag();
                selectAccount(position);
                mPasswordEdit.requestFocusFromTouch();
            } else if (v.getId() == R.id.online_timeout_tv) {//在线时间
                final String[] mTimeOutArr = getActivity().getResources().getStringArray(R.array.trade_online_times);
                // The stored online-time position is looked up by the account tag when set, else
                // by the typed account.
                String key = mAccountEdit.getTag() != null ? mAccountEdit.getTag().toString() : mAccountEdit.getText().toString().trim();
                int pos = mOnlineTimeoutTv.getTag() == null ? TradeLocalManager.getTradeOnlineTimePosition(mActivity, key) : (int) mOnlineTimeoutTv.getTag();

                ArrayList<String> list = new ArrayList<>(Arrays.asList(mTimeOutArr));
                String cancel = getString(R.string.app_cancel);
                // The cancel label is removed from the choices because the dialog adds its own
                // cancel button.
                if (list.contains(cancel)) {
                    list.remove(cancel);
                }

                final LoginBottomDialog dialog = new LoginBottomDialog.Builder(list).setCancelableOutside(true).setBottomText(getString(R.string.app_cancel)).setSelectedIndex(pos).create(mActivity);
                dialog.build();
                dialog.setListener(new LoginBottomDialog.OnSelectListener() {
                    @Override
                    public void onSelected(String item) {
                        dialog.dismiss();
                        if (item.equals(getActivity().getString(R.string.app_cancel))) {
                            return;
                        } else {
                            mOnlineTimeoutTv.setText(item);
                        }
                        // The tag stores the index in the full array, not in the shortened list,
                        // so positions stay right even after the cancel label is removed; an
                        // unknown item stores -1.
                        int tt = -1;
                        for (int i = 0; i < mTimeOutArr.length; i++) {
                            if (mTimeOutArr[i].equals(item)) {
                                tt = i;
                                break;
                            }
                        }
                        mOnlineTimeoutTv.setTag(tt);
                    }
                });
                dialog.show();
            } else if (v.getId() == R.id.login_forget_psw_tv) {//忘记交易密码
                openForgetPasswordPage();
            } else if (v.getId() == R.id.login_by_web_tv) {//获取交易密码
                openForgetTxPasswordPage();
            } else if (v.getId() == R.id.find_account_tv) {//找回账号
                openKaihuFrame();
            } else if (v.getId() == R.id.other_question) {//其他问题
                Intent intent = Modules.getService(H5ActivityHost.class).createIntent(mActivity);
                intent.putExtra("url", TradeAppConfig.getInstance().tdxEntryUrl);
                intent.putExtra("rightbtn", "刷新");
                intent.putExtra("TRADE_TITLE", mActivity.getResources().getString(R.string.login_other_question));
                intent.putExtra("isdisplayfuncid", false);
                mActivity.startActivity(intent);
            } else if (v.getId() == R.id.imageview_triangle_layout) {
                // Toggles the popup; mPopupIsShow flips on every tap, and the popup's dismiss
                // listener may also clear it.
                if (mPopupIsShow) {
                    dismissAccountPopup();
                } else {
                    showAccountPopup(mAccountEdit);
                }
                mPopupIsShow = !mPopupIsShow;
            }
        }
    };

    private void openForgetPasswordPage() {
        Intent intent = Modules.getService(H5ActivityHost.class).createIntent(mActivity);
        intent.putExtra("url", TradeAppConfig.getInstance().changePasswordUrl);
        intent.putExtra("isdisplayfuncid", false);
        mActivity.startActivity(intent);
    }

    private void openForgetTxPasswordPage() {
        Intent intent = Modules.getService(H5ActivityHost.class).createIntent(mActivity);

        String mobileSecret = TradeUrlStore.getTradeMobileSecret(AppContext.getContext());
        String url = TradeAppConfig.getInstance().webEntryUrl;
        // When a mobile secret is stored, it is appended after "#" together with the current
        // milliseconds, giving url#secret/millis.
        if (!TextUtils.isEmpty(mobileSecret)) {
            url = url + "#" + mobileSecret + "/" + System.currentTimeMillis();
        }
        intent.putExtra("url", url);
        intent.putExtra("rightbtn", "刷新");
        intent.putExtra("TRADE_TITLE", mActivity.getResources().getString(R.string.login_forget_txpassword));
        intent.putExtra("isdisplayfuncid", false);
        mActivity.startActivity(intent);
    }

    private void openKaihuFrame() {
        Intent intentKaihu = new Intent();
        // The open-account frame is started by class name with ENTRY_KEY 1.
        intentKaihu.setClassName(mActivity, "com.elveza.android.kaihu.activity.KaihuFrameActivity");
        intentKaihu.putExtra("ENTRY_KEY", 1);
        mActivity.startActivity(intentKaihu);
    }

    private void showProblemMenu() {
        String[] mProblemsArr = getActivity().getResources().getStringArray(R.array.trade_login_encounter_problem);
        ArrayList<String> list = new ArrayList<>(Arrays.asList(mProblemsArr));

        String forgetTxPassword = getString(R.string.login_forget_txpassword);
        if (!TradeAppConfig.getInstance().showWebEntry && list.contains(forgetTxPassword)) {
            list.remove(forgetTxPassword);
        }

        final LoginBottomDialog dialog_problems = new LoginBottomDialog.Builder(list).setCancelableOutside(true).setBottomText(getString(R.string.app_cancel)).create(mActivity);
        dialog_problems.build();
        dialog_problems.setListener(new LoginBottomDialog.OnSelectListener() {
            @Override
            public void onSelected(String item) {
                dialog_problems.dismiss();
                if (getString(R.string.login_find_fundcode).equals(item)) {//找回资金账号
                    Intent intent = new Intent();
                    intent.setClassName(mActivity, "com.elveza.android.kaihu.activity.KaihuFrameActivity");
                    intent.putExtra("ENTRY_KEY", 1);
                    mActivity.startActivity(intent);
                } else if (getString(R.string.login_forget_password).equals(item)) {//忘记交易密码
                    Intent intent = Modules.getService(H5ActivityHost.class).createIntent(mActivity);
                    intent.putExtra("url", TradeAppConfig.getInstance().changePasswordUrl);
                    intent.putExtra("isdisplayfuncid", false);
                    mActivity.startActivity(intent);
                } else if (getString(R.string.trade_account_unlock).equals(item)) {//账户解锁
                    String url = TradeConfigManager.getInstance().lookUpLinkUrl("list_accountunlock");
                    if (!TextUtils.isEmpty(url)) {
                        openH5Page(null, TradeAppConfig.getInstance().resolveUrl(url), false);
                    }
                } else if (getString(R.string.login_forget_txpassword).equals(item)) {//服务密码
                    Intent intent = Modules.getService(H5ActivityHost.class).createIntent(mActivity);

                    String mobileSecret = TradeUrlStore.getTradeMobileSecret(AppContext.getContext());
                    String url = TradeAppConfig.getInstance().webEntryUrl;
                    if (!TextUtils.isEmpty(mobileSecret)) {
                        url = url + "#" + mobileSecret + "/" + System.currentTimeMillis();
                    }
                    intent.putExtra("url", url);
                    intent.putExtra("rightbtn", "刷新");
                    intent.putExtra("TRADE_TITLE", mActivity.getResources().getString(R.string.login_forget_txpassword));
                    intent.putExtra("isdisplayfuncid", false);
                    mActivity.startActivity(intent);
                }
            }
        });
        dialog_problems.show();
    }

    private void openH5Page(EntryItem item, String url, boolean needLogin) {
        // With needLogin the URL is routed through the trade module as a quicktrade deep link
        // behind login; otherwise it opens directly in the H5 host.
        if (needLogin) {
            Bundle bundle = new Bundle();
            bundle.putString("islogin", "1");
            bundle.putString("uri", "dfcft://quicktrade?tradeflag=webh5&url=" + url);
            Modules.route(mActivity, ModuleNames.TRADE, bundle);
        } else {
            Intent intent = Modules.getService(H5ActivityHost.class).createIntent(getActivity());
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    private static String joinUrl(String s, String s2) {
        String url = "";
        if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s2) && s.toLowerCase().startsWith("http")) {
            url = s + (s.endsWith("/") && s2.startsWith("/") ? s2.substring(1, s2.length()) : s2);
        }

        return url;
    }

    private void resetDisplayTimeout(String account) {
        String[] times = mActivity.getResources().getStringArray(R.array.trade_online_times);
        int pos = TradeLocalManager.getTradeOnlineTimePosition(mActivity, account);//显示在线时间
        Logger2.debug(TAG, "resetDisplayTimeout=" + account + ">>>>pos=" + pos);
        // Positions beyond the array are ignored. A valid one sets both the label and the tag that
        // login later reads.
        if (times.length > pos) {
            mOnlineTimeoutTv.setText(times[pos]);
            mOnlineTimeoutTv.setTag(pos);
        }
    }

    private void selectAccount(int position) {
        // Out-of-range positions are ignored; a valid one fills the field, tag and mTempAccount.
        if (mAccountList != null && mAccountList.size() > position) {
            mTempAccount = mAccountList.get(position);
            Logger2.debug(TAG, mAccountList.get(position) + ">>>>>>" + position + ">>>" + mTempAccount);
            mAccountEdit.setText(mAccountList.get(position));
            mAccountEdit.setSelection(mAccountEdit.getText().length());
            mAccountEdit.setTag(mAccountList.get(position));
            mAccountEdit.updateDeleteDrawable(false);
        }
    }

    private boolean isPasswordDialogShowing() {
        // True only in phone mode, because the password dialog belongs to the phone flow.
        return !isAccountLogin && mLoginPswDialog != null && mLoginPswDialog.isShowing();
    }

    @Override
    public void loginFail(String msg) {
        super.loginFail(msg);
        if (isPasswordDialogShowing()) {
            // Only failures inside the phone-mode password dialog are counted; the fifth one
            // closes the dialog and any account list.
            wrongPsdTime += 1;
            if (wrongPsdTime >= 5) {
                dismissPasswordDialog();
            }
        }
    }

    private void dismissPasswordDialog() {
        if (isPasswordDialogShowing()) {
            mLoginPswDialog.dismiss();
            if (dialog_list != null && dialog_list.isShowing()) {
                dialog_list.dismiss();
                dialog_list = null;
            }
        }
    }

    @Override
    public void loginSuccess() {
        super.loginSuccess();
        dismissPasswordDialog();
        //登录成功 提交在线时间
        int pos = mOnlineTimeoutTv.getTag() == null ? 3 : (int) mOnlineTimeoutTv.getTag();
        TradeLocalManager.saveTradeOnlineTimePosition(getActivity(), account, pos);
        Logger2.info(TAG, "loginSuccess >>>>>>>##>>>>>>>isLoginTimeout=" + mIsLoginTimeout + ",mIsForced=" + mIsForced + ",mIsBackFromTradeAccount=" + mIsBackFromTradeAccount + ",timeout=" + pos);
        // Timeout, forced and from-trade logins return the original arguments plus loginflag=true;
        // other logins return RESULT_OK without data. Both paths then finish the activity.
        if (mIsLoginTimeout || mIsForced || mIsBackFromTradeAccount) {
            Intent intent = new Intent();
            intent.putExtras(getArguments());//这个bundle有启动这个页面的参数
            intent.putExtra("loginflag", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            getActivity().setResult(Activity.RESULT_OK, null);
        }
        getActivity().finish();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the system keyboard is hidden. The catch also covers
        // the case of no focused view.
        if (hidden == Boolean.FALSE) {
            try {
                View view = mActivity.getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger2.debug(TAG, "on hidden change!!!");
        }
    }

    private void rotateArrow(final boolean pop) {
        // Rotates the arrow half a turn around its centre, up or back. At the end the animation is
        // cleared and the drawable swapped, so the final state comes from the image rather than
        // the transform.
        RotateAnimation anim = new RotateAnimation(0, pop ? 180 : -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(ANIM_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTriangleIcon.clearAnimation();
                mTriangleIcon.setImageResource(pop ? R.drawable.login_icon_account_up : R.drawable.login_icon_account_down);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim.setFillAfter(true);
        mTriangleIcon.startAnimation(anim);
    }

    private void rotateView(final View view, final boolean pop) {
        if (view == null) {
            return;
        }
        // Posted so the view has its measured size before the pivot is taken; with pop false the
        // icon turns 0→180 degrees.
        view.post(new Runnable() {
            @Override
            public void run() {
                float pivotX = view.getWidth() / 2.0f;
                float pivotY = view.getHeight() / 2.0f;
                RotateAnimation anim;
                if (pop) {
                    anim = new RotateAnimation(180, 360, pivotX, pivotY);
                } else {
                    anim = new RotateAnimation(0, 180, pivotX, pivotY);
                }
                anim.setDuration(ANIM_DURATION);
                anim.setFillAfter(true);
                view.clearAnimation();
                view.startAnimation(anim);
            }
        });

    }

    private void showToastResource(int res) {
        try {
            // A missing resource or a detached activity is caught and logged, so no dialog
            // appears.
            String msg = mActivity.getResources().getString(res);
            showToastDialog(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AlertDialog mToastDialog;

    @Override
    public void showToastDialog(String msg) {
        // Only one message dialog is kept: a new message closes the previous one, and the
        // new-stock dialog shares the same field.
        if (mToastDialog != null) {
            mToastDialog.dismiss();
        }
        String title = mActivity.getResources().getString(R.string.trade_dailog_title);
        mToastDialog = DialogUtils.createMessageDialog(mActivity, title,
                msg, "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        if (!mToastDialog.isShowing()) {
            mToastDialog.show();
        }
    }

    /**
     * The dialog has three buttons: OK closes it, Cancel opens the open-account page, and Back
     * finishes the activity.
     */
    public void showNewStockDialog() {
        if (mToastDialog != null) {
            mToastDialog.dismiss();
        }
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.ui_newstock_apply_dialog, null);
        ((Button) layout.findViewById(R.id.CustomDlgButtonOK)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mToastDialog.dismiss();
            }
        });
        ((Button) layout.findViewById(R.id.CustomDlgButtonCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mToastDialog.dismiss();
                // Unlike openKaihuEntry, the configured URL is placed after the kaihu deep-link
                // prefix here instead of being handled as it is.
                String url = TradeConfigManager.getInstance().fetchListMenuEntryUrl();
                if (TextUtils.isEmpty(url)) {//使用默认的
                    TradeUtils.handleCustomUrl("dfcft://kaihu?url=http%3A%2F%2Fstattg.example%2F11071");
                } else {//使用后台的链接
                    TradeUtils.handleCustomUrl("dfcft://kaihu?url=" + url);
                }
            }
        });

        ((Button) layout.findViewById(R.id.CustomDlgButtonBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        mToastDialog = DialogUtils.createViewDialog(mActivity, layout);
        if (!mToastDialog.isShowing()) {
            mToastDialog.show();
        }
    }

    public void showTradeDialog(String title, String content, String id) {
        this.dialogFragment = TradeDialogFragment.newInstance(title, content, id);
        // The dialog is shown through the child fragment manager, so it belongs to this fragment.
        dialogFragment.show(getChildFragmentManager(), null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
        // Both callbacks record where the change began so afterTextChanged can tell a full
        // replacement from typing.
        mTextChangeStart = i;
    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        mTextChangeStart = i;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A change starting at index 0, such as setText from the account list, uses mTempAccount
        // when it is non-empty. Typing mid-text uses the trimmed field. Adding a digit to "1234"
        // starts at 4, so mCurrentAccount becomes the field text.
        mCurrentAccount = mTextChangeStart == 0 ? (mTempAccount == null || mTempAccount.equals("") ? mAccountEdit.getText().toString().trim() : mTempAccount) : mAccountEdit.getText().toString().trim();
        // From 11 characters on, the stored online time for that account is shown.
        if (mAccountEdit.getText().length() >= 11) {//显示在线时间
            resetDisplayTimeout(mCurrentAccount);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.account_tv) {
            if (hasFocus) {
                if (!TextUtils.isEmpty(mAccountEdit.getText().toString())) {
                    mAccountEdit.updateDeleteDrawable(true);
                }
                mPasswordEdit.updateDeleteDrawable(false);
                Logger2.debug(TAG, "mClearBackLoadAccount=" + mAccountClean + ">>>>preLoginUser=" + mPreLoginUser);
                // 首次获取焦点时清空预填的账号
                if (TextUtils.isEmpty(mPreLoginUser) && !mAccountClean) {
                    mAccountClean = Boolean.TRUE;
                    mAccountEdit.setText("");
                    mAccountEdit.setTag(null);
                    mTempAccount = null;
                }
            }
        } else if (id == R.id.password_tv) {
            Logger2.debug(TAG, "password_tv hasFocus:" + hasFocus);
            if (hasFocus) {
                mAccountEdit.updateDeleteDrawable(false);
                if (!TextUtils.isEmpty(mPasswordEdit.getText().toString())) {
                    mPasswordEdit.updateDeleteDrawable(true);
                }
                // Password focus hides the system keyboard, since the password uses the custom
                // keyboard.
                hideSoftKeyboard();
            }
        }
    }

    /**
     * 提前加载H5,提升显示速度
     */
    private void preloadWebView() {
        // Skipped once a stored flag shows an earlier preload finished. The flag is saved in
        // onPageFinished.
        if (TradeLocalManager.isLoadingWebView(mActivity)) {
            return;
        }

        WebView helperWebView = new WebView(mActivity);
        mHelperWebView = helperWebView;
        helperWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        helperWebView.getSettings().setBuiltInZoomControls(true);
        helperWebView.getSettings().setSupportZoom(false);
        helperWebView.getSettings().setUseWideViewPort(true);
        helperWebView.getSettings().setLoadWithOverviewMode(true);//缩放大小至适合屏幕
        helperWebView.getSettings().setAllowFileAccess(true);
        helperWebView.getSettings().setDatabaseEnabled(true);
        String dir = AppContext.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        helperWebView.getSettings().setDatabasePath(dir);
        helperWebView.getSettings().setDomStorageEnabled(true);
        helperWebView.getSettings().setGeolocationEnabled(true);
        // From API 21 on, mixed HTTP content is never loaded in this WebView.
        if (Build.VERSION.SDK_INT >= 21) {
            helperWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Failures while setting up the app cache are logged, and the rest of the setup continues.
        try {
            helperWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 5);
            String appCachePath = AppContext.getContext().getDir("cache", Context.MODE_PRIVATE).getPath();
            helperWebView.getSettings().setAppCachePath(appCachePath);
            helperWebView.getSettings().setAppCacheEnabled(true);
            helperWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helperWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger2.info(TAG, "onPageFinished");
                // When the page finishes, the account field is refilled and the preload flag is
                // saved for next time.
                fillAccountFromList();
                TradeLocalManager.saveLoadingWebView(mActivity);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        String url = "https://tradeh5.example/LogIn/TransitSelect";
        helperWebView.loadUrl(url);
    }

    /**
     * 返回键拦截事件,如果键盘在,先收起键盘
     */
    @Override
    public boolean onBackPressed() {
        // Back first closes either custom keyboard and consumes the press; only with no keyboard
        // showing does the base class handle it.
        if (mAccountEdit.isKeyboardShowing() || mPasswordEdit.isKeyboardShowing()) {
            mAccountEdit.detachKeyboard();
            mPasswordEdit.detachKeyboard();
            return true;
        }
        return super.onBackPressed();
    }

    private void initProtocol() {
        String thirdPartContent = TradeAppConfig.getInstance().thirdPartStaticContent;
        // The protocol row shows only when the config holds the protocol text. The checkbox starts
        // ticked.
        mIsProtocolRequired = !TextUtils.isEmpty(thirdPartContent);

        if (mIsProtocolRequired) {//控制第三方开户协议是否显示
            mProtocol.setVisibility(View.VISIBLE);
            mProtocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProtocolCheck.setChecked(!mProtocolCheck.isChecked());
                }
            });

            mProtocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });

            mProtocolText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetches the protocol with the cached version; the answer arrives as type
                    // 10048 and opens the protocol page.
                    kaihuService.fetchGainedAccountList(baseUrl, KaihuSpStore.getThirdPartProtocolVersion(mContext));
                    showLoading();
                }
            });

            mProtocolCheck.setChecked(true);
            if (!TradeTipStore.isTipShown(mContext)) {
                // The config text holds literal backslash-r-backslash-n pairs, which are turned
                // into real line breaks. Numbers in it become tappable links that dial the
                // configured phone number.
                String s = thirdPartContent.replace("\\r\\n", "\n");
                SpannableString notice = KaihuUtils.createNumberSpan(mContext, s, R.color.color_blue_kaihu, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 进行拨打电话
                        KaihuUtils.dialPhone(mContext, TradeAppConfig.getInstance().telNum);
                    }
                });
                // The service notice is shown until confirmed once; confirming stores a flag so it
                // does not appear again.
                KaihuUtils.showTextViewDialog(mContext, "服务声明", "", "确定", notice, false, new KaihuUtils.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        TradeTipStore.setTipShown(mContext, true);
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}
