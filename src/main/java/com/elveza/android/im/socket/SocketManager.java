/*
 * Manages one IM TCP connection from the main thread: start launches a SocketWriter and a
 * ReadRunnable on new threads that share a two-party CyclicBarrier, then authenticates. After auth
 * succeeds or is skipped, it registers itself for heartbeat and session callbacks and posts a
 * HeartbeatScheduler. Each queued heartbeat arms a 10 s timeout that a receipt cancels; otherwise
 * the timeout closes the connection. Callbacks from worker threads are posted to the main Handler,
 * where uncaught exceptions restart the failed thread within a retry budget and socket errors are
 * counted until the counter is satisfied, then reported to the SocketStateListener. switchSocket
 * reuses both threads on a new socket.
 */
package com.elveza.android.im.socket;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.elveza.android.im.IMConnectionService;
import com.elveza.android.im.IMRegistry;
import com.elveza.android.im.IMSender;
import com.elveza.android.im.PacketFactory;
import com.elveza.android.im.R;
import com.elveza.android.im.listener.MessageReader;
import com.elveza.android.im.listener.SocketEventListener;
import com.elveza.android.im.bean.ProtocolMessage;
import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.android.im.bean.proto.LvbIM_IntegratedToken;
import com.elveza.android.im.bean.proto.LvbIM_Token;
import com.elveza.emlive.sdk.im.ImSession;
import com.elveza.live.ui.ToastUtil;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.elribex.android.util.haitunutil.Logger;

import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.DelayQueue;

import org.apache.commons.io.IOUtils;

/**
 * tcp
 */
class SocketManager implements SocketEventListener, HeartbeatCallback,
        SocketSessionCallback, ErrorListener, AuthCallback {

    private static final String TAG = SocketManager.class.getSimpleName();

    private Handler mainHandler;
    private Socket socket;
    private OutputStream outputStream;
    private MessageReader reader;
    private SocketWriter writer;
    /**
     * Restart budgets for the reader and writer threads, each seeded with three items built with
     * 0, so the first three restarts are available at once.
     */
    private DelayQueue<DelayedItem> readRetries;
    private DelayQueue<DelayedItem> writeRetries;
    private HeartbeatScheduler heartbeat;
    /**
     * Both the ReadRunnable and the SocketWriter receive this barrier, so a failed side waits at
     * it for the other.
     */
    private CyclicBarrier barrier;
    /**
     * Set only by a successful auth and cleared by skipAuthentication; it gates the heartbeat
     * timeout, so skipped auth runs heartbeats with no timeout.
     */
    private volatile boolean authenticated = false;
    /**
     * Set after skipAuthentication has already notified connected, so a later onAuthSucceed does
     * not notify a second time.
     */
    private volatile boolean skipAuth = false;
    private volatile boolean autoReconnect;
    /**
     * Passed back in listener callbacks so the listener can tell which connection is reporting.
     */
    private volatile long socketId;
    private SocketStartParams startParams;
    /**
     * Replaced in switchSocket so counts from the old socket do not carry over.
     */
    private ExceptionCounter exceptionCounter;
    private SocketStateListener listener;
    private ReadRunnable readRunnable;
    private HeartbeatTimeoutTask timeoutTask;

    SocketManager(SocketStartParams startParam, Socket socket, OutputStream outputStream,
                  MessageReader reader, @NonNull SocketStateListener listener, boolean autoReconnect) {
        // Work posted from worker threads runs on the main looper.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.readRetries = new DelayQueue<>();
        this.writeRetries = new DelayQueue<>();
        this.startParams = startParam;
        this.socket = socket;
        this.outputStream = outputStream;
        this.reader = reader;
        this.listener = listener;
        this.autoReconnect = autoReconnect;
        fillQueue(readRetries, 3);
        fillQueue(writeRetries, 3);
        barrier = new CyclicBarrier(2);
        exceptionCounter = new ExceptionCounter();
        timeoutTask = new HeartbeatTimeoutTask();
    }

    /**
     * 从读或写线程收到的
     */
    @Override
    @WorkerThread
    public void onUncaughtException(final byte errorType, final Throwable t) {
        Logger.error("em_im onUncaughtException type:" + errorType, t);
        // Heartbeat and timeout are cancelled at once on the worker thread, since Handler
        // callbacks may be removed from any thread; the recovery itself runs on the main thread.
        cancelTask(timeoutTask);
        cancelHeartbeat();
        // Type 0 is the read side, as ReadRunnable reports it, and type 1 the write side; any
        // other value only cancels the heartbeat.
        if (errorType == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (readRunnable != null) {
                        readRunnable.clearSessionListener();
                    }
                    // 尝试恢复
                    if (tryResumeReader(t)) {
                        // tryResumeReader has just assigned a new ReadRunnable, so the session
                        // listener is attached to the new thread.
                        readRunnable.setSessionListener(SocketManager.this);
                        scheduleHeartbeat();
                    }
                }
            });
        } else if (errorType == 1) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The old writer is removed from IMRegistry first; startWriter registers its
                    // replacement.
                    IMRegistry.clearWriter();
                    if (writer != null) {
                        writer.clearHeartbeatListener();
                    }
                    // 尝试恢复
                    if (tryResumeWriter(t)) {
                        writer.setHeartbeatListener(SocketManager.this);
                        scheduleHeartbeat();
                    }
                }
            });

        }
    }

    @WorkerThread
    @Override //后台线程
    public void onSocketException(final byte errorType) {
        post(new Runnable() {
            @Override
            public void run() {
                handleSocketError(errorType);
            }
        });
    }

    @UiThread
    private void handleSocketError(byte errorType) {
        // 第一次通知
        if (exceptionCounter.isFirstNotification()) {
            // 取消心跳
            cancelTask(timeoutTask);
            cancelHeartbeat();
        }
        if (errorType == 0) {
            if (readRunnable != null) {
                readRunnable.clearSessionListener();
            }
            exceptionCounter.onReadException();
        } else if (errorType == 1) {
            if (writer != null) {
                writer.clearHeartbeatListener();
            }
            exceptionCounter.onWriteException();
        }

        // The listener hears of the error only once the counter reports all sides notified; until
        // then a call just records its side.
        if (exceptionCounter.allNotified()) {
            Logger.i("em_im all exception notified");
            reportError((byte) 1, "Socket读写异常");
        } else {
            Logger.i("em_im wait all exception notified");
        }
    }

    @Override
    @WorkerThread
    public void onStreamClosed() {
        // Called on the read thread right before it waits at the barrier; it queues a close-signal
        // packet through IMSender.
        IMSender.sendPacket(PacketFactory.createCloseSignal());
    }

    private void reportError(byte errorType, String error) {
        Logger.i("em_im socket异常:" + error);
        IMConnectionService.setState(IMConnectionService.State.DISCONNECT);
        if (listener != null) {
            listener.onSocketError(socketId, errorType, error, autoReconnect);
        }
    }

    @Override
    public void onAuthSucceed() {
        Logger.i("em_im socket认证成功");
        authenticated = true;
        // When skipAuthentication has already notified, a later success only marks the state
        // authenticated.
        if (!skipAuth) {
            notifyConnected();
        }
        skipAuth = false;
    }

    private void notifyConnected() {
        // 连接成功了才注册监听
        if (listener != null) {
            listener.onConnected(socketId, autoReconnect);
            Logger.i("em_im socket连接完成");
        }
        // Heartbeat callbacks are wired only once both threads exist, that is, after start.
        if (writer != null && readRunnable != null) {
            // 开始心跳
            writer.setHeartbeatListener(this);
            readRunnable.setSessionListener(this);
            scheduleHeartbeat();
        }
    }

    @Override  //ImToken、cToken验证异常
    public void onAuthFailed(String error) {
        Logger.i("em_im socket异常:" + error);
        IMConnectionService.setState(IMConnectionService.State.DISCONNECT);
        // Auth failure closes the streams but, unlike onAuthError, does not call the listener.
        closeAll();
        Logger.i("em_im auth exception:" + error + ", close socket");
    }

    @Override
    public void onImTokenAuthFailed(String error) {
        Logger.e(TAG, "em_im imToken auth failed");
        // A rejected IM token falls back to cToken/uToken auth.
        authenticateWithToken();
    }

    @Override
    public void onAuthError(byte errorType, String error) {
        reportError(errorType, error);
    }

    @Override
    public void onHeartbeatQueued() {
        if (authenticated) {
            // Each queued heartbeat posts the timeout again, and removeCallbacks in
            // onHeartbeatReceipt clears every pending post at once. Example: a heartbeat queued at
            // t=0 with no receipt makes timeoutTask run at t=10 s and close the socket.
            postDelayed(timeoutTask, 10000L);
            Logger.debug(TAG, "em_im send heartbeat onPreSend, start timeout countdown");
        }
    }

    @Override
    @WorkerThread
    public void onHeartbeatSent() {
        Logger.debug(TAG, "em_im send heartbeat succeed call back");
    }

    @Override
    @WorkerThread
    public void onHeartbeatReceipt() {
        Logger.debug(TAG, "em_im receive heartbeat receipt, cancel timeout");
        cancelTask(timeoutTask);
    }

    @Override
    @UiThread
    public void start(long socketId) {
        Logger.e(TAG, "em_im socket manager start");
        this.socketId = socketId;
        // Writer and reader must exist before authenticate, which hands the AuthTask to both of
        // them.
        startWriter(this.outputStream);
        startReader(this.reader);
        authenticate();
    }

    @Override  //cToken重新认证
    public void updateTokens(String newCToken, String newUToken, String newUid) {
        if (startParams != null) {
            startParams.setcToken(newCToken);
            startParams.setuToken(newUToken);
            startParams.setUid(newUid);
        }
        // The new tokens are stored first, so the re-auth sends them.
        authenticateWithToken();
    }

    @Override
    public void stop() {
        Logger.e("em_im socket manager stop");
        listener = null;
        // With mainHandler null, post, postDelayed and cancelTask do nothing, so late callbacks
        // from worker threads are dropped.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;
        readRetries.clear();
        writeRetries.clear();
        if (writer != null) {
            writer.shutdown();
            writer = null;
        }
        // Stopping the reader before closeAll clears its callbacks, so the read failure that
        // closing causes reports nothing.
        if (readRunnable != null) {
            readRunnable.stop();
            readRunnable = null;
        }
        closeAll();
    }

    private void closeAll() {
        IOUtils.closeQuietly(outputStream);
        if (reader != null) {
            reader.close();
        }
        IOUtils.closeQuietly(socket);
    }

    @Override
    public void checkConnect() {
        boolean sent = IMSender.sendPacket(PacketFactory.createHeartBeatPacket());
        if (!sent) {
            Logger.e(TAG, "em_im checkConnect find socket in exception state");
            reportError((byte) 1, "写线程不可用");
        }
    }

    @Override
    @UiThread
    public void switchSocket(long socketId, Socket socket, OutputStream outputStream, MessageReader reader) {
        this.socketId = socketId;
        this.socket = socket;
        this.outputStream = outputStream;
        this.reader = reader;
        this.autoReconnect = true;
        this.exceptionCounter = new ExceptionCounter();
        // resetSocket wakes the parked read thread with the new reader.
        readRunnable.resetSocket(this.socket, this.reader);
        writer.switchChannel(this.socket, this.outputStream);
        authenticate();
    }

    private void authenticate() {
        String imToken = ImSession.getToken();
        String imUserId = ImSession.getUserId();
        // The IM token path needs both token and user id, and AuthCache must match the user;
        // otherwise cToken/uToken auth is used.
        if (imToken == null || imUserId == null) {
            Logger.e("em_im auth cToken uToken");
            authenticateWithToken();
        } else {
            if (AuthCache.isCurrentUser(imUserId)) {
                Logger.e("em_im auth imToken");
                ImSession.setToken(imToken);
                ImSession.setUserId(imUserId);
                authenticateWithImToken(imToken, imUserId);
            } else {
                Logger.i("em_im imUserId与当前账号不匹配");
                authenticateWithToken();
            }
        }
    }

    private void authenticateWithToken() {
        String cToken = startParams.getcToken();
        String uToken = startParams.getuToken();
        String uid = startParams.getUid();
        // If any of the three is empty, the connection only receives messages, with no auth.
        if (TextUtils.isEmpty(cToken) || TextUtils.isEmpty(uToken) || TextUtils.isEmpty(uid)) {
            skipAuthentication();
        } else {
            LvbIM_IntegratedToken token = new LvbIM_IntegratedToken.Builder().CToken(
                    cToken)
                    .UToken(uToken).UniqueID(startParams.getUniqueID()).IntegratedSysUserID(uid)
                    .Device(startParams.getDevice())
                    .ProductType(startParams.getProductType()).Version(3).build();
            Logger.e(TAG, "em_im auth cToken uToken");
            byte[] data = LvbIM_IntegratedToken.ADAPTER.encode(token);
            // Protocol 6 is one of the two cases in which ReadRunnable hands the receipt to the
            // task registered here.
            data = ProtocolMessage.combine(data, (byte) 6);
            AuthTask task = AuthTask.create(false, data, startParams, this);
            // The task is registered with writer and reader before it sends, so a receipt that
            // arrives straight after the send finds it.
            writer.setConnectionCallback(task);
            readRunnable.setReceiptListener(task);
            task.sendAuth((byte) 6);
        }
    }

    private void skipAuthentication() {
        Logger.e("em_im do not auth, just receive message");
        authenticated = false;
        notifyConnected();
        skipAuth = true;
    }

    private void authenticateWithImToken(String imToken, String imUserId) {
        Logger.debug(TAG, "em_im socketAuth start");
        Logger.i("em_im 开始认证socket");
        LvbIM_Token token = new LvbIM_Token.Builder().Device(startParams.getDevice())
                .IMUserID(imUserId)
                .IMToken(imToken).Version(3).build();
        Logger.e(TAG, "em_im auth imToken");
        byte[] data = LvbIM_Token.ADAPTER.encode(token);
        // Protocol 2 is the other receipt case in ReadRunnable.
        data = ProtocolMessage.combine(data, (byte) 2);
        AuthTask task = AuthTask.create(true, data, startParams, this);
        writer.setConnectionCallback(task);
        readRunnable.setReceiptListener(task);
        task.sendAuth((byte) 2);
    }

    @UiThread
    private void startWriter(OutputStream stream) {
        writer = new SocketWriter(socket, stream, barrier, this);
        IMRegistry.setWriter(writer);
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(writer);
    }

    @UiThread
    private void startReader(MessageReader reader) {
        readRunnable = new ReadRunnable(socket, reader, barrier, this);
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(readRunnable);
    }

    @UiThread
    private boolean tryResumeReader(Throwable t) {
        boolean result;
        // DelayQueue.poll returns an item only once its delay has expired. Example: three quick
        // failures use the three seed items and add three built with 60000L; a fourth failure
        // before any of those expires gets null and gives up with a toast.
        DelayedItem item = readRetries.poll();
        if (item != null) {
            item = new DelayedItem(60000L);
            readRetries.add(item);
            Logger.e(TAG, "em_im restart ReadRunnable");
            if (readRunnable != null) {
                readRunnable.stop();
            }
            // The new ReadRunnable reuses the current reader and the shared barrier.
            startReader(reader);
            result = true;
        } else {
            Logger.error("em_im read exception can not resume", t);
            ToastUtil.show(R.string.im_connect_failed);
            result = false;
        }
        return result;
    }

    @UiThread
    private boolean tryResumeWriter(Throwable t) {
        boolean result;
        DelayedItem item = writeRetries.poll();
        if (item != null) {
            item = new DelayedItem(60000L);
            writeRetries.add(item);
            Logger.e(TAG, "em_im restart WriteRunnable");
            if (writer != null) {
                writer.shutdown();
            }
            startWriter(outputStream);
            result = true;
        } else {
            Logger.error("em_im write exception can not resume", t);
            ToastUtil.show(R.string.im_connect_failed);
            result = false;
        }
        return result;
    }

    /**
     * Adds the same instance retries times; DelayQueue keeps duplicates, so each copy counts as
     * one restart.
     */
    private void fillQueue(DelayQueue<DelayedItem> queue, int retries) {
        DelayedItem item = new DelayedItem(0L);
        for (int i = 0; i < retries; i++) {
            queue.add(item);
        }
    }

    private void post(Runnable r) {
        if (mainHandler != null && r != null) {
            mainHandler.post(r);
        }
    }

    private void postDelayed(Runnable r, long delay) {
        if (mainHandler != null && r != null) {
            mainHandler.postDelayed(r, delay);
        }
    }

    private void cancelTask(Runnable r) {
        if (mainHandler != null && r != null) {
            mainHandler.removeCallbacks(r);
        }
    }

    private void cancelHeartbeat() {
        if (heartbeat != null) {
            heartbeat.cancel();
        }
        // Also removes any HeartbeatScheduler run still queued on the handler.
        cancelTask(heartbeat);
    }

    private void scheduleHeartbeat() {
        cancelHeartbeat();
        // A new scheduler is built each time because cancel has been called on the previous one.
        heartbeat = new HeartbeatScheduler(writer, mainHandler);
        post(heartbeat);
    }

    private class HeartbeatTimeoutTask implements Runnable {

        @Override
        public void run() {
            Logger.debug(TAG, "em_im wait heartbeat receipt timeout, close socket");
            // Closing the socket makes the read thread's pending read fail, which sends it down
            // its failure path and on to the error report.
            closeAll();
        }
    }

}
