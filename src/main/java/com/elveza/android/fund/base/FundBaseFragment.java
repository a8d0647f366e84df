/*
 * Base fragment that records visibility and attachment, subscribes to a shared message handler,
 * and keeps lists of in-flight Retrofit calls and Rx observers so onDestroy can cancel or dispose
 * them. On each resume it asks a status helper whether to send the user to a splash activity. A
 * main-thread Handler drives a progress dialog, so show and dismiss calls are applied in order on
 * that handler's thread.
 */
package com.elveza.android.fund.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRequestManager;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.FundRxObserver;
import com.elveza.android.fund.retrofit.FundRxRequestManager;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.logevent.base.LogEventBaseFragment;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.Call;

public class FundBaseFragment extends LogEventBaseFragment implements FundRequestManager, FundRxRequestManager, MessageCallback {
    protected boolean visibleToUser;
    protected boolean attached;
    /**
     * Refreshed on every onResume from AppStatusHelper and read by startSplashIfNeeded.
     */
    boolean showSplash = false;
    private SharedPreferences sharedPrefs;
    protected Animation enterAnimation;

    protected DialogManager loadingHelper;
    protected HandlerManager.MessageHandler subscriber;
    private final ArrayList<FundCall> requestList = new ArrayList<FundCall>();
    private final ArrayList<FundRxObserver> rxRequestList = new ArrayList<>();

    public static FundBaseFragment newInstance(String param1, String param2) {
        FundBaseFragment fragment = new FundBaseFragment();

        return fragment;
    }

    /**
     * The visibility flag follows the hint, and onFragmentVisible runs each time the hint is set
     * true, including repeats.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visibleToUser = true;
            onFragmentVisible();
        } else {
            visibleToUser = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingHelper = new DialogManager(getActivity());
        // Obtained here and released in onDestroy before the pending requests are cleared.
        subscriber = HandlerManager.getInstance().getMessageHandler(this);
        // Primes the lazy preference cache while the activity is available.
        getSharedPrefs();
        getArguments();
    }

    public HandlerManager.MessageHandler getSubscriber() {
        return subscriber;
    }

    protected void onFragmentVisible() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Placeholder view; subclasses return their own layout.
        return new TextView(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        showSplash = AppStatusHelper.onResumeCheckStatus(getActivity());
        startSplashIfNeeded();
        FundLogger.debug("GoBackStack", "baseOnresume");
    }
    /**
     * Starts the splash activity by class name with CLEAR_TOP and no transition animation.
     */
    public void startSplashIfNeeded() {
        if (showSplash) {
            Intent intent = new Intent();
            intent.setClassName(getContext(), "com.elveza.android.fund.activity.FundSplashFakeActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        HandlerManager.getInstance().releaseHandler(this);
        this.clearRequests();
        this.clearRxRequests();
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    public void setGoBack() {
        // Pushes a back-stack record keyed "back2" holding the host activity's class name.
        FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + getActivity().getClass().getName());
        Bundle bundle = new Bundle();
        bundle.putString("back2", getActivity().getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Synchronized lazy load; the first call needs an attached activity.
     */
    synchronized public SharedPreferences getSharedPrefs() {
        if (sharedPrefs == null) {
            sharedPrefs = SharedPrefsHelper.getPreferences(getActivity());
        }
        return sharedPrefs;
    }

    @Override
    public <T> void addRequest(Call<T> call, FundCallBack<T> callBack) {
        addRequest(new FundCall(call, callBack));
    }

    /**
     * Null is ignored. Executed calls are pruned from the end backwards so removals don't shift
     * indices still to be visited; the new call is then added and enqueued under the same lock as
     * clearRequests.
     */
    @Override
    public void addRequest(FundCall request) {
        if (request == null) {
            return;
        }
        FundLogger.debug("Retrofit", "addRequest");
        synchronized (requestList) {
            for (int i = requestList.size() - 1; i >= 0; i--) {
                FundCall call = requestList.get(i);
                if (call.isExecuted()) {
                    requestList.remove(i);
                    FundLogger.debug("Retrofit", "remove");
                }
            }
            requestList.add(request);
            request.enqueue();
            FundLogger.debug("Retrofit", "enqueue");
        }
    }

    @Override
    public void clearRequests() {
        synchronized (requestList) {
            for (FundCall request : requestList) {
                // Marks each call canceled before cancelling it, then empties the list.
                request.setCanceled(true);
                request.cancel();
            }
            requestList.clear();
        }
    }

    /**
     * Same pruning as addRequest, but by isResponded; the observer is kept until a later add finds
     * it has responded, or until clearRxRequests.
     */
    @Override
    public <T> void addRxRequest(Observable<T> Observable, FundRxCallBack<T> callBack) {
        FundRxObserver<T> rxObserver = new FundRxObserver(Observable, callBack);
        synchronized (rxRequestList) {
            for (int i = rxRequestList.size() - 1; i >= 0; i--) {
                FundRxObserver call = rxRequestList.get(i);
                if (call.isResponded()) {
                    rxRequestList.remove(i);
                }
            }
            rxRequestList.add(rxObserver);
            rxObserver.subscribe2();
        }
    }

    public void enqueueRxRequest(FundRxObserver request) {
        if (request == null) {
            return;
        }
        FundLogger.debug("Retrofit", "addRequest");
        synchronized (rxRequestList) {
            for (int i = rxRequestList.size() - 1; i >= 0; i--) {
                FundRxObserver call = rxRequestList.get(i);
                if (call.isResponded()) {
                    rxRequestList.remove(i);
                    FundLogger.debug("Retrofit", "remove");
                }
            }
            rxRequestList.add(request);
            request.subscribe2();
            FundLogger.debug("Retrofit", "enqueue");
        }
    }

    /**
     * Two-source and three-source variants follow the same pruning and differ only in the
     * subscribe method used.
     */
    @Override
    public <T> void zipRxRequest(Observable<T> Observable, Observable<T> Observable2, FundRxCallBack<T> callBack) {
        FundRxObserver<T> rxObserver = new FundRxObserver(Observable, Observable2, callBack);
        synchronized (rxRequestList) {
            for (int i = rxRequestList.size() - 1; i >= 0; i--) {
                FundRxObserver call = rxRequestList.get(i);
                if (call.isResponded()) {
                    rxRequestList.remove(i);
                }
            }
            rxRequestList.add(rxObserver);
            rxObserver.subscribeZip2();
        }
    }

    @Override
    public <T> void zipRxRequest(Observable<T> Observable, Observable<T> Observable2, Observable<T> Observable3, FundRxCallBack<T> callBack) {
        FundRxObserver<T> rxObserver = new FundRxObserver(Observable, Observable2, Observable3, callBack);
        synchronized (rxRequestList) {
            for (int i = rxRequestList.size() - 1; i >= 0; i--) {
                FundRxObserver call = rxRequestList.get(i);
                if (call.isResponded()) {
                    rxRequestList.remove(i);
                }
            }
            rxRequestList.add(rxObserver);
            rxObserver.subscribeZip3();
        }
    }

    @Override
    public <T> void orderRxRequest(Observable<T> Observable, FundRxCallBack<T> callBack) {
        FundRxObserver<T> rxObserver = new FundRxObserver(Observable, callBack);
        synchronized (rxRequestList) {
            for (int i = rxRequestList.size() - 1; i >= 0; i--) {
                FundRxObserver call = rxRequestList.get(i);
                if (call.isResponded()) {
                    rxRequestList.remove(i);
                }
            }
            rxRequestList.add(rxObserver);
            rxObserver.subscribeOrdered();
        }
    }

    @Override
    public void clearRxRequests() {
        synchronized (rxRequestList) {
            for (FundRxObserver request : rxRequestList) {
                // Each observer is made silent before disposal, then the list is emptied.
                request.setSilent(true);
                request.disposeRequest();
            }
            rxRequestList.clear();
        }
    }

    private ProgressDialog progressDialog;
    /**
     * Created when the fragment is constructed. Code 0 cancels and drops the dialog, code 1
     * updates an open dialog's message or shows one, and code 2 builds or reshows the dialog.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
            } else if (msg.what == 1) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setMessage((String) msg.obj);
                } else {
                    showProgress((String) msg.obj);
                }
            } else if (msg.what == 2) {
                String str = (String) msg.obj;
                onNewSearch(str);
            }
        }
    };

    @Override
    public void obtainMsg(Message msg) {

    }

    /**
     * Posts code 2 so the dialog is touched only on the handler's thread, whatever thread calls
     * this.
     */
    public void showProgress(String str) {
        Message msg = messageHandler.obtainMessage();
        msg.what = 2;
        msg.obj = str;
        messageHandler.sendMessage(msg);
    }

    /**
     * The dialog is built only when none exists, so while one is held its message and cancel
     * setting are not updated; show is called each time.
     */
    private void onNewSearch(String str) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(str);
        }

        progressDialog.show();

    }

    /**
     * Read only when a new dialog is built in onNewSearch.
     */
    private boolean cancelable = false;

    public void showCancelableProgress(String str, boolean cancelable) {
        this.cancelable = cancelable;
        showProgress(str);
    }

    public void dismissProgress() {
        // Code 0 also nulls the dialog, so the next showProgress builds a fresh one with the new
        // text and cancel setting.
        messageHandler.sendEmptyMessage(0);
    }

    public DialogManager getLoadingHelper() {
        return loadingHelper;
    }

}
