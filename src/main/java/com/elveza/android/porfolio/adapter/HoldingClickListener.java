package com.elveza.android.porfolio.adapter;

import com.elveza.service.portfolio.bean.QueryHoldingData;

/**
 * Told when the buy button of a holding row is tapped.
 */
public interface HoldingClickListener {
    void onHoldingClick(QueryHoldingData item);
}
