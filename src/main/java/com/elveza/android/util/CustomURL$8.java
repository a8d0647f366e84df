package com.elveza.android.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.h5.security.H5UrlChecker;
import com.elveza.android.lib.modules.Modules;
import com.elveza.config.FoundTradeConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 天天基金-交易
 */
final class CustomURL$8 extends CustomURL.UrlHandler {
    CustomURL$8() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        //基金交易
        String url = FoundTradeConfig.tradeURL.get();
        // 问号后的部分即为要打开的url
        if (urlString.startsWith("dfcft://fundtrade?")) {
            // The text after the first ? is taken whole, so a%3Db there decodes to a=b.
            url = urlString.substring(urlString.indexOf("?") + 1);
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(url)) {
                url = FoundTradeConfig.tradeURL.get();
            }
        }
        if (!H5UrlChecker.isUrlAllowed(url)) {
            return super.handleUrl(urlString, urlContext);
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isfund", true);
        Modules.route(AppContext.getContext(), ModuleNames.H5, bundle);
        return super.handleUrl(urlString, urlContext);
    }
}
