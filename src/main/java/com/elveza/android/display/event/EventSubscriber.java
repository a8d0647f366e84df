package com.elveza.android.display.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the targets (screens) subscribed to display events, from subscribe to unsubscribe.
 */
public abstract class EventSubscriber {

    private final List<Object> mTargets = new ArrayList<>();

    protected void onSubscribe(Object target) {
        if (target != null && !mTargets.contains(target)) {
            mTargets.add(target);
        }
    }

    protected void onUnsubscribe(Object target) {
        mTargets.remove(target);
    }

    public boolean isSubscribed(Object target) {
        return mTargets.contains(target);
    }
}
