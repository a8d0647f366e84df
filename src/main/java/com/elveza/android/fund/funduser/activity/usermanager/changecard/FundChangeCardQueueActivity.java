/*
 * Runs a card-change video queue: it connects a socket client through KaihuSDK, logs in once
 * connected, files the card-change application over HTTP, then waits for the user to tap the
 * button. The tap leads through the permission, OS-version and network checks to an enqueue call,
 * which also starts polling. Queue updates, commands and the final answer arrive on one receiver;
 * the answer opens the live video screen with request code 0. If that screen returns a failure
 * code, the reason is reported, the connection is restarted and login re-enqueues automatically.
 * The flags queued, reconnecting, serverStopped and serviceOpen are shared between the socket
 * callbacks, the HTTP callbacks and the UI handlers.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.util.ChangeCardNavigator;
import com.elveza.android.fund.funduser.util.PeriodicRequestScheduler;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.loading.LoadingHandle;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.permission.FundPermissionRecordAudio;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elribex.kaihu.KaihuSDK;
import com.elribex.kaihu.model.resp.AnswerRespMsg;
import com.elribex.kaihu.model.resp.CMDRespMsg;
import com.elribex.kaihu.model.resp.EnqueueRespMsg;
import com.elribex.kaihu.model.resp.LoginRespMsg;
import com.elribex.kaihu.model.resp.QUpdateRespMsg;
import com.elribex.kaihu.net.socket.MessageManager;
import com.elribex.kaihu.net.socket.SimpleMessageReceiver;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Acts as its own click listener for the next button, title-bar callback (left button leads to
 * confirmExit) and go-back listener (setGoBack).
 */
public class FundChangeCardQueueActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback, GoBackListener {
    /**
     * Sent as the LicenseKey form field by both submitCardChange and reportCancelReason.
     */
    public static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private final String TAG = "FundChangeCardQueueActivity";
    /**
     * agentName, roomId and sessionId are filled in handleAnswer and passed to the live activity;
     * answerFrom is the sender recorded from command 101.
     */
    private String agentName;
    private String answerFrom;
    private MediaPlayer ringPlayer;
    private long roomId;
    private String sessionId;
    private LoadingHandle mLoadingHandle;
    private FundPermissionRecordAudio mRecordAudio;
    private MessageManager messageManager;
    /**
     * True once a queue update has put the screen into the queueing state; cleared by handleAnswer
     * and reportCancelReason. It decides whether exiting asks for confirmation and sends a dequeue
     * message.
     */
    private boolean queued;
    private TextView queueNumView;
    private TextView nextButton;
    private long disconnectTime;
    /**
     * Becomes false only when the application call returns ErrorCode -1; updateNextButton reads
     * it.
     */
    private boolean serviceOpen = true;
    /**
     * Socket callbacks delivered through messageManager; every server-driven step of the flow
     * starts in one of these methods.
     */
    private SimpleMessageReceiver messageReceiver = new SimpleMessageReceiver() {
        @Override
        public void onConnect() {
            // Login is sent only after the socket reports a connection, so sendLoginMsg never runs
            // before startServer has taken effect.
            loginToServer();
        }

        @Override
        public void onDisconnect() {
            try {
                // When reconnecting is set (see onActivityResult), the disconnect caused by the
                // deliberate stopServer is expected, so the screen stays open. The toast is
                // skipped when serverStopped shows that stopConnection itself ended the link.
                disconnectTime = System.currentTimeMillis();
                if (!reconnecting){
                    stopConnection();
                    finish();
                    if (!serverStopped){
                        ToastUtil.showToast(FundChangeCardQueueActivity.this, "服务器连接断开啦");
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onReceiveLogin(LoginRespMsg response) {
            // The outer check is the message status and the inner one is the authentication
            // result; a bad status exits with a network message, a failed authentication exits
            // with a login message.
            if (response.success()){
                if (response.data.success) {
                    // The application is re-filed on every successful login, including after a
                    // reconnect, so the server always holds the current socket session id.
                    submitCardChange(messageManager.getSessionId());
                    // After a reconnect the user is not asked to tap again; the code goes straight
                    // to the version and network checks that lead to enqueueing.
                    if (reconnecting){
                        showLoading();
                        checkAndroidVersion();
                    }else {
                        showReadyState();
                    }
                } else {
                    ToastUtil.showToast(FundChangeCardQueueActivity.this, "登录认证失败，请重试");
                    stopConnection();
                    finish();
                }
            }else {
                showErrorAndExit("网络不给力，请稍后重试");
            }
            // Cleared after any login reply, so a later disconnect finishes the screen again.
            reconnecting = false;
        }

        @Override
        public void onReceiveEnqueue(EnqueueRespMsg response) {
            FundLogger.warn(TAG, "onReceiveEnqueue");
            handleEnqueueResponse(response);
        }

        @Override
        public void onReceiveQUpdate(QUpdateRespMsg response) {
            handleQueueUpdate(response);
            FundLogger.warn(TAG, "onReceiveQUpdate");
        }

        @Override
        public void onReceiveCMD(CMDRespMsg response) {
            FundLogger.warn(TAG, "onReceiveCMD");
            handleCommand(response);
        }

        @Override
        public void onReceiveAnswer(AnswerRespMsg response) {
            FundLogger.warn(TAG, "onReceiveAnswer");
            handleAnswer(response);
        }
    };
    /**
     * Set by stopConnection. It keeps onDisconnect from showing a toast for a closure this screen
     * started, and keeps onDestroy from stopping twice.
     */
    private boolean serverStopped = false;
    private long stopTime;
    /**
     * Guards onPermissionGranted so the version check runs at most once per 2000 ms window.
     */
    private boolean clickCooldown = false;
    /**
     * Sent by reportCancelReason; overwritten only when the live screen returns a reason,
     * otherwise the last value is kept.
     */
    private String errorReason = "未知原因";
    /**
     * Set just before the server is stopped for a restart; read by onDisconnect and
     * onReceiveLogin.
     */
    private boolean reconnecting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_change_card_queue);
        // Keeps the display on while waiting in the queue; onDestroy clears the flag.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        GTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBarHelper.setup(this, titleBar, 10, "换卡");
        queueNumView = findViewById(R.id.f_change_card_queue_num);
        nextButton = findViewById(R.id.f_change_card_btn_next);
        nextButton.setOnClickListener(this);
        // The button stays disabled with a waiting label until login succeeds and showReadyState
        // enables it.
        showLoading();
        // The manager must exist before startServer, because its receiver handles onConnect and
        // the login that follows.
        messageManager = new MessageManager(messageReceiver);
        startServer();
    }

    private void startServer() {
        // The server is started only when the SDK reports no connection; otherwise nothing is
        // started here.
        if (!KaihuSDK.isServerConnected()) {
            String serverUrl = UrlConfig.serverHost;
            String wsServerUrl = UrlConfig.wsServerUrl;
            KaihuSDK.startServer(serverUrl, wsServerUrl);
        }
    }

    private void loginToServer() {
        // Without an app login the flow cannot continue, so the connection is torn down and the
        // screen closes.
        if (AccountManager.getInstance().hasLogined(this)) {
            boolean success = messageManager.sendLoginMsg(AccountManager.getInstance().getUser().getCustomerNo(this), AccountManager.getInstance().getUser().getuToken(this));
            if (!success) {
                ToastUtil.showToast(FundChangeCardQueueActivity.this, "登录消息验证失败，请先登录");
                stopConnection();
                finish();
            }
        } else {
            ToastUtil.showToast(FundChangeCardQueueActivity.this, "请先登录账号");
            stopConnection();
            finish();
        }
    }


    private void enqueue(int queueType, boolean vip, long startTime, long endTime) {
        // The queue id comes from a string resource; the customer number identifies the user in
        // the queue.
        boolean success = messageManager.sendEnqueueMsg(AccountManager.getInstance().getUser().getCustomerNo(this), getResources().getString(R.string.d2_queue_id), queueType, vip, startTime, endTime);
        if (!success) {
            ToastUtil.showToast(FundChangeCardQueueActivity.this, "入队失败,请重试");
            stopConnection();
            finish();
        } else {
            //开始申请换卡轮询
            PeriodicRequestScheduler.getInstance().startPolling(this,getIntent().getStringExtra(ChangeCardNavigator.appsheetSerialnoKey));
        }
    }

    /**
     * A successful enqueue only keeps the waiting state; the position is shown later, when queue
     * updates arrive.
     */
    private void handleEnqueueResponse(EnqueueRespMsg response) {
        if (response.success()) {
            showLoading();
        } else {
            ToastUtil.showToast(FundChangeCardQueueActivity.this, "入队失败,请重试");
            stopConnection();
            finish();
        }

    }

    /**
     * A failed update does not exit; the button just falls back to the waiting label.
     */
    private void handleQueueUpdate(QUpdateRespMsg response) {
        if (response.success()) {
            QUpdateRespMsg.Data data = response.data;
            showQueuePosition(data.rank, data.size);
        } else {
            showLoading();
        }
    }

    private void handleCommand(CMDRespMsg response) {
        if (response.success()) {
            // Command 101 stores the sender and replies with an answer message; 102 stops the
            // ringtone. Other codes are ignored.
            switch (response.data.cmd) {
                case 101:
                    answerFrom = response.data.from;
                    sendAnswer();
                    break;
                case 102:
                    stopRingtone();
                    break;
            }
        }else {
            showErrorAndExit("网络不给力，请稍后重试");
        }
    }

    /**
     * Shows position and queue size, for example rank 3 of size 10 as 3/10, then switches the
     * button to the queueing state through showQueueing.
     */
    private void showQueuePosition(int position, int count) {
        queueNumView.setVisibility(View.VISIBLE);
        queueNumView.setText(Html.fromHtml("您前面还有 <font color=#ff4400>" + String.valueOf(position) + "/" + String.valueOf(count) + "</font> 位用户正在排队。"));
        showQueueing(position);
    }

    private void sendAnswer() {
        // The reply goes to the sender saved from command 101; a send failure closes the screen.
        boolean success = messageManager.sendAnswerMsg(AccountManager.getInstance().getUser().getCustomerNo(this), answerFrom);
        if (!success) {
            ToastUtil.showToast(FundChangeCardQueueActivity.this, "发送失败，请重试");
            stopConnection();
            finish();
        }
    }

    private void handleAnswer(AnswerRespMsg response) {
        // queued is cleared because the user leaves the queue for the video. Request code 0 is the
        // one onActivityResult checks.
        if (response.success()) {
            AnswerRespMsg.Data data = response.data;
            roomId = data.roomId;
            agentName = data.agentInfo.agentName;
            sessionId = messageManager.getSessionId();
            queued = false;
            ChangeCardNavigator.startLiveActivityForResult(this,0,roomId, agentName, sessionId, data.agentInfo.sessionId);
        } else {
            ToastUtil.showToast(FundChangeCardQueueActivity.this, "接入视频失败" + response.message);
        }
    }

    private void playRingtone() {
        ringPlayer = MediaPlayer.create(this, getRingtoneUri());
        if (ringPlayer == null) {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } else {
            ringPlayer.setLooping(true);
            ringPlayer.start();
        }
    }

    private void stopRingtone() {
        // The player is stopped, released and cleared only while it is playing.
        if (ringPlayer != null && ringPlayer.isPlaying()) {
            ringPlayer.stop();
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    private Uri getRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after the live video activity.
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    public void onDestroy() {
        // Undoes the keep-screen-on flag from onCreate before the base teardown.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        if (!serverStopped) {
            stopConnection();
            serverStopped = false;
        }
        // Unregisters the receiver so no socket callback reaches this screen after it is
        // destroyed.
        if (messageManager != null) {
            messageManager.unRegister();
            messageManager = null;
        }
        if (messageReceiver != null) {
            messageReceiver = null;
        }
    }

    /**
     * Shared teardown used by every exit path. It stops the ringtone, marks the stop, closes the
     * SDK connection if open and ends the polling started by enqueue.
     */
    private void stopConnection() {
        stopRingtone();
        stopTime = System.currentTimeMillis();
        serverStopped = true;
        if (KaihuSDK.isServerConnected()) {
            KaihuSDK.stopServer();
        }
        PeriodicRequestScheduler.getInstance().stopPolling();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed to the record-audio helper, which exists only after the
        // first button tap.
        if (mRecordAudio != null) {
            mRecordAudio.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 申请换卡
     *
     * @param sessionId 视频返还的sessionId
     */
    private void submitCardChange(String sessionId) {
        // Builds the application form from intent extras: the serial number, both BankInfo cards
        // (origin_card and target_card), the card id URL, and the socket session id passed by
        // onReceiveLogin.
        Intent intent = getIntent();
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("AppFlowNo", intent.getStringExtra(ChangeCardNavigator.appsheetSerialnoKey));
        params.put("OriginalAccountNo", ((BankInfo) intent.getSerializableExtra("origin_card")).getAccountNo());
        params.put("TargetAccountNo", ((BankInfo) intent.getSerializableExtra("target_card")).getAccountNo());
        params.put("CardIdUrl", getIntent().getStringExtra(ChangeCardNavigator.cardIdUrlKey));
        params.put("SessionId", sessionId);
        params.put("LicenseKey", LICENSE_KEY);
        // Adds the shared request parameters before the form is posted.
        params = TradeUrlUtil.fillCommonParams(this, params);
        addRequest(FundRetrofit.getDefaultService().postForm(FundApiUrls.cardChangeApplyUrl, params), new FundCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject rspObj = new JSONObject(response);
                    // Succeed true keeps the service open. ErrorCode -1 shows the working-hours
                    // dialog and greys the button; any other error exits with the server Message,
                    // or a default text when that is empty or the literal "null".
                    boolean success = rspObj.optBoolean("Succeed");
                    if (success) {
                        serviceOpen = true;
                    } else {
                        int errorCode = rspObj.optInt("ErrorCode");
                        if (errorCode == -1) {
                            fundDialogUtil.createDialog(null, "当前为非工作时间，请于以下时间进行视频验证。\n工作日 9:00 - 21:30", null, "知道了", null, null).show();
                            serviceOpen = false;
                            updateNextButton();
                        } else {
                            String msg = rspObj.optString("Message");
                            if (TextUtils.isEmpty(msg) || msg.equals("null")) {
                                msg = "网络不给力，请稍后再试。";
                            }
                            showErrorAndExit(msg);
                        }
                        // On any failure the user is removed from the queue if already queued, and
                        // the button is disabled with the off-hours label.
                        if (queued) {
                            messageManager.sendDequeueMsg(AccountManager.getInstance().getUser().getCustomerNo(FundChangeCardQueueActivity.this));
                        }
                        nextButton.setBackgroundResource(R.color.grey_bebebe);
                        nextButton.setText("当前为非工作时间");
                        nextButton.setClickable(false);
                        queueNumView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A response that cannot be parsed as JSON is treated like a network failure.
                    showErrorAndExit("网络不给力，请稍后再试。");
                }
            }

            @Override
            public void onError(Response response, Throwable t) {
                showErrorAndExit("网络不给力，请稍后再试。");
            }
        });
    }

    /**
     * Disables the button and builds a new dot animation each time it is called.
     */
    private void showLoading() {
        nextButton.setEnabled(false);
        nextButton.setBackgroundColor(getResources().getColor(R.color.f_c8));
        nextButton.setText("正在请求，请耐心等候");
        mLoadingHandle = LoadingHandle.of(nextButton).appendDots().build();
    }

    private void showReadyState() {
        nextButton.setEnabled(true);
        nextButton.setBackgroundColor(getResources().getColor(R.color.f_c1));
        // Needs the handle built by an earlier showLoading call, which onCreate always makes
        // before login.
        mLoadingHandle.stop();
        nextButton.setText("开始视频");
        queueNumView.setVisibility(View.GONE);
    }

    /**
     * Sets queued, so any exit from here on asks for confirmation and sends a dequeue message.
     */
    private void showQueueing(int position) {
        queued = true;
        nextButton.setEnabled(false);
        nextButton.setBackgroundColor(getResources().getColor(R.color.f_c8));
        nextButton.setText("排队中，请耐心等候");
        mLoadingHandle = LoadingHandle.of(nextButton).appendDots().build();
        queueNumView.setText(Html.fromHtml("您前面还有 <font color=#ff4400>" + String.valueOf(position) + "</font> 位用户正在排队。"));
        queueNumView.setVisibility(View.VISIBLE);
    }


    private void checkAndroidVersion() {
        // Below API 21 a warning dialog is shown first, and the network check runs only after the
        // user presses continue.
        if (Build.VERSION.SDK_INT < 21) {
            fundDialogUtil.createDialog("温馨提示", "当前的手机系统较为陈旧（Android" + CommonUtils.getOsRelease() + "），视频验证过程如出现无法完成的情况，建议更换手机重试或联系客服。", "继续", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    checkNetworkAndStart();
                }
            }, null).show();
        } else {
            checkNetworkAndStart();
        }
    }

    private void checkNetworkAndStart() {

        // No active network shows a tip and stops there. Wi-Fi enqueues at once; any other network
        // type asks the user to accept data use first.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null) {
            fundDialogUtil.showTipDialog("无网络连接，请确认后重试。");
        } else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            requestQueue();
        } else {
            fundDialogUtil.createDialog(null, "您现在不在无线局域网环境，开始视频会消耗较多流量", "取消", "开始视频", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    requestQueue();
                }
            }).show();
        }
    }

    private void requestQueue() {
        // Enqueues with queue type 50, no VIP flag and zero start and end times.
        showLoading();
        enqueue(50, false, 0, 0);
    }

    /**
     * Common exit path: toast, full teardown, then finish.
     */
    private void showErrorAndExit(String errorMessage) {
        ToastUtil.showToast(this, errorMessage);
        stopConnection();
        finish();
    }

    private void updateNextButton() {
        // Both the background and the label follow serviceOpen.
        nextButton.setBackgroundResource(serviceOpen ? R.color.f_c1 : R.color.grey_bebebe);
        nextButton.setText(serviceOpen ? "开始视频" : "当前为非工作时间");
    }

    @Override
    public void onClick(View v) {
        // Rapid clicks are dropped. The permission helper is created once and reused; the flow
        // continues only from onPermissionGranted.
        if (v == nextButton) {
            if (CommonUtils.isRapidClick()) {
                return;
            }
            if (mRecordAudio == null) {
                mRecordAudio = new FundPermissionRecordAudio(this) {
                    @Override
                    protected void onPermissionGranted() {
                        // ignore repeated triggers for two seconds
                        if (!clickCooldown) {
                            checkAndroidVersion();
                            clickCooldown = true;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    clickCooldown = false;
                                }
                            }, 2000);
                        }
                    }

                    @Override
                    public void onPermissionsDeny(int requestCode, List<String> notGrantedPermissions) {
                        // Denial shows a dialog pointing to the system settings for microphone and
                        // camera; nothing is enqueued.
                        showDeniedDialog(
"获取视频必要权限失败", "请在手机的“设置-应用-示例应用-权限”选项中开启麦克风和相机权限");
                    }
                };
            }
            mRecordAudio.requestPermission();
        }
    }

    @Override
    public void setGoBack() {
        // Records this class under the back2 key in the shared back stack.
        Bundle header = new Bundle();
        header.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(header);
    }

    @Override
    public void toNeedFake() {
    }

    /**
     * 上报退出原因
     */
    private void reportCancelReason(String errorReason) {
        // Clears queued and reports the exit reason with the application serial number; the reply
        // is not acted on.
        queued = false;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("AppFlowNo", getIntent().getStringExtra(ChangeCardNavigator.appsheetSerialnoKey));
        params.put("Remark", errorReason);
        params.put("LicenseKey", LICENSE_KEY);
        params = TradeUrlUtil.fillCommonParams(this, params);
        addRequest(FundRetrofit.getDefaultService().postForm(FundApiUrls.cardRemoveUrl, params), new FundCallBack<String>() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(Response response, Throwable t) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //视频验证失败或超时后返回到该页面，界面展示请求中，重新连接服务器
        if (requestCode == 0 && resultCode==ChangeCardNavigator.port) {
            // Keeps the previous errorReason when the result carries no errorRession extra.
            if (data!=null && data.getStringExtra("errorRession")!=null){
                errorReason = data.getStringExtra("errorRession");
            }
            showLoading();
            reportCancelReason(errorReason);
            // reconnecting must be set before stopServer so onDisconnect leaves the screen open.
            // After 2500 ms the server restarts, and onReceiveLogin then re-enqueues without a
            // tap.
            reconnecting = true;
            if (KaihuSDK.isServerConnected()) {
                KaihuSDK.stopServer();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                    startServer();
                }
            }, 2500);
            return;
        }
        // Any other result, including a normal return from the live screen, goes through the same
        // exit path as the back key.
        confirmExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed so leaving always goes through confirmExit.
            case KeyEvent.KEYCODE_BACK:
                confirmExit();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {
        // While queued, the user must confirm. The dequeue is sent first, and teardown and
        // navigation happen even if that send fails.
        if (queued) {
            fundDialogUtil.createDialog(null, "返回后需重新排队，请确认是否返回", "取消", "确认", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!messageManager.sendDequeueMsg(AccountManager.getInstance().getUser().getCustomerNo(FundChangeCardQueueActivity.this))) {
                        ToastUtil.showToast(FundChangeCardQueueActivity.this, "退出消息发送失败");
                    }
                    stopConnection();
                    ActivityBackStack.goBack(FundChangeCardQueueActivity.this);
                }
            }).show();
        } else {
            stopConnection();
            ActivityBackStack.goBack(this);
        }
    }

    @Override
    public void onLeftButtonClick() {
        confirmExit();
    }

    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }
}
