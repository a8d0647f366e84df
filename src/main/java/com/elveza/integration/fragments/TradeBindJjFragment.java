/*
 * Lets a user bind a securities trading account to a fund account. It shows the masked accounts
 * passed in the arguments, takes a password and checks the agreement boxes. It then either logs in
 * through LoginPresenter or, when that account is already the current user, goes straight to a
 * bind request. Bind replies arrive in onEvent(TradeEvent), and a success routes on by mEntryMode
 * in navigateAfterBind, which also runs whenever the visible fragment finds the fund user already
 * in bind state 4. mBoundAccounts maps real account numbers to masked labels and is shared by the
 * display, the picker and doBind's reverse lookup, and views must be built in onCreateView before
 * onActivityCreated wires the optional third-party statement.
 */
package com.elveza.integration.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.common.presenter.LoginPresenter;
import com.elveza.android.common.view.LoginView;
import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.ui.TransparentDialog;
import com.elveza.android.kaihu.util.KaihuSpStore;
import com.elveza.android.kaihu.util.KaihuUtils;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.ui.BottomListDialog;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.DeviceUtil;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.integration.activitys.TradeFundProtocolActivity;
import com.elveza.integration.dialog.BindPasswordDialog;
import com.elveza.integration.trade2.TradeNavigator;
import com.elveza.integration.trade2.TradeSdkHelper;
import com.elveza.keyboard.base.TradeKeyboardManager;
import com.elveza.lkvideo.util.ToastUtil;
import com.elveza.server.kaihu.api.KaihuApiImpl;
import com.elveza.server.kaihu.api.RegistApi;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.code.KaihuResult;
import com.elveza.server.kaihu.util.TradeTipStore;
import com.elveza.service.trade.api.TradeRequestImpl;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.common.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 基金绑定界面
 */
public class TradeBindJjFragment extends TradeBaseFragment implements View.OnClickListener {

    /**
     * Argument key whose value must be an ArrayList of account number strings; a value of any
     * other type is ignored in onCreate.
     */
    public static final String BIND_ACCOUNT_PARAM = "param_bind_account_k";
    /**
     * Request code for the third-party protocol page; a RESULT_OK return carrying it ticks
     * mThirdPartyCheck in onActivityResult.
     */
    private static final int REQUEST_PAPER_PROTOCOL = 2;

    private LoginPresenter mLoginPresenter;
    private EditTextWithDel mPasswordInput;
    private TextView mAccountNameView;
    private ImageView mTriangleArrow;
    private FrameLayout mTriangleLayout;
    private Button mBindButton;
    private TradeTitleBar mTitleBar;
    private View mTopLayout;

    private TextView mProtocolLink;
    private CheckBox mAgreementCheck;
    private LinearLayout mAgreementRow;//选中或取消‘已阅读’按钮
    private View mThirdPartyLayout;
    private CheckBox mThirdPartyCheck;
    private TextView mThirdPartyText;
    private TransparentDialog mLoadingDialog;

    /**
     * Protocol id and version sent with every bind request; these defaults stay until the protocol
     * list activity returns new values through onActivityResult.
     */
    private String mProtocolVersion = "1.0";
    private String mProtocolId = "30002";
    private RegistApi mKaihuBindService;
    private String mBaseUrl;
    /**
     * Id of the container this fragment was inflated into, set in onCreateView; navigateAfterBind
     * shows the fund entry fragment in that same container.
     */
    private int mContainerId = -1;
    private boolean mTitleBarVisible = true;
    /**
     * Real account number mapped to its masked label, kept in the order the arguments listed them;
     * the first entry with a non-empty label is shown first, and doBind maps the shown label back
     * to its key.
     */
    private Map<String, String> mBoundAccounts = new LinkedHashMap<>();
    /**
     * Entry route read from the fund_bundle_direct_k argument; navigateAfterBind compares it
     * case-insensitively to choose the next screen, and a value matching none of its branches
     * opens nothing after binding.
     */
    private String mEntryMode = "fund_trade_home";//从哪个入口进入到此界面
    /**
     * Set in initThirdPartyAgreement when the configured statement text is non-empty; while true,
     * doBind also requires mThirdPartyCheck to be ticked.
     */
    private boolean mThirdPartyRequired = false;//是否显示第三方机构服务声明

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Cleared first so that running onCreate again on this instance does not add to entries
        // from an earlier pass.
        mBoundAccounts.clear();
        if (args != null) {

            //解析绑定的账号信息
            Serializable serializableData = args.getSerializable(BIND_ACCOUNT_PARAM);
            // Only an ArrayList payload is read. Each account is masked once here, so 1234567890
            // is stored with the label 123****90, and a duplicate account collapses into a single
            // entry.
            if (serializableData != null && serializableData instanceof ArrayList) {
                ArrayList<String> arrayList = (ArrayList<String>)serializableData;
                for (String account : arrayList) {
                    mBoundAccounts.put(account, maskAccount(account));
                }
            }

            //解析入口
            mEntryMode = args.getString("fund_bundle_direct_k", "fund_trade_home");

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root does not take layout params from the
        // container.
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.fund_bind_fragment_layout, null);
        mContainerId = container.getId();
        // initViews has to run here, before onActivityCreated, because initThirdPartyAgreement
        // uses the third-party views it looks up.
        initViews();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mKaihuBindService = KaihuApiImpl.getInstance();
        mBaseUrl = TradeAppConfig.getInstance().accountApiUrl;
        // Makes sure the account API base ends with a slash, so a base ending in /api becomes
        // /api/ before it is passed to the protocol fetch.
        if (!mBaseUrl.endsWith("/")) {
            mBaseUrl = mBaseUrl + "/";
        }
        initThirdPartyAgreement();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // getView is null before onCreateView and after the view is destroyed; in that state the
        // refresh would touch views that do not exist.
        if (getView() != null) {
            onVisibilityRefresh();
        }
    }

    /**
     * 当可见性变化时候，刷新界面
     */
    private void onVisibilityRefresh() {
        // The grouped checks amount to this: do nothing while this fragment or its parent fragment
        // is hidden.
        if (getParentFragment() == null && isHidden() || getParentFragment() != null && getParentFragment().isHidden() || isHidden()) {
            // 当前Fragment或其父Fragment是隐藏的
        } else {
            // Bind state 4 is the value navigateAfterBind itself sets, so a fund user who is
            // already bound skips the form and is routed on at once.
            if (AccountManager.getFundUser().getmBindState() == 4) {//已经绑定了
                navigateAfterBind();
            } else {
                // When an account label is shown, focus moves to the password field 300 ms later
                // through mUiHandler; the null check guards the delayed run.
                if (!TextUtils.isEmpty(mAccountNameView.getText())) {
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPasswordInput != null) {
                                mPasswordInput.requestFocusFromTouch();
                                mPasswordInput.requestFocus();
                            }
                        }
                    }, 300);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume as well as on hidden changes covers both a fragment transaction
        // showing this again and a return from another activity.
        onVisibilityRefresh();
    }

    @Override
    public void onClick(View v) {
        // The protocol link opens the signing list with request code 0x03E9, and onActivityResult
        // reads the chosen protocol back under that code.
        if (v == mProtocolLink) {//点击协议链接
            //进入电子签署列表页面
            startActivityForResult(new Intent(getActivity(), TradeFundProtocolActivity.class), 0x03E9);
        } else if (v == mAgreementRow) {//选中或取消‘已经阅读’按钮
            mAgreementCheck.setChecked(!mAgreementCheck.isChecked());
        } else if (v.getId() == R.id.imageview_triangle_layout) {//显示绑定账号列表
            // The picker is shown through mUiHandler, so it runs as a later main-thread message
            // and not inside the click callback.
            mUiHandler.sendEmptyMessage(MSG_SHOW_ACCOUNT_PICKER);
        } else if (v.getId() == R.id.trade_bind_btn) {//绑定按钮
            doBind();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The protocol is updated only for request 0x03E9 with result 0x07D1 and a non-null
        // intent; the pId and pVersion extras replace the values requestBind sends.
        if (requestCode == 0x03E9 && resultCode == 0x07D1 && data != null) {
            //获取已签署的电子协议
            mProtocolId = data.getStringExtra("pId");
            mProtocolVersion = data.getStringExtra("pVersion");
            //选中已阅读
            mUiHandler.sendEmptyMessage(MSG_CHECK_AGREEMENT);

        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PAPER_PROTOCOL) {//从开户第三方协议界面返回
            // An OK return from the third-party protocol page counts as having read it, so its box
            // is ticked.
            mThirdPartyCheck.setChecked(true);
        }
    }

    private static final int MSG_SHOW_ACCOUNT_PICKER = 1;
    private static final int MSG_CHECK_AGREEMENT = 2;
    private static final int MSG_DISMISS_LOADING = 3;

    /**
     * Bound to the main looper, so these messages always run on the UI thread whatever thread
     * sends them; onEvent uses it to dismiss the loading dialog.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SHOW_ACCOUNT_PICKER:
                    showAccountPicker();
                    break;
                case MSG_CHECK_AGREEMENT:
                    mAgreementCheck.setChecked(true);
                    break;
                case MSG_DISMISS_LOADING:
                    dismissLoading();
                    break;
            }
        }
    };

    private void showLoading() {
        // The dialog is created once and then reused; the back key can cancel it, but a touch
        // outside cannot.
        if (mLoadingDialog == null) {
            mLoadingDialog = new TransparentDialog(mActivity);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setContentView(com.elveza.android.kaihu.R.layout.dialog_kaihu_loding);
        }
        mLoadingDialog.show();
    }

    final void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onEvent(TradeEvent tradeEvent) {
        super.onEvent(tradeEvent);
        // Only type 211 events with status 0 are handled. Their JSON carries a top-level Status
        // and, when that is 0, a Data object holding BindResult.
        if (tradeEvent.type == 211) {
            if (tradeEvent.status == 0) {
                try {
                    String json = tradeEvent.message;
                    if (json != null) {
                        JSONObject jsonObject = new JSONObject(json);
                        int status = jsonObject.optInt("Status");
                        // A non-zero Status is reported as a failure without reading Data.
                        if (status != 0) {
                            showMessageDialog("绑定失败", null, false);
                        } else {//获取结果
                            JSONObject data = jsonObject.optJSONObject("Data");
                            // A missing Data object shows no dialog, but the loading dialog is
                            // still dismissed below.
                            if (data != null) {
                                int bindResult = data.optInt("BindResult");
                                // BindResult 0 routes on to the next screen; 1 and every other
                                // value show a failure dialog, each with its own text.
                                if (bindResult == 0) {//成功
                                    navigateAfterBind();
                                } else if (bindResult == 1) {//证券session验证失败
                                    showMessageDialog("证券session验证失败", null, false);
                                } else {
                                    String errorMessage = "绑定失败";
                                    showMessageDialog(errorMessage, null, false);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // JSON that cannot be parsed is reported as a plain bind failure.
                    showMessageDialog("绑定失败", null, false);
                }
                // Runs after every handled reply, whichever branch ran, including the parse
                // failure.
                mUiHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
            }
        }
    }

    /**
     * Handles the third-party protocol fetch started from mThirdPartyText; a type 10048 result
     * carries a ProtocolInfo in data and its version under the ver key of extra.
     */
    public void onEvent(KaihuResult result) {
        switch (result.type) {
            case 10048:
                // Pairs with the showLoading call made when the fetch was started.
                dismissLoading();
                ProtocolInfo protocolInfo;
                // A fresh result is cached together with its version, and that stored version is
                // the one sent on the next fetch.
                if (result.data != null) {
                    protocolInfo = (ProtocolInfo) result.data;
                    KaihuSpStore.saveThirdPartProtocolContent(mActivity, protocolInfo);
                    Map<String, String> contentMap = (Map<String, String>) result.extra;
                    KaihuSpStore.saveThirdPartProtocolVersion(mActivity, contentMap.get("ver"));
                } else {
                    // 失败后也显示已缓存的内容
                    protocolInfo = KaihuSpStore.getThirdPartProtocolContent(mActivity);
                }
                // The paper page opens with either the fresh or the cached protocol; when neither
                // exists, a tip dialog reports the failure.
                if (protocolInfo != null) {
                    Intent intent = new Intent(getActivity(), KaihuPaperActivity.class);
                    intent.putExtra("is_fund_protocol", true);
                    intent.putExtra("protocol_content", protocolInfo.getProtocolContent());
                    intent.putExtra("protocol_name", protocolInfo.getProtocolName());
                    startActivityForResult(intent, REQUEST_PAPER_PROTOCOL);
                } else {
                    KaihuUtils.showTipDialog(mActivity, "获取协议失败");
                }
                break;
        }
    }

    /**
     * 初始化相关控件和协议
     */
    private void initViews() {
        // Title and input views are looked up before the arrow visibility is set, because
        // mTriangleLayout is only assigned in initInputViews.
        initTitleBar();
        initInputViews();
        //显示/隐藏折叠箭头
        if (mBoundAccounts != null && mBoundAccounts.size() > 1) {
            mTriangleLayout.setVisibility(View.VISIBLE);
        } else {
            mTriangleLayout.setVisibility(View.GONE);
        }
        initAgreementViews();
        // These views are wired later in initThirdPartyAgreement, and only when the statement text
        // is configured.
        mThirdPartyLayout = mRootView.findViewById(R.id.layout_kaihu_third_part_protocol);
        mThirdPartyCheck = (CheckBox)mRootView.findViewById(R.id.check_kaihu_home_protocol);
        mThirdPartyText = (TextView)mRootView.findViewById(R.id.text_third_part_protocol);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mTitleBar = (TradeTitleBar)mRootView.findViewById(R.id.tradeTitleBar);
        mTitleBar.updateTitle("证券登录");
        if (mTitleBarVisible) {
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
        mTitleBar.hideRightLayout();
        // The back arrow finishes the whole host activity, not just this fragment.
        mTitleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                mActivity.finish();
            }
        });
    }

    /**
     * 初始化输入框等控件
     */
    private void initInputViews() {
        mTopLayout = mRootView.findViewById(R.id.topll);
        mAccountNameView = (TextView)mRootView.findViewById(R.id.account_name_tv);
        mPasswordInput = (EditTextWithDel)mRootView.findViewById(R.id.password_tv);
        mTriangleArrow = (ImageView)mRootView.findViewById(R.id.imageview_triangle);
        mTriangleLayout = (FrameLayout)mRootView.findViewById(R.id.imageview_triangle_layout);
        mBindButton = (Button)mRootView.findViewById(R.id.trade_bind_btn);
        mTriangleLayout.setOnClickListener(this);
        mBindButton.setOnClickListener(this);
        // Shows the first account in insertion order whose masked label is non-empty; with no
        // accounts the name stays empty and doBind rejects the attempt.
        if (mBoundAccounts != null && mBoundAccounts.size() > 0 && mAccountNameView != null) {
            for (Object object : mBoundAccounts.entrySet()) {
                Map.Entry entry = (Map.Entry)object;
                String value = mBoundAccounts.get(entry.getKey());
                if (!TextUtils.isEmpty(value)) {
                    mAccountNameView.setText(value);
                    break;
                }
            }
        }
        // Puts the custom keyboard, of type 13, inside linear_keyboard; its left key sends
        // messages to mLeftKeyHandler.
        mPasswordInput.setmKeyboardType(13);
        LinearLayout linearLayout = (LinearLayout)mRootView.findViewById(R.id.linear_keyboard);
        mPasswordInput.setupKeyboardViewContainer(linearLayout);
        mPasswordInput.setLeftKeyHandler(mLeftKeyHandler);
        // loginFail and networkException move to the UI thread with runOnUiThread before they
        // touch dialogs. loginSuccess calls requestBind directly, and that method only builds and
        // sends a request.
        mLoginPresenter = new LoginPresenter(new EmptyLoginListener() {
            @Override
            public void loginFail(final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showMessageDialog(errorMsg, null, false);
                    }
                });
            }

            @Override
            public void loginSuccess() {
                requestBind();
            }

            @Override
            public void networkException() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showMessageDialog("网络异常！", null, false);
                    }
                });
            }
        });
    }

    /**
     * No-op LoginView, so the presenter listener above has to override only the callbacks it uses;
     * getVerCodeText returns null.
     */
    public class EmptyLoginListener implements LoginView {

        @Override
        public void loginStart() {

        }

        @Override
        public void notifyAccountStateChanged() {

        }

        @Override
        public void loginSuccess() {

        }

        @Override
        public void loginFail(String errorMsg) {
        }

        @Override
        public void jumpToLoginPage() {

        }

        @Override
        public void jumpToLoginStreamlinePage(String errorMsg) {

        }

        @Override
        public void showVerCode() {

        }

        @Override
        public String getVerCodeText() {
            return null;
        }

        @Override
        public void networkException() {

        }
    }

    /**
     * 键盘左键触发绑定
     */
    private Handler mLeftKeyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Created without a looper argument, so it uses the looper of the thread that
            // constructs the fragment; message what -8 starts doBind, exactly as the bind button
            // does.
            if (msg.what == -8) {
                doBind();
            }
        }
    };

    /**
     * Replaces characters 3 to 7 with four asterisks when the account is longer than 7 characters.
     * 1234567890 becomes 123****90 and 12345678 becomes 123****, while shorter accounts come back
     * unchanged. Different accounts can share a label: 12300000 and 12311111 both become 123****.
     */
    private String maskAccount(String account) {
        StringBuilder sb = new StringBuilder(account);
        try {
            if (sb.length() > 7) {
                sb.replace(3, 8, "****");
            }
        } catch (Exception e) {
        }
        return sb.toString();
    }

    /**
     * 绑定成功后进入下一界面
     */
    private void navigateAfterBind() {
        // Takes the logged-in securities user from UserInfo and records its user id as the fund
        // user's bound account with state 4, which onVisibilityRefresh later treats as already
        // bound.
        String funcId = UserInfo.getInstance().getUser().getUserId();
        String khmc = UserInfo.getInstance().getUser().getKhmc();
        String sessionID = UserInfo.getInstance().getUser().getSessionId();
        AccountManager.getFundUser().setmBindAccount(funcId);
        AccountManager.getFundUser().setmBindState(4);
        // Buy and sell read their target from this fragment's arguments; with a fresh empty bundle
        // those lookups simply find nothing.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // fund_trade_home replaces this form with TradeFundEntryFragment in the same container,
        // passing the customer name, user id and session.
        if (mEntryMode.equalsIgnoreCase("fund_trade_home")) {
            Bundle param = new Bundle();
            param.putString("customer_name", khmc);
            param.putString("funcid", funcId);
            param.putString("session", sessionID);
            showOrCreateFragment(getFragmentManager(), mContainerId, TradeFundEntryFragment.class, "TradeFundEntryFragment", -1, -1, false, param, true);
        } else if (mEntryMode.equalsIgnoreCase("fund_trade_buy")) {
            // Buy and sell open the url from fund_bundle_target_params_k together with the user
            // id, sell through the Finish variant; with no url nothing is opened.
            Bundle bd = bundle.getBundle("fund_bundle_target_params_k");
            if (bd != null && bd.containsKey("url")) {
                String src = bd.getString("url");
                TradeNavigator.launchUriWithFuncId(getContext(), src, funcId);
            }
        } else if (mEntryMode.equalsIgnoreCase("fund_trade_sell")) {
            Bundle bd = bundle.getBundle("fund_bundle_target_params_k");
            if (bd != null && bd.containsKey("url")) {
                String src = bd.getString("url");
                TradeNavigator.launchUriWithFuncIdFinish(getContext(), src, funcId);
            }
        } else if (mEntryMode.equalsIgnoreCase("fund_trade_cancel")) {
            TradeNavigator.openQuickTrade(getContext(), funcId);
        } else if (mEntryMode.equalsIgnoreCase("fund_trade_hq")) {
            // fund_trade_hq only closes the host activity once the binding has been recorded.
            getActivity().finish();
        }
    }

    /**
     * 弹出提示对话框
     */
    private void showMessageDialog(String message, View.OnClickListener onClickListener, boolean isNeedCancle) {
        TradeSdkHelper.showConfirmDialog(getActivity(), message, onClickListener, isNeedCancle);
    }

    private void initAgreementViews() {
        //协议链接
        mProtocolLink = (TextView) mRootView.findViewById(com.elveza.android.kaihu.R.id.text_pwd_paper);
        SpannableString styledText = new SpannableString("《基金证券绑定协议》");
        // The span runs from index 1 to 10, the end of the ten-character string, so only the
        // opening bracket keeps its default colour.
        styledText.setSpan(new ForegroundColorSpan(getResources().getColor(com.elveza.android.kaihu.R.color.color_blue_kaihu)), 1, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mProtocolLink.setText(styledText);
        mProtocolLink.setOnClickListener(this);
        //勾选协议Radio
        mAgreementRow = (LinearLayout) mRootView.findViewById(com.elveza.android.kaihu.R.id.layout_set_pwd_check);
        mAgreementRow.setOnClickListener(this);
        mAgreementCheck = (CheckBox) mRootView.findViewById(com.elveza.android.kaihu.R.id.check_set_pwd);
        // Any change to the box hides the custom keyboard.
        mAgreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TradeKeyboardManager.getInstance().hideKeyboard();
            }
        });
        //默认选中
        mAgreementCheck.setChecked(true);
    }

    private void showAccountPicker() {
        TradeKeyboardManager.getInstance().hideKeyboard();
        Collection<String> collection = mBoundAccounts.values();
        // Picker entries are the masked labels in insertion order, so a picker index follows the
        // iteration order of mBoundAccounts.
        String[] bodyList = collection.toArray(new String[collection.size()]);
        String account = mAccountNameView.getText().toString();
        int selectIndex = 0;
        // The loop has no break, so with duplicate labels the last match is preselected; when
        // nothing matches, index 0 stays selected.
        for (int i = 0; bodyList != null && i < bodyList.length; i++) {
            if (account.equalsIgnoreCase(bodyList[i])) {
                selectIndex = i;
            }
        }
        BindPasswordDialog dlg = new BindPasswordDialog(getContext(), bodyList, selectIndex);
        dlg.setListener(new BottomListDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(String text) {
                if (mAccountNameView != null) {
                    // Only the masked label is stored; doBind later turns it back into the real
                    // account.
                    mAccountNameView.setText(text);
                }
            }
        });
        dlg.show();
    }

    private void doBind() {
        // Checks run in this order: account, password, main agreement, then the third-party box
        // when it is required. The first failure shows a toast and stops the bind.
        if (TextUtils.isEmpty(mAccountNameView.getText())) {
            Toast.makeText(getContext(), "资金账号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mPasswordInput.getText())) {
            Toast.makeText(getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mAgreementCheck.isChecked()) {
            Toast.makeText(getContext(), "请阅读协议", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mThirdPartyRequired) {
            if (!mThirdPartyCheck.isChecked()) {
                ToastUtil.showToast(R.string.fund_check_text_selected);
                return;
            }
        }

        TradeKeyboardManager.getInstance().hideKeyboard();
        // From here the loading dialog stays up until a login callback or the bind reply dismisses
        // it.
        showLoading();
        String account = "";
        String userKey = mAccountNameView.getText().toString();
        // Reverse lookup from the masked label to the real account, ignoring case. When labels
        // collide, the first key in insertion order wins, and a label not in the map leaves
        // account empty.
        if (mBoundAccounts.containsValue(userKey)) {
            Set<String> keys = mBoundAccounts.keySet();
            for (String key : keys) {
                if (mBoundAccounts.get(key).equalsIgnoreCase(userKey)) {
                    account = key;
                    break;
                }
            }
        }
        String psw = mPasswordInput.getText().toString();
        // When that account is already the current securities session, the login step is skipped
        // and the bind request goes out directly.
        if (UserInfo.getInstance().isLoginCurrentUser(account)) {//已登录该账号，重新绑定即可
            requestBind();
        } else {
            // 走证券登录逻辑
            mLoginPresenter.login(account, psw, 10800);
        }
    }

    /**
     * 发起绑定操作
     */
    final void requestBind() {
        try {
            // With no fund user the method returns without sending any request.
            if (AccountManager.getFundUser()==null){
                return;
            }
            User user = UserInfo.getInstance().getUser();
            String yjxx = "", jyMachineCode = "", sessionId = "";
            // With no logged-in securities user, the hardware info, user id and session are sent
            // as empty strings.
            if (user != null) {
                yjxx = user.getHardwareinfo();
                sessionId = user.getSessionId();
                jyMachineCode = user.getUserId();
            }
            // The parameters combine the fund user's tokens and customer number with the
            // securities user id, the session, the agreed protocol id and version, and device
            // details.
            HashMap<String, Object> params = new HashMap<>();
            params.put("cToken", AccountManager.getFundUser().getCToken());
            params.put("uToken", AccountManager.getFundUser().getUToken());
            params.put("mobileKey", AccountManager.getFundUser().getMobileKey());
            params.put("fundUserId", AccountManager.getFundUser().getCustomerNo());
            params.put("securityUserId",TradeSdkHelper.emptyIfNull(jyMachineCode));
            params.put("sessionId",TradeSdkHelper.emptyIfNull(sessionId));
            params.put("protocalId", mProtocolId);
            params.put("protocalVersion", mProtocolVersion);
            params.put("yjxx", TradeSdkHelper.emptyIfNull(yjxx));
            params.put("sblx", "android");
            params.put("osVersion", DeviceUtil.getOsVersion());
            // The DoBind path is joined onto the configured bind service base URL.
            String bindUrl = TradeSdkHelper.joinUrl(TradeAppConfig.getInstance().bindServiceUrl, "/FundBind/DoBind");
            TradeRequestImpl.getInstance().queryCreditWithParams(bindUrl, params);
            TradeSdkHelper.logMap(params);
        } catch (Exception e) {
        }
    }

    private void initThirdPartyAgreement() {
        String thirdPartStaticContent = TradeAppConfig.getInstance().thirdPartStaticContent;
        // The statement block is shown and enforced only when the configuration has non-empty
        // text; otherwise the layout keeps its default state and doBind skips the extra check.
        mThirdPartyRequired = !TextUtils.isEmpty(thirdPartStaticContent);
        if (mThirdPartyRequired) {
            mThirdPartyLayout.setVisibility(View.VISIBLE);
            mThirdPartyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mThirdPartyCheck.setChecked(!mThirdPartyCheck.isChecked());
                }
            });
            mThirdPartyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
            mThirdPartyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the statement text fetches the third-party protocol with the cached
                    // version and shows loading; onEvent(KaihuResult) later dismisses it and opens
                    // the page.
                    mKaihuBindService.fetchGainedAccountList(mBaseUrl,
                        KaihuSpStore.getThirdPartProtocolVersion(mActivity));
                    showLoading();
                }
            });
            // The box starts ticked, in the same way as the main agreement box.
            mThirdPartyCheck.setChecked(true);
            // The statement dialog appears on each visit until the user confirms it once;
            // confirming records that in TradeTipStore, so later visits skip it.
            if (!TradeTipStore.isTipShown(mActivity)) {
                // The configured text may contain the literal characters backslash r backslash n,
                // and these become real newlines; tapping a clickable span that createNumberSpan
                // makes dials the configured telNum.
                SpannableString spannableString = KaihuUtils
                    .createNumberSpan(mActivity, thirdPartStaticContent.replace("\\r\\n", "\n"),
                        R.color.color_blue_kaihu, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KaihuUtils.dialPhone(mActivity,
                                    TradeAppConfig.getInstance().telNum);
                            }
                        });
                KaihuUtils.showTextViewDialog(mActivity, "服务声明", "", "确定",
                    spannableString, false,
                    new KaihuUtils.DialogCallback() {// 弹出服务声明
                        @Override
                        public void onConfirm(DialogInterface dialog) {// 确定后记录已提示
                            TradeTipStore.setTipShown(mActivity, true);
                            dialog.dismiss();
                        }
                    });
            }
        }
    }

}
