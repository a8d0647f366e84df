package com.elveza.android.lib.h5.callback;

/**
 * The host's self-stock data for H5 pages, set through H5Manager.setJsBridgeHandler. No member is called yet.
 */
public interface JsBridgeHandler {
}
