/*
 * Base fragment for trade screens that forwards responses from the shared TradeNetManager to
 * overridable hooks (completed, exception, acceptResponse). The listener is only set up when
 * native trade is enabled; it is added in onCreate and handed back in onDestroy, and EventBus is
 * registered and unregistered at the same two points. A CountDownLatch with count 1 marks whether
 * onActivityCreated has run. refresh() and fragmentInvisible() calls made before that point are
 * remembered in flags and replayed afterwards; later calls post to a main-looper Handler that runs
 * refreshBlocked or fragmentInvisibleBlocked. It also offers layout inflation through getLayoutId,
 * progress and alert dialogs, show-or-create of fragments in a container, and JSON storage of
 * message lists.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.message.CallbackErrorInfo;
import com.elveza.android.trade.message.EmMessageListener;
import com.elveza.android.trade.message.TradeRequest;
import com.elveza.android.trade.message.TradeResult;
import com.elveza.android.trade.network.NativeTradeRequest;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.GsonUtil;
import com.elveza.android.util.device.DeviceIdentifier;
import com.elveza.android.util.LogUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.util.encode.Base64Encoder;
import com.elveza.storage.file.FileStorage;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import de.greenrobot.event.EventBus;

/**
 * 描述:交易基础fragment
 */
@SuppressWarnings("ALL")
public class TradeBaseFragment extends TBaseFragment {
    public static final String STYLE_MODIFY_ENTRUST = "style_modify_entrust";
    public static final String STYLE_MODIFY_ENTRUST_DATA = "style_modify_entrust_data";
    public static final String TRADE_TITLE = "TRADE_TITLE";
    protected View mRootView;
    public Activity mActivity;
    /**
     * Uses the runtime class, so each subclass logs under its own simple name.
     */
    protected String TAG = this.getClass().getSimpleName();
    private TradeNetManager mEmTradeNetManager;
    private EmMessageListener mResponseListener;

    /**
     * Checked together with the global config in isNativeTrade. Field initializers of this class
     * run before its constructor body, so the constructor always sees true; a later change only
     * affects the checks in onCreate, onDestroy and sendRequest.
     */
    protected boolean isOpenNativeTrade = true;//是否开通通信功能

    private static final int MSG_REFRESH = 0;
    private static final int MSG_FRAGFENT_INVISIBLE = 1;
    /**
     * Count stays 1 until onActivityCreated counts it down. Only getCount is read and await is
     * never called, so it works as a one-way "activity created" flag that cannot be reset.
     */
    private CountDownLatch mCDL = new CountDownLatch(1);
    /**
     * Set by refresh() before the activity is created, and replayed in onActivityCreated.
     */
    private boolean mShouldInvokeRefresh = false;
    private boolean mShouldInvokeFragmentInvisible = false;
    /**
     * Bound to the main looper, so refreshBlocked and fragmentInvisibleBlocked run on the UI
     * thread even when refresh() or fragmentInvisible() is called from another thread. Each posted
     * message gives exactly one callback.
     */
    private Handler mBaseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FRAGFENT_INVISIBLE:
                    fragmentInvisibleBlocked();
                    break;
                case MSG_REFRESH:
                    refreshBlocked();
                    break;
                default:
            }
        }
    };
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 登录超时时关闭当前页面
            if (intent != null && "message_login_timeout".equals(intent.getAction())
                    && getActivity() != null) {
                getActivity().finish();
            }
        }
    };
    private AlertDialog mDialog;
    protected ProgressDialogFragment mProgressDialog;
    protected ScrollView mScrollView;

    public void setScrollView(ScrollView scrollView) {
        this.mScrollView = scrollView;
    }

    /**
     * The listener is created only when native trade is on at construction. Otherwise
     * mEmTradeNetManager and mResponseListener stay null, and every later use is guarded by
     * another isNativeTrade() check.
     */
    public TradeBaseFragment() {
        if (isNativeTrade()) {
            mEmTradeNetManager = TradeNetManager.getInstance();
            if (mResponseListener == null) {
                mResponseListener = new EmMessageListener() {
                    @Override
                    public void onCompleted(TradeResult result) {
                        completed(result);
                    }

                    @Override
                    public void onException(Exception e, CallbackErrorInfo errorInfo) {
                        exception(e, errorInfo);
                    }

                    @Override
                    public boolean acceptResponse(TradeRequest request) {
                        // Lets subclasses filter which responses reach completed or exception.
                        return TradeBaseFragment.this.acceptResponse(request);
                    }
                };
            }
        }
    }
    /**
     * 描述:成功
     * @param result 交易响应数据
     */
    protected void completed(TradeResult result) {
    }
    /**
     * 描述:失败
     * @param e 错误对象
     * @param errorInfo 错误对象
     */
    protected void exception(Exception e, CallbackErrorInfo errorInfo) {
        //失败
    }
    /**
     * 描述:是否接受响应消息
     * @param request 请求对象
     * @return boolean
     */
    protected boolean acceptResponse(TradeRequest request) {
        // By default every response is accepted.
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // -1 means the subclass gives no layout. The view is inflated with mActivity, which
        // onAttach sets before onCreateView. Because the parent is null, the XML root's layout_
        // attributes are not applied.
        if (getLayoutId() != -1) {
            mRootView = LayoutInflater.from(mActivity).inflate(getLayoutId(), null);
            return mRootView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    /**
     * 描述:获取子类布局ID
     */
    protected int getLayoutId() {
        return -1;
    }

    /**
     * 初始化子类view
     */
    protected void initViewLastChance() {

    }

    /**
     * 刷新数据
     */
    protected void refreshBlocked() {

    }

    /**
     * fragment不可见时处理
     */
    protected void fragmentInvisibleBlocked() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for inflation and dialogs. It is not cleared on detach.
        this.mActivity = activity;
    }

    /**
     * 描述：事件绑定
     */
    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate. EventBus needs a subscriber method, which
        // onEvent(TradeEvent) supplies.
        registerEventBus();
        super.onCreate(savedInstanceState);
        try {
            if (isNativeTrade()) {
                // Failures while adding the callback are only printed, and the fragment goes on
                // without responses.
                mEmTradeNetManager.addCallback(mResponseListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclass views are set up before the latch is released, so a replayed refresh finds them
        // ready.
        initViewLastChance();

        // Counting down before the replay makes the replayed refresh() go through the Handler, not
        // back into the flag. Refresh takes precedence: if both flags are set, only refresh is
        // replayed here.
        mCDL.countDown();
        //是否主动调用了刷新
        if (mShouldInvokeRefresh) {
            refresh();
        } else if (mShouldInvokeFragmentInvisible) {
            fragmentInvisible();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering mirrors the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (isNativeTrade()) {
            try {
                // Checked again at destroy time, so if the config has turned native mode off since
                // onCreate, the callback is not handed back.
                mEmTradeNetManager.replaceCallback(mResponseListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 描述:发送请求
     *
     * @param newTradeRequest 请求对象
     */
    protected void sendRequest(TradeRequest newTradeRequest) {
        // A null request, one that is not a NativeTradeRequest, or native mode being off drops the
        // request silently, and no callback fires.
        if (newTradeRequest != null) {
            if (newTradeRequest instanceof NativeTradeRequest) {
                if (isNativeTrade()) {
                    // Always sends with sync false. The two-argument overload lets the caller
                    // choose.
                    mEmTradeNetManager.sendMessage(newTradeRequest, false, mResponseListener);
                }
            }
        }
    }
    /**
     * 描述:发送请求
     *
     * @param newTradeRequest 请求对象
     */
    protected void sendRequest(TradeRequest newTradeRequest, boolean sync) {
        if (newTradeRequest != null) {
            if (newTradeRequest instanceof NativeTradeRequest) {
                if (isNativeTrade()) {
                    mEmTradeNetManager.sendMessage(newTradeRequest, sync, mResponseListener);
                }
            }
        }
    }
    /**
     * 描述:是否是原生通信模式
     *
     * @return true表示原生
     */
    private boolean isNativeTrade() {
        // Native mode needs both the global config, keyed by the Base64 of the device id bytes,
        // and the per-instance switch. It is evaluated on every call.
        return TradeGlobalConfigManager.getInstance()
                .isNativeTrade(Base64Encoder.encode(DeviceIdentifier.getDeviceId(AppContext.getContext()).getBytes())) && isOpenNativeTrade;
    }

    /**
     * 判断是否是可交易的股票
     *
     * @param type type,市场
     * @param code code,代码
     * @return boolean
     */
    protected boolean isTradeStock(int type, String code) {
        // Examples: type 0 with "399001" gives false and with "600000" gives true; type 1 with
        // "000001" gives false; type 116 gives true for any code, and code is not read then
        // because of short-circuiting; any other type gives false. code must be non-null for types
        // 0 and 1.
        boolean isTrade = (type == 0 && !code.startsWith("399"))
                || (type == 1 && !code.startsWith("000"))
                || type == 116;
        return isTrade;
    }

    public void refresh() {
        // A count of 1 means onActivityCreated has not run, so the refresh is deferred rather than
        // posted.
        if (mCDL.getCount() == 1) {
            LogUtil.log(TAG, "refresh block start");
            mShouldInvokeRefresh = true;
            LogUtil.log(TAG, "refresh block end");
        } else {
            LogUtil.log(TAG, "refresh at once");
            mBaseHandler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    public void fragmentInvisible() {
        if (mCDL.getCount() == 1) {
            LogUtil.log(TAG, "fragmentInvisible block start");
            mShouldInvokeFragmentInvisible = true;
            LogUtil.log(TAG, "fragmentInvisible block end");
        } else {
            LogUtil.log(TAG, "fragmentInvisible  at once");
            mBaseHandler.sendEmptyMessage(MSG_FRAGFENT_INVISIBLE);
        }
    }

    public void fragmentVisible() {
        // Only clears a deferred invisible request. A message already posted is not cancelled.
        mShouldInvokeFragmentInvisible = false;
    }

    public boolean getShowDialog() {
        // getShowsDialog reports the DialogFragment's show-as-dialog setting, not whether it is
        // currently on screen. With no progress dialog created yet, the answer is false.
        if(mProgressDialog!=null) {
            return mProgressDialog.getShowsDialog();
        }else{
            return false;
        }
    }

    /**
     * 弹出loading
     *
     * @param messageID 提示id
     */
    public void showProgressDialog(int messageID) {
        try {
            if (mActivity != null  && !mActivity.isFinishing()) {
                // Every call creates a new instance and overwrites the field without dismissing an
                // earlier one, so hideProgressDialog only reaches the latest. Any exception, such
                // as from a fragment manager that has saved state, is swallowed.
                mProgressDialog = ProgressDialogFragment.newInstance(
                        "default", getResources().getString(messageID));
                LogUtil.log(TAG, "showProgressDialog " + getFragmentManager()+",child="+getChildFragmentManager());
                mProgressDialog.show(getChildFragmentManager(),null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 隐藏loading
     */
    public void hideProgressDialog() {
        LogUtil.log(TAG, "hideProgressDialog " + mProgressDialog);
        if (mProgressDialog != null) {
            // Allowing state loss lets the dialog hide after onSaveInstanceState. The reference is
            // kept after dismissal.
            mProgressDialog.dismissAllowingStateLoss();
        }
    }


    public void onEvent(TradeEvent message) {
    }

    public Fragment showOrCreateFragment(FragmentManager fragmentManager, int containerId,
                                         Class<? extends Fragment> target, String tag, int openAnimId,
                                         int closeAnimId, boolean addToBackStack, Bundle arguments) {
        // Only fragments whose view sits directly in the containerId ViewGroup are considered;
        // fragments elsewhere are left alone.
        List<Fragment> lastFragments = fragmentManager.getFragments();
        Fragment toShowFragment = null;
        List<Fragment> toHideFragments = new ArrayList<>();
        if (lastFragments == null) {
            lastFragments = new ArrayList<>();
        }
        for (Fragment last : lastFragments) {
            if (last != null && last.getView() != null && last.getView().getParent() != null
                    && ((ViewGroup) last.getView().getParent()).getId() == containerId) {
                // A match needs the exact class and an equal tag, so tag must be non-null. Every
                // other fragment in that container is hidden.
                if (last.getClass() == target && tag.equals(last.getTag())) {
                    toShowFragment = last;
                    continue;
                }
                toHideFragments.add(last);
            }
        }
        boolean shouldAdd = false;
        // With no match, a new instance is built with the optional arguments and added under tag.
        if (toShowFragment == null) {
            if (arguments == null) {
                toShowFragment = Fragment.instantiate(AppContext.getContext(), target.getCanonicalName());
            } else {
                toShowFragment = Fragment.instantiate(AppContext.getContext(), target.getCanonicalName(), arguments);
            }
            shouldAdd = true;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Animations apply only when both ids are set. The same pair is used for enter/exit and
        // for popEnter/popExit.
        if (openAnimId != -1 && closeAnimId != -1) {
            transaction.setCustomAnimations(openAnimId, closeAnimId, openAnimId, closeAnimId);
        }
        for (Fragment hide : toHideFragments) {
            transaction.hide(hide);
        }
        if (shouldAdd) {
            transaction.add(containerId, toShowFragment, tag);
        } else {
            transaction.show(toShowFragment);
        }

        // A back-stack transaction uses commit, which throws after state is saved; otherwise
        // commitAllowingStateLoss is used.
        if (addToBackStack) {
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            transaction.commitAllowingStateLoss();
        }
        return toShowFragment;
    }

    /**
     * false means the back press was not consumed.
     */
    public boolean onBackPressed() {
        return false;
    }

    protected void writeData(String key, List<com.elveza.service.trade.bean.Message> messages) {
        // Serialized to JSON and written under key. A write failure is only printed.
        String result = GsonUtil.toJson(messages);
        try {
            new FileStorage(AppContext.getContext()).write(key, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected List<com.elveza.service.trade.bean.Message> readData(String key) {
        String fileString = null;
        try {
            // On a read failure fileString stays null and is still passed to the parser below.
            fileString = new FileStorage(AppContext.getContext()).read(key);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Message
        // objects rather than generic maps.
        Type listType = new TypeToken<ArrayList<com.elveza.service.trade.bean.Message>>() {
        }.getType();
        List<com.elveza.service.trade.bean.Message> msgList =
                (List<com.elveza.service.trade.bean.Message>) GsonUtil.fromJsonType(fileString, listType);
        return msgList;
    }

    /**
     * 加载普通Dialog
     *
     * @param message 信息
     */
    protected void showToastDialog(String message) {
        // The title comes from mActivity, so the fragment must be attached.
        showToastDialog(mActivity.getResources().getString(R.string.trade_dailog_title),
                message, null, true);
    }

    protected void showToastDialog(String message, DialogInterface.OnDismissListener dismissListener,
                                   boolean cancelable) {
        showToastDialog(mActivity.getResources().getString(R.string.trade_dailog_title),
                message, dismissListener, cancelable);
    }

    public void showToastDialog(String title, String message, final DialogInterface.OnDismissListener
            dismissListener, boolean cancelable) {
        // Only one alert is kept: any previous one is dismissed and replaced.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = DialogUtil.createDialog(mActivity, title, message,
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        // The wrapper lets the caller pass a null dismiss listener.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
        mDialog.setCancelable(cancelable);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

}
