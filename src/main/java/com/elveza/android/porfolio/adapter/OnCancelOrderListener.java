package com.elveza.android.porfolio.adapter;

import com.elveza.service.portfolio.bean.QueryCancelOrderListData;

/** Told which order of the cancel list the user wants to cancel. */
public interface OnCancelOrderListener {

    void onCancelOrder(QueryCancelOrderListData data);
}
