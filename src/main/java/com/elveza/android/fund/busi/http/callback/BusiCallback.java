package com.elveza.android.fund.busi.http.callback;

import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;

/** A market page's title bar buttons: the second right button (refresh) and search. */
public interface BusiCallback extends RightSecondButtonListener {
	void onSearchClick();
}
