/*
 * Runs a page that confirms a trading account's password before quick login is turned on, with the
 * account number taken from the fragment arguments. On create it fetches the quick-login protocol
 * text in the background; the reply comes back through onEvent, and the shared request and
 * waitingForProtocol fields tie the query to its reply. The password is entered on a grid bound to
 * an in-app keyboard and is submitted either when the grid reports completion or from the sure
 * button, in both cases only after validateInput passes. Subclasses supply createPresenter and
 * verifyAccount, and onVerifySuccess stores the chosen session-timeout index for the account and
 * then finishes the activity with RESULT_OK. The two time pickers keep their chosen indices in the
 * tags of onlineTimeItem and onlineTimeoutView, and the getters read those tags back, with a
 * fallback index of 3 when none is set.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.common.activity.ProtocolContentActivity;
import com.elveza.android.common.constant.TradeConstants;
import com.elveza.android.common.presenter.VerifyAccountPresenter;
import com.elveza.android.common.view.CommonItemView;
import com.elveza.android.common.view.OnlineTimePickerDialog;
import com.elveza.android.common.view.VerifyAccountView;
import com.elveza.android.common.view.gridpasswordview.GridPasswordView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.ui.TradeSelectDialog;
import com.elveza.android.trade.ui.TradeTimePickerDialog;
import com.elveza.android.tradefp.view.GestureFailDialog;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.TradeKeyboardManager;
import com.elveza.connect.RequestHandle;
import com.elveza.service.trade.api.TradeRequestImpl;
import com.elveza.service.trade.bean.QuickLoginProtocolResult;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 用户身份校验
 */
public abstract class VerifyAccountBaseFragment extends TradeBaseFragment implements
    View.OnClickListener, VerifyAccountView {
    /**
     * getClass() gives the concrete subclass at runtime, so this holds the subclass's simple name
     * and not this abstract class's name.
     */
    protected final String className = getClass().getSimpleName();

    protected Activity activity;
    protected View rootView;
    /**
     * Assigned by the subclass's createPresenter during onCreate, and released in onDestroy.
     */
    protected VerifyAccountPresenter presenter; // presenter
    private TextView titleNameView;
    private TextView accountView;

    private GridPasswordView passwordView;
    protected String password; // 密码
    /**
     * Holds the boolean that the grid passes to onPasswordChanged; onTextChanged and clearPassword
     * reset it to false, and validateInput lets input through only while it is true.
     */
    private boolean passwordIncomplete; // 密码是否输入完整
    /**
     * Starts true, so the checkbox icon shows on first display; each tap on check_box_layout flips
     * it.
     */
    private boolean agreeProtocol = true; // 同意协议
    private View checkBoxIcon; // 同意协议view
    protected QuickLoginProtocolResult protocol; //sevices层快速登录协议文本，有可能为null
    /**
     * Set when the protocol link is tapped before any protocol has arrived; if the reply fails or
     * has no Content, it stays true and a later successful reply opens the page.
     */
    private boolean waitingForProtocol; // 是否等待协议接口返回，返回后立即打开协议内容页面
    /**
     * Handle of the in-flight protocol query, so a new query can cancel the old one.
     */
    private RequestHandle request;
    private CommonItemView onlineTimeItem;
    private TextView onlineTimeoutView;
    protected Bundle arguments;
    protected String account;
    protected boolean fromHomePage;

    protected boolean fromLoginSettingPage;

    /**
     * 重写back键, 先关闭键盘
     */
    @Override
    public boolean onBackPressed() {
        boolean onBackPressed = false;
        // Returning true consumes the press, so the first back press only hides the keyboard and a
        // second one reaches the parent handling.
        if (passwordView.isKeyboardShown()) {
            passwordView.hideKeyboard();
            onBackPressed = true;
        } else {
            onBackPressed = super.onBackPressed();
        }
        return onBackPressed;
    }

    /**
     * @param account 参数验证
     */
    private void checkAccount(String account) {
        // This only warns: onCreate still assigns the value to account and carries on, so later
        // code has to handle an empty account itself.
        if (TextUtils.isEmpty(account)) {
            showToastDialog("资金帐号不能为空!");
        }
    }

    /**
     * getOnlineTimeValue reads this array by position, so a subclass that overrides it changes
     * which value each online-time index maps to.
     */
    protected int[] getSupportedTypes() {
        return TradeConstants.ONLINE_TIME_VALUES;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this.getActivity();
        // account has to be read here, before createPresenter and the protocol query, because the query
        // sends it as User_id and uses it to get the branch code.
        arguments = getArguments();
        if (arguments != null) {
            // The "funcid" argument carries the account number used throughout the page.
            String funcId = arguments.getString("funcid");
            checkAccount(funcId);
            account = funcId;
            // Bundle.getBoolean returns false for missing keys, so both flags are false unless the
            // caller sets them.
            fromHomePage = arguments.getBoolean("isFromHomePage");
            fromLoginSettingPage = arguments.getBoolean("isFromLoginSettingPage");
        }

        createPresenter();
        // This first fetch is silent (no progress dialog), so protocol is often ready before
        // the user taps the protocol link.
        queryQuickLoginProtocol(false);
    }

    /**
     * 请求快速登录协议文本
     */
    protected void queryQuickLoginProtocol(boolean shouldShowDialog) {
        if (shouldShowDialog) {
            showProgressDialog(R.string.loading_progress_text);
        }

        // Cancelling the earlier query before sending a new one keeps only one query outstanding.
        if (request != null) {
            request.cancel();
            request = null;
        }

        Map<String, Object> extras = new HashMap<>();
        extras.put("Sblx", "1");
        extras.put("Sjhm", UserInfo.getInstance().getUser().getMobile());
        extras.put("Yjxx", UserInfo.getInstance().getUser().getHardwareinfo());
        extras.put("Czxt", Build.MODEL + " Android" + Build.VERSION.RELEASE);
        extras.put("Version", 100208);
        extras.put("User_id", account);
        extras.put("Type", "113");
        extras.put("Yybdm", TradeRule.getBranchCode(account));
        extras.put("Protocalid", "10016");

        // The result is not returned here; it arrives later as a TradeEvent of type 129, which
        // onEvent handles.
        request = TradeRequestImpl.getInstance()
            .queryTradeRecord(TradeGlobalConfigManager.tradeBaseUrl, account, "10016", extras);
    }

    @Override
    public void onEvent(TradeEvent event) {
        switch (event.type) {
            // 快速登录协议返回
            case 129:
                // Cleared on every reply, success or failure, so the next query has nothing to
                // cancel; the progress dialog is hidden even if this query never showed one.
                request = null;
                hideProgressDialog();
                if (event.isSuccess()) {
                    List<QuickLoginProtocolResult> data = (List<QuickLoginProtocolResult>) event.data;
                    // An empty or null list keeps any earlier protocol rather than clearing
                    // it.
                    if (data != null && data.size() > 0) {
                        protocol = data.get(0);
                    }
                    if (protocol != null && protocol.Content != null) {
                        if (waitingForProtocol) {
                            waitingForProtocol = false;
                            openProtocolContent();
                        }
                        // A null rootView means the reply came before onCreateView, and in that
                        // case onActivityCreated calls onPageReady itself.
                        if (rootView != null) {
                            onPageReady();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 打开快速登录协议内容页面
     */
    private void openProtocolContent() {
        Intent intent = new Intent(getActivity(), ProtocolContentActivity.class);
        intent.putExtra("PROTOCOL_CONTENT", protocol.Content);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter must be set by this point (from createPresenter), or this call throws.
        presenter.destroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.f_verify_account, container, false);
        // Returning false leaves the touch unconsumed, so child views still receive it after the
        // keyboard is hidden.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 当前视图被触摸时如果键盘在显示，也要隐藏他
                if (TradeKeyboardManager.getInstance().isKeyboardShowing()) {
                    TradeKeyboardManager.getInstance().hideKeyboard();
                }
                return false;
            }
        });
        rootView = root;
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.tradeTitleBar);
        titleBar.setTitleText(getString(R.string.trade_verify_account_password));
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hideRight();
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back button finishes the activity directly, without going
                // through the keyboard check in onBackPressed.
                getActivity().finish();
            }
        });
        LinearLayout keyboardContainer =
            (LinearLayout) rootView.findViewById(R.id.keyboard_container);
        titleNameView = (TextView) rootView.findViewById(R.id.top_title_name_tv);
        accountView = (TextView) rootView.findViewById(R.id.top_title_account_tv);

        passwordView = (GridPasswordView) rootView.findViewById(R.id.pswView);

        rootView.findViewById(R.id.check_box_layout).setOnClickListener(this);
        rootView.findViewById(R.id.fast_login_protocol_text).setOnClickListener(this);
        rootView.findViewById(R.id.sure_btn).setOnClickListener(this);
        checkBoxIcon = rootView.findViewById(R.id.check_box_iv);
        checkBoxIcon.setVisibility(agreeProtocol ? View.VISIBLE : View.INVISIBLE);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                passwordIncomplete = false;
            }

            @Override
            public void onPasswordChanged(String psw, boolean b) {
                passwordIncomplete = b;
                password = psw;
                // Submits automatically once the grid reports completion, but only if validation
                // also passes, which includes the agree-protocol check.
                if (b && validateInput()) {
                    verifyAccount(account, password);
                }
            }
        });

        // Must run after titleNameView and accountView are looked up above, since updateViews
        // writes into both.
        updateViews();

        passwordView.bindKeyboard(keyboardContainer, 13);


        /* 在线时长 */
        onlineTimeItem = (CommonItemView) rootView.findViewById(R.id.online_time);
        onlineTimeItem.setOnClickListener(this);
        String[] onlineTimeStrings =
            getActivity().getResources().getStringArray(R.array.trade_login_setting_online_times);
        // Index 3 is shown at first, which matches the fallback used by showOnlineTimeDialog and
        // getOnlineTimeValue; no tag is set until the user picks a value.
        onlineTimeItem.setRightText(onlineTimeStrings[3]);
        /* 会话保持超时时长 */
        onlineTimeoutView = (TextView) rootView.findViewById(R.id.online_timeout_tv);
        onlineTimeoutView.setOnClickListener(this);
        // Loads the timeout index stored for this account into the view's text and tag, so a
        // returning user sees their earlier choice.
        restoreOnlineTimeout(account);

        TextView accountPrefixTv = (TextView) rootView.findViewById(R.id.account_prefix_tv);
        accountPrefixTv.setText(getTitleText());
        // First of possibly several calls; onEvent calls this again whenever protocol text arrives
        // after the views exist.
        onPageReady();
    }

    /**
     * The page's views are set up, and again each time the protocol text has arrived.
     */
    @Override
    public void onPageReady() {
    }

    protected void updateViews() {
        titleNameView.setText(getTitleText());
        accountView.setText(account);
    }

    /**
     * 账户类型: 1 A股 (this page), 3 港美股
     */
    protected int getAccountType() {
        return 1;
    }

    /**
     * The session timeout index picked (or restored) on this page, else the default one.
     */
    protected int getSelectedTimePosition() {
        // The tag is an Integer index set by the timeout dialog or by restoreOnlineTimeout, and it
        // can be -1 when the picked text matched no array entry.
        if (onlineTimeoutView.getTag() == null) {
            return getDefaultOnlineTimePosition();
        }
        return (int) onlineTimeoutView.getTag();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.check_box_layout) {
            agreeProtocol = !agreeProtocol;
            checkBoxIcon.setVisibility(agreeProtocol ? View.VISIBLE : View.INVISIBLE);
        } else if (id == R.id.fast_login_protocol_text) {
            // With no protocol yet, the page asks again with a progress dialog and relies on
            // waitingForProtocol to open the content when the reply lands.
            if (protocol == null) {
                waitingForProtocol = true;
                queryQuickLoginProtocol(true);
            } else {
                openProtocolContent();
            }
        } else if (id == R.id.sure_btn) {
            // The sure button goes through the same validation as the grid's auto-submit.
            if (validateInput()) {
                verifyAccount(account, password);
            }
        } else if (id == R.id.online_time) {
            showOnlineTimeDialog();
        } else if (id == R.id.online_timeout_tv) {
            showOnlineTimeoutDialog();
        }
    }

    /**
     * 会话保持超时时长
     */
    private void showOnlineTimeoutDialog() {
        // With an empty account the tap does nothing, since the stored timeout is keyed by the
        // account.
        if (!TextUtils.isEmpty(account)) {
            final String[] onlineTimes = getActivity().getResources().getStringArray(R.array.trade_online_times);
            int checkedPosition;
            // The tag holds the index picked in this session and takes priority over the stored
            // value for account.
            if (onlineTimeoutView.getTag() == null) {
                checkedPosition = getSavedTimePosition(account);
            } else {
                checkedPosition = (int) onlineTimeoutView.getTag();
            }
            ArrayList<String> optionList = new ArrayList<>(Arrays.asList(onlineTimes));
            String cancel = getString(R.string.app_cancel);
            // Drops the cancel text from the options list; the cancel entry is configured
            // separately through setShowCancel and setCancelText.
            if (optionList.contains(cancel)) {
                optionList.remove(cancel);
            }
            final TradeSelectDialog dialog = new TradeSelectDialog.Builder(optionList).setShowCancel(true).setCancelText(getString(R.string.app_cancel)).setCheckedPosition(checkedPosition).build(activity);
            dialog.initView();
            dialog.setOnItemSelectedListener(new TradeSelectDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(String itemText) {
                    dialog.dismissDialog();
                    // Picking cancel leaves the text and the tag unchanged.
                    if (!itemText.equals(getActivity().getString(R.string.app_cancel))) {
                        onlineTimeoutView.setText(itemText);
                        int pos = -1;
                        // Searches the full onlineTimes array rather than optionList, so the tag
                        // is an index into the resource array; for example, with entries [A,
                        // cancel, B], picking B stores 2.
                        for (int i = 0; i < onlineTimes.length; i++) {
                            if (onlineTimes[i].equals(itemText)) {
                                pos = i;
                                break;
                            }
                        }
                        onlineTimeoutView.setTag(pos);
                    }
                }
            });
            dialog.showDialog();
        }
    }

    /**
     * Called only after validateInput has passed, from either the sure button or the grid's
     * completion callback.
     */
    protected abstract void verifyAccount(String account, String password);

    @Override
    public void onVerifySuccess() {
        hideProgressDialog();
        // The timeout is saved before finishWithQuickLoginEnabled, because that call may finish
        // the activity.
        saveOnlineTimeout();
        finishWithQuickLoginEnabled();
    }

    protected void saveOnlineTimeout() {
        int onlineTimeoutPosition;
        // Uses the same fallback as getSelectedTimePosition, so an untouched picker saves
        // getDefaultOnlineTimePosition's value for the account.
        if (onlineTimeoutView.getTag() == null) {
            onlineTimeoutPosition = getDefaultOnlineTimePosition();
        } else {
            onlineTimeoutPosition = (int) onlineTimeoutView.getTag();
        }
        saveTimePosition(account, onlineTimeoutPosition);
    }

    /**
     * Despite its name, the parameter is the account string, and it serves as the storage key for
     * the saved position.
     */
    private void restoreOnlineTimeout(String action) {
        String[] onlineTimes = activity.getResources().getStringArray(R.array.trade_online_times);
        int onlineTimePosition = getSavedTimePosition(action);
        // A stored position past the end of the array leaves the view's text and tag unset.
        // saveOnlineTimeout then uses its default.
        if (onlineTimes.length > onlineTimePosition) {
            String onlineTime = onlineTimes[onlineTimePosition];
            onlineTimeoutView.setText(onlineTime);
            onlineTimeoutView.setTag(onlineTimePosition);
        }
    }

    protected int getSavedTimePosition(String action) {
        // Positions are stored per key through TradeLocalManager, so each account keeps its own
        // timeout choice.
        return TradeLocalManager.getTradeOnlineTimePosition(activity, action);
    }

    protected void saveTimePosition(String action, int position) {
        TradeLocalManager.saveTradeOnlineTimePosition(activity, action, position);
    }

    /**
     * 获取默认会话保持超时索引
     * @return 默认的索引
     */
    protected int getDefaultOnlineTimePosition() {
        // Subclasses may override this; the base value 3 matches the initial selection used
        // elsewhere on this page.
        return 3;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result hides the progress dialog, whatever the request code or result.
        hideProgressDialog();
    }

    /**
     * 在线时长
     */
    private void showOnlineTimeDialog() {
        String[] timeArrVals =
            getActivity().getResources().getStringArray(R.array.trade_login_setting_online_times);
        // The picker starts at index 3 until a selection has been stored in the tag.
        int checkedPosition = 3;
        if (onlineTimeItem.getTag() != null) {
            checkedPosition = (int) onlineTimeItem.getTag();
        }
        // The anonymous listener below needs a final reference to the array.
        final String[] finalTimeArrVals = timeArrVals;

        OnlineTimePickerDialog timeDialog =
            new OnlineTimePickerDialog(activity, timeArrVals, checkedPosition);
        timeDialog.setOnTimeSelectListener(new TradeTimePickerDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelected(String timeValue) {
                // 在线时长
                onlineTimeItem.setRightText(timeValue);
                int pos = -1;
                for (int i = 0; i < finalTimeArrVals.length; i++) {
                    if (finalTimeArrVals[i].equals(timeValue)) {
                        pos = i;
                        break;
                    }
                }
                // Stores -1 when the text matches no entry; getOnlineTimeValue then clamps that to
                // 0.
                onlineTimeItem.setTag(pos);

            }
        });
        timeDialog.showDialog();
    }

    /**
     * 获取在线时长值
     */
    protected String getOnlineTimeValue() {
        int onlineTimePosition;
        // This reads onlineTimeItem's tag and falls back to index
        // 3 when none is set.
        if (onlineTimeItem.getTag() == null) {
            onlineTimePosition = 3;
        } else {
            onlineTimePosition = (int) onlineTimeItem.getTag();
        }
        int onlineTime;
        // Clamps the position into range: a tag of -1 becomes 0 and returns values[0], while a tag
        // of 7 against five values falls to the last value, values[4]. The value is returned as a
        // decimal string.
        if (onlineTimePosition < 0) {
            onlineTimePosition = 0;
        }
        int[] onlineTimeValues = getSupportedTypes();
        if (onlineTimePosition < onlineTimeValues.length) {
            onlineTime = onlineTimeValues[onlineTimePosition];
        } else {
            // An empty values array would throw here, so getSupportedTypes must return at least
            // one element.
            onlineTime = onlineTimeValues[onlineTimeValues.length - 1];
        }
        return onlineTime + "";
    }

    /**
     * Description: 校验用户输入
     */
    private boolean validateInput() {
        // The local copy shadows the field but holds the same value.
        String account = this.account;
        if (TextUtils.isEmpty(account)) {
            showToastDialog("资金帐号不能为空!");
        } else if (!passwordIncomplete) {
            showToastDialog(getString(R.string.trade_verify_account_tips_pswd_not_enough));
        } else if (!agreeProtocol) {
            showToastDialog(getString(R.string.trade_verify_account_tips_agree_protocol));
        } else {
            return true;
        }
        return false;
    }

    protected String getTitleText() {
            return activity.getResources().getString(R.string.verify_account_title_a);
    }

    /**
     * 通用的提示框
     * @param text 文本
     * @param onClicked 点击事件，可为空
     */
    protected void showErrorDialog(final String text, final View.OnClickListener onClicked) {
        // GestureFailDialog serves here as a generic one-button message box that cannot be
        // dismissed by touching outside it.
        final GestureFailDialog dialog = new GestureFailDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(text).setButtonText(getString(R.string.trade_sure)).setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Each error dismissal clears the grid and resets the completion flag, so the user
                // must enter the whole password again before validation can pass.
                clearPassword();
                if (onClicked != null) {
                    onClicked.onClick(v);
                }
            }
        });
        dialog.show();
    }

    protected void finishWithQuickLoginEnabled() {
        // The toast shows even when the activity is already finishing, but the result is set and
        // finish called only while the activity is alive.
        Toast.makeText(this.getContext(), "快捷登录已开启", Toast.LENGTH_LONG).show();
        if (getActivity() != null && !getActivity().isFinishing()) {
            // 成功后返回结果
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    protected void clearPassword() {
        passwordView.clearPassword();
        // Resetting the flag keeps validateInput from passing on a stale completion state after
        // the grid is emptied.
        passwordIncomplete = false;
    }

    /**
     * 初始化数据
     */
    protected abstract void createPresenter();
}
