/*
 * Base fragment for Hong Kong trading screens. It inflates the subclass layout, finds the shared
 * title bar, and keeps the fragment subscribed to the default EventBus from onCreate to onDestroy.
 * queryCustomer shows a progress dialog and sends a customer-info request built from the accountNo
 * and password fields. The reply arrives in onEvent, which caches the first returned customer into
 * the stored user list and posts a numbered message. A main-looper handler receives that message,
 * hides the dialog, and then either marks the current user logged in and calls onSuccess, or
 * passes the error text to onError.
 */
package com.elveza.android.hk.trade.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.base.BaseFragment;
import com.elveza.android.hk.trade.account.HkTradeStorage;
import com.elveza.android.hk.trade.account.HkUserManager;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.ProgressDialogFragment;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.util.EncodeUtil;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.log.Logger;
import com.elveza.service.hk.trade.api.HkTradeManager;
import com.elveza.service.hk.trade.bean.Customer;
import com.elveza.service.hk.trade.event.HkTradeEvent;
import com.elveza.service.hk.trade.request.CustomerInfoRequest;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * 港股交易界面基类.
 */
public abstract class HkTradeBaseFragment extends BaseFragment {

    protected View rootView;
    protected ProgressDialogFragment progressDialog;
    protected boolean loading = false;
    protected Context context;
    protected Activity activity;
    protected TradeTitleBar titleBar;
    protected String accountNo;
    protected String password;
    /**
     * Timeout in seconds, filled on first use by resolveTimeout; zero means not yet resolved, so
     * later cache writes in the same instance reuse the first value.
     */
    protected int cachedTimeout;

    /**
     * Timeout choices in seconds, indexed by the stored timeout index: 0 gives 86400, 1 gives 900,
     * 2 gives 1800, 3 gives 3600 and 4 gives 10800.
     */
    protected static final int[] TIMEOUT_OPTIONS = {86400, 15 * 60, 30 * 60, 60 * 60, 3 * 60 * 60};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Storage and device-info calls below use the application context, while activity keeps
        // the hosting activity itself.
        context = getActivity().getApplicationContext();
        activity = getActivity();
        titleBar = (TradeTitleBar) rootView.findViewById(R.id.tradeTitleBar);

        // A clickable root consumes touches, so taps on empty areas do not reach views lying
        // beneath this fragment.
        rootView.setClickable(true);
        // Runs after rootView and titleBar are set, so subclass initViews can look up views from
        // them.
        initViews();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onEvent receives events for the fragment's
        // whole life, even while its view is destroyed.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract void initViews();

    /**
     * fragment布局文件id
     */
    protected abstract int getLayoutId();

    protected void showProgressDialog(int messageId) {
        progressDialog = ProgressDialogFragment.newInstance("default",
                getResources().getString(messageId));
        Logger.i("TradeBaseFragment", "showProgressDialog " + getFragmentManager() + ",child=" + getChildFragmentManager());
        // Shown through the child fragment manager so the dialog belongs to this fragment; each
        // call overwrites the progressDialog reference.
        progressDialog.show(getChildFragmentManager(), null);
    }

    /**
     * 隐藏当前progressDialog
     */
    protected void hideProgressDialog() {
        Logger.i("TradeBaseFragment", "hideProgressDialog " + progressDialog);
        if (progressDialog != null) {
            // Allowing state loss lets the handler dismiss the dialog even after the host's state
            // has been saved.
            progressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 调用查询客户信息接口，获取客户信息
     */
    protected void queryCustomer() {
        loading = false;
        showProgressDialog(R.string.loading_progress_text);
        CustomerInfoRequest requestCustomerInfo = new CustomerInfoRequest("1", accountNo, password);
        // The reply comes back asynchronously through onEvent, not as a return value.
        HkTradeManager.getInstance().send("http://203.0.113.10:8080", requestCustomerInfo);
    }

    /**
     * 获取客户消息
     */
    public void onEvent(HkTradeEvent event) {
        // An errorCode of -1 skips the type check and posts message 1, which only hides the dialog
        // and calls neither onSuccess nor onError.
        if (event.errorCode == -1) {
            postMessage(1, 0);
        } else {
            // Only type 1 is handled; events of any other type are ignored.
            switch (event.type) {
                case 1:
                    if (event.success) {
                        Customer[] customers = (Customer[]) event.data;
                        if (customers != null && customers.length > 0) {
                            // Only the first customer is cached, on the EventBus posting thread,
                            // before the handler message is sent.
                            saveAccountToCache(customers[0]);
                        }
                        // The array is forwarded even when null or empty, and message 2 still
                        // marks the user logged in.
                        postMessage(2, customers);
                        if (customers != null && customers.length > 0) {
                            Toast.makeText(getContext(), "getCustomer success userId is : " + customers[0].getUserId(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // The message becomes msg.obj and is cast back to String in the handler
                        // for onError.
                        postMessage(3, event.message);
                    }
                    break;
            }
        }
    }

    /**
     * Subclass hook, called on the main thread after the dialog is hidden and the user is marked
     * logged in.
     */
    protected void onSuccess() {

    }

    /**
     * Subclass hook, called on the main thread with the failure message after the dialog is
     * hidden.
     */
    protected void onError(String msg) {

    }

    /**
     * Bound to the main looper, so dialog and UI work happens on the UI thread whichever thread
     * posted the event; code 1 is the -1 error, 2 success, 3 failure.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    hideProgressDialog();
                    break;
                case 2:
                    hideProgressDialog();
                    // Runs before onSuccess, so subclass code there sees the current user as
                    // logged in.
                    markLoggedIn();
                    onSuccess();
                    break;
                case 3:
                    hideProgressDialog();
                    onError((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * 以消息传递方式处理获取到的用户账号信息
     *
     * @param what 事件区分
     * @param obj  需要处理的对象
     */
    protected void postMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }


    /**
     * Acts on whichever user was last made current, normally the one set by saveAccountToCache.
     */
    private void markLoggedIn() {
        //刷新用户登录状态，登录超时状态设为false
        HkUserManager.getInstance().getCurrentUser().setLoginTimeoutStatus(false);
        HkUserManager.getInstance().getCurrentUser().setLoginStatus(true);
    }

    /**
     * 将账号和客户信息缓存在写入本地
     */
    private void saveAccountToCache(Customer customer) {
        //将客户信息写入本地缓存
        Logger.i("TradeLogin", "initAccountToCache start");
        // The customer's name and userId are stored apart from the user list.
        HkTradeStorage.saveCustomer(context, customer.getName(), customer.getUserId());

        User user = null;
        boolean containAccount = false;
        // Linear search of stored users for one whose key equals accountNo; with no match, user
        // ends as the last entry visited but is replaced below.
        Iterator<Map.Entry<String, User>> it = HkUserManager.getInstance().getUsers().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, User> entry = it.next();
            user = entry.getValue();
            if (user.getKey().equals(accountNo)) {
                containAccount = true;
                break;
            }
        }

        if (containAccount) {
            //如果账号列表中包含当前登录账号，则会更新其账号信息
            if (!user.getLoginTimeoutStatus()) {
                HkUserManager.getInstance().putUser(user);
            }
        } else {
            // At exactly five stored users, trimUsers runs before the new account is added.
            if (HkUserManager.getInstance().getUsers().size() == 5) {
                HkUserManager.getInstance().trimUsers();
            }
            user = new User();
            user.setUserId(accountNo);
            // Both userId and key are the account number, so the key search above finds this user
            // on the next login.
            user.setKey(accountNo);
            HkUserManager.getInstance().putUser(user);
        }

        user.setPassword(password);//交易密码
        user.setYybdm(TradeRule.getBranchCode(accountNo));
        String phonenum = com.elveza.device.PhoneInfo.getPhoneNumber(context);
        String mac = PhoneInfoHelper.getMac(context);
        user.setMac(mac);
        user.setMobile(phonenum);
        user.setVersioncode(CommonUtils.getVersionCode(context));
        user.setHardwareinfo(EncodeUtil.Encoder.encode(com.elveza.android.hardware.HardwareInfo.getInfo(context).getBytes()));
        // The display name comes from a string resource format with the customer name substituted.
        user.setDisplayName(String.format(getString(R.string.display_name_common_prefix), customer.getName()));
        user.setKhmc(customer.getName());
        user.setType((short) 1);
        // A new random UUID is assigned on every cache write, even for an existing user.
        user.setUuid(UUID.randomUUID().toString());
        user.setmTimeout(resolveTimeout(accountNo));

        // Selected by account number; markLoggedIn later updates this current user.
        HkUserManager.getInstance().setCurrentUser(accountNo);
        Logger.i("TradeLogin", "initAccountToCache end : " + accountNo);
    }

    /**
     * 缓存并取得超时设置
     *
     * @param accountNo 当前登录的账号
     */
    private int resolveTimeout(String accountNo) {
        // Zero means not resolved, so storage is read at most once per fragment instance.
        if (cachedTimeout == 0) {
            int timeout = HkTradeStorage.getTimeoutIndex(context, accountNo);
            // Indexes past the end fall back to 0: a stored index 7 gives 86400, while index 2
            // gives 1800.
            if (timeout >= TIMEOUT_OPTIONS.length) {
                timeout = 0;
            }
            cachedTimeout = TIMEOUT_OPTIONS[timeout];
        }
        return cachedTimeout;
    }


}
