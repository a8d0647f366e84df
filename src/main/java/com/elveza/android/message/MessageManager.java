package com.elveza.android.message;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread message counts by message type, for the signed-in user and for everyone.
 */
public class MessageManager {

    private static final Map<String, Integer> userCounts = new HashMap<String, Integer>();
    private static final Map<String, Integer> allCounts = new HashMap<String, Integer>();

    /** Drops the counts that belong to the signed-in user. */
    public static synchronized void clearUserMessages() {
        userCounts.clear();
    }

    /** Drops the counts of every message type. */
    public static synchronized void clearAllMessages() {
        allCounts.clear();
        userCounts.clear();
    }

    /** Back to the start state, as after a fresh launch. */
    public static synchronized void reset() {
        clearAllMessages();
    }

    /** The unread count of the given message types, the user's and everyone's together. */
    public static synchronized int getUnreadCount(String[] types) {
        int count = 0;
        for (String type : types) {
            Integer user = userCounts.get(type);
            Integer all = allCounts.get(type);
            count += (user == null ? 0 : user) + (all == null ? 0 : all);
        }
        return count;
    }

    /** The unread count of the given message types together (a message bar's count). */
    public static int getTotalCount(String[] types) {
        return types == null ? 0 : getUnreadCount(types);
    }

    /** The unread count of one message type, the user's and everyone's together. */
    public static int getCount(String type) {
        return getUnreadCount(new String[]{type});
    }

    /**
     * Whether the type's news is shown as a red dot rather than a number: news held for everyone
     * (notices, new features) and none for the user alone.
     */
    public static synchronized boolean isRedDotType(String type) {
        return allCounts.containsKey(type) && !userCounts.containsKey(type);
    }

    /** Marks the given message types read: their counts are dropped. */
    public static synchronized void clearMessages(String[] types) {
        if (types == null) {
            return;
        }
        for (String type : types) {
            userCounts.remove(type);
            allCounts.remove(type);
        }
    }

    private static final String COUNT_LINK = "eastmoney://message/count?type=";

    /**
     * The unread count of the message types that the screen's views are marked with (a content
     * description "eastmoney://message/count?type=T#x,y", the badge's offset after '#'), each
     * view counted once.
     */
    public static int refreshMessageCount(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return 0;
        }
        return countMarked(activity.getWindow().getDecorView());
    }

    /** A page joins the message counts: the badges marked on its screen are counted now. */
    public static int attach(android.support.v4.app.Fragment fragment) {
        return refreshMessageCount(fragment.getActivity());
    }

    private static int countMarked(View view) {
        int count = 0;
        CharSequence desc = view.getContentDescription();
        if (desc != null && desc.toString().startsWith(COUNT_LINK)) {
            String type = desc.toString().substring(COUNT_LINK.length());
            int hash = type.indexOf('#');
            count += getUnreadCount(new String[]{hash < 0 ? type : type.substring(0, hash)});
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                count += countMarked(group.getChildAt(i));
            }
        }
        return count;
    }
}
