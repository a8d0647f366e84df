/*
 * Runs the trade socket's send loop on its own thread. It connects once, then keeps draining the
 * connection's message queue: each polled request is flattened into leaf sub-requests, their bytes
 * are written, and for trade requests one reply is read and handed to the request's listener. A
 * failed write or read, or a heartbeat timeout, is thrown as an exception carrying
 * NETWORK_EXCEPTION_MARKER. That exception either switches servers and requeues the request, or
 * reports an error to the listener. The nested Heartbeat class keeps static state shared with
 * TradeNetManager: it sends a keep-alive every 30 s while the app is in the foreground,
 * renegotiates keys after failures, and flags a timeout. requestStop ends the loop at its next
 * check.
 */
package com.elveza.android.trade.network;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.elveza.android.decode.RsaUtils;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpListener;
import com.elveza.android.trade.binary.HttpRequest;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.net.EmMessageList;
import com.elveza.android.trade.net.MessageLooper;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.helper.LogFactory;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class TradeMessageLoop extends MessageLooper {
    /**
     * Message text carried by the exceptions that mean the link failed. The catch block compares
     * getMessage with this constant, so the literal strings thrown below must stay equal to it.
     */
    public static final String NETWORK_EXCEPTION_MARKER = "MAGIC_TAG_NETWORK_EXCEPTION";
    private TradeSocketClient connection;
    /**
     * Volatile because requestStop runs on another thread. The loop reads it on each pass, before
     * each write under the connection lock, and after any failure.
     */
    private volatile boolean stopRequested = false;

    public TradeMessageLoop(TradeSocketClient connection, int idle) {
        super(idle);
        this.connection = connection;
    }

    /**
     * Only sets the flag. A write or read that is already blocked on the socket is not interrupted
     * by this.
     */
    public void requestStop() {
        this.stopRequested = true;
    }

    @Override
    public void run() {
        // A failed connect is only logged and the loop still starts. The first write then fails
        // and takes the network-error path, which can switch servers.
        try {
            logger.info("initialize starting socket!!!");
            this.connection.connect();
            logger.info("initialize starting socket successfully");
        } catch (Exception e) {
            logger.info("initialize starting socket failed");
        }
        List<HttpRequest> subList = new LinkedList<>();
        while (!this.stopRequested) {
            HttpRequest origin;
            HttpListener listener = null;
            // Each pass first merges pending messages and sends a heartbeat once 30 s have passed,
            // so a heartbeat gets queued even when the queue is otherwise empty.
            this.connection.applyPendingList();
            subList.clear();
            Heartbeat.heartbeatIfDue();
            if (this.connection.getMessageCount() > 0) {
                origin = this.connection.pollMessage();
                if (origin != null) {
                    // Records the request being served so it can be cleared after its reply or on
                    // a network error.
                    this.connection.setCurrentRequest(origin, 0);
                    logger.info("get and remove the first message from list,afterwards the message list size is " + this.connection.getMessageCount());
                    // Expands the polled request into its leaves in order. The listener is read
                    // from the polled request before origin is reused for each leaf.
                    collectMessages(subList, origin);
                    listener = origin.getListener();
                    int i = 0;
                    while (i < subList.size()) {
                        origin = null;
                        try {
                            origin = subList.get(i);
                            byte[] bytes = origin.getBody();
                            logger.info("write bytes," + toHex(bytes));
                            // Keeps the first start time when a request is retried, so the elapsed
                            // time stored later covers every attempt.
                            if (origin.getStartTime() == 0) {
                                origin.setStartTime(System.currentTimeMillis());
                            }
                            logger.info("socket write start," + describeMessage(origin));
                            // Both streams are taken at once under the lock that a reconnect holds
                            // while it stops this loop and opens the new socket, so a stopped loop
                            // never reads the new socket beside the new loop.
                            java.io.InputStream input;
                            java.io.OutputStream output;
                            synchronized (this.connection) {
                                if (this.stopRequested) {
                                    // A stop that arrives before the write puts the leaf back on
                                    // the queue instead of dropping it.
                                    this.connection.addMessage(origin, true);
                                    return;
                                }
                                input = this.connection.inputStream;
                                output = this.connection.outputStream;
                            }
                            try {
                                output.write(bytes);
                            } catch (Exception writeError) {
                                logger.error("error:socket write " + describeMessage(origin));
                                // Wrapping the failure with the marker message is what routes it
                                // into the reconnect branch rather than the listener-error branch.
                                throw new Exception("MAGIC_TAG_NETWORK_EXCEPTION", writeError);
                            }
                            logger.info("socket write end," + describeMessage(origin) + " length:" + bytes.length);
                            // Only TradeRequest leaves wait for a reply; other requests are
                            // written and nothing is read back.
                            if (origin instanceof TradeRequest) {
                                HttpResponseParser response = new TradeResponse();
                                response.setRequest(origin);
                                logger.info("socket read start, " + describeMessage(origin));
                                try {
                                    ((TradeResponse) response).readFrom(input, origin, false, logger);
                                } catch (Exception readError) {
                                    throw new Exception("MAGIC_TAG_NETWORK_EXCEPTION", readError);
                                }
                                logger.info("socket read end," + describeMessage(origin) + " trade package length:" + response.getResponseCode());
                                // For a reply with message id 97, the key stored on the request by
                                // sendRsaKey becomes the manager's DES key before any listener
                                // sees the reply.
                                if (((TradeResponse) response).getMsgId() == (short) 97) {
                                    TradeNetManager.getInstance().setDesKey(((TradeRequest) origin).getKey());
                                }
                                // Stores the round-trip time in milliseconds in the content-length
                                // slot. For example, a start at 1000 and a read finishing at 1250
                                // give 250.
                                response.setContentLength(Long.valueOf(System.currentTimeMillis() - origin.getStartTime()));
                                if (hasListener(listener)) {
                                    // onRequest is asked with the request's parent. A false answer
                                    // means the listener no longer wants this reply, so the reply
                                    // is dropped.
                                    if (listener.onRequest(origin.getSelf())) {
                                        listener.onResponse(response);
                                        if (((TradeResponse) response).getMsgId() == (short) 97) {
                                            // After the listener has taken a 97 reply, every
                                            // queued trade packet is rebuilt with the new DES key.
                                            applyDesKey();
                                        }
                                    } else {
                                        logger.info("this response is out of date");
                                    }
                                } else {
                                    logger.info("callback is null or it does not belong to the reponse, ignore this reponse");
                                }
                                this.connection.clearCurrentRequest(0);
                                // Runs only after a successful reply, but it can still throw the
                                // marker exception, which sends control into the reconnect branch
                                // below.
                                Heartbeat.checkTimeout(origin);
                            }
                        } catch (Exception error) {
                            error.printStackTrace();
                            // Once a stop is requested, no retry or callback happens and the
                            // thread just ends.
                            if (this.stopRequested) {
                                logger.info("exit trade message loop");
                                return;
                            }
                            logger.info("no response from server, try to restart now..." + error.getClass().getName(), error);
                            // Any failure forces the next heartbeat to renegotiate keys before it
                            // is sent.
                            Heartbeat.markKeyNeeded();
                            if (NETWORK_EXCEPTION_MARKER.equals(error.getMessage())) {
                                if (" DATA".equals(error.getMessage())) {
                                    logger.info("get -1 when reads from server,  this connection lasts " + this.connection.getElapsedSeconds() + "s from when it connected server successfully to now");
                                }
                                this.connection.clearCurrentRequest(0);
                                // Reports the error when the request may not be retried or no
                                // other server can be reached. Otherwise the request is retried on
                                // the new server.
                                if (!canRetry(origin) || !this.connection.switchToBestServer()) {
                                    if (hasListener(listener)) {
                                        if (listener.onRequest(origin.getSelf())) {
                                            try {
                                                Exception exe = new Exception("似乎与网络断开连接...");
                                                origin = null;
                                                // origin is nulled before the callback runs. Any
                                                // exception from onError is swallowed so the loop
                                                // keeps going.
                                                listener.onError(exe, null);
                                            } catch (Exception callbackError) {
                                                // errors thrown by the callback are ignored
                                            }
                                        } else {
                                            origin = null;
                                            logger.info("this execption response is out of date");
                                        }
                                    } else {
                                        origin = null;
                                        logger.info("execption callback is null or it does not belong to the reponse, ignore this reponse");
                                    }
                                } else {
                                    if (hasListener(listener)) {
                                        logger.info("callback is not changed, put the message back to the list");
                                        // Puts the request back with the true flag so it is sent
                                        // again over the new server.
                                        this.connection.addMessage(origin, true);
                                    } else {
                                        logger.info("abandon the message because the callback is changed!!");
                                    }
                                    // Broadcasts the server change and sends a heartbeat. Together
                                    // with markKeyNeeded above, that heartbeat also renegotiates
                                    // keys.
                                    Heartbeat.onServerChanged();
                                }
                            } else {
                                // Errors without the marker, such as ones thrown by a listener
                                // callback, do not reconnect. The request is dropped and a
                                // heartbeat is sent at once.
                                Heartbeat.sendHeartbeat();
                                logger.error("execption on requestListene's callback", error);
                            }
                        } finally {
                            // the listener only serves the first sub-request
                            listener = null;
                            origin = null;
                        }
                        i++;
                    }
                }
            } else {
                try {
                    // Sleeps 10 ms when the queue is empty so the loop polls without spinning.
                    Thread.sleep(10);
                } catch (InterruptedException ignored) {
                }
            }
        }
        logger.info("exit trade message loop");
    }

    /**
     * Depth-first walk. A request whose getChildren returns null counts as a leaf, while an empty
     * child list adds nothing. For example, a parent with children A and B, where B has child C,
     * yields A then C.
     */
    protected void collectMessages(List<HttpRequest> all, HttpRequest request) {
        List<HttpRequest> subList = request.getChildren();
        if (subList == null) {
            all.add(request);
            return;
        }
        int size = subList.size();
        for (int i = 0; i < size; i++) {
            collectMessages(all, subList.get(i));
        }
    }

    /**
     * Builds a log label from the server endpoint, the request's hash code, and its parent's hash
     * code when getSelf is non-null.
     */
    protected String describeMessage(HttpRequest req) {
        StringBuffer sb = new StringBuffer();
        sb.append(this.connection.getServerEndpoint() + ",");
        sb.append("reqID===>>" + req.hashCode() + ",");
        if (req.getSelf() != null) {
            sb.append("parentReqId====>>" + req.getSelf().hashCode() + ".");
        } else {
            sb.append("req parent is null.");
        }
        return sb.toString();
    }

    /**
     * Writes two lowercase hex digits per byte. Masking after the shift undoes sign extension, so
     * byte 0xA3 (-93) gives 'a' then '3'.
     */
    private static String toHex(byte[] input) {
        StringBuilder sb = new StringBuilder(input.length * 2);
        String nibbles = "0123456789abcdef";
        for (byte b : input) {
            sb.append(nibbles.charAt((b >> 4) & 15));
            sb.append(nibbles.charAt(b & 15));
        }
        return sb.toString();
    }

    /**
     * Only a TradeRequest can refuse a retry, through isEnabled; every other request may be
     * retried.
     */
    private boolean canRetry(HttpRequest request) {
        if (request instanceof TradeRequest) {
            return ((TradeRequest) request).isEnabled();
        }
        return true;
    }

    /**
     * Makes the next heartbeat renegotiate keys and sends it now rather than waiting out the 30 s
     * interval, provided the app is in the foreground.
     */
    public void resetHeartbeat() {
        Heartbeat.markKeyNeeded();
        Heartbeat.sendHeartbeat();
    }

    @Deprecated
    protected void applyDesKey() {
        // Rebuilds the packet of each queued TradeRequest with the manager's current DES key, so
        // requests queued before a key change go out with the new key.
        EmMessageList messages = this.connection.getMessageList();
        if (messages != null) {
            for (HttpRequest httpRequest : messages) {
                if (httpRequest != null && (httpRequest instanceof TradeRequest)) {
                    ((TradeRequest) httpRequest).buildPacket(TradeNetManager.getInstance().getDesKey());
                }
            }
        }
    }

    static class Heartbeat {
        private static final String TAG = "Trade_HeartbeatUtil";
        private static final LogFactory.Logger logger = LogFactory.getLogger(TAG);
        /**
         * True from each send until any reply reaches the heartbeat callback. checkTimeout raises
         * a timeout only while this is still true.
         */
        private static volatile boolean heartbeatAlive = true;
        private static final BinaryWriter heartbeatHeader = new KeepAliveRequest().createRequest();
        /**
         * Set after any failure or heartbeat error, and cleared only by a 97 reply whose key type
         * is 0. While it is set, every heartbeat is preceded by a key or status request.
         */
        private static volatile boolean needKeyPackage = false;
        /**
         * Holds the elapsedRealtime of the last heartbeat. Starting at 0 means the first
         * heartbeatIfDue sends as soon as device uptime is past 30 s.
         */
        private static volatile long lastSentTime = 0;
        /**
         * The same packet object is reused for every heartbeat.
         */
        private static final TradeRequest heartbeatPacket = new TradeRequest(heartbeatHeader, 0, null, true);
        private static final HttpListener heartbeatCallback = new HttpListener() {
            @Override
            public void onResponse(HttpResponseParser response) {
                // Any reply sent to this callback, including key and status replies, ends the
                // pending state, so checkTimeout stops counting.
                Heartbeat.heartbeatAlive = false;
                Heartbeat.logger.info("heartbeat response11=" + response);
                if (response instanceof TradeResponse) {
                    TradeResponse trade = (TradeResponse) response;
                    Heartbeat.logger.info("heartbeat response=" + (int) trade.getMsgId());
                    if (trade.getMsgId() == (short) 97) {
                        TradeKeyPackage body = new TradeKeyPackage(trade);
                        Heartbeat.logger.info("body.getmStatus()=" + body.getKeyType());
                        // Key type 0 ends key renegotiation. Other types leave the flag set, so
                        // the next heartbeat tries again.
                        if (body.getKeyType() == 0) {
                            Heartbeat.needKeyPackage = false;
                        }
                    } else if (trade.getMsgId() == (short) 96) {
                        RsaPublicKeyResp body2 = new RsaPublicKeyResp(trade);
                        Heartbeat.logger.info("body.getmStatus()=" + (int) body2.getStatus());
                        // Status 1 in the reply to the 96 status query triggers sending the key.
                        if (body2.getStatus() == (byte) 1) {
                            Heartbeat.sendRsaKey();
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e, HttpHandler handler) {
                Heartbeat.needKeyPackage = true;
                Heartbeat.logger.info("heartbeat response exception=" + Heartbeat.needKeyPackage);
                if (e instanceof NetworkErrorException) {
                    // Setting the last send to 29 s ago makes heartbeatIfDue fire about 1 s later
                    // instead of 30 s.
                    Heartbeat.lastSentTime = SystemClock.elapsedRealtime() - 29000;
                }
            }

            @Override
            public boolean onRequest(HttpRequest request) {
                // Always accepts, so the loop delivers every reply and error meant for this
                // callback.
                return true;
            }
        };

        public static synchronized void heartbeatIfDue() {
            synchronized (Heartbeat.class) {
                // Requires strictly more than 30000 ms since the last send; at exactly 30000
                // nothing is sent.
                if (SystemClock.elapsedRealtime() - lastSentTime > 30000) {
                    sendHeartbeat();
                }
            }
        }

        public static synchronized void sendHeartbeat() {
            synchronized (Heartbeat.class) {
                // In the background nothing is sent and lastSentTime is not updated, so
                // heartbeatIfDue tries again on every pass until the app returns to the
                // foreground.
                if (AppUtil.isAppInForeground(AppContext.getContext())) {
                    logger.info("heartbeat>>>>>>needSendKeyPackage=" + needKeyPackage);
                    if (needKeyPackage) {
                        // With no RSA public key held yet, a status query (id 96) goes first. Its
                        // reply with status 1 then triggers sendRsaKey from the callback.
                        if (TextUtils.isEmpty(RsaUtils.getInstance().getRsaPubKey())) {
                            sendStatusQuery();
                        } else {
                            sendRsaKey();
                        }
                    }
                    // The heartbeat is queued with sendNow false, while the key and status
                    // requests below pass true. The callback is also registered as a connection
                    // listener.
                    TradeNetManager.getInstance().sendRequest(heartbeatPacket, false, heartbeatCallback);
                    TradeNetManager.getInstance().addListener(heartbeatCallback);
                    lastSentTime = SystemClock.elapsedRealtime();
                    heartbeatAlive = true;
                    logger.info("heartbeat sended");
                }
            }
        }

        protected static void sendStatusQuery() {
            ProtocolMessage message = new ProtocolMessage((short) 96);
            BinaryWriter writer = message.createMessage();
            TradeRequest request = new TradeRequest(writer, 0, null);
            TradeNetManager.getInstance().sendRequest(request, true, heartbeatCallback);
        }

        /**
         * The DES key generated here is kept on the request, so the loop can install it as the
         * manager's key when the 97 reply arrives.
         */
        private static void sendRsaKey() {
            DesKeyRequest des = new DesKeyRequest();
            BinaryWriter writer = des.buildRequest();
            TradeRequest request = new TradeRequest(writer, 0, null, true);
            request.setKey(des.getDesKey());
            TradeNetManager.getInstance().sendRequest(request, true, heartbeatCallback);
        }

        public static void markKeyNeeded() {
            needKeyPackage = true;
        }

        /**
         * Acts only on requests whose description contains "98,". If a heartbeat has been
         * outstanding for more than 10000 ms, it clears the pending flag and throws the marker
         * exception. For example, a heartbeat sent at 5000 and checked at 16000 gives 11000, which
         * is a timeout.
         */
        public static synchronized void checkTimeout(HttpRequest request) throws Exception {
            String requestType = request.getDescription();
            logger.error("checkHeartbeat requestType=" + requestType);
            if (requestType.contains("98,")) {
                long timeDiff = SystemClock.elapsedRealtime() - lastSentTime;
                if (heartbeatAlive && timeDiff > 10000) {
                    logger.error("heartbeat timeout timeDiff=" + timeDiff);
                    heartbeatAlive = false;
                    throw new Exception("MAGIC_TAG_NETWORK_EXCEPTION");
                }
            }
        }

        /**
         * Returns the first declared method with the given name, made accessible, or null when the
         * class or method is absent.
         */
        private static Method findMethod(String className, String methodName) {
            try {
                for (Method method : Class.forName(className).getDeclaredMethods()) {
                    if (method.getName().equals(methodName)) {
                        method.setAccessible(true);
                        return method;
                    }
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * A null receiver makes this a static call. Any failure, including a null Method, is
         * rethrown as a RuntimeException.
         */
        private static <T> T invokeStatic(Method method, Object... args) {
            try {
                return (T) method.invoke(null, args);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Announces the server change through a local broadcast, then sends a heartbeat right
         * away.
         */
        public static void onServerChanged() {
            Intent intent = new Intent("com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED");
            // the broadcast helper is reached through reflection
            invokeStatic(findMethod("com.elveza.android.util.LocalBroadcastUtil", "sendBroadcastWithoutContext"), intent);
            logger.error("heartbeat onServerChanged");
            sendHeartbeat();
        }
    }
}
