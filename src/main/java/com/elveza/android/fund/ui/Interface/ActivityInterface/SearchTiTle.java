package com.elveza.android.fund.ui.Interface.ActivityInterface;

import com.elveza.android.fund.ui.Interface.BaseInterface;

/** A screen whose title bar holds a search box and a back button. */
public interface SearchTiTle extends BaseInterface.LeftButtonClickable {
}
