/*
 * Gives access to the WebView and content view, and shows a result.
 */
package com.elveza.android.h5.host;

import android.view.View;
import android.webkit.WebView;

public interface H5ViewHolder {

	public WebView getWebView();

	public void showResult(boolean success, String desc, String data);

	public View getContentView();
}
