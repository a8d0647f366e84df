/*
 * An abstract fragment base that sends HTTP requests through the shared EmNetManager and receives
 * their results through the HttpListener callbacks. It shows and hides loading state (title-bar
 * progress or a floating ProgressBar) and its alert and progress dialogs through main-thread
 * Handlers. completed() first checks the body for a wrong-token flag. For a logged-out user it
 * fetches a new token once through requestCToken, and on that reply rewrites the token parameter
 * of the last ordinary request and sends it again, before passing the response on to the
 * subclass's handleResponse. Listener registration follows the lifecycle: registered in onResume
 * (and in onCreate when the debug flag is set), detached in onPause and unregistered in onDestroy.
 */
package com.elveza.android.fund.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.LoginTokenHelper;
import com.elveza.android.fund.util.RequestHistory;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.net.NetConfig;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FundHttpListenerFragment extends FundBaseFragment implements HttpListener {

    /**
     * When true, exception() shows nothing, and an exception thrown by handleResponse is swallowed
     * without the error dialog or onRequestFailed.
     */
    protected boolean suppressErrors;
    /**
     * Set to false once errorHandler shows its alert; nothing in this class sets it back to true.
     */
    public boolean dialogEnabled = true;
    protected EmNetManager requestManager;
    protected boolean paused;
    protected AlertDialog errorDialog;
    protected AlertDialog networkErrorDialog;
    /**
     * Passed to LoginTokenHelper.handleWrongToken when the user is logged in.
     */
    protected boolean needLogin;
    /**
     * The last request sent through sendRequest other than the token request (id 15013); it is
     * sent again once a new token arrives.
     */
    private Request2 lastRequest;
    private ProgressDialog progressDialog2;
    protected ProgressBar loadingView;

    /**
     * Limits the logged-out token refresh to once per fragment instance; it is never reset, so a
     * later wrong-token response goes on to handleResponse.
     */
    private boolean tokenRetried;
    /**
     * When false, completed skips the wrong-token check entirely.
     */
    private boolean checkCToken = true;
    private Request2 pendingResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before registerListener runs, because registerListener calls through
        // it.
        requestManager = EmNetManager.getInstance();

        // Registers here only when the global data map holds an "isDebug" entry; otherwise
        // registration waits for onResume.
        if (GlobalDataHolder.getInstance().getDataMap().get("isDebug") != null) {
            registerListener(this);
        }
    }

    /**
     * 设置进度条的Handler对象
     */
    @SuppressLint("HandlerLeak")
    private Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (loadingView == null) {
                // No window is added for a finishing activity; loadingView then stays null and
                // nothing is shown.
                if (!getActivity().isFinishing()) {
                    loadingView = new ProgressBar(getActivity());
                    loadingView.setBackgroundColor(Color.TRANSPARENT);
                    loadingView.setIndeterminate(true);
                    WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
                    wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    wmParams.format = PixelFormat.RGBA_8888;
                    wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    wmParams.width = DisplayFormatUtil.dpToPx(getContext(), 30.0F);
                    wmParams.height = DisplayFormatUtil.dpToPx(getContext(), 30.0F);
                    getActivity().getWindowManager().addView(loadingView, wmParams);
                }
            }

            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.setTag(String.valueOf(msg.what));
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroy() {
        // The bar was added to the window manager rather than to a layout, so it has to be removed
        // explicitly.
        if (loadingView != null) {
            getActivity().getWindowManager().removeView(loadingView);
        }
        requestManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Detaches unless paused is set; onResume registers the listener again.
        if (!paused) {
            requestManager.detachListener(this);
        }
        super.onPause();
        TimeManager2.clearSessionCache();
    }

    @Override
    public void onResume() {
        // An error dialog left open while the fragment was away is cancelled on return.
        dismissErrorDialog();
        registerListener(this);
        super.onResume();
    }

    public void registerListener(HttpListener listener) {
        requestManager.registerListener(listener);
    }

    protected final void dismissErrorDialog() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.cancel();
        }
    }

    /**
     * 在整个页面请求数据时通知显示Loading状态
     */
    protected void showDefaultLoading() {
        // Uses what 0, the lowest tag, so any later shouldDismissLoading call with what >= 0 can
        // hide it.
        showLoadingProgress(0);
    }

    /**
     * 通知显示Loading状态
     *
     * @param what 远程服务http请求类如有两个异步线程调用注册本对象，则用此做区分
     */
    protected void showLoadingProgress(int what) {
        // When a subclass provides a title bar, its progress bar is used and what is ignored.
        if (this.getTitleBar() != null) {
            startTitleBarProgress();
        } else {
            sendLoadingMessage(what);
        }
    }

    /**
     * @param what 远程服务http请求类如有两个异步线程调用注册本对象，则用此做区分
     */
    protected void sendLoadingMessage(int what) {
        // If the bar is already visible, only its tag is overwritten, so the latest caller's what
        // decides which call can dismiss it.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setTag(String.valueOf(what));
        } else {
            loadingHandler.sendEmptyMessage(what);
        }
    }

    private void startTitleBarProgress() {
        titleBarProgressHandler.sendEmptyMessage(0);
    }

    @SuppressLint("HandlerLeak")
    private Handler titleBarProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getTitleBar().startProgressbar();
        }
    };

    /**
     * The default null sends loading state to the floating ProgressBar; subclasses override this
     * to use a title bar.
     */
    protected GTitleBar getTitleBar() {
        return null;
    }

    /**
     * 显示警告信息的Handler对象
     */
    @SuppressLint("HandlerLeak")
    private final Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity().isFinishing()) {
                return;
            }
            dialogEnabled = false;
            String text = (String) msg.obj;
            AlertDialog.Builder builder = new AlertDialog.Builder(FundHttpListenerFragment.this.getActivity());
            builder.setMessage(text).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    errorDialog = null;
                }
            });
            errorDialog = builder.create();
            errorDialog.show();
            super.handleMessage(msg);
        }
    };
    /**
     * 隐藏Loading状态的Handler对象
     */
    @SuppressLint("HandlerLeak")
    private Handler hideLoadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingView != null)
                loadingView.setVisibility(View.INVISIBLE);
            super.handleMessage(msg);
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler stopTitleBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // getTitleBar is checked again on the main thread because it may return null.
            GTitleBar titleBar = getTitleBar();
            if (titleBar != null) {
                titleBar.stopProgressbar();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private final Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (getActivity().isFinishing()) {
                return;
            }

            String text = (String) msg.obj;
            AlertDialog.Builder builder = new AlertDialog.Builder(FundHttpListenerFragment.this.getActivity());
            builder.setMessage(text).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    networkErrorDialog = null;
                }
            });
            if (networkErrorDialog == null) {
                networkErrorDialog = builder.create();
                networkErrorDialog.show();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 当出现业务代码异常时由UI层来弹出相关业务逻辑错误提示框
     *
     * @param message 文本信息内容
     */
    protected final void showDialogMessage(String message) {
        // The alert is queued only when tryHideLoading returns true; otherwise the message is
        // dropped without any notice.
        if (tryHideLoading()) {
            if (message == null || message.equals("")) {
                message = "数据为空";
            }
            Message msg = new Message();
            msg.obj = message;
            errorHandler.sendMessage(msg);
        }
    }

    /**
     * Always queues a hide for the floating bar. It returns true at once when a title bar exists,
     * and otherwise only if the floating bar is visible. The hide is only queued, so the
     * visibility check in shouldDismissLoading still sees the bar as it was.
     */
    public boolean tryHideLoading() {
        hideLoadingHandler.sendEmptyMessage(0);

        if (getTitleBar() != null) {
            stopTitleBarHandler.sendEmptyMessage(0);
            return true;
        }
        // Integer.MAX_VALUE is at least any tag, so this succeeds whenever the bar is visible.
        return shouldDismissLoading(Integer.MAX_VALUE);
    }

    /**
     * 隐藏Loading状态时判断此Loading是否由相同的what通知显示
     *
     * @param what 远程服务http请求类如有两个异步线程调用注册本对象，则用此做区分
     * @return 返回是否有显示动画
     */
    public boolean shouldDismissLoading(int what) {
        // Example: if the bar was shown with what 3 (tag "3"), shouldDismissLoading(2) returns
        // false and leaves it up, while shouldDismissLoading(5) queues a hide and returns true. A
        // missing tag counts as MAX_VALUE, so only MAX_VALUE can dismiss it.
        if (loadingView == null) {
            return false;
        } else {
            String compareString = (String) loadingView.getTag();
            int compareWhat = compareString == null ? Integer.MAX_VALUE
                    : Integer.parseInt(compareString);

            if (what >= compareWhat) {
                if (loadingView.getVisibility() == View.VISIBLE) {
                    hideLoadingHandler.sendEmptyMessage(0);
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * 所有HTTP请求均需要通知到此对象的处理接口
     */
    @Override
    public final void completed(ResponseHandler response) {
        // Only a NetworkResponse goes through the token handling; other response types go straight
        // to handleResponse.
        if (response instanceof NetworkResponse) {
            NetworkResponse response1 = (NetworkResponse) response;
            String body = response1.content;

            // A null body is treated as a timeout: exception() reports it and handleResponse is
            // not called.
            if (body == null) {
                exception(new Exception("timeout"), null);
                return;
            }

            if (checkCToken) {
                if (handleWrongToken(body)) {
                    //当有遗失的Token时，不会再调用handleResponse方法
                    return;
                }
            }

            // 15013 is the same value requestCToken puts in request.requestId. On success, the new
            // token is saved and the last ordinary request is sent again.
            if (response1.code == 15013) {
                try {
                    JSONObject jObject = new JSONObject(body);
                    boolean isSuccess = jObject.getBoolean("Success");
                    if (isSuccess) {
                        AccountManager.getInstance().getUser().setcToken(getActivity(), jObject.getString("Data"));
                        FundLogger.debug("CTokenTest", "new CToken saved");
                        if (lastRequest != null) {
                            FundLogger.debug("CTokenTest", "mRequest not null");
                            if (lastRequest instanceof TextRequest) {
                                FundLogger.debug("CTokenTest", "replace CToken");
                                TextRequest request = (TextRequest) lastRequest;
                                // Example with key k and body "a=1&k=old&b=2": indexOf("&k=") is
                                // 3, start becomes 3+2+1=6 (the "o"), end is 9, and the result is
                                // "a=1&k=NEW&b=2". With no following '&', the rest of the body is
                                // replaced. A token sent as the first parameter has no leading
                                // '&', so it is not matched and the body stays unchanged.
                                int start = request.body.indexOf("&" + TradeParamUtil.cTokenKey + "=");
                                if (start >= 0) {
                                    start += (2 + TradeParamUtil.cTokenKey.length());
                                    int end = request.body.indexOf('&', start);
                                    StringBuilder sb = new StringBuilder(request.body);
                                    sb.replace(start, end >= 0 ? end : sb.length(), AccountManager.getInstance().getUser().getcToken(getActivity()));
                                    request.body = sb.toString();
                                    FundLogger.debug("CTokenTest", "params updated");
                                }
                            }
                            // The resend happens whether or not the body was rewritten. Afterwards
                            // control still falls through to handleResponse with the token
                            // response itself.
                            sendRequest(lastRequest);
                        }
                    } else {
                        // When the token call fails, loading is hidden and the server's FirstError
                        // text is shown.
                        tryHideLoading();
                        loadingHelper.showDialog(jObject.getString("FirstError"));
                    }
                } catch (JSONException e) {
                    // A malformed token reply is only printed; handleResponse still runs below.
                    e.printStackTrace();
                }
            } else {
                // Only responses that are not the token reply are recorded in RequestHistory.
                RequestHistory.recordNetworkResponse(response);
            }
        }

        // Unless suppressErrors is set, any exception from handleResponse turns into a generic
        // network error dialog followed by onRequestFailed.
        try {
            handleResponse(response);
            onResponseTime(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (suppressErrors) {
                return;
            }
            showErrorDialog("网络不给力，请稍后重试");
            onRequestFailed();
        }
    }

    /**
     * Hook that runs after handleResponse throws while errors are not suppressed; empty by
     * default.
     */
    protected void onRequestFailed() {

    }

    /**
     * 处理HTTP请求的响应数据
     *
     * @param response HTTP的响应数据
     */
    public abstract void handleResponse(ResponseHandler response) throws Exception;

    /**
     * Called with null after each successfully handled response; empty by default.
     */
    public void onResponseTime(Long responseTime) {
    }

    /**
     * 检查响应数据中是否含有错误的CToken
     *
     * @return 是否为错误的CToken
     */
    public boolean handleWrongToken(String body) {
        try {
            if (AccountManager.getInstance().hasLogined(getActivity())) {
                boolean hasWrongToken = LoginTokenHelper.handleWrongToken(getActivity(),
                        new JSONObject(body), loadingHelper, needLogin);
                dismissProgress();
                tryHideLoading();
                return hasWrongToken;
            } else {
                if (body != null) {
                    JSONObject jsonObj = new JSONObject(body);
                    // optBoolean gives false when the key is absent, and the boxed value is never
                    // null.
                    Boolean isWrongToken = jsonObj.optBoolean("HasWrongToken");
                    if (isWrongToken != null && isWrongToken) {
                        if (!tokenRetried) {
                            FundLogger.debug("CTokenTest", "HasWrongToken, request new CToken");
                            tokenRetried = true;
                            requestCToken();
                            return true;
                        }
                    }
                }
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Sent through sendRequestAsync directly rather than sendRequest, so it neither replaces
     * lastRequest nor is recorded in RequestHistory. Its requestId 15013 is what completed
     * recognizes.
     */
    private void requestCToken() {
        TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.cTokenUrl, null));
        request.requestId = 15013;
        Hashtable<String, String> params = new Hashtable<String, String>();

        params.put("mobileKey", DeviceUtil.getDeviceId(getActivity()));
        params.put("DeviceName", Build.MANUFACTURER);
        params.put("DeviceType", Build.MODEL);
        String osVer = Build.VERSION.RELEASE;
        // Adds the "Android " prefix unless the release string already contains "android" in any
        // case, so "9" becomes "Android 9".
        if (osVer != null && osVer.toLowerCase() != null && !osVer.toLowerCase().contains("android"))
            osVer = "Android " + osVer;
        params.put("DeviceOS", osVer);

        request.body = TradeUrlUtil.toQueryStringForContext(getActivity(), params);

        sendRequestAsync(request, false);
    }

    /**
     * 当出现Http请求错误时由UI层来弹出相关错误提示框（网络中断、4xx、5xx异常）
     *
     * @param message 文本信息内容
     */
    protected void showErrorDialog(String message) {
        // Unlike showDialogMessage, this shows the message whatever tryHideLoading returns, and it
        // goes through loadingHelper rather than errorHandler.
        tryHideLoading();
        if (message == null || message.equals("")) {
            message = "数据为空";
        }
        loadingHelper.showDialog(message);
    }

    /**
     * 当处理HTTP请求数据发生错误时由UI层来弹出相关错误提示（网络中断、4xx、5xx异常）
     */
    @Override
    public void exception(Exception e, HttpHandler arg0) {
        // When online, the toast appears only if the exception has a message, so a null-message
        // exception shows nothing; when offline, the no-connection toast always appears.
        if (suppressErrors) {
            return;
        }

        tryHideLoading();
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            if (e.getMessage() != null) {
                loadingHelper.showToast("网络不给力，请稍后重试");
            }
        } else {
            loadingHelper.showToast("无网络连接，请确认后重试。");
        }

    }

    @Override
    public boolean acceptResponse(Request2 response) {
        pendingResponse = response;
        return true;
    }

    /**
     * 由UI层在HTTP请求出去之前储存共通信息
     *
     * @param request 远程服务http请求类
     */
    public void sendRequest(Request2 request) {
        // The token request is excluded so that a refresh resends the original business request
        // instead of the token request.
        if (request instanceof TextRequest && ((TextRequest) request).requestId == 15013) {
        } else {
            lastRequest = request;
        }
        RequestHistory.recordNetworkRequest(request);
        sendRequestAsync(request, false);
        FundLogger.debug("useragent", NetConfig.platform);
    }

    public void sendRequestAsync(Request2 request, boolean forceStartNew) {
        EmNetManager.getInstance().sendRequest(request, forceStartNew, this);
    }

    /**
     * 由UI层重新发送对应的Request对象
     *
     * @param request 远程服务http请求类
     */
    public void resendRequest(Request2 request) {
        sendRequest(request);
    }

    @Override
    public void showProgress(String text) {
        Message m = progressHandler.obtainMessage();
        m.what = 2;
        m.obj = text;
        progressHandler.sendMessage(m);
    }

    /**
     * 通知显示正在加载数据的等待对话框
     */
    @Override
    public void showCancelableProgress(String text, boolean flag) {
        // The flag is read only when the dialog is first created, so it has no effect on a dialog
        // that already exists.
        this.progressCancelable = flag;
        showProgress(text);
    }

    /**
     * Creates the dialog synchronously rather than through the handler, so callers must already be
     * on the main thread.
     */
    public void showProgressDialog3(String text, boolean flag) {
        this.progressCancelable = flag;
        createProgressDialog(text);
    }

    @Override
    public void dismissProgress() {
        progressHandler.sendEmptyMessage(0);
    }

    private boolean progressCancelable = false;

    public void setProgressKeyListener(DialogInterface.OnKeyListener listener) {
        // Affects only the current dialog; a dialog created later does not get the listener.
        if (progressDialog2 != null) {
            progressDialog2.setOnKeyListener(listener);
        }
    }

    /**
     * 更新已显示正在加载数据的等待对话框文本
     *
     * @param text 文本信息内容
     */
    public void updateProgressMessage(String text) {
        // If no dialog is showing, progressHandler falls back to showProgress, which creates one
        // with this text.
        Message m = progressHandler.obtainMessage();
        m.what = 1;
        m.obj = text;
        progressHandler.sendMessage(m);
    }

    /**
     * 用Handler来实现对正在加载数据的等待对话框操作
     */
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0)// dismiss dialog
            {
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.cancel();
                    progressDialog2 = null;
                }
            } else if (msg.what == 1)// updatetext
            {
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.setMessage((String) msg.obj);
                } else {
                    showProgress((String) msg.obj);
                }
            } else if (msg.what == 2)// create dialog
            {
                String text = (String) msg.obj;
                createProgressDialog(text);
            }
        }
    };

    /**
     * 创建新的等待对话框
     *
     * @param text 文本信息内容
     */
    private void createProgressDialog(String text) {
        // An existing dialog is reused as it is, so a new text passed here does not replace its
        // message.
        if (progressDialog2 == null) {
            progressDialog2 = new ProgressDialog(getActivity());
            progressDialog2.setCancelable(progressCancelable);
            progressDialog2.setCanceledOnTouchOutside(false);
            progressDialog2.setMessage(text);
        }
        progressDialog2.show();
    }

    public void setCheckCToken(boolean checkCToken) {
        this.checkCToken = checkCToken;
    }
}
