package com.elveza.android.lib.h5.callback;

import com.elveza.android.lib.h5.model.SelfStockH5JsonInfo;

import java.util.List;

/**
 * The host's self-stock data for H5 pages, set through H5Manager.setJsBridgeHandler. No member is called yet.
 */
public interface JsBridgeHandler {

    /** The user's self stocks. */
    SelfStockH5JsonInfo getSelfStockInfo();

    /** The recently browsed stocks. */
    List<? extends SelfStockH5JsonInfo> getRecentRecords();

    /** The recently viewed stocks of the quote pages. */
    List<? extends SelfStockH5JsonInfo> getRecentStockList();
}
