/*
 * Passes the URL unchanged as the data of an ACTION_DIAL intent through startIntent, then returns
 * the base handler's result.
 */
package com.elveza.android.util;

import android.content.Intent;
import android.net.Uri;

/**
 * 打开拨号界面
 */
final class CustomURL$27 extends CustomURL.UrlHandler {
    CustomURL$27() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Uri uri = Uri.parse(urlString);
        Intent jumpIntent = new Intent(Intent.ACTION_DIAL, uri);
        startIntent(jumpIntent);
        return super.handleUrl(urlString, urlContext);
    }
}
