/*
 * Runs a writer loop on its own thread that takes queued SocketPackets and writes each one's bytes
 * to the socket stream. Other threads call enqueue to feed the unbounded queue, while the loop
 * reports each outcome by protocol to send listeners, connection callbacks or the heartbeat
 * listener. After a failed write, it fails the remaining packets and closes the socket, then meets
 * the other parties at the shared CyclicBarrier. It then notifies the ErrorListener and parks
 * until switchChannel supplies a new socket and unparks it. shutdown stops the loop by clearing
 * running and queuing a stop signal.
 */
package com.elveza.android.im.socket;

import android.support.annotation.NonNull;

import com.elveza.android.im.PacketFactory;
import com.elveza.android.im.RemoteLog;
import com.elveza.android.im.IMRegistry;
import com.elveza.android.im.listener.ChannelSendListener;
import com.elveza.android.im.listener.ConnectionListener;
import com.elveza.android.im.listener.PacketSender;
import com.elveza.android.im.bean.SocketPacket;
import com.elribex.android.util.haitunutil.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;

import org.apache.commons.io.IOUtils;

/**
 * 发送的线程：异步向服务端发送消息
 */
final class SocketWriter implements PacketSender, Runnable{
    private static final String TAG = SocketWriter.class.getSimpleName();
    private Thread writerThread;
    private LinkedBlockingQueue<SocketPacket> sendQueue = new LinkedBlockingQueue<>();
    /**
     * Volatile because shutdown clears it from another thread while the loop may be about to
     * report an error; once cleared, no further errors are reported.
     */
    private volatile ErrorListener errorListener;
    private Socket socket;
    private OutputStream outputStream;
    private CyclicBarrier barrier;
    private volatile boolean running = true;
    /**
     * Set by the writer thread on failure and cleared by switchChannel. Callers read it through
     * isWriteFailed to see whether the current channel is broken.
     */
    private volatile boolean writeFailed = false;
    /**
     * One-shot: the first result for a protocol 2 or 6 packet is reported and then the callback is
     * cleared.
     */
    private ConnectionCallback connectionCallback;
    private volatile AuthCallback heartbeatListener;

    SocketWriter(Socket socket, OutputStream outputStream,
                 CyclicBarrier barrier, @NonNull ErrorListener errorListener) {
        this.socket = socket;
        this.outputStream = outputStream;
        this.barrier = barrier;
        this.errorListener = errorListener;
    }

    /**
     * writeFailed is cleared before unparking so the resumed loop does not fall straight back into
     * the failure branch. If run has not started, writerThread is null and unpark does nothing.
     */
    void switchChannel(Socket socket, OutputStream outputStream) {
        writeFailed = false;
        this.socket = socket;
        this.outputStream = outputStream;
        LockSupport.unpark(writerThread);
    }

    void setConnectionCallback(ConnectionCallback connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    void setHeartbeatListener(AuthCallback heartbeatListener) {
        this.heartbeatListener = heartbeatListener;
    }

    void clearHeartbeatListener() {
        this.heartbeatListener = null;
    }

    void shutdown() {
        running = false;
        /* emit a stop signal virtually to wake up the blocked thread to quit **/
        enqueue(PacketFactory.createStopSignal());
        // Nulling the listener after queuing the stop signal keeps a failure during shutdown from
        // being reported as a socket error.
        errorListener = null;
        // Wakes a thread parked after a failure; the loop then sees running false and exits.
        LockSupport.unpark(writerThread);
    }

    @Override
    public boolean isWriteFailed() {
        return writeFailed;
    }

    @Override
    public void removeStaleMessages() {
        Logger.e("em_im remove message of old channel");
        // The queue's iterator supports remove and tolerates concurrent enqueue calls, so stale
        // packets can be dropped while other threads keep adding.
        Iterator<SocketPacket> iterator = sendQueue.iterator();
        byte protocol;
        while (iterator.hasNext()) {
            protocol = iterator.next().getProtocol();
            // drop messages that belong to the previous channel
            if (protocol == 31
                    || protocol == 32
                    || protocol == 3) {
                iterator.remove();
                Logger.e("em_im remove message protocol:" + protocol);
            }
        }
    }

    @Override
    public void enqueue(SocketPacket message) {
        if (message != null) {
            // Heartbeats (protocol 0) notify the listener when queued and are left out of the log,
            // which otherwise records every other packet.
            if (message.getProtocol() == 0 && heartbeatListener != null) {
                heartbeatListener.onHeartbeatQueued();
            }
            sendQueue.add(message);
            if (message.getProtocol() != 0) {
                Logger.e(TAG, "em_im put message protocol:" + message.getProtocol()
                        + ",length:" + lengthOf(message.getMessage())
                        + " to sending queue in instance:" + hashCode() + " finished");
            }
        } else {
            Logger.e(TAG, "em_im ignore a null message");
        }
    }

    @Override
    public void run() {
        // Records the thread so switchChannel and shutdown can unpark it later.
        writerThread = Thread.currentThread();
        try {
            writeLoop();
        } catch (Throwable throwable) {
            Logger.e(TAG, "em_im uncaught exception:" + throwable);
            ErrorListener listener = errorListener;
            if (listener != null) {
                listener.onUncaughtException((byte) 1, throwable);
            }
        }
    }

    private void writeLoop() throws InterruptedException, BrokenBarrierException {
        Logger.e(TAG, "em_im write run started");
        while (running) {
            // With no stream, nothing is taken and the loop only sleeps, so queued packets wait
            // until a stream exists.
            if (outputStream != null) {
                // Blocks until a packet arrives, which is why shutdown queues a stop signal
                // instead of only clearing running.
                SocketPacket whisper = sendQueue.take();
                if (whisper != null) {
                    if (whisper.getType() == -1) {
                        Logger.e(TAG, "em_im stopped with interrupt");
                        return;
                    } else if (whisper.getType() != -2){
                        if (writePacket(whisper)) {
                            onSendSucceeded(whisper);
                        } else {
                            onSendFailed(whisper);
                            RemoteLog.logTagged(TAG, "em_im write message failed");
                            writeFailed = true;
                        }
                    } else {
                        Logger.a(TAG, "em_im write receive an empty packet");
                        writeFailed = true;
                    }
                }
            }

            if (writeFailed) {
                Logger.e(TAG, "em_im write exception happen");
                // Failing the queue before closing means every pending packet gets a failure
                // callback, not just the one that broke.
                failQueuedPackets();
                closeStreams();
                // Waits for the other barrier parties before reporting, so the error listener runs
                // only after they also reach this point.
                barrier.await();
                ErrorListener listener = errorListener;
                if (listener != null) {
                    Logger.e(TAG, "em_im write notify exception");
                    listener.onSocketException((byte) 1);
                }
                Logger.e(TAG, "em_im write thread locked");
                // Parks until switchChannel or shutdown unparks it; the running check at the loop
                // head decides which path follows.
                LockSupport.park();
                Logger.e(TAG, "em_im write thread unlocked");
            } else {
                // Each successful pass pauses 200 ms, so five queued packets take at least about
                // one second to send.
                Thread.sleep(200);
            }
        }
        Logger.e(TAG, "em_im stopped");
    }

    private void failQueuedPackets() {
        if (sendQueue.size() > 0) {
            Iterator<SocketPacket> iterator = sendQueue.iterator();
            SocketPacket packet;
            while (iterator.hasNext()) {
                packet = iterator.next();
                // Every queued packet is removed, but empty (-2) packets get no failure callback.
                if (packet.getType() != -2) {
                    onSendFailed(packet);
                } else {
                    Logger.a(TAG, "em_im write ignore an empty packet");
                }
                iterator.remove();
            }
        } else {
            Logger.a(TAG, "em_im message sending queue is empty when exception happened");
        }
    }

    private void closeStreams() {
        IOUtils.closeQuietly(outputStream);
        IOUtils.closeQuietly(socket);
    }

    /**
     * Protocols not listed here produce no callback or log on success.
     */
    private void onSendSucceeded(SocketPacket packet) {
        switch (packet.getProtocol()) {
            case 3:
                notifySendListeners(packet, true);
                break;
            case 0:
                RemoteLog.logTagged(TAG, "em_im send heartbeat succeed");
                if (heartbeatListener != null) {
                    heartbeatListener.onHeartbeatSent();
                }
                break;
            case 2:
            case 6:
                // Cleared after use so later packets of the same protocols find no callback to
                // report to.
                connectionCallback.onResult(true);
                connectionCallback = null;
                break;
            case 10:
                Logger.e(TAG, "em_im send im stop succeed");
                break;
            case 31:
            case 32:
                Logger.i("em_im " + packet.getDesc() + " write succeed");
                break;
        }
    }

    private void notifySendListeners(SocketPacket packet, boolean sendSucceed) {
        RemoteLog.logLine("em_im start to notify SendMessageListeners");
        List<ConnectionListener> listeners = IMRegistry.getSendMessageListeners();
        if (listeners.size() > 0) {
            for (ConnectionListener listener : listeners) {
                // Listeners match the result to their request by the packet index.
                listener.onSendResult(packet.getIndex(), sendSucceed);
            }
        } else {
            Logger.e(TAG, "em_im notify send message protocol:"
                    + packet.getProtocol() + ", result:" + sendSucceed
                    + ", but no SendMessageListener found");
        }
    }

    private void onSendFailed(SocketPacket packet) {
        // Like onSendSucceeded, this method picks its branch from the packet protocol.
        switch (packet.getProtocol()) {
            case 3:
                notifySendListeners(packet, false);
                break;
            case 0:
                Logger.e(TAG, "em_im send heart failed");
                break;
            case 2:
            case 6:
                connectionCallback.onResult(false);
                connectionCallback = null;
                break;
            case 10:
                Logger.e(TAG, "em_im send im stop failed");
                break;
            // Channel send listeners take an int index, so the long packet index is narrowed by
            // the cast.
            case -94:
                List<ChannelSendListener> listenerList = IMRegistry.getChannelSendListeners();
                if (listenerList != null && listenerList.size() > 0) {
                    for (ChannelSendListener listener : listenerList) {
                        listener.onSendResult((int)packet.getIndex(), false);
                    }
                }
                break;
            case 31:
                // A failed protocol 31 write also changes the state held in IMRegistry, which no
                // other outcome here does.
                IMRegistry.setState(1);
                Logger.i("em_im write" + packet.getDesc() + "failed");
                break;
            case 32:
                Logger.i("em_im write" + packet.getDesc() + "failed");
                break;
        }
    }

    private boolean writePacket(SocketPacket whisper) {
        boolean needReset = false;
        long writerThreadId = Thread.currentThread().getId();
        byte protocol = whisper.getProtocol();
        byte[] message = whisper.getMessage();
        try {
            // Flushing after every packet hands each frame to the socket before the next is taken.
            outputStream.write(message);
            outputStream.flush();
            RemoteLog.logTagged(TAG, "em_im send a message with protocol:" + protocol
                    + ", length:" + lengthOf(message)
                    + ", in thread:" + writerThreadId + " succeed");
        } catch (IOException e) {
            // Only an IOException counts as failure; the caller then marks the channel as failed.
            needReset = true;
            RemoteLog.logTagged(TAG, "em_im send a message with protocol:" + protocol
                    + ", length:" + lengthOf(message) + ", in thread:" + writerThreadId + " exception:"
                    + e.getMessage());
        }
        return !needReset;
    }

    private int lengthOf(byte[] message) {
        return message != null ? message.length : 0;
    }
}
