/*
 * Links the socket, SDK and UI for one channel and one UI listener. Socket callbacks arrive
 * through the listener interfaces, and SDK results arrive through EventBus in onEvent. The
 * presenter keeps the current channel id, the highest known message index and the index of the
 * last HTTP request. When polling runs, a task fetches messages over HTTP once a minute, starting
 * from the current index. A reply is used only if its channel and index match the request, so
 * replies for an old channel or an old index are dropped. Sends are matched to their results by
 * timestamp in sendCache. onDisconnected removes every registration and nulls the listener, so
 * later callbacks do nothing.
 */
package com.elveza.android.im;

import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.elveza.android.im.bean.ChannelMessagePacket;
import com.elveza.android.im.bean.proto.LvbIM_UserMessage;
import com.elveza.android.im.listener.ChannelMessageListener;
import com.elveza.android.im.listener.ConnectCallback;
import com.elveza.android.im.listener.ConnectionListener;
import com.elveza.android.im.listener.PersonalMessageListener;
import com.elveza.android.im.prompt.ChannelMessageParser;
import com.elveza.android.im.socket.DelayedItem;
import com.elveza.emlive.sdk.SdkClient;
import com.elveza.emlive.sdk.im.ImEventBuilder;
import com.elveza.emlive.sdk.im.ImSession;
import com.elveza.emlive.sdk.im.model.ChannelMsg;
import com.elveza.emlive.sdk.im.model.ChannelMsgListBackParam;
import com.elveza.emlive.sdk.im.model.GetChannelMsgIndexResponse;
import com.elveza.emlive.sdk.im.model.GetChannelMsgResponse;
import com.elveza.emlive.sdk.im.model.IMBooleanResponse;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.elveza.threadpool.runner.EMThreadRunner;
import com.elveza.android.util.JsonUtils;
import com.elribex.android.util.haitunutil.Logger;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * 连接状态驱动类
 * 需要处理用户的操作和连接状态的变化
 */
public final class MessagePresenter implements ConnectCallback, PersonalMessageListener, ConnectionListener, ChannelController {
    // 当前用户进入的房间id
    private int channelId;
    // 当前接收到的消息 index
    private volatile long currentMsgIndex;
    // 最近一次 http 拉取消息时使用的 index
    private long requestedIndex;

    // 记录IM发送消息至服务端的时间戳与消息内容的映射，最终服务端会回调此时间戳的结果
    private LongSparseArray<String> sendCache;
    // 延时队列
    private DelayQueue<DelayedItem> pollQueue;

    /**
     * Volatile because worker threads read it while dispatching HTTP messages; null after
     * onDisconnected turns every callback into a no-op.
     */
    private volatile ChannelMessageListener listener;
    /**
     * Non-null exactly while an HTTP polling task is scheduled; startHttpFetch and stopHttpFetch
     * keep this so at most one task runs.
     */
    private Future<?> refreshTask;
    private ChannelSession channelSession;

    private static final String TAG = MessagePresenter.class.getSimpleName();

    MessagePresenter(ChannelMessageListener listener) {
        channelId = -1;
        currentMsgIndex = -1;
        requestedIndex = -1;
        this.sendCache = new LongSparseArray<>();
        pollQueue = new DelayQueue<>();
        // 默认会发一次轮询事件，传入一个 0 延时快速响应
        pollQueue.put(new DelayedItem(0));
        // IMRegistry setup runs here and again in onConnected, before this presenter adds itself
        // as a listener.
        IMManager.initManager();
        this.listener = listener;
        // 向 receiver 注册所需监听
        EventBus.getDefault().register(this);
        IMRegistry.addPersonalMessageListener(this);
        IMRegistry.addConnectionListener(this);
        channelSession = new ChannelSession(this);
        // The session receives this presenter as its ChannelController and is stopped again in
        // onDisconnected.
        channelSession.start();
    }

    /**
     * 处理 SDK 回调，包含进房间结果、获取的消息
     *
     * @param event
     */
    public void onEvent(ImEventBuilder event) {
        // No listener means the presenter was disconnected, so SDK results are dropped without
        // being handled.
        ChannelMessageListener listener = getListener();
        if (listener != null) {
            switch (event.type) {
                case 3:
                    // 处理进房间结果
                    handleChannelEvent(event, listener);
                    break;
                case 11:
                    // 处理服务端返回的最新 index
                    handleMsgIndex(event);
                    break;
                case 12:
                    // 处理服务端返回的消息列表
                    handleHttpMsgList(event);
                default:
                    break;
            }
        }
    }

    @Override
    public void onSendResult(long sendTime, boolean sendResult) {
        Logger.debug("em_im receive send message result:" + sendTime);
        ChannelMessageListener listener = getListener();
        if (listener != null) {
            // 判断是否存在此次 tcp 发送的消息
            if (sendCache.indexOfKey(sendTime) < 0) {
                Logger.debug("em_im can not find message index:" + sendTime + " in send cache");
                return;
            }
            if (sendResult) {
                // 通知界面上此次发送成功
                listener.onSendSuccess(sendCache.get(sendTime));
            } else {
                // 通知界面上此次发送失败
                listener.onSendFailed(sendCache.get(sendTime));
            }
            // The entry is removed once reported, so a repeated result for the same timestamp is
            // ignored.
            sendCache.remove(sendTime);
        }
    }

    /**
     * @param message im服务转发的私信消息
     */
    @Override
    public void onPersonalMessage(LvbIM_UserMessage message) {
        // The index is -1, so a personal message never moves currentMsgIndex.
        dispatchMessage(-1, 103, message);
    }

    @Override
    public void dispatchMessage(long index, int protocolType, Object data) {
        ChannelMessageListener listener = getListener();
        if (listener != null) {
            // Only positive indexes advance the stored index; callers without an index pass -1 or
            // 0.
            if (index > 0) {
                currentMsgIndex = index;
            }
            listener.onMessage(protocolType, data);
        } else {
            Logger.warn("em_im IChannelMessageReceiver is null, can not display message");
        }
    }

    @Override
    public void onPollTick(int duration) {
        // This runs on every tick, but a new task is only scheduled when none is running.
        startHttpFetch(channelId);
        ChannelMessageListener listener = getListener();
        // The queue acts as a once-a-minute token: poll returns an item only after its delay has
        // passed. For example, a tick at 0 s takes the 0-delay token and adds a 60 s one. Ticks at
        // 20 s and 40 s get nothing, and the next onTick reaches the UI at 60 s or later.
        if (listener != null && pollQueue.poll() != null) {
            pollQueue.add(new DelayedItem(60 * 1000)); // 1分钟后拿到令牌
            listener.onTick(duration);
        }
    }

    @Override
    public void joinChannel(boolean notifyServer, boolean useTcp) {
        // Signals for the stored channel are sent only after a channel id has been set by onError.
        leaveChannelState(notifyServer, useTcp);
    }

    @Override
    public void onError(int socketErrorChannelId) {
        // A different channel invalidates the running HTTP poll and the index reached in the old
        // channel.
        if (socketErrorChannelId != channelId) {
            stopHttpFetch();
            currentMsgIndex = -1;
        }
        channelId = socketErrorChannelId;
        // The answer comes back as an SDK event and is applied in handleMsgIndex.
        requestMsgIndex(channelId);
    }

    /**
     * 重置房间及消息相关状态
     */
    @Override
    public void onConnected() {
        // A new connection starts from a clean state: no channel, no index, no pending sends, no
        // polling, and a fresh 0-delay tick token.
        channelId = -1;
        currentMsgIndex = -1;
        requestedIndex = -1;
        stopHttpFetch();
        sendCache.clear();
        pollQueue.clear();
        // 默认会发一次轮询事件，传入一个 0 延时快速响应
        pollQueue.add(new DelayedItem(0));
        IMManager.initManager();
    }

    /**
     * 通过 sdk 和 socket 发送取消房间信号
     */
    @Override
    public void onStatusChanged(int flag) {
        String imUserId = ImSession.getUserId();
        String imToken = ImSession.getToken();
        // The cancel goes out both through the SDK and over the socket with the same flag value as
        // channel id.
        SdkClient.getInstance().cancelChannel(imUserId, imToken, flag);
        IMSender.sendCancelSignal(flag);
    }

    @Override
    public void onConnectFailed(int socketErrorChannelId, String messageContent) {
        ChannelMessageListener listener = getListener();
        if (listener != null) {
            // 当前有tcp连接
            if (IMManager.isSocketConnected()) {
                // The current time is both the cache key and the send time in the packet, so the
                // server's result for that time can be matched in onSendResult.
                long sendTime = System.currentTimeMillis();
                sendCache.put(sendTime, messageContent);
                if (!IMSender.sendChannelMessage(socketErrorChannelId, messageContent, sendTime)) {
                    Logger.info(TAG, "em_im sender is null or in exception state send message failed");
                    listener.onSendFailed(messageContent);
                }
            } else {
                Logger.info(TAG, "em_im im not connected send message failed");
                listener.onSendFailed(messageContent);

                // No service means the UI must act; a service that is still connecting only gets
                // another connect event.
                if (!IMManager.isServiceRunning()) {
                    // 服务没启动
                    listener.onServiceNotRunning();
                } else if (IMManager.isSocketConnecting()) {
                    // 连接中，则重新发一次连接事件
                    IMManager.postConnectEvent();
                }
            }
        }
    }

    /**
     * 请求最新的消息 index
     *
     * @param requestChannelId 请求的房间id
     */
    private void requestMsgIndex(int requestChannelId) {
        String imUserId = ImSession.getUserId();
        String imToken = ImSession.getToken();
        // Without both a user id and a token the request is skipped and no index event will
        // follow.
        if (!TextUtils.isEmpty(imUserId) && !TextUtils.isEmpty(imToken)) {
            SdkClient.getInstance().getChannelMsgIndex(imUserId, imToken, requestChannelId);
        }
    }

    @UiThread
    private void startHttpFetch(int targetChannelId) {
        // The target must still be the current channel; an existing task is left running.
        if (refreshTask == null && targetChannelId == channelId) {
            Logger.debug(TAG, "em_http_im start get msg by http task");
            // Zero initial delay makes the first fetch run at once, then once per minute at a
            // fixed rate.
            refreshTask = EMThreadRunner.getInstance().scheduleAtFixedRate(new HttpFetchTask(targetChannelId), 0, 1, TimeUnit.MINUTES);
        }
    }

    @UiThread
    private void stopHttpFetch() {
        if (refreshTask != null) {
            Logger.debug(TAG, "em_http_im cancel get msg by http task");
            // cancel(true) interrupts a fetch that is running right now.
            refreshTask.cancel(true);
            refreshTask = null;
        }
    }

    @Override
    public void onDisconnected() {
        Logger.info("em_im message presenter destroy");
        pollQueue.clear();
        // 移除各项监听
        EventBus.getDefault().unregister(this);
        IMRegistry.removeConnectionListener(this);
        IMRegistry.removePersonalMessageListener(this);
        channelSession.stop();
        stopHttpFetch();
        // Listener is cleared last; callbacks that arrive later see null and return early.
        listener = null;
    }

    /**
     * 发送进出房间信号
     *
     * @param notifyServer
     * @param useTcp
     */
    private void leaveChannelState(boolean notifyServer, boolean useTcp) {
        // A channel id of -1 means no channel is known yet, so no signal is sent and the UI is not
        // told.
        if (channelId != -1) {
            IMSender.sendSignalFlag(channelId, notifyServer);
            Logger.info("em_im 调用IM socket进房间方法完成");
            // When the server is notified, the HTTP polling fallback is stopped.
            if (notifyServer) {
                stopHttpFetch();
            }
            ChannelMessageListener receiver = getListener();
            if (receiver != null) {
                receiver.onJoinChannel(notifyServer, useTcp);
            }
        }
    }

    private void fetchMsgByHttp(int fetchChannelId) {
        String imUserId = ImSession.getUserId();
        String imToken = ImSession.getToken();
        if (!TextUtils.isEmpty(imUserId) && !TextUtils.isEmpty(imToken)) {
            // The index is recorded before the request so handleHttpMsgList can tell whether a
            // reply matches the latest request.
            requestedIndex = currentMsgIndex;
            Logger.debug(TAG, "em_http_im get msg with index:" + requestedIndex);
            SdkClient.getInstance().getChannelMsg(imUserId, imToken, fetchChannelId, requestedIndex);
        }
    }

    /**
     * 处理进房间回调结果
     *
     * @param event
     * @param listener UI层监听器
     */
    private void handleChannelEvent(ImEventBuilder event, ChannelMessageListener listener) {
        if (event.success) {
            IMBooleanResponse channelResponse = (IMBooleanResponse) event.data;
            // result=1 代表成功
            if (channelResponse.getResult() == 1) {
                listener.onEnterChannelSuccess();
            } else {
                listener.onEnterChannelFailed(channelResponse.getMessage());
            }
        } else {
            listener.onEnterChannelFailed(event.message);
        }
    }

    /**
     * 处理消息索引，会拿这个索引来请求历史消息
     *
     * @param event
     */
    private void handleMsgIndex(ImEventBuilder event) {
        if (event.success) {
            // The SDK returns the requested channel id in param, which is compared with the
            // current channel to drop replies for a channel already left.
            int channelIdText = (int) event.param;
            // 判断获取到的消息索引是否在当前的房间index列表上
            if (channelIdText == channelId) {
                GetChannelMsgIndexResponse indexResponse = (GetChannelMsgIndexResponse) event.data;
                if (indexResponse.getResult() == 1) {
                    int msgIndex = indexResponse.getData();
                    // The index only moves forward: with currentMsgIndex 120, a server index of
                    // 118 is ignored and 125 is taken.
                    if (msgIndex > currentMsgIndex) {
                        currentMsgIndex = msgIndex;
                        Logger.debug(TAG, "em_http_im set mCurrentMsgIndex to " + currentMsgIndex + " by http getIndex");
                    } else {
                        Logger.debug(TAG, "em_http_im ignore msg index:" + msgIndex);
                    }
                }
            } else {
                Logger.debug(TAG, "em_http_im ignore msg index for channel:" + channelIdText + ", current channel is:" + channelId);
            }
        }
    }

    /**
     * 处理HTTP请求的消息列表
     *
     * @param event
     */
    private void handleHttpMsgList(ImEventBuilder event) {
        if (event.success) {
            ChannelMsgListBackParam backParam = (ChannelMsgListBackParam) event.param;
            int backChannelId = backParam.getChannelId();
            long backMsgIndex = backParam.getIndex();
            // Both values must match the last request. For example, if index 120 was requested and
            // the channel has changed since, the reply is dropped.
            if (backMsgIndex == requestedIndex && backChannelId == channelId) {
                GetChannelMsgResponse response = (GetChannelMsgResponse) event.data;
                if (response.getResult() == 1) {
                    List<ChannelMsg> msgs = response.getData();
                    if (msgs != null && msgs.size() > 0) {
                        Logger.debug(TAG, "em_http_im get msg list by http succeed, return " + msgs.size() + " items");
                        dispatchHttpMsgs(msgs);
                    } else {
                        Logger.debug(TAG, "em_http_im get msg list return empty list");
                    }
                } else {
                    Logger.debug(TAG, "em_http_im get msg list by http failed:" + JsonUtils.toJson(response));
                }
            } else {
                Logger.debug(TAG, "em_http_im ignore msg list data for index:" + backMsgIndex + ", channelId:" + backChannelId);
            }
        }
    }

    private ChannelMessageListener getListener() {
        return this.listener;
    }

    private void dispatchHttpMsgs(final List<ChannelMsg> msgs) {
        // A separate thread runs the list, so the 300 ms pauses between packets do not block the
        // thread that delivered the event.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                for (ChannelMsg msg : msgs) {
                    handleHttpMsg(msg);
                }
            }
        });
    }

    @WorkerThread
    private void handleHttpMsg(ChannelMsg msg) {
        int type = msg.getType();
        String content = msg.getContent();
        try {
            List<ChannelMessagePacket> packets = ChannelMessageParser.parseFromString(type, content);
            if (packets != null && packets.size() > 0) {
                // After parsing, the index becomes that of the last packet in the list, so the
                // next HTTP fetch continues from there.
                currentMsgIndex = packets.get(packets.size() - 1).getMsgIndex();
                Logger.debug(TAG, "em_http_im update mCurrentMsgIndex to:" + currentMsgIndex);
                dispatchPackets(packets);
            }
        } catch (IOException e) {
            Logger.debug(TAG, "em_http_im parse http channel message list exception:" + e);
        }
    }

    @WorkerThread
    private void dispatchPackets(List<ChannelMessagePacket> highLightChatMessages) {
        ChannelMessageListener listener = getListener();
        if (listener != null) {
            for (ChannelMessagePacket packet : highLightChatMessages) {
                listener.onMessage(packet.getProtocol(), packet.getData());
                try {
                    // The pauses space out delivery to the UI; ten packets take about three
                    // seconds.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Logger.debug(TAG, "em_http_im sleep exception:" + e);
                }
            }
        }
    }

    /**
     * 拉取房间历史消息
     */
    private class HttpFetchTask implements Runnable {
        /**
         * The channel is fixed when the task is created; it does not follow later changes to the
         * presenter's channelId.
         */
        private int channelId;

        HttpFetchTask(int targetChannelId) {
            channelId = targetChannelId;
        }

        @Override
        public void run() {
            fetchMsgByHttp(channelId);
        }
    }
}
