/*
 * Decides whether a URL may load. With the skip flag set, or with an empty URL, everything passes.
 * http(s) URLs must match a white-listed host. Any other URL passes only as an asset or files-dir
 * file URL.
 */
package com.elveza.android.h5.security;

import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.HostMatcher;
import com.elveza.config.H5Config;
import com.elveza.home.config.AppConfigManager;

public class H5UrlChecker {
  public static boolean isUrlAllowed(String url) {
    if (H5Config.isSkipWhiteList.get() || TextUtils.isEmpty(url)) {
      return true;
    }
    if (url.startsWith("http")) {
      return (HostMatcher.hostEndsWithAny(url, AppConfigManager.getInstance().getWhiteList()));
    } else {
      // Any ".." is rejected, so a path cannot step out of the two allowed directories.
      return (url.startsWith("file:///android_asset/") && !url.contains(".."))
          || (url.startsWith("file://" + AppContext.getContext()
          .getFilesDir().toString()) && !url.contains(".."));
    }
  }
}
