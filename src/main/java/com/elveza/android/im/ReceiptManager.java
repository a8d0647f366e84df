/*
 * Sends private-message receipts and tracks each one by a sequence number until a send result
 * arrives. A receipt is stored in pendingPackets before sending; onSendResult either drops it on
 * success or moves it to failedPackets, and onNetworkChanged resends everything in failedPackets.
 * The message ids of each receipt are kept in receiptIds by sequence, and read receipts are also
 * kept in sentReceipts until their send succeeds. The single instance registers itself with
 * IMRegistry for both callbacks when created, and unregister removes both.
 */
package com.elveza.android.im;

import android.support.annotation.WorkerThread;
import android.util.SparseArray;

import com.elveza.android.im.bean.SocketPacket;
import com.elveza.android.im.bean.proto.LvbIM_ReceiptType;
import com.elveza.android.im.listener.ChannelSendListener;
import com.elveza.android.im.listener.ReceiptListener;
import com.elribex.android.util.haitunutil.Logger;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ReceiptManager implements ReceiptListener, ChannelSendListener {

    private Map<Integer, SocketPacket> pendingPackets = new ConcurrentHashMap<>();
    private Map<Integer, SocketPacket> failedPackets = new ConcurrentHashMap<>();

    /** 用来记录发送出去的回执所包含的私信消息id，SparseArray<Long[]>  */
    private SparseArray<Long[]> receiptIds = new SparseArray<>();

    /** 已发送的已读回执所包含的私信消息id集合 */
    private List<Long[]> sentReceipts = new CopyOnWriteArrayList<>();

    /**
     * Starts at 0 and is incremented before use, so the first receipt gets sequence 1.
     */
    private AtomicInteger sequence = new AtomicInteger();

    private ReceiptManager() {
        IMRegistry.registerReceiptListener((ReceiptListener) this);
        IMRegistry.registerChannelSendListener((ChannelSendListener) this);
    }

    public static ReceiptManager getInstance() {
        return InstanceHolder.instance;
    }

    void unregister() {
        IMRegistry.unregisterReceiptListener((ReceiptListener) this);
        IMRegistry.unregisterChannelSendListener((ChannelSendListener) this);
    }

    public void sendReceipt(LvbIM_ReceiptType type, Long... msgIds) {
        Logger.e("em_im send receipt");
        int seq = nextSequence();

        SocketPacket packet = PacketFactory.createReceiptPacket(type, seq, msgIds);
        packet.setIndex(seq);

        // Stored before sending so that a result callback arriving during sendPacket finds the
        // packet.
        pendingPackets.put(seq, packet);

        // SparseArray has no internal locking, so every access to it synchronizes on the array
        // itself.
        synchronized (receiptIds) {
            receiptIds.put(seq, msgIds);
        }
        if (type == LvbIM_ReceiptType.Read) {
            sentReceipts.add(msgIds);
        }

        boolean sent = IMSender.sendPacket(packet);
        if (!sent) {
            pendingPackets.remove(seq);
            failedPackets.put(seq, packet);
        }
    }

    @WorkerThread
    @Override
    public void onSendResult(int receiptId, boolean success) {
        Logger.e("em_im send receipt succeed");
        if (success) {
            pendingPackets.remove(receiptId);
            failedPackets.remove(receiptId);

            Long[] msgIds;
            synchronized (receiptIds) {
                msgIds = receiptIds.get(receiptId);
                receiptIds.remove(receiptId);
            }
            if (msgIds != null) {
                // The list holds the same array instance passed to sendReceipt, and arrays compare
                // by identity, so only that receipt's entry matches.
                if (sentReceipts.contains(msgIds)) {
                    sentReceipts.remove(msgIds);
                }
            }

        } else {
            // Only a packet that is still pending is moved; a failure for a sequence already
            // resolved or never sent leaves both maps unchanged.
            if (pendingPackets.containsKey(receiptId)) {
                SocketPacket packet = pendingPackets.get(receiptId);
                pendingPackets.remove(receiptId);

                failedPackets.put(receiptId, packet);
            }
        }
    }

    @Override
    public void onReceiptTimeout(int receiptId) {
    }

    @Override
    public void onNetworkChanged(boolean available, boolean disconnect) {
        // Resent packets stay in failedPackets; they leave it only when onSendResult reports
        // success for their sequence.
        Collection<SocketPacket> values = failedPackets.values();
        for (SocketPacket packet : values) {
            IMSender.sendPacket(packet);
        }
    }

    private int nextSequence() {
        return sequence.incrementAndGet();
    }

    private static class InstanceHolder {
        private static final ReceiptManager instance = new ReceiptManager();
    }
}
