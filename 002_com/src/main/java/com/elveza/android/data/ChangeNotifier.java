package com.elveza.android.data;

/**
 * Brackets changes of a value between beginUpdate and endUpdate, so nested updates count as one.
 */
public class ChangeNotifier<T> {

    private int updateDepth = 0;
    private T value;

    public synchronized void beginUpdate(T value) {
        updateDepth++;
        this.value = value;
    }

    public synchronized void endUpdate(T value) {
        if (updateDepth > 0) {
            updateDepth--;
        }
        this.value = value;
    }

    public synchronized boolean isUpdating() {
        return updateDepth > 0;
    }
}
