/*
 * Relaunches the URL as an ACTION_VIEW intent limited to this app's own package through
 * startIntent, then returns the base handler's result.
 */
package com.elveza.android.util;

import android.content.Intent;
import android.net.Uri;

final class CustomURL$19 extends CustomURL.UrlHandler {
    CustomURL$19() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        intent.setPackage(AppContext.getContext().getPackageName());
        startIntent(intent);
        return super.handleUrl(urlString, urlContext);
    }
}
