package com.elveza.android.porfolio.adapter;

import com.elveza.service.portfolio.bean.QueryHoldingData;

/**
 * Told when the sell button of a holding row is tapped.
 */
public interface HoldingActionListener {
    void onHoldingAction(QueryHoldingData item);
}
