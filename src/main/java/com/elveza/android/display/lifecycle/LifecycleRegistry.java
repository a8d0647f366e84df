package com.elveza.android.display.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the observers of one host and hands each dispatched event to them in the order they
 * were added. After release it holds none and dispatches nothing.
 */
public class LifecycleRegistry extends Lifecycle {

    private final List<Observer> mObservers = new ArrayList<>();
    private boolean mReleased;

    @Override
    public void addObserver(Observer observer) {
        if (observer != null && !mReleased && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    @Override
    public void removeObserver(Observer observer) {
        mObservers.remove(observer);
    }

    public void dispatch(Event event) {
        if (mReleased) {
            return;
        }
        for (Observer observer : new ArrayList<>(mObservers)) {
            observer.onEvent(event);
        }
    }

    public void release() {
        mReleased = true;
        mObservers.clear();
    }
}
