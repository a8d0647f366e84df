package com.elveza.android.fund.busi.html.callback;

import com.elveza.android.fund.busi.titlebar.callback.LeftSpecialButtonListener;

/** An html page's host that closes (special left button) or leaves the page (finishOrReturn). */
public interface ResultCallback extends LeftSpecialButtonListener {
	void finishOrReturn();
}
