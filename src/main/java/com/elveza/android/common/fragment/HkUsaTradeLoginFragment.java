/*
 * Runs a trading-account login screen whose title and customer-help market type come from
 * subclasses, building on the login flow of HkTradeLoginBaseFragment. onCreate reads launch flags
 * from the arguments, setupPage binds the views and prefills the account, and onResume fills the
 * account from stored accounts and moves focus. Account, password and validate-code fields use
 * custom keyboards whose key messages reach keyboardHandler. The login click checks the inputs in
 * a fixed order, stores the password and online-time position in inherited fields, and calls
 * login(). onLoginSuccess saves the chosen online-time position per account and finishes the
 * activity with a result. The online-time position is kept as an Integer tag on onlineTimeoutView,
 * and the account id is kept as a tag on accountInput.
 */
package com.elveza.android.common.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.hk.trade.widget.AccountPopup;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.TradeTimePickerDialog;
import com.elveza.android.trade.util.TradeUrlHelper;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.trade.widget.TradeQrqmAdView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.Logger2;
import com.elveza.home.config.AdConfigManager;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.TradeConfigManager2;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.TradeKeyboardManager;
import com.elveza.service.hk.trade.event.HkTradeEvent;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;

import java.util.Arrays;
import java.util.List;

/**
 * 港美股交易登录Fragment
 */
public abstract class HkUsaTradeLoginFragment extends HkTradeLoginBaseFragment implements TextWatcher,
        View.OnFocusChangeListener, TextView.OnEditorActionListener {

    private ScrollView contentScrollView;

    private EditTextWithDel accountInput, passwordInput;
    private View triangleLayout;
    private Button loginButton;
    private LinearLayout bottomLayout;

    private ImageView triangleImage;
    private TextView onlineTimeoutView;

    private View topLayout;
    private LinearLayout keyboardContainer;

    /**
     * Must be called before setupPage runs, because bindViews hands this container to each input;
     * if it is called later, those inputs keep the earlier value, possibly null.
     */
    public void setKeyboardContainer(LinearLayout keyboardContainer) {
        this.keyboardContainer = keyboardContainer;
    }

    /**
     * Accounts read from local storage by loadTradeFuncAccount; non-null and non-empty only when
     * stored accounts exist and no preLoginUser was passed.
     */
    private List<String> tradeFuncNumbers;
    /**
     * Account currently chosen, either from the popup, a stored account or preLoginUser; it is
     * cleared when the account field is wiped on first focus.
     */
    private String tempAccount;
    private String preLoginUser;

    private boolean isLoginTimeout = Boolean.FALSE;//是否是交易超时
    private boolean isForced = Boolean.FALSE;//是否是强制登录
    private boolean isBackFromTradeAccount = Boolean.FALSE;//是否是交易帐户返回

    /**
     * Set once the account field has been cleared on its first focus, so later focus changes do
     * not wipe the text the user typed.
     */
    private boolean clearBackLoadAccount = Boolean.FALSE;

    private AlertDialog alertDialog;

    private boolean popupShowing = false;// 是否展开窗口
    private AccountPopup popup;
    private LayoutInflater layoutInflater;
    private TradeQrqmAdView historyPanel;
    /**
     * Holds the subclass title text that is shown in the title bar.
     */
    private String selectedAccount = "";
    /**
     * When true, onResume skips filling the account from local storage.
     */
    private boolean notFillAccount = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key reads as false or null, so a bundle without these keys leaves a
            // normal, non-forced login with no preset user.
            isLoginTimeout = bundle.getBoolean("istimeout");
            preLoginUser = bundle.getString("login_funcid");
            tempAccount = preLoginUser;

            isForced = bundle.getBoolean("isForced");
            isBackFromTradeAccount = bundle.getBoolean("isFromTradeAccount");
            notFillAccount = bundle.getBoolean("NOT_FILL_ACCOUNT");
            Logger2.debug(logTag, "isLoginTimeout=" + isLoginTimeout + ">>>tempAccount=" + tempAccount);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_trade_login;
    }

    @Override
    protected void setupPage() {
        // Kept for the screen's layout needs; it is read from the activity, so setupPage must run
        // while the fragment is attached.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        bindViews();
        prefillAccount();
    }

    private void bindViews() {
        topLayout = rootView.findViewById(R.id.topll);

        // 标题栏
        selectedAccount = getTitleText();
        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.titleBar);
        titleBar.setTitleText(selectedAccount);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hideRight();
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
        accountInput = (EditTextWithDel) rootView.findViewById(R.id.account_tv);
        // Both fields route custom-keyboard key messages to keyboardHandler, which moves focus or
        // triggers login.
        accountInput.setLeftKeyHandler(keyboardHandler);
        accountInput.setmKeyboardType(10);
        accountInput.setOnClickListener(viewClickListener);
        accountInput.setupKeyboardViewContainer(keyboardContainer);
        accountInput.setOnFocusChangeListener(this);
        accountInput.addTextChangedListener(this);

        passwordInput = (EditTextWithDel) rootView.findViewById(R.id.password_tv);
        passwordInput.setLeftKeyHandler(keyboardHandler);
        passwordInput.setmKeyboardType(13);
        passwordInput.setOnFocusChangeListener(this);
        passwordInput.setupKeyboardViewContainer(keyboardContainer);

        TextView forgetPpwd = (TextView) rootView.findViewById(R.id.forget_password);
        TextView forgetTxpwd = (TextView) rootView.findViewById(R.id.forget_txpassword);
        TextView forgetFunc = (TextView) rootView.findViewById(R.id.forget_func);
        TextView otherQuesition = (TextView) rootView.findViewById(R.id.other_question);
        // shouldShowTxPassword returns true, so this link is shown whatever the pendingUpdate flag
        // holds.
        if (shouldShowTxPassword() || TradeConfigManager2.getInstance().pendingUpdate) {
            forgetTxpwd.setVisibility(View.VISIBLE);
        } else {
            forgetTxpwd.setVisibility(View.GONE);
        }

        if (TradeConfigManager2.getInstance().autoRefresh) {
            otherQuesition.setVisibility(View.VISIBLE);
        } else {
            otherQuesition.setVisibility(View.GONE);
        }
        forgetPpwd.setText(context.getResources().getString(R.string.hk_forget_password));
        forgetFunc.setText(context.getResources().getString(R.string.hk_forget_fund_account));

        forgetPpwd.setOnClickListener(viewClickListener);
        forgetTxpwd.setOnClickListener(viewClickListener);
        forgetFunc.setOnClickListener(viewClickListener);
        otherQuesition.setOnClickListener(viewClickListener);

        // 客服热线
        CustomerHelpView customerHelpView = (CustomerHelpView) rootView.findViewById(R.id.customer_help_view);
        customerHelpView.setMarketType(getMarketType());


        onlineTimeoutView = (TextView) rootView.findViewById(R.id.online_timeout_tv);
        onlineTimeoutView.setOnClickListener(viewClickListener);

        triangleImage = (ImageView) rootView.findViewById(R.id.imageview_triangle);
        triangleLayout = rootView.findViewById(R.id.imageview_triangle_layout);
        triangleLayout.setOnClickListener(viewClickListener);

        loginButton = (Button) rootView.findViewById(R.id.trade_login_btn);
        loginButton.setOnClickListener(viewClickListener);

        initValidateCodeViews(rootView);

        // Type 2 maps to keyboard type 13 in setupKeyboard; the validate-code view comes from
        // initValidateCodeViews, so that call must come first.
        setupKeyboard(validateCodeInput, 2);
        validateCodeInput.setOnFocusChangeListener(this);

        contentScrollView = (ScrollView) rootView.findViewById(R.id.content_scrollview);
        contentScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v != keyboardContainer && (v != accountInput || v != passwordInput)) {
                    closeKeyboardViews();//关闭掉
                    hideSoftInput();//隐藏键盘
                }
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls
                // after the keyboards are closed.
                return false;
            }
        });
        setupHistoryPanel();
    }

    /**
     * Always true here, so the forgot-transaction-password link is always visible.
     */
    private boolean shouldShowTxPassword() {
        return true;
    }

    @Override
    protected void setupPasswordKeyboard() {
        super.setupPasswordKeyboard();
        // Type 1 maps to keyboard type 10, so when the base class calls this it replaces the type
        // 13 that bindViews gave the password field; whichever of the two runs last decides.
        setupKeyboard(passwordInput, 1);
    }

    /**
     * Maps the local type code to the widget's keyboard type: 1 gives 10, 2 gives 13, and any
     * other value leaves the type unchanged, while the key handler and container are set either
     * way.
     */
    private void setupKeyboard(EditTextWithDel keyboard, int type) {
        keyboard.setLeftKeyHandler(keyboardHandler);
        keyboard.setupKeyboardViewContainer(keyboardContainer);
        if (type == 1) {
            keyboard.setmKeyboardType(10);
        } else if (type == 2) {
            keyboard.setmKeyboardType(13);
        }
    }

    private void setupHistoryPanel() {
        historyPanel = new TradeQrqmAdView(activity);
        // Panel height is 55dp converted to pixels for the screen density, with no top margin, and
        // the panel is appended at the end of bottomLayout.
        historyPanel.setmHeightForViewPager(DensityUtil2.dpToPx(55.0F));
        historyPanel.setmTopMarginForViewPager(0);
        historyPanel.setData(AdConfigManager.getInstance().getAdData(1, 9));
        bottomLayout.addView(historyPanel);
    }

    /**
     * 判断是否输入账号
     *
     * @return false为未输入
     */
    private boolean hasAccountInput() {
        // Whitespace-only input counts as empty because of trim().
        if (TextUtils.isEmpty(accountInput.getText().toString().trim())) {
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so stored accounts or preLoginUser are applied each time the
        // screen returns to the front unless NOT_FILL_ACCOUNT was set.
        if (!notFillAccount) {
            loadTradeFuncAccount();//上次登录的资金帐号
        }

        // With stored accounts the password field takes focus, and the account field becomes
        // focusable again after loadTradeFuncAccount turned that off while filling it.
        if (tradeFuncNumbers != null && !tradeFuncNumbers.isEmpty()) {
            passwordInput.requestFocusFromTouch();
            passwordInput.requestFocus();
            accountInput.setFocusable(true);
            accountInput.setFocusableInTouchMode(true);
        } else {
            // For forced or timed-out logins the password gets focus only if an account is
            // present; otherwise focus moves to the password only when the account is filled and
            // the password is empty.
            if (isForced || isLoginTimeout) {
                if (hasAccountInput()) {
                    passwordInput.requestFocusFromTouch();
                    passwordInput.requestFocus();
                }
            } else if (!TextUtils.isEmpty(accountInput.getText().toString()) && TextUtils.isEmpty(passwordInput.getText().toString())) {
                passwordInput.requestFocusFromTouch();
                passwordInput.requestFocus();
            }
        }

        // The notice is shown only while the fragment is visible.
        if (!isHidden()) {
            NoticeUtils.getInstance().showNotice(getActivity(), 103, true, NoticeUtils.MarketType.HK);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.debug(logTag, "onDestroy");

        // Popup and dialog are released before the keyboards are closed, so no window stays tied
        // to a destroyed activity.
        dismissPopup();
        alertDialog = null;
        popup = null;

        hideSoftInput();//隐藏键盘
        closeKeyboardViews();//关闭掉
        NoticeUtils.getInstance().releaseFragment(this);
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Guards against teardown before bindViews ran, when there is no field to get a window
        // token from.
        if (accountInput != null)
            imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
    }

    @Override
    public void onPause() {
        super.onPause();

        //关闭提示框
        if (alertDialog != null) {
            // Dismissing here keeps a dialog from outliving the paused screen; showDialog builds a
            // new one next time.
            alertDialog.dismiss();
        }
    }

    private void closeKeyboardViews() {
        // Null checks let this run from onDestroy or a touch even if the views were never bound.
        if (passwordInput != null) {
            passwordInput.detachKeyboard();
        }
        if (accountInput != null) {
            accountInput.detachKeyboard();
        }
    }

    /**
     * 预填充账号
     */
    private void prefillAccount() {
        // A timeout fills the current fund user's id, then a forced login overwrites it with
        // preLoginUser, so when both flags are set the forced user wins.
        if (isLoginTimeout || isForced) {
            if (isLoginTimeout) {
                HkUser hkUser = HkTradeAccountManager.getInstance().getCurrentUser(HkTradeAccountManager.getInstance().getCurrentFundId());
                if (hkUser != null) {
                    accountInput.setText(hkUser.getUserId());
                    accountInput.setTag(hkUser.getUserId());
                }
            }
            if (isForced) {
                tempAccount = preLoginUser;
                accountInput.setText(preLoginUser);
                accountInput.setTag(preLoginUser);
            }

            String userId = accountInput.getText().toString().trim();
            // Once filled, the account is locked: it is disabled and not clickable, its delete
            // icon is hidden, the dropdown triangle is hidden, and the password takes focus.
            if (!TextUtils.isEmpty(userId)) {
                accountInput.setCursorVisible(true);
                accountInput.setEnabled(false);
                accountInput.setClickable(false);
                accountInput.updateDeleteDrawable(false);
                passwordInput.requestFocusFromTouch();
                passwordInput.requestFocus();
                triangleLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onEvent(HkTradeEvent event) {
        super.onEvent(event);
    }

    @Override
    protected String getSubtitle() {
        return "";
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // Each field shows its own delete icon only while it has focus and holds text, and hides
        // the icons of the other fields.
        if (id == R.id.account_tv) {
            if (hasFocus) {
                if (passwordInput != null) {
                    passwordInput.updateDeleteDrawable(false);
                }
                if (!TextUtils.isEmpty(accountInput.getText().toString())) {
                    accountInput.updateDeleteDrawable(true);
                }
                Logger2.debug(logTag, "mClearBackLoadAccount=" + clearBackLoadAccount + ">>>>preLoginUser=" + preLoginUser);
                // Without a preset user, the first time the account gains focus the prefilled
                // stored account is cleared once, together with its tag and tempAccount, so the
                // user starts typing fresh.
                if (TextUtils.isEmpty(preLoginUser) && !clearBackLoadAccount) {
                    clearBackLoadAccount = Boolean.TRUE;
                    accountInput.setText("");
                    accountInput.setTag(null);
                    tempAccount = null;
                }
            }
        } else if (id == R.id.password_tv) {
            Logger2.debug(logTag, "password_tv hasFocus:" + hasFocus);
            if (hasFocus) {
                accountInput.updateDeleteDrawable(false);
                if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
                    passwordInput.updateDeleteDrawable(true);
                }
            }
        } else if (id == R.id.validate_code_tv) {
            if (hasFocus) {
                accountInput.updateDeleteDrawable(false);
                passwordInput.updateDeleteDrawable(false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // account is the inherited field that the login click checks and submits; every edit
        // replaces it with the trimmed text.
        account = accountInput.getText().toString().trim();
        // diff is logged; the check below uses the same trimmed length.
        boolean diff = account.length() >= 8;
        Logger2.debug(logTag, diff + ">>>>>>>>tempAccount>>>>>>>>>" + tempAccount + ">>>userId=" + account);
        // For example, "12345678" has length 8 and loads that account's stored online-time
        // position into onlineTimeoutView, while "1234567" leaves the display unchanged.
        if (account.length() >= 8) {
            updateTimeoutDisplay(account);
        }
    }

    @Override
    public void showDialog(String message) {
        // Only one alert is kept: any earlier dialog is dismissed before the new one replaces the
        // field.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        String title = activity.getResources().getString(R.string.trade_dailog_title);
        alertDialog = DialogUtil2.buildDialog(activity, title, message, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    private void showAccountPopup(final View anchor) {
        // The popup is created once and reused, and its dismiss listener keeps the anchor from the
        // first call, which is always accountInput here.
        if (popup == null) {
            popup = new AccountPopup(getActivity(), anchor, new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    rotateTriangle(false);
                    // popupShowing is reset, and the anchor's tag copied back into the field with
                    // the cursor at the end, only when the popup reports it is not selectable.
                    if (!popup.isSelectable()) {
                        popupShowing = false;
                        Logger2.debug(logTag, "===========showPopup==========" + popupShowing);
                    }
                    if (anchor.getTag() != null && (!popup.isSelectable())) {
                        tempAccount = (String) anchor.getTag();
                        ((EditText) anchor).setText(tempAccount);
                        ((EditText) anchor).setSelection(((EditText) anchor).getText().length());
                    }
                }
            });
        }
        popup.show2();
        // Rotation runs on every show, and the dismiss listener rotates the triangle back.
        rotateTriangle(true);
    }

    /**
     * 关掉popup窗口
     */
    private void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Bound to the main looper, so keyboard messages are handled on the UI thread where the views
     * can be touched.
     */
    private Handler keyboardHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;

            // The keyboard manager reports which field its keyboard is attached to, which picks
            // the branch below.
            EditText editText = TradeKeyboardManager.getInstance().getEditText();
            Logger2.debug(logTag, what + ">>>>>>>handlerKeyboard>>>>>>>>");
            switch (what) {
                case -24: {
                    // From the account field, focus moves on to the password; from the password,
                    // it moves to the validate code only when that row is visible.
                    if (editText == accountInput) {
                        accountInput.detachKeyboard();
                        passwordInput.requestFocus();
                    } else if (editText == passwordInput) {
                        passwordInput.detachKeyboard();
                        if (validateCodeLayout.getVisibility() == View.VISIBLE) {
                            validateCodeInput.requestFocus();
                        }
                    }
                    break;
                }
                case -8: {
                    accountInput.detachKeyboard();
                    passwordInput.detachKeyboard();
                    // Closes both keyboards and then goes through the same checks as a tap on the
                    // login button.
                    loginButton.performClick();
                    break;
                }
                default:
                    break;
            }
        }
    };

    protected abstract String getTitleText();

    private void rotateTriangle(boolean isExpose) {
        int startDegree = 0;
        int endDegree = 0;
        // Expanding turns the arrow 0 to 180 degrees and collapsing turns it 0 to -180, around a
        // pivot at 52% of its width and 50% of its height.
        if (isExpose) {
            startDegree = 0;
            endDegree = 180;
        } else {
            startDegree = 0;
            endDegree = -180;
        }
        //创建旋转动画
        RotateAnimation animation = new RotateAnimation(
                startDegree,
                endDegree,
                RotateAnimation.RELATIVE_TO_SELF,
                0.52f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(300);
        final boolean finalExpose = isExpose;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // fillAfter holds the rotated frame until the animation ends; clearing it and
                // swapping the drawable leaves the final arrow shown by the image itself, not by a
                // transform.
                triangleImage.clearAnimation();

                triangleImage.setImageResource(finalExpose ? R.drawable.login_icon_account_up : R.drawable.login_icon_account_down);
            }
        });
        animation.setFillAfter(true);
        triangleImage.startAnimation(animation);
    }

    private void loadTradeFuncAccount() {
        String[] array = HkTradeLocalManager.getTradeFuncNumberArray(context);
        // Stored accounts are used only when no preLoginUser was passed; the first one becomes
        // tempAccount and fills the field only if it is empty, so typed text is kept.
        if (array != null && array.length > 0 && TextUtils.isEmpty(preLoginUser)) {
            tradeFuncNumbers = Arrays.asList(array);
            tempAccount = array[0];
            if (accountInput.getText().length() == 0) {
                //默认填充第一个
                accountInput.setFocusable(false);
                accountInput.setFocusableInTouchMode(false);
                accountInput.setText(array[0]);
                accountInput.setSelection(accountInput.getText().length());
                accountInput.setTag(array[0]);
                accountInput.updateDeleteDrawable(false);


            }
        } else {
            if (!TextUtils.isEmpty(preLoginUser)) {
                tempAccount = preLoginUser;
                accountInput.setText(preLoginUser);
                accountInput.setSelection(accountInput.getText().length());
                accountInput.setTag(preLoginUser);
                accountInput.updateDeleteDrawable(false);
            } else {
                // With no stored accounts and no preset user there is nothing to pick from, so the
                // dropdown triangle is hidden.
                triangleLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.trade_login_btn) {
                // Login is blocked until the notice is confirmed; tapping shows it again instead.
                if (!NoticeUtils.getInstance().isNoticeConfirmed(103)) {
                    NoticeUtils.getInstance().showNotice(getActivity(), 103, true, NoticeUtils.MarketType.HK);
                } else {
                    // Checks run in order: empty account, account containing "*", empty password,
                    // empty validate code when that row is visible, then account already logged in
                    // outside a timeout login; the first check that fails shows its message.
                    if (TextUtils.isEmpty(accountInput.getText().toString().trim())) {
                        showResMessage(R.string.login_account_noempty_message);
                    } else if (account != null && account.contains("*")) {
                        showDialog(String.format(getResources().getString(R.string.login_account_validate_message), account));
                    } else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                        showResMessage(R.string.login_password_noempty_message);
                    } else if (validateCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(validateCodeInput.getText().toString().trim())) {
                        showResMessage(R.string.login_varcode_noempty_message);
                    } else if (HkTradeAccountManager.getInstance().isLogin(account) && isLoginTimeout == Boolean.FALSE) {
                        showResMessage(R.string.login_online_already);
                    } else {
                        password = passwordInput.getText().toString().trim();
                        // The position picked in the dialog, stored as a tag, wins; otherwise the
                        // position saved for this account is used.
                        onlineTimePosition = onlineTimeoutView.getTag() == null ? HkTradeLocalManager.getTradeOnlineTimePosition(context, account) : (Integer) onlineTimeoutView.getTag();
                        login();
                    }
                }
            } else if (v.getId() == R.id.online_timeout_tv) {
                final String[] timeOptions = getActivity().getResources().getStringArray(R.array.trade_online_times);
                // The account tag takes precedence over the visible text, so the stored position
                // is looked up for the tagged id.
                account = accountInput.getTag() == null ? accountInput.getText().toString().trim() : accountInput.getTag().toString();
                int pos = onlineTimeoutView.getTag() == null ? HkTradeLocalManager.getTradeOnlineTimePosition(context, account) : (Integer) onlineTimeoutView.getTag();
                TradeTimePickerDialog dialog = new TradeTimePickerDialog(activity, timeOptions, pos);
                dialog.setOnTimeSelectListener(new TradeTimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelected(String value) {
                        if (!value.equals(getActivity().getString(R.string.app_cancel))) {
                            onlineTimeoutView.setText(value);
                            int selected = -1;
                            // Finds the chosen text's index among the options; selected stays -1
                            // if nothing matches, and that is still stored as the tag.
                            for (int i = 0, length = timeOptions.length; i < length; i++) {
                                String timeValue = timeOptions[i];
                                if (timeValue.equals(value)) {
                                    selected = i;
                                    break;
                                }
                            }
                            onlineTimeoutView.setTag(selected);
                        }
                    }
                });
                dialog.showDialog();

            } else if (v.getId() == R.id.forget_password) {
                openWebUrl(HkUsaGlobalConfigManager.getHkInstance().hkForgetPwdUrl);
            } else if (v.getId() == R.id.forget_func) {
                openWebUrl(HkUsaGlobalConfigManager.getHkInstance().hkForgetAccountUrl);
            } else if (v.getId() == R.id.other_question) {
                openWebUrl(TradeGlobalConfigManager.getInstance().tdxEntryUrl);
            } else if (v.getId() == R.id.forget_txpassword) {
                openWebUrl(HkUsaGlobalConfigManager.hkTradeBaseUrl);
            } else if (v.getId() == R.id.imageview_triangle_layout) {
                //触发下拉点击
                if (popupShowing) {
                    popupShowing = false;
                    dismissPopup();
                } else {
                    showAccountPopup(accountInput);
                    popupShowing = true;
                }
                // Set in each branch. A dismissal from outside resets popupShowing in the
                // popup's dismiss listener, but only when the popup is not selectable.
            }
        }
    };

    private void openWebUrl(String url) {
        H5HostDelegate service = ModuleFacade.getService(H5HostDelegate.class);
        Intent intent = service.createIntent(activity);
        // The URL gets an extra parameter from TradeUrlHelper and is passed to the H5 host
        // activity under the "url" extra.
        String appendUrl = TradeUrlHelper.appendYjxxParam(url);

        intent.putExtra("url", appendUrl);
        startActivity(intent);
    }

    private void showResMessage(int res) {
        String content = context.getResources().getString(res);
        showDialog(content);
    }

    private void updateTimeoutDisplay(String account) {
        final String[] timeouts = this.getResources().getStringArray(R.array.trade_online_times);
        int pos = HkTradeLocalManager.getTradeOnlineTimePosition(context, account);
        Logger2.debug(logTag, "resetDisplayTimeout=" + account + ">>>>pos=" + pos);
        // A position past the end of the options is ignored; for example, with 4 options a stored
        // position of 4 leaves the view unchanged.
        if (timeouts.length <= pos) return;
        onlineTimeoutView.setText(timeouts[pos]);
        onlineTimeoutView.setTag(pos);
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();

        // Without a tag, position 3 is saved for this account; the tag exists once
        // updateTimeoutDisplay or the picker has set it.
        int pos = onlineTimeoutView.getTag() == null ? 3 : (Integer) onlineTimeoutView.getTag();
        HkTradeLocalManager.saveTradeOnlineTimePosition(getActivity(), account, pos);

        Logger2.error(logTag, "loginSuccess >>>>>>>##>>>>>>>" + "isLoginTimeout=" + isLoginTimeout + ",mIsForced=" + isForced + ",mIsBackFromTradeAccount=" + isBackFromTradeAccount + ",timeout=" + pos);
        // Timeout, forced and back-from-account logins return the original arguments plus
        // "loginflag" true so the caller can tell a new login happened; other logins return
        // RESULT_OK with no data.
        if (isLoginTimeout || isForced || isBackFromTradeAccount) {
            Intent mIntent = new Intent();
            mIntent.putExtras(getArguments());
            mIntent.putExtra("loginflag", true);//新登录标识
            getActivity().setResult(getActivity().RESULT_OK, mIntent);
        } else {
            getActivity().setResult(getActivity().RESULT_OK, null);
        }
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open custom keyboard and consumes the press; only when neither
        // keyboard is showing does the base class handle it.
        if (accountInput.isKeyboardShowing() || passwordInput.isKeyboardShowing()) {
            accountInput.detachKeyboard();
            passwordInput.detachKeyboard();
            return true;
        }
        return super.onBackPressed();
    }

    protected abstract CustomerHelpView.MarketType getMarketType();
}
