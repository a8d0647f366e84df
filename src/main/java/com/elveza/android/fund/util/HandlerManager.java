/*
 * Callers obtain a handler through any of the three getters, which all return the cached instance
 * from the map, and send messages to it. Releasing one callback or all of them detaches the
 * callback and drops pending work, so a later getter call builds a fresh handler.
 */
package com.elveza.android.fund.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One main-thread handler per {@link MessageCallback}: messages sent to it reach the callback's
 * obtainMsg until the handler is released.
 */
public class HandlerManager {

    private static HandlerManager instance;

    /**
     * Keys are matched by the callback's equals and hashCode; the map keeps each callback
     * reachable until it is released.
     */
    private final Map<MessageCallback, MessageHandler> handlers = new HashMap<MessageCallback, MessageHandler>();

    public static synchronized HandlerManager getInstance() {
        if (instance == null) {
            instance = new HandlerManager();
        }
        return instance;
    }

    public synchronized MessageHandler getMessageHandler(MessageCallback callback) {
        MessageHandler handler = handlers.get(callback);
        if (handler == null) {
            handler = new MessageHandler(callback);
            handlers.put(callback, handler);
        }
        return handler;
    }

    public MessageHandler getHandler(MessageCallback callback) {
        return getMessageHandler(callback);
    }

    public MessageHandler obtainHandler(MessageCallback callback) {
        return getMessageHandler(callback);
    }

    public synchronized void releaseHandler(MessageCallback callback) {
        MessageHandler handler = handlers.remove(callback);
        if (handler != null) {
            handler.release();
        }
    }

    public synchronized void releaseAll() {
        Iterator<MessageHandler> it = handlers.values().iterator();
        while (it.hasNext()) {
            it.next().release();
        }
        handlers.clear();
    }

    public static class MessageHandler extends Handler {
        private MessageCallback callback;

        MessageHandler(MessageCallback callback) {
            // The main looper is used whatever thread creates the handler.
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        void release() {
            callback = null;
            // A null token removes every pending message and posted runnable.
            removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(Message msg) {
            // The field is read once, so the null test and the call see the same value even if
            // release runs in between.
            MessageCallback c = callback;
            if (c != null) {
                c.obtainMsg(msg);
            }
        }
    }
}
