/*
 * Base for one socket authentication attempt. sendAuth writes the auth bytes as a raw packet, and
 * onResult reports whether that write succeeded; on success it starts a 30-second timer on the
 * main looper, and onReceipt then handles the server reply. Whichever of the reply and the timer
 * comes first wins: the timer sets timedOut so a late reply is ignored, and a reply removes the
 * pending timer. Replies are decoded as LvbIM_ServerFeedback, and their code and data go to the
 * subclass's onAuthResult; every failure path reports to the HeartbeatCallback.
 */
package com.elveza.android.im.socket;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.elveza.android.im.IMSender;
import com.elveza.android.im.bean.ProtocolMessage;
import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.android.im.bean.proto.LvbIM_ServerFeedback;
import com.elribex.android.util.haitunutil.Logger;

import java.io.IOException;

import de.greenrobot.event.EventBus;

abstract class AuthTask implements ReceiptCallback, ConnectionCallback {

    private static final String TAG = AuthTask.class.getSimpleName();

    final byte[] authData;
    protected HeartbeatCallback listener;
    protected SocketStartParams params;
    private Handler handler;
    private TimeoutRunnable timeoutTask;
    /**
     * Written by the timeout runnable on the main thread and read in onReceipt on a worker thread,
     * hence volatile.
     */
    private volatile boolean timedOut = false;

    AuthTask(@NonNull byte[] data, SocketStartParams params, @NonNull HeartbeatCallback listener) {
        this.listener = listener;
        authData = data;
        this.params = params;

        handler = new Handler(Looper.getMainLooper());
        timeoutTask = new TimeoutRunnable();
    }

    static AuthTask create(boolean isToken, @NonNull byte[] data, SocketStartParams params,
                           @NonNull HeartbeatCallback listener) {
        return isToken
                ? new ImTokenAuthTask(data, params, listener)
                : new CuTokenAuthTask(data, params, listener);
    }

    @WorkerThread
    @Override
    public void onResult(boolean isSuccess) {
        if (isSuccess) {
            scheduleTimeout();
        } else {
            // A failed write ends the attempt, so the task unregisters from the default EventBus
            // before reporting the failure.
            EventBus.getDefault().unregister(this);
            listener.onAuthFailed("sendAuthToken异常");
        }
    }

    @WorkerThread
    @Override
    public void onReceipt(ProtocolMessage msg) {
        try {
            if (timedOut) {
                Logger.e(TAG, "em_im timeout ignore result");

            } else {
                handler.removeCallbacks(timeoutTask);
                EventBus.getDefault().unregister(this);
                Logger.e(TAG, "em_im cancel read timeout succeed");

                handleResponse(msg);
            }
        } catch (Throwable e) {
            // An exception from handleResponse or onAuthResult is reported as a failure, unless
            // the timeout has already reported one.
            Logger.error("em_im auth exception", e);
            if (!timedOut) {
                handler.removeCallbacks(timeoutTask);
                listener.onAuthFailed("认证token返回处理异常");
            }
        }
    }

    @WorkerThread
    private void scheduleTimeout() {
        Logger.i("认证token发送成功");
        // 读取认证回执信息，启动超时等待
        handler.postDelayed(timeoutTask, 30000L);
    }

    @UiThread
    void sendAuth(byte protocol) {
        boolean success = IMSender.sendRaw(authData, protocol);
        if (!success) {
            listener.onAuthFailed("发送认证消息失败，发送线程为空或状态异常");
        }
    }

    /**
     * 读取认证回执信息超时
     */
    protected void onReadTimeout() {
        // Subclasses may override this; CuTokenAuthTask tries an HTTP fallback before falling back
        // to this report.
        listener.onAuthFailed("读取socket认证返回信息超时");
    }

    @WorkerThread
    private void handleResponse(ProtocolMessage msg) {
        try {
            byte[] content = msg.getContentBytes();
            if (content == null) {
                listener.onAuthFailed("认证token返回byte[]空");
            } else {
                Logger.e(TAG, "em_im auth token return contentBytes length:" + content.length);
                // A decode error throws IOException and is reported below. A non-null feedback
                // passes its ResultCode and ResultData to onAuthResult, and each subclass reads
                // the codes differently.
                LvbIM_ServerFeedback proto = LvbIM_ServerFeedback.ADAPTER.decode(content);
                if (proto != null) {
                    int resultCode = proto.ResultCode;
                    onAuthResult(resultCode, proto.ResultData);

                } else {
                    Logger.e(TAG, "em_im socket auth response null");
                    listener.onAuthFailed("认证token返回解析空");
                }
            }
        } catch (IOException e) {
            Logger.e(TAG, "em_im parse socket auth response exception:" + e.getMessage());
            listener.onAuthFailed("认证token返回ProtocolBuffer格式异常");
        }
    }

    @WorkerThread
    protected abstract void onAuthResult(int code, String result);

    private class TimeoutRunnable implements Runnable {

        @Override
        public void run() {
            Logger.e(TAG, "em_im read auth result time out");
            // Set before onReadTimeout runs, so a reply arriving meanwhile is dropped.
            timedOut = true;
            onReadTimeout();
        }
    }
}
