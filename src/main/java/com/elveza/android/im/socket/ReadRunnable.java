/*
 * Runs the blocking read loop of one socket connection on its own thread. Each pass reads frames
 * through the MessageReader, parses each into a ProtocolMessage and routes it by protocol number.
 * Targets are the auth receipt callback, the heartbeat callback, IMRegistry listeners, the session
 * key store, the prompt cache and the channel dispatchers. On end of stream or an IOException it
 * closes the reader and socket and tells the ErrorListener. It then waits on the CyclicBarrier it
 * shares with the writer side, reports a read-side socket error and parks until resetSocket or
 * stop wakes it.
 */
package com.elveza.android.im.socket;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.elveza.android.im.IMRegistry;
import com.elveza.android.im.RemoteLog;
import com.elveza.android.im.listener.ChannelMessageDispatcher;
import com.elveza.android.im.listener.ChannelSendListener;
import com.elveza.android.im.listener.MessageReader;
import com.elveza.android.im.listener.PersonalMessageListener;
import com.elveza.android.im.listener.PrivateMessageListener;
import com.elveza.android.im.bean.InternalPrivateMessage;
import com.elveza.android.im.bean.InternalProtocolMessage;
import com.elveza.android.im.bean.ProtocolMessage;
import com.elveza.android.im.bean.proto.LvbIM_ServerFeedback;
import com.elveza.android.im.bean.proto.LvbIM_UserMessage;
import com.elveza.android.im.prompt.ImPromptCache;
import com.elveza.emlive.sdk.im.ImSession;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.cache.DiskCache;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtils;
import com.elribex.android.util.haitunutil.Logger;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.locks.LockSupport;

import org.apache.commons.io.IOUtils;

final class ReadRunnable implements Runnable {
    private static final String TAG = ReadRunnable.class.getSimpleName();

    private Socket socket;
    private MessageReader reader;
    private CyclicBarrier barrier;
    /**
     * Volatile because stop clears it from another thread; each use checks for null, so no error
     * callbacks follow a stop.
     */
    private volatile ErrorListener errorHandler;
    private volatile boolean running = true;
    /**
     * Set on any read failure and cleared only by resetSocket; while it is true the loop parks
     * instead of sleeping.
     */
    private volatile boolean readFailed = false;
    private volatile SocketSessionCallback sessionListener;
    /**
     * Receives the first protocol 2 or 6 message that has content, then is cleared, so each task
     * set here sees at most one receipt.
     */
    private ReceiptCallback receiptListener;
    /**
     * Captured in run so resetSocket and stop can unpark this thread; before run starts it is
     * null, and unpark then has no effect.
     */
    private Thread readThread;

    ReadRunnable(Socket socket, MessageReader reader, CyclicBarrier barrier, @NonNull
            ErrorListener errorHandler) {
        this.socket = socket;
        this.reader = reader;
        this.barrier = barrier;
        this.errorHandler = errorHandler;
    }

    /**
     * The flag is cleared before unparking so the woken loop reads from the new reader instead of
     * failing straight back into park.
     */
    void resetSocket(Socket socket, MessageReader reader) {
        readFailed = false;
        this.socket = socket;
        this.reader = reader;
        LockSupport.unpark(readThread);
    }

    /**
     * Callbacks are cleared before the wake-up, so a loop that wakes or finishes a read afterwards
     * reports nothing; running false ends the loop at its next check.
     */
    void stop() {
        errorHandler = null;
        sessionListener = null;
        running = false;
        LockSupport.unpark(readThread);
    }

    void setReceiptListener(ReceiptCallback receiptListener) {
        this.receiptListener = receiptListener;
    }

    void setSessionListener(SocketSessionCallback sessionListener) {
        this.sessionListener = sessionListener;
    }

    void clearSessionListener() {
        sessionListener = null;
    }

    @Override
    public void run() {
        readThread = Thread.currentThread();
        try {
            readLoop();
        } catch (Throwable e) {
            Logger.e(TAG, "em_im uncaught exception:" + e);
            if (errorHandler != null) {
                errorHandler.onUncaughtException((byte) 0, e);
            }
        }
    }

    private void readLoop() throws InterruptedException, BrokenBarrierException {
        List<byte[]> messages;
        Logger.e(TAG, "em_im read run started");
        // A null reader ends the loop at once.
        while (running && reader != null) {
            try {
                // Blocks until data arrives. An IOException thrown while dispatching is caught
                // below as well and counts as a read failure.
                messages = reader.read();
                if (messages != null) {
                    dispatchMessages(messages);
                } else {
                    Logger.e(TAG, "em_im read end of stream");
                    readFailed = true;
                }
            } catch (IOException e) {
                Logger.e(TAG, "em_im read exception:" + e);
                readFailed = true;
            }
            if (readFailed) {
                Logger.e(TAG, "em_im read exception happen");
                // The reader and socket are closed before the barrier wait, so the connection is
                // already down while this thread waits for its partner.
                closeStreams();

                if (errorHandler != null) {
                    errorHandler.onStreamClosed();
                }

                // Blocks until the other party of the two-party barrier also arrives; a
                // BrokenBarrierException or interruption leaves through the catch in run.
                barrier.await();

                if (errorHandler != null) {
                    Logger.e(TAG, "em_im read notify exception");
                    errorHandler.onSocketException((byte) 0);
                }
                Logger.e(TAG, "em_im read thread locked");
                // Stays parked until resetSocket or stop unparks it, after which the loop
                // condition is checked again.
                LockSupport.park();
                Logger.e(TAG, "em_im read thread unlocked");
            } else {
                // Pauses 200 ms after each successful read, so frames arriving in the meantime
                // come back together in the next chunk.
                Thread.sleep(200L);
            }
        }
        Logger.e(TAG, "em_im stopped");
    }

    private void closeStreams() {
        if (reader != null) {
            reader.close();
        }
        IOUtils.closeQuietly(socket);
    }

    private void dispatchMessages(List<byte[]> messages) throws IOException {
        ProtocolMessage protocolMessage;
        // An empty list, which FrameReader returns when it holds only a partial frame, is just
        // logged.
        if (messages.size() > 0) {
            for (byte[] bytes : messages) {
                protocolMessage = ProtocolMessage.parse(bytes);
                if (protocolMessage != null) {
                    dispatchMessage(protocolMessage);
                } else {
                    Logger.e(TAG, "em_im parse protocolMessage return null");
                }
            }
        } else {
            Logger.e(TAG, "em_im read an empty message list");
        }
    }

    private void dispatchMessage(ProtocolMessage protocolMessage) throws IOException {
        int protocol = protocolMessage.getProtocol();
        byte[] protocolContent = protocolMessage.getContentBytes();
        Logger.e(TAG, "em_im dispatch protocol:" + protocol + " with " +
                describeContent(protocolContent));
        if (protocolContent == null) {
            // An empty message with protocol 0 counts as the heartbeat receipt and cancels the
            // owner's timeout; other empty messages are only logged.
            if (protocol == 0 && sessionListener != null) {
                sessionListener.onHeartbeatReceipt();
            } else {
                Logger.i("em_im socket收到协议为 " + protocol + ", 内容为空的消息");
            }
        } else {
            switch (protocol) {
                case 2:
                case 6:
                    // Clearing the listener means later 2 or 6 messages are ignored until the
                    // owner sets a new auth task.
                    if (receiptListener != null) {
                        receiptListener.onReceipt(protocolMessage);
                        receiptListener = null;
                    }
                    break;
                case -93:
                    handleSendReceipt(protocolContent);
                    break;
                case -85:
                    handleNoop(protocolContent);
                    break;
                case 103:
                    handlePersonalMessage(protocolContent);
                    break;
                case -116:
                    handlePrivateMessage(protocolContent);
                    break;
                case 7:
                    handleUserInfo(protocolContent);
                    break;
                case -2:
                    handleSessionInfo(protocolContent);
                    break;
                // Protocol 117 is dropped, and every value without a case goes to the channel
                // dispatchers.
                case 117:
                    Logger.debug(TAG, "em_im ignore old duplicate login message");
                    break;
                default:
                    notifyChannelDispatchers(protocolMessage);
                    break;
            }
        }
    }

    private void handlePersonalMessage(final byte[] protocolContent) {
        try {
            // Decode errors and listener exceptions are caught and logged, so one bad personal
            // message does not end the read loop.
            LvbIM_UserMessage userMessage = LvbIM_UserMessage.ADAPTER.decode(protocolContent);
            List<PersonalMessageListener> messageListeners = IMRegistry
                    .getPersonalMessageListeners();
            if (messageListeners.size() > 0) {
                for (PersonalMessageListener listener : messageListeners) {
                    listener.onPersonalMessage(userMessage);
                }
            }
        } catch (Exception e) {
            Logger.error("em_im handle personal message exception", e);
        }
    }

    private void handleSendReceipt(final byte[] protocolContent) {
        try {
            LvbIM_ServerFeedback serverFeedback =
                    LvbIM_ServerFeedback.ADAPTER.decode(protocolContent);
            // Wire.get substitutes the defaults for absent fields, so seq and status are never
            // null here; only status 0 is passed on as success.
            Integer seq = Wire.get(serverFeedback.Seq, LvbIM_ServerFeedback.DEFAULT_SEQ);
            Integer status = Wire.get(serverFeedback.ResultCode,
                    LvbIM_ServerFeedback.DEFAULT_RESULTCODE);
            List<ChannelSendListener> sendListeners = IMRegistry.getChannelSendListeners();
            if (sendListeners != null && sendListeners.size() > 0) {
                for (ChannelSendListener listener : sendListeners) {
                    listener.onSendResult(seq, status == 0);
                }
            }
        } catch (Exception e) {
            Logger.error("em_im parse send private message receipt response exception", e);
        }
    }

    @WorkerThread
    private void handleNoop(byte[] protocolContent) {

    }

    /**
     * 用于接收session
     */
    private void handleSessionInfo(final byte[] protocolContent) {
        try {
            LvbIM_ServerFeedback serverFeedback =
                    LvbIM_ServerFeedback.ADAPTER.decode(protocolContent);
            // The whole decoded feedback, serialized to JSON, is stored as the session key.
            String sessionKey = JsonUtils.toJson(serverFeedback);
            ImSession.setSessionKey(sessionKey);
            Logger.debug(TAG, "em_im parse session info");
        } catch (Exception e) {
            Logger.error("em_im parse session info exception", e);
        }
    }

    private void notifyChannelDispatchers(final ProtocolMessage protocolMessage) {
        RemoteLog.logLine("em_im start to notify ChannelMessageDispatchers");
        List<ChannelMessageDispatcher> messageDispatchers = IMRegistry
                .getChannelMessageDispatchers();
        if (messageDispatchers.size() > 0) {
            for (ChannelMessageDispatcher dispatcher : messageDispatchers) {
                // Each dispatcher gets its own wrapper around the same ProtocolMessage.
                InternalProtocolMessage dto = new InternalProtocolMessage(
                        0, protocolMessage);
                dispatcher.dispatch(dto);
            }
        } else {
            Logger.e(TAG, "em_im receive protocol " + protocolMessage.getProtocol() + ", but no ChannelMessageDispatcher found");
        }
    }

    /**
     * Nothing is decoded here; the raw content goes to the single registered listener and is
     * dropped when none is registered.
     */
    private void handlePrivateMessage(final byte[] protocolContent) {
        PrivateMessageListener privateMessageListener = IMRegistry
                .getPrivateMessageListener();
        if (privateMessageListener != null) {
            InternalPrivateMessage dto = new InternalPrivateMessage(
                    0, protocolContent);
            privateMessageListener.onPrivateMessage(dto);
        }
    }

    /**
     * Unlike the other handlers, a decode failure here is not caught: the IOException reaches
     * readLoop and is treated as a read failure, which closes the connection.
     */
    private void handleUserInfo(final byte[] protocolContent) throws IOException {
        LvbIM_ServerFeedback serverFeedback =
                LvbIM_ServerFeedback.ADAPTER.decode(protocolContent);
        // Missing ResultData becomes an empty string, and only a user that parses to non-null is
        // cached.
        String userJson = Wire.get(serverFeedback.ResultData, "");
        IntegratedUser user = JsonUtils.fromJson(userJson, IntegratedUser.class);
        if (user != null) {
            ImPromptCache.cacheUserPrompts(user, DiskCache.getInstance(AppContext.get()));
        }
    }

    private String describeContent(byte[] protocolContent) {
        return protocolContent == null ? "empty content" : protocolContent.length + " bytes";
    }
}
