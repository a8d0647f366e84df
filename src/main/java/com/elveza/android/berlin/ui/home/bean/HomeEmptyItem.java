package com.elveza.android.berlin.ui.home.bean;

import com.elveza.sdk.home.bean.BaseFlowItem;

/**
 * A placeholder row of the home feed, shown until the first items arrive.
 */
public class HomeEmptyItem extends BaseFlowItem {
}
