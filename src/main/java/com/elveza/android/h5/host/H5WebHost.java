package com.elveza.android.h5.host;

import android.webkit.WebView;

/**
 * 提供对WebView的操作访问
 */

public interface H5WebHost {

  /**
   * Exposes the hosted WebView. notifyResult takes a success flag plus two strings.
   */
  WebView getWebView();

  void notifyResult(boolean isSucess, String webNotify, String callback);

  /** Shows (or hides) the bar above the page with the text and the link it opens. */
  void showRemindBar(boolean isShow, String content, String url);

}
