package com.elveza.android.porfolio.ui;

/** Told that a row dragged from position from was dropped at position to. */
public interface DropListener {

    void onDrop(int from, int to);
}
