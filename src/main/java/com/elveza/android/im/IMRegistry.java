/*
 * Static registry shared by the IM parts: a volatile current packet writer, one private-message
 * listener, a state int and five copy-on-write lists of receipt, channel-send, connection,
 * personal-message and channel-message listeners. Each list's add method skips a listener that is
 * already present, and its remove method drops it. The getters hand out the lists themselves, so
 * whoever dispatches iterates the same objects that registration changes. init resets only the
 * state, while clear empties everything, including the writer.
 */
package com.elveza.android.im;

import com.elveza.android.im.listener.ChannelMessageDispatcher;
import com.elveza.android.im.listener.ChannelSendListener;
import com.elveza.android.im.listener.ConnectionListener;
import com.elveza.android.im.listener.PacketSender;
import com.elveza.android.im.listener.PersonalMessageListener;
import com.elveza.android.im.listener.PrivateMessageListener;
import com.elveza.android.im.listener.ReceiptListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the IM parts find each other: the socket's current writer, the listeners of sent
 * packets and of receipts, and those who take what the socket reads. The writer is set while a socket runs and cleared when it fails or the
 * IM is cleared.
 */
public final class IMRegistry {

    /**
     * Volatile so a writer set on one thread is seen by callers on other threads without locking;
     * null means no socket is writing.
     */
    private static volatile PacketSender sender;
    private static final List<ReceiptListener> receiptListeners = new CopyOnWriteArrayList<>();
    private static final List<ChannelSendListener> channelSendListeners = new CopyOnWriteArrayList<>();
    /**
     * Holds ConnectionListener objects despite its name; addConnectionListener,
     * removeConnectionListener and getSendMessageListeners all use it.
     */
    private static final List<ConnectionListener> sendMessageListeners = new CopyOnWriteArrayList<>();
    private static final List<PersonalMessageListener> personalMessageListeners = new CopyOnWriteArrayList<>();
    private static final List<ChannelMessageDispatcher> channelMessageDispatchers = new CopyOnWriteArrayList<>();
    /**
     * A single slot, not a list: setPrivateMessageListener replaces any earlier listener, and
     * removePrivateMessageListener empties the slot.
     */
    private static volatile PrivateMessageListener privateMessageListener;
    /** 1 once a room's enter signal failed to be written. */
    private static volatile int state;

    private IMRegistry() {
    }

    public static boolean hasSender() {
        return sender != null;
    }

    public static PacketSender getSender() {
        return sender;
    }

    public static void setWriter(PacketSender writer) {
        sender = writer;
    }

    public static void clearWriter() {
        sender = null;
    }

    public static void registerReceiptListener(ReceiptListener listener) {
        // Presence is checked with equals, so registering the same listener twice leaves one
        // entry, and one unregister call then removes it.
        if (!receiptListeners.contains(listener)) {
            receiptListeners.add(listener);
        }
    }

    public static void unregisterReceiptListener(ReceiptListener listener) {
        receiptListeners.remove(listener);
    }

    public static void registerChannelSendListener(ChannelSendListener listener) {
        if (!channelSendListeners.contains(listener)) {
            channelSendListeners.add(listener);
        }
    }

    public static void unregisterChannelSendListener(ChannelSendListener listener) {
        channelSendListeners.remove(listener);
    }

    public static List<ChannelSendListener> getChannelSendListeners() {
        // Returns the live list, not a copy; an iteration over it walks a snapshot, so a listener
        // added or removed while messages are dispatched neither throws nor changes that loop.
        return channelSendListeners;
    }

    public static void addConnectionListener(ConnectionListener listener) {
        if (!sendMessageListeners.contains(listener)) {
            sendMessageListeners.add(listener);
        }
    }

    public static void removeConnectionListener(ConnectionListener listener) {
        sendMessageListeners.remove(listener);
    }

    public static List<ConnectionListener> getSendMessageListeners() {
        return sendMessageListeners;
    }

    public static void setState(int newState) {
        state = newState;
    }

    public static void addPersonalMessageListener(PersonalMessageListener listener) {
        if (!personalMessageListeners.contains(listener)) {
            personalMessageListeners.add(listener);
        }
    }

    public static void removePersonalMessageListener(PersonalMessageListener listener) {
        personalMessageListeners.remove(listener);
    }

    public static List<PersonalMessageListener> getPersonalMessageListeners() {
        return personalMessageListeners;
    }

    public static void addChannelMessageDispatcher(ChannelMessageDispatcher dispatcher) {
        if (!channelMessageDispatchers.contains(dispatcher)) {
            channelMessageDispatchers.add(dispatcher);
        }
    }

    public static void removeChannelMessageDispatcher(ChannelMessageDispatcher dispatcher) {
        channelMessageDispatchers.remove(dispatcher);
    }

    public static List<ChannelMessageDispatcher> getChannelMessageDispatchers() {
        return channelMessageDispatchers;
    }

    public static void setPrivateMessageListener(PrivateMessageListener listener) {
        privateMessageListener = listener;
    }

    public static void removePrivateMessageListener() {
        privateMessageListener = null;
    }

    public static PrivateMessageListener getPrivateMessageListener() {
        return privateMessageListener;
    }

    /** A fresh start of a presenter or of a reconnect: no room enter has failed yet. */
    public static void init() {
        // Only the state goes back to 0; the writer and all listeners stay as they are.
        state = 0;
    }

    /** The IM is cleared: no writer, and nobody listens any more. */
    public static void clear() {
        sender = null;
        // Each final list is emptied in place, so a reference taken earlier from a getter now sees
        // an empty list.
        receiptListeners.clear();
        channelSendListeners.clear();
        sendMessageListeners.clear();
        personalMessageListeners.clear();
        channelMessageDispatchers.clear();
        privateMessageListener = null;
        state = 0;
    }
}
