package com.elveza.android.data;

import com.elveza.android.observer.Observer2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Brackets changes of a value between beginUpdate and endUpdate, so nested updates count as one.
 */
public class ChangeNotifier<T> {

    private int updateDepth = 0;
    private T value;
    private final List<Observer2<T>> observers = new CopyOnWriteArrayList<Observer2<T>>();

    /** Observers hear onChange when the outermost update begins and onReceive when it ends. */
    public void addObserver(Observer2<T> observer) {
        observers.add(observer);
    }

    public synchronized void beginUpdate(T value) {
        updateDepth++;
        this.value = value;
        if (updateDepth == 1) {
            for (Observer2<T> observer : observers) observer.onChange(value);
        }
    }

    public synchronized void endUpdate(T value) {
        if (updateDepth > 0) {
            updateDepth--;
        }
        this.value = value;
        if (updateDepth == 0) {
            for (Observer2<T> observer : observers) observer.onReceive(value);
        }
    }

    public synchronized boolean isUpdating() {
        return updateDepth > 0;
    }
}
