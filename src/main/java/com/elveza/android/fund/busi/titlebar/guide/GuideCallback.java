package com.elveza.android.fund.busi.titlebar.guide;

import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;

/**
 * A screen whose title bar hosts a guide: the title bar calls back its left button.
 */
public interface GuideCallback extends BaseNavigationCallback {
}
