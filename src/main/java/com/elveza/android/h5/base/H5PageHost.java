/*
 * Page host operations: go back, reload, set an H5Predicate, get the loader.
 */
package com.elveza.android.h5.base;

import com.elveza.android.lib.h5.H5WebViewClient;

public interface H5PageHost {
  void goBack();


  void reload();

  void setCondition(H5Predicate predicate);

  H5WebViewClient getLoader();
}
