package com.elveza.android.fund.busi.html.callback;

import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;

/** An html page's host that answers the title bar's second right button. */
public interface BusiCallback extends RightSecondButtonListener {
}
