package com.elveza.android.berlin.ui.home.bean;

import com.elveza.sdk.home.bean.BaseFlowItem;

/**
 * The row of the home feed that marks where the items of the last visit begin; tapping it
 * scrolls up and refreshes.
 */
public class HomeRefreshItem extends BaseFlowItem {
}
