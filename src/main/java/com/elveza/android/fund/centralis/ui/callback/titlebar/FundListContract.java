/*
 * Merges BaseNavigationCallback and RightButtonListener into one type, adding no methods of its
 * own.
 */
package com.elveza.android.fund.centralis.ui.callback.titlebar;

import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.busi.titlebar.callback.RightButtonListener;

public interface FundListContract extends BaseNavigationCallback, RightButtonListener {
}
