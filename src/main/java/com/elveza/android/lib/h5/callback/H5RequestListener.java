package com.elveza.android.lib.h5.callback;

import com.elveza.android.lib.h5.net.IH5Req;

/**
 * Sends an HTTP request on a page's behalf (set on DefaultPlugin by the page's bridge); the reply
 * goes back through DefaultPlugin.onRequestResult.
 */
public interface H5RequestListener {

    void onRequest(IH5Req req);
}
