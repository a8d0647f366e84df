package com.elveza.android.fund.busi.callback.listener;

import com.elveza.android.fund.busi.titlebar.callback.LeftSpecialButtonListener;

/** A page that answers the title bar's special left (close) button (TitleBarHelper wires it). */
public interface TradeCallback extends LeftSpecialButtonListener {
}
