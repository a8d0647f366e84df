package com.elveza.android.display.request;

import com.elveza.android.network.connect.RequestBuilder;

/**
 * Handed each network answer by RequestDispatcher, in turn, until one takes it.
 */
public interface RequestListener {

    /**
     * @return true when the answer belonged to this listener and was handled
     */
    boolean handleEvent(RequestBuilder event);
}
