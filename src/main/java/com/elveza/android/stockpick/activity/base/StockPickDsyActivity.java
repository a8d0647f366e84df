package com.elveza.android.stockpick.activity.base;

import com.elveza.android.display.activity.DsyActivity;

/**
 * Base of the stock-pick (主题投资) screens: a DsyActivity, so each screen has its request manager
 * (getReqModelManager) and segment manager (getSegmentManager) tied to its lifecycle.
 */
public class StockPickDsyActivity extends DsyActivity {
}
