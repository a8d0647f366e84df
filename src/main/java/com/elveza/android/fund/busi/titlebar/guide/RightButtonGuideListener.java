/*
 * Adds nothing to RightButtonListener, so setup handles implementers exactly like
 * RightButtonListener ones.
 */
package com.elveza.android.fund.busi.titlebar.guide;

import com.elveza.android.fund.busi.titlebar.callback.RightButtonListener;

public interface RightButtonGuideListener extends RightButtonListener{

}
