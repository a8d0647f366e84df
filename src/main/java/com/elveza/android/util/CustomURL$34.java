/*
 * Relaunches the URL as an ACTION_VIEW intent in this app's package and adds an int type chosen
 * from the URL path, from 0 for /goldenstock up to 9 for /hotspot. Any exception is caught and
 * printed, so a failure opens nothing but still reaches the base handler.
 */
package com.elveza.android.util;

import android.content.Intent;
import android.net.Uri;

/**
 * 行情工具
 */
final class CustomURL$34 extends CustomURL.UrlHandler {
    CustomURL$34() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        try {
            Uri uri = Uri.parse(urlString);
            String path = uri.getPath();
            Intent jumpIntent = new Intent(Intent.ACTION_VIEW, uri);
            jumpIntent.setPackage(AppContext.getContext().getPackageName());
            int type = 0;
            // A null path throws NullPointerException in this String switch, and the catch below
            // absorbs it.
            switch (path) {
                case "/goldenstock":
                    type = 0;
                    break;
                case "/uptrending":
                    type = 1;
                    break;
                case "/todaynetinflowranking":
                    type = 2;
                    break;
                case "/executiveincreaseholding":
                    type = 3;
                    break;
                case "/majorsharehodlerincreaseholding":
                    type = 4;
                    break;
                case "/institutionincreaseholding":
                    type = 5;
                    break;
                case "/marketconsensus":
                    type = 6;
                    break;
                case "/highgrowthunderestimate":
                    type = 7;
                    break;
                case "/institutionrecommend":
                    type = 8;
                    break;
                case "/hotspot":
                    type = 9;
                    break;
            }
            // An unmatched path keeps type 0, the same value as /goldenstock, so an unknown path
            // opens like /goldenstock.
            jumpIntent.putExtra("type", type);
            startIntent(jumpIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.handleUrl(urlString, urlContext);
    }
}
