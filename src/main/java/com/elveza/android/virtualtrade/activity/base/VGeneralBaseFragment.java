/*
 * A base fragment that listens on the default EventBus for TradeEvents and recovers from an
 * expired session before passing results on to subclasses. While the session is valid, onEvent
 * filters each event with shouldHandle and isCurrentRequest and passes its raw data to
 * handleResult with success false. If the reply parses to error code "-4004" or "-8001", it
 * remembers the event code and asks TradeService for a new sid using the stored "mret0" value
 * (event 10000). It then saves the returned sid and uid and queries the accounts (event 10001); a
 * usable account reply is handed to handleResult with success true under the remembered code.
 * Outgoing requests are blocked when the network is down, and onShow and onHide follow the hide,
 * resume and pause callbacks.
 */
package com.elveza.android.virtualtrade.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.elveza.android.base.fragment.HttpListenerFragment;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.util.Logger2;
import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.activity.helper.NetworkChecker;
import com.elveza.android.virtualtrade.util.ToastUtil;
import com.elveza.trade.model.AccountItem;
import com.elveza.trade.model.QueryResponse;
import com.elveza.trade.model.ErrorResponse;
import com.elveza.trade.event.TradeEvent;
import com.elveza.trade.parser.AccountListParser;
import com.elveza.trade.parser.ResponseParser;
import com.elveza.trade.parser.ErrorParser;
import com.elveza.trade.service.TradeService;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 接收token过期交易事件
 */
public abstract class VGeneralBaseFragment extends HttpListenerFragment {
    protected abstract void onException(Exception exception, HttpHandler errorCode);

    protected abstract void onNetworkError();

    /**
     * Set in onAttach; getSid, getCapAccount, addRequest and onPause all dereference it, so they
     * need the fragment to be attached first.
     */
    private Activity activity;
    private boolean hidden = false;
    /**
     * Request id of the last sid query sent by fetchFirstId; isCurrentRequest accepts a 10000
     * event only when its requestId equals this value.
     */
    private int firstRequestId;
    /**
     * Request id of the last account query sent by fetchSecondId; it is matched against 10001
     * events the same way.
     */
    private int secondRequestId;
    /**
     * Loaded lazily on first use; onEvent also loads it when expiry is detected, so it is non-null
     * throughout the re-login steps.
     */
    private SharedPreferences preferences;
    /**
     * Event code of the request that hit expiry; it is written back onto the 10001 event so the
     * subclass sees its own request type again.
     */
    private int retryRequestType;
    /**
     * While true, onEvent handles only codes 10000 and 10001 and drops every other event without
     * calling shouldHandle or handleResult.
     */
    private boolean expired = false;

    /**
     * Returns "" when no sid is stored; callers check the result with TextUtils.isEmpty before
     * sending anything.
     */
    public String getSid() {
        if (preferences == null) {
            preferences = activity.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        }
        return preferences.getString("sid", "");
    }

    public String getCapAccount() {
        if (preferences == null) {
            preferences = activity.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        }
        return preferences.getString("capAccount", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        this.hidden = hide;
        if (hide) {
            onHide();
        } else {
            onShow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onShow runs on every resume while not hidden as well as from onHiddenChanged, so
        // overrides may run more than once per visit.
        if (!hidden) {
            onShow();
        }
    }

    protected void onShow() {

    }

    protected void onHide() {

    }

    @Override
    public void httpCompleted(ResponseHandler networkResponse) {
    }

    /**
     * Sends nothing when mret is empty; expired then stays true and later events other than 10000
     * and 10001 keep being dropped.
     */
    private void fetchFirstId(String mret, String userCode) {
        if (!TextUtils.isEmpty(mret))
            firstRequestId = TradeService.getInstance().querySid(mret).requestId;
    }

    /**
     * Both values must be non-empty, otherwise no account query is sent and expired is not
     * cleared.
     */
    private void fetchSecondId(String userCode, String sid) {
        if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(userCode))
            secondRequestId = TradeService.getInstance().queryAccounts(userCode, sid).requestId;
    }

    @Override
    public void exception(Exception exception, HttpHandler errorCode) {
        onException(exception, errorCode);
    }

    /**
     * When offline the request is never handed to emNetManager; the subclass gets onNetworkError
     * and the user sees a toast instead.
     */
    @Override
    public void addRequest(Request2 httpRequest) {
        if (!NetworkChecker.isNetworkAvailable(activity)) {
            onNetworkError();
            ToastUtil.show(activity, getResources().getString(R.string.network_error));
            return;
        }
        emNetManager.sendRequest(httpRequest, false, this);
    }

    protected Activity getHostActivity() {
        return activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        onHide();
        // peekDecorView returns null before the window's decor exists, so the keyboard is hidden
        // only when there is a window to take the token from.
        View view = activity.getWindow().peekDecorView();
        if (null != view) {
            InputMethodManager inputmanger = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 具体Fragment接收并处理响应结果
     * @param event
     * @param success
     */
    public void handleResult(TradeEvent event, boolean success) {

    }

    /**
     * 判断Fragment是否处理该类型的响应
     * @param event
     * @return
     */
    public boolean shouldHandle(TradeEvent event) {
        return true;
    }

    /**
     * 判断该响应是否是当前Fragment发起的
     * @param event
     * @return
     */
    public boolean isCurrentRequest(TradeEvent event) {
        // Only codes 10000 and 10001 are checked against stored ids; for example a 10000 event
        // with requestId 7 passes when firstRequestId is 7 and fails at 8, while a 10023 event
        // always passes.
        return (event.code != 10000 || firstRequestId == event.requestId)
                && (event.code != 10001 || secondRequestId == event.requestId);
    }

    /**
     * 交易事件
     * @param event
     */
    public void onEvent(TradeEvent event) {
        try {
            String data = event.data;
            int code = event.code;
            Logger2.error("LOG", data + ">>>>>>" + code + ">>>>>>");

            // Re-login sequence: the 10000 reply carries the new sid, then the 10001 reply
            // confirms the accounts.
            if (expired) {
                switch (code) {
                    case 10000:
                        Logger2.error("GQ", "过期了 请求101接口返回了数据>>>>>>>>>>>");
                        // A null parse leaves resultCode empty, so the check below fails and no
                        // account query is sent.
                        QueryResponse response = ResponseParser.parse(data);
                        String resultCode = "";
                        if (response != null) {
                            resultCode = response.getCode();
                        }
                        boolean notEmpty = !TextUtils.isEmpty(resultCode);
                        boolean b1 = "-8".equals(resultCode);
                        boolean b2 = "0".equals(resultCode);
                        // Result codes "-8" and "0" both count as a new session; notEmpty can only
                        // be true when response is non-null, so getUid below cannot hit a null
                        // response. Any other code leaves expired set.
                        if (notEmpty & (b1 | b2)) {
                            String userCode = response.getUid();
                            String sid = response.getSid();
                            // Writing the sid here is what lets getSid return the new session for
                            // the retried request.
                            preferences.edit().putString("sid", sid).commit();
                            preferences.edit().putString("uid", userCode).commit();
                            fetchSecondId(userCode, sid);
                        }
                        break;
                    case 10001:
                        // Cleared before the data is checked, so an empty or unparsable account
                        // reply ends the retry without calling handleResult.
                        expired = false;
                        if (!TextUtils.isEmpty(data)) {
                            List<AccountItem> accounts = AccountListParser.parse(data);
                            // A body of exactly "{}" is accepted as success even if it parses to
                            // no accounts.
                            if ("{}".equals(data) || (accounts != null && accounts.size() > 0)) {
                                Logger2.error("GQ", "过期了 请求1001接口返回了数据>>>>>>>>>>>");
                                // 重新登录成功后按原请求类型回调
                                event.code = retryRequestType;
                                // success true tells the subclass to re-send its request;
                                // event.data now holds the account reply, not the original
                                // response.
                                handleResult(event, true);
                            }
                        }
                        break;
                }
            } else {
                if (shouldHandle(event) && isCurrentRequest(event)) {
                    if (!TextUtils.isEmpty(data) && !"{}".equals(data)) {
                        ErrorResponse status = ErrorParser.parse(data);
                        // These two error codes mark the session as expired; any other parsed
                        // code, or a null parse, falls through to normal handling.
                        if (status != null && ("-4004".equals(status.getCode()) || "-8001".equals(status.getCode()))) {
                            if (preferences == null) {
                                preferences = activity.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
                            }
                            expired = true;
                            retryRequestType = event.code;
                            Logger2.error("GQ", "过期了需要重新请求101>>>>>>>>>>>");
                            fetchFirstId(preferences.getString("mret0", ""), "");
                        } else {
                            Logger2.error("GQ", "没有过期1>>>>>>>>>>>");
                            // success false is the normal path: the subclass parses event.data
                            // itself.
                            handleResult(event, false);
                        }
                    } else {
                        Logger2.error("GQ", "没有过期2>>>>>>>>>>>");
                        // Empty or "{}" data skips the expiry check and goes straight to the
                        // subclass.
                        handleResult(event, false);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception thrown while handling the event, including one from a subclass's
            // handleResult, is printed and the event is dropped; expired keeps its current value.
            e.printStackTrace();
        }
    }
}
