/*
 * Decides where a fund user goes on entering trading, based on a bind-status query. On the first
 * resume it shows a loading view and sends the query if the fund user has a valid token; otherwise
 * it shows a login prompt. The login button starts a login for result with request code 1002, and
 * onActivityResult checks the token again. The reply arrives in onEvent as event type 210, and its
 * JSON Data object goes to handleBindData. That method stores BindStatus on the fund user and
 * branches: 1 asks for login again, 2 calls openKaihuWithSession and finishes the activity, 3
 * swaps in TradeBindJjFragment, and 4 routes by the direct action taken from the arguments.
 */
package com.elveza.integration.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.helper.Logger2;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.LoginHelper2;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.integration.trade2.TradeSdkHelper;
import com.elveza.integration.trade2.TradeNavigator;
import com.elveza.integration.widget.LoadingTextView;
import com.elveza.service.trade.api.TradeRequestImpl;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易跳转页面。
 */
public class TradeLogicalTransferFragment extends TradeBaseFragment implements View.OnClickListener {
    private static final int STATE_LOGIN = 1;
    private static final int STATE_RETRY = 2;
    private static final int STATE_LOADING = 3;
    private static final int STATE_DONE = 4;

    private LinearLayout loadContent, msgContent;
    private LoadingTextView loadingView;
    private Button loginButton, retryButton;
    private TextView messageText;

    private View rootView;
    private TradeTitleBar titleBar;

    /**
     * Taken from the parent container in onCreateView and used as the target when the bind or
     * entry fragment is swapped in. It is -1 until then.
     */
    private int containerId = -1;
    /**
     * Default route. navigateByDirectAction replaces it with the fund_bundle_direct_k argument,
     * which also defaults to "fund_trade_home".
     */
    private String directAction = "fund_trade_home";

    /**
     * Makes the status check run only on the first onResume after onCreate, so coming back from
     * the login screen does not repeat it. onActivityResult runs its own check instead.
     */
    private boolean shouldLoadOnResume = true;
    /**
     * Never changed in this class, so the title bar is always shown.
     */
    private boolean showTitleBar = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shouldLoadOnResume = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null container would throw here. Its id is kept for the later fragment swaps.
        containerId = container.getId();
        rootView = inflater.inflate(R.layout.fund_logical_transfer_layout, null);
        loadContent = (LinearLayout) rootView.findViewById(R.id.load_content_ly);
        msgContent = (LinearLayout) rootView.findViewById(R.id.msg_content_ly);
        loadingView = (LoadingTextView) rootView.findViewById(R.id.load_pb);
        messageText = (TextView) rootView.findViewById(R.id.show_msg_tv);
        loginButton = (Button) rootView.findViewById(R.id.fund_login_btn);
        retryButton = (Button) rootView.findViewById(R.id.retry_btn);
        titleBar = (TradeTitleBar) rootView.findViewById(R.id.title_bar_layout);
        loginButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        if (showTitleBar) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.updateTitle(getString(R.string.trade_jj_sdk_home_title));
            titleBar.hideRightLayout();
            titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    // The back action closes the whole hosting activity, not just this fragment.
                    getActivity().finish();
                }
            });
        } else {
            titleBar.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldLoadOnResume) {
            shouldLoadOnResume = false;
            try {
                // getFundUser is called twice. The user must be non-null and hold a valid token
                // before loading starts.
                if (AccountManager.getFundUser() != null
                        && AccountManager.getFundUser().isValidToken()) {
                    showLoading();
                } else {
                    showMessage(State.Login, "您还未登录天天基金账户，请登陆后进行证券交易");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showMessage(State.Login, "网络异常,请重新登陆");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fund_login_btn) {
            // Request code 1002 is matched in onActivityResult.
            LoginHelper2.getInstance().startFundLoginForResult(this, 1002);
        } else if (id == R.id.retry_btn) {
            this.showLoading();
        }
    }

    private void showLoading() {
        // The query is sent before the views switch. Its reply is handled later in onEvent.
        this.requestBindStatus();
        if (loadContent != null) {
            loadContent.setVisibility(View.VISIBLE);
        }
        if (msgContent != null) {
            msgContent.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.start();
        }
    }

    /**
     * Only Login and Retry are handled; each shows its own button and hides the other.
     */
    private void showMessage(State state, String msg) {
        if (loadContent != null) {
            loadContent.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.stop();
        }
        if (msgContent != null) {
            msgContent.setVisibility(View.VISIBLE);
        }
        if (messageText != null) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText("");
            messageText.setText(msg);
        }

        if (state == State.Login) {
            if (loginButton != null) {
                loginButton.setVisibility(View.VISIBLE);
            }
            if (retryButton != null) {
                retryButton.setVisibility(View.GONE);
            }
        } else if (state == State.Retry) {
            if (retryButton != null) {
                retryButton.setVisibility(View.VISIBLE);
            }
            if (loginButton != null) {
                loginButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onEvent(TradeEvent tradeEvent) {
        super.onEvent(tradeEvent);
        if (tradeEvent == null) {
            return;
        }
        // Only event type 210, the bind-status reply, is handled. Any non-zero event status means
        // the query failed.
        if (tradeEvent.type == 210) {
            try {
                // 投服绑定状态查询时返回
                TradeSdkHelper.logTrade(" 基金获取绑定状态返回数据：tradeEvent.msg:" + tradeEvent.message);
                if (tradeEvent.status != 0) {
                    // 获取绑定状态失败
                    showMessage(State.Retry, "网络异常,请稍后重试");
                    return;
                }
                String jsonString = tradeEvent.message;
                Logger2.log("Bind", jsonString);
                if (jsonString != null) {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // The reply counts as a success only when its top-level Status is 0 (optInt
                    // also gives 0 when the key is missing). In that case its Data object goes to
                    // handleBindData. A missing Data makes that method return at once, leaving the
                    // loading view shown.
                    if (jsonObject != null && jsonObject.optInt("Status") == 0) {
                        jsonObject = new JSONObject(jsonString);
                        if (jsonObject != null) {
                            JSONObject dataObject = jsonObject.optJSONObject("Data");
                            this.handleBindData(dataObject);
                            return;
                        }
                    }
                }
                // A null message or a non-zero Status ends in the retry prompt. A parse failure,
                // caught below, ends the same way.
                showMessage(State.Retry, "网络异常,请稍后重试");
            } catch (Exception e) {
                e.printStackTrace();
                showMessage(State.Retry, "网络异常,请稍后重试");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            // Success is read from the boolean extra "success". A null intent or a missing extra
            // counts as a failed login.
            if (data != null && data.getBooleanExtra("success", false)) {
                if (AccountManager.getFundUser() != null
                        && AccountManager.getFundUser().isValidToken()) {
                    showLoading();
                } else {
                    showMessage(State.Login, "网络异常,请重新登陆");
                }
            } else {
                showMessage(State.Login, "您还未登录天天基金账户，请登陆后进行证券交易");
            }

        }
    }

    private void handleBindData(JSONObject data) {
        if (data == null) {
            return;
        }

        String dataLog = " 基金获取绑定状态返回数据：data:" + data;
        TradeSdkHelper.logTrade(dataLog);

        // A missing BindStatus reads as 0. Like any value outside 1 to 4, it falls to default with
        // no view change, although it is still stored on the fund user.
        int bindStatus = data.optInt("BindStatus");
        AccountManager.getFundUser().setmBindState(bindStatus);
        switch (bindStatus) {
            case 1:
                this.showRelogin();
                break;
            case 2:
                this.onAlreadyBound();
                break;
            case 3:
                // 投服未绑定，跳转基金绑定页面
                this.showBindJjFragment(data);
                break;
            case 4:
                // 需要跳转到交易
                this.navigateByDirectAction(data);
                break;
            default:
                break;
        }
    }

    /**
     * 显示重新登录交易的界面
     */
    private void showRelogin() {
        this.showMessage(State.Login, "网络异常,请重新登陆");
    }

    private void onAlreadyBound() {
        TradeNavigator.openKaihuWithSession();
        // Closing the activity follows the navigation call, so this screen does not stay behind
        // the opened one.
        this.finishActivity();
    }

    /**
     * 根据基金直接操作的类型，跳转到对应的具体操作
     */
    private void navigateByDirectAction(JSONObject data) {
        // Arguments, when present, override directAction. The field keeps its last value, so a
        // later call without arguments reuses it.
        Bundle args = this.getArguments();
        if (args != null) {
            directAction = args.getString("fund_bundle_direct_k", "fund_trade_home");
        }

        // Only the first id in SecurityUserIdList is used. An absent or empty list leaves
        // firstSecurityUserId empty.
        JSONArray securityArray = data.optJSONArray("SecurityUserIdList");
        String securityUserName = data.optString("SecurityUserName");
        String firstSecurityUserId = "";
        if (securityArray != null && securityArray.length() > 0) {
            firstSecurityUserId = securityArray.optString(0);
        }
        String sessionId = data.optString("SessionId");
        // The session and account are saved before routing in every branch, including
        // fund_trade_hq, which only closes the activity.
        TradeSdkHelper.saveFreeSession(sessionId);
        TradeSdkHelper.saveBindAccount(firstSecurityUserId);

        AccountManager.getFundUser().setmBindAccount(firstSecurityUserId);
        // The buy and sell branches need a "url" entry in the fund_bundle_target_params_k bundle;
        // without it nothing happens. The two branches differ only in the TradeNavigator call they
        // make.
        if (directAction.equalsIgnoreCase("fund_trade_buy")) {
            if (args != null) {
                Bundle intenBundle = args.getBundle("fund_bundle_target_params_k");
                if (intenBundle != null && intenBundle.containsKey("url")) {
                    String url = intenBundle.getString("url");
                    TradeNavigator.launchUriWithFuncId(getContext(), url, firstSecurityUserId);
                }
            }
        } else if (directAction.equalsIgnoreCase("fund_trade_sell")) {
            if (args != null) {
                Bundle intenBundle = args.getBundle("fund_bundle_target_params_k");
                if (intenBundle != null && intenBundle.containsKey("url")) {
                    String url = intenBundle.getString("url");
                    TradeNavigator.launchUriWithFuncIdFinish(getContext(), url, firstSecurityUserId);
                }
            }
        } else if (directAction.equalsIgnoreCase("fund_trade_cancel")) {
            TradeNavigator.openQuickTrade(getContext(), firstSecurityUserId);
        } else if (directAction.equalsIgnoreCase("fund_trade_home")) {
            Bundle fundEntryBundle = new Bundle();
            if (args == null) {
                args = new Bundle();
            }
            // This fragment's own arguments are extended in place with the name, first id and
            // session, and then passed as the entry fragment's arguments.
            args.putString("customer_name", securityUserName);
            args.putString("funcid", firstSecurityUserId);
            args.putString("session", sessionId);

            if (args != null) {
                Bundle intenBundle = args.getBundle("fund_bundle_target_params_k");
                if (intenBundle != null) {
                    fundEntryBundle.putAll(intenBundle);
                }
            }

            this.showOrCreateFragment(
                    getFragmentManager(),
                    containerId,
                    TradeFundEntryFragment.class,
                    "TradeFundEntryFragment",
                    -1,
                    -1,
                    false,
                    args,
                    true);
        } else if (directAction.equalsIgnoreCase("fund_trade_hq")) {
            this.getActivity().finish();
        }

    }

    /**
     * With no ids the method returns and the loading view stays. Otherwise every id, plus a copy
     * of this fragment's arguments, goes to TradeBindJjFragment under param_bind_account_k.
     */
    private void showBindJjFragment(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("SecurityUserIdList");
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }

        int count = jsonArray.length();
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String securityId = jsonArray.optString(i);
            ids.add(securityId);
        }
        Bundle bundle = new Bundle();
        Bundle args = this.getArguments();
        if (args != null) {
            bundle.putAll(args);
        }
        // ArrayList is Serializable, so the whole id list can travel inside the Bundle.
        bundle.putSerializable("param_bind_account_k", ids);
        this.showOrCreateFragment(
                getFragmentManager(),
                containerId,
                TradeBindJjFragment.class,
                "TradeBindJjFragment",
                -1,
                -1,
                false,
                bundle,
                true);
    }

    private void finishActivity() {
        this.getActivity().finish();
    }

    private void requestBindStatus() {
        try {
            // Without a fund user no query is sent, and the caller's loading view stays with no
            // reply coming.
            if (AccountManager.getFundUser() == null) {
                return;
            }
            String cToken = AccountManager.getFundUser().getCToken();
            String uToken = AccountManager.getFundUser().getUToken();
            String mobileKey = AccountManager.getFundUser().getMobileKey();
            String fundUserId = AccountManager.getFundUser().getCustomerNo();
            String bindUrl = TradeAppConfig.getInstance().bindServiceUrl;
            String url = TradeSdkHelper.joinUrl(bindUrl, "/FundBind/GetBind");
            HashMap<String, Object> params = new HashMap<>();
            params.put("cToken", cToken);
            params.put("uToken", uToken);
            params.put("mobileKey", mobileKey);
            params.put("fundUserId", fundUserId);
            User trUser = UserInfo.getInstance().getUser();
            // The hardware info comes from the trade user when there is one; otherwise it is an
            // empty string.
            String yjxx = trUser != null ? trUser.getHardwareinfo() : "";
            yjxx = TradeSdkHelper.emptyIfNull(yjxx);
            params.put("yjxx", yjxx);
            params.put("sblx", "android");
            params.put("osVersion", DeviceUtil.getOsVersion());

            // 只记录参数名，不记录令牌值
            String requestLog = " 基金获取绑定状态：url:" + url
                    + ", params:" + params.keySet().toString();
            TradeSdkHelper.logTrade(requestLog);
            TradeRequestImpl.getInstance().queryDealsWithParams(url, params);
        } catch (Exception e) {

        }
    }

    /**
     * Selects which button showMessage reveals.
     */
    private enum State {
        Login,
        Retry,
    }
}
