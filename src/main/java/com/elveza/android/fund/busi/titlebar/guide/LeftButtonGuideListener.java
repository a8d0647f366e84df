/*
 * Combines both callbacks, so TitleBarHelper.setup attaches handlers to the left and right buttons
 * of an implementing context.
 */
package com.elveza.android.fund.busi.titlebar.guide;

import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.busi.titlebar.callback.RightButtonListener;

public interface LeftButtonGuideListener extends BaseNavigationCallback, RightButtonListener {

}
