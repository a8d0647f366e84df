/*
 * Accepts private-message bags from IMRegistry and handles them one at a time on a single
 * background thread. startDispatcher registers the shared instance and starts that thread once.
 * Each bag is decoded with Wire, a receipt is sent for each message, then the bag is turned into
 * JSON and read back as DMMessageData. Content types 500-503 go to LogoutDispatcher and 901 goes
 * to RemoteLog. stopDispatcher unregisters the listener and queues a poison item so the thread
 * ends after the messages already queued.
 */
package com.elveza.android.im;

import com.elveza.android.im.bean.DMMessage;
import com.elveza.android.im.bean.DMMessageData;
import com.elveza.android.im.bean.InternalPrivateMessage;
import com.elveza.android.im.bean.proto.LvbIM_PrivateMessageBag;
import com.elveza.android.im.bean.proto.LvbIM_ReceiptType;
import com.elveza.android.im.listener.PrivateMessageListener;
import com.elveza.emlive.sdk.im.LogoutDispatcher;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.elveza.android.util.JsonUtils;
import com.elribex.android.util.haitunutil.Logger;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A single consumer thread takes bags from the queue in order. onPrivateMessage is the listener entry that
 * IMRegistry calls.
 */
class PrivateMessageDispatcher implements PrivateMessageListener, Runnable {
    private LinkedBlockingQueue<InternalPrivateMessage> messageQueue;
    /**
     * Static and volatile so repeated start or stop calls see the current state; it keeps the
     * thread from being started twice.
     */
    private static volatile boolean started = false;
    private static final String TAG = PrivateMessageDispatcher.class.getSimpleName();

    static PrivateMessageDispatcher getInstance() {
        return DispatcherHolder.INSTANCE;
    }

    private PrivateMessageDispatcher() {
        messageQueue = new LinkedBlockingQueue<>();
    }

    /**
     * 持续监听队列，处理私信
     */
    @Override
    public void run() {
        InternalPrivateMessage message;
        while (true) {
            try {
                // take blocks until a bag or the poison item arrives.
                message = messageQueue.take();
                if (message == null) {
                    return;
                }
                // type 为 -1 的毒丸对象用于结束分发
                if (message.getType() == -1) {
                    Logger.debug(TAG, "em_pm PrivateMessageDispatcher interrupt");
                    return;
                }
                byte[] data = message.getData();
                handleBag(data);
                // A 300 ms pause after each bag spaces out handling of messages that arrive in
                // bursts.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Logger.debug(TAG, "em_pm " + e);
                return;
            }
        }
    }

    /**
     * server 发回的私信应答包
     *
     * @param data 指定解析的二进制串
     */
    private void handleBag(byte[] data) {
        try {
            // A decode failure is logged and that bag is dropped; the loop goes on with the next
            // one.
            LvbIM_PrivateMessageBag bag = LvbIM_PrivateMessageBag.ADAPTER.decode(data);
            List<LvbIM_PrivateMessageBag.LvbIM_CommMessage> messages = bag.CommMessages;
            // Receipts are sent only for non-empty bags, before dispatching, so a logout notice
            // that ends the IM is still receipted.
            if (messages != null && messages.size() > 0) {
                sendReceipts(messages);
                dispatchJson(bag);
            } else {
                Logger.error(TAG, "em_pm receive empty private message");
            }
        } catch (IOException e) {
            Logger.error(TAG, "em_pm parse private message exception:" + e);
        }
    }

    /**
     * 分发 json 数据到本地
     *
     * @param bag parse 的私信包
     */
    private void dispatchJson(LvbIM_PrivateMessageBag bag) throws IOException {
        // The decoded bag is turned into JSON and read back as DMMessageData to get the typed
        // message list.
        String json = JsonUtils.toJson(bag);
        Logger.debug(TAG, "em_pm receive:" + json);
        try {
            DMMessageData messageData = JsonUtils.fromJson(json, DMMessageData.class);
            dispatchMessages(messageData.getMessageList());
        } catch (Exception e) {
            Logger.error(TAG, "em_pm cast json to object exception:" + e.getMessage());
        }
    }

    /**
     * 分发 json 内部的 message list
     *
     * @param messages json 内部的 message list
     */
    private void dispatchMessages(List<DMMessage> messages) {
        for (DMMessage message : messages) {
            int contentType = message.getContentType();
            switch (contentType) {
                case 500:
                case 501:
                case 502:
                case 503:
                    LogoutDispatcher.handleLogout(contentType, message.getContent());
                    break;
                // 远程debug开关
                case 901:
                    RemoteLog.handleRemoteConfig(message.getContent());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 向 server 回执收到消息
     *
     * @param msgIDList 当前 bag 内消息的 id 列表
     */
    private void sendReceipts(List<LvbIM_PrivateMessageBag.LvbIM_CommMessage> msgIDList) {
        for (LvbIM_PrivateMessageBag.LvbIM_CommMessage message : msgIDList) {
            // If MsgID is absent, Wire.get returns the declared default id.
            long messageID = Wire.get(message.MsgID, LvbIM_PrivateMessageBag.LvbIM_CommMessage.DEFAULT_MSGID);
            // One receipt per message, each with a one-element id array, so a bag of three
            // messages sends three receipts.
            ReceiptManager.getInstance().sendReceipt(LvbIM_ReceiptType.Receive, new Long[]{messageID});
        }
    }

    @Override
    public void onPrivateMessage(InternalPrivateMessage message) {
        try {
            // The queue is unbounded, so put does not wait for space.
            messageQueue.put(message);
        } catch (InterruptedException e) {
            Logger.debug(TAG, "em_pm " + e);
        }
    }

    /**
     * 信道初始化时调用此代码来将分发器启动，该方法为私信接收后的第一站
     */
    void startDispatcher() {
        Logger.debug(TAG, "em_pm start");
        // Only the first start registers the listener and starts a thread; later calls only log.
        if (!started) {
            started = true;
            IMRegistry.setPrivateMessageListener(this);
            EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(this);
        }
    }

    /**
     * 注销逻辑触发后，调用该方法以注销用户私信分发服务
     */
    void stopDispatcher() {
        Logger.debug(TAG, "em_pm stop");
        if (started) {
            IMRegistry.removePrivateMessageListener();
            // The poison item goes through the same queue, so bags queued before it are still
            // handled before the thread ends.
            onPrivateMessage(InternalPrivateMessage.createPoisonObject());
            started = false;
        }
    }

    /**
     * 懒加载单例模式
     */
    private static class DispatcherHolder {
        private static final PrivateMessageDispatcher INSTANCE = new PrivateMessageDispatcher();
    }
}
