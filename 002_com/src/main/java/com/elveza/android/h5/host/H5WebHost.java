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

}
