package com.elveza.android.fund.ui.Interface.ActivityInterface;

import com.elveza.android.fund.ui.Interface.BaseInterface;

/** A screen that shares to weibo: back on the left of its title bar, send on the right. */
public interface WeiboShareable extends BaseInterface.LeftButtonClickable, BaseInterface.RightButtonClickable {
}
