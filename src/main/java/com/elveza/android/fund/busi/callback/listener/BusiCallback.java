package com.elveza.android.fund.busi.callback.listener;

import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;

/** A page that answers the title bar's second right button (TitleBarHelper wires it). */
public interface BusiCallback extends RightSecondButtonListener {
}
