/*
 * Relaunches the URL as an ACTION_VIEW intent in this app's package and adds a title and a menu
 * choice. menu=0 selects the fund-flow title with choice 0, and any other or missing menu value
 * selects the DDE title with choice 1.
 */
package com.elveza.android.util;

import android.content.Intent;
import android.net.Uri;

/**
 * 资金流向 / DDE决策
 */
final class CustomURL$23 extends CustomURL.UrlHandler {
    CustomURL$23() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Uri uri = Uri.parse(urlString);
        Intent jumpIntent = new Intent(Intent.ACTION_VIEW, uri);
        String menu = uri.getQueryParameter("menu");
        if ("0".equals(menu)) {
            jumpIntent.putExtra("titleName", "资金流向");
            jumpIntent.putExtra("menuChoice", 0);
        } else {
            // 默认,DDE决策
            jumpIntent.putExtra("titleName", "DDE决策");
            jumpIntent.putExtra("menuChoice", 1);
        }
        jumpIntent.setPackage(AppContext.getContext().getPackageName());
        startIntent(jumpIntent);

        return super.handleUrl(urlString, urlContext);
    }
}
