/*
 * Batches announcement-type MarketMessages per market name plus stock code. Five minutes after the
 * first message of a window, it emits one message per key, carrying the batch size as its count.
 * collect queues the single delayed flush only when none is pending, so all keys added during the
 * window are flushed together. At flush time, each key's first message is broadcast in-app when
 * the app is in the foreground, or posted as a notification otherwise. All batches are then
 * dropped.
 */
package com.elveza.android.push.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.push.EmNotification;
import com.elveza.android.push.logic.eastmoney.bean.MarketMessage;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCollector {
    private static final String TAG = MessageCollector.class.getSimpleName();
    private static MessageCollector instance;
    /**
     * Key is the market name concatenated with the stock code; each list keeps arrival order.
     */
    private Map<String, List<MarketMessage>> pendingByKey = new HashMap<>();
    private Handler flushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            for (Map.Entry<String, List<MarketMessage>> entry : pendingByKey.entrySet()) {
                List<MarketMessage> collectList = entry.getValue();
                if (CollectionUtil.isEmpty(collectList)){ continue;}

                // Only the first message is delivered, and its count becomes the list size; for
                // example, three announcements for one stock give one message with count 3.
                MarketMessage first = collectList.get(0);
                first.setMessageNum(collectList.size());
                Context context = AppContext.getContext();
                if (PushDispatcher.isAppInForeground(context)) {
                    PushDispatcher.broadcastMessage(context, first);
                } else {
                    EmNotification.getInstance().notifyPM(first);
                }

            }

            // Clearing after the loop means the next collect starts a fresh window.
            pendingByKey.clear();
        }
    };

    public static MessageCollector getInstance() {
        if (instance == null) instance = new MessageCollector();
        return instance;
    }

    public boolean collect(IPushMessage message) {
        // Returns false, leaving the message uncollected, for null input, non-MarketMessage input
        // or non-announcement messages; returns true once queued.
        if (message == null || !(message instanceof MarketMessage)) return false;
        MarketMessage msg = (MarketMessage) message;
        if (!msg.isGongGao()) return false;
        String marketPlusStock = msg.getMarketName() + msg.getStockCode();
        List<MarketMessage> collectList = pendingByKey.get(marketPlusStock);
        if (collectList == null) {
            collectList = new ArrayList<>();
            pendingByKey.put(marketPlusStock, collectList);
        }
        collectList.add(msg);
        // what 10000 marks the pending flush; 5 * 60 * 1000 ms is five minutes.
        if (!flushHandler.hasMessages(10000)) {
            flushHandler.sendEmptyMessageDelayed(10000, 5 * 60 * 1000);
            LogUtil.Logger.log(TAG,"run new collect");
        } else {
            LogUtil.Logger.log(TAG,"collect already running");
        }
        return true;
    }
}
