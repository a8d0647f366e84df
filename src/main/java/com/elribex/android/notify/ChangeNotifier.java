/*
 * Keeps observers in the order they were added and hands each value to every one of them, through
 * onChange for notifyBefore and onReceive for notifyAfter.
 */
package com.elribex.android.notify;

import com.elveza.android.observer.Observer2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells observers about a value before it changes (onChange) and after (onReceive).
 */
public class ChangeNotifier<T> {

    /**
     * Each loop walks a snapshot, so an observer added during a notification is first called on
     * the next one; adding one twice calls it twice.
     */
    private final List<Observer2<T>> observers = new CopyOnWriteArrayList<Observer2<T>>();

    public void addObserver(Observer2<T> observer) {
        observers.add(observer);
    }

    public void notifyBefore(T value) {
        for (Observer2<T> observer : observers) {
            observer.onChange(value);
        }
    }

    public void notifyAfter(T value) {
        for (Observer2<T> observer : observers) {
            observer.onReceive(value);
        }
    }
}
