/*
 * Fills the post id into every "@postid@" of the configured share URL template.
 */
package com.elveza.android.gubainfo.network.req;

import com.elveza.config.GubaConfig;

public final class UrlShare {
  public static String createUrl(String postId) {
    return GubaConfig.shareUrl.get().replace("@postid@", postId);
  }
}
