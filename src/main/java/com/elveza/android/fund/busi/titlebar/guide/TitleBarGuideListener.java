/*
 * Has the same two parents as LeftButtonGuideListener, so setup attaches handlers to the left and
 * right buttons of implementers.
 */
package com.elveza.android.fund.busi.titlebar.guide;

import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.busi.titlebar.callback.RightButtonListener;

public interface TitleBarGuideListener extends BaseNavigationCallback, RightButtonListener {

}
