package com.elveza.android.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;
import com.elveza.config.TTJJConfig;

/**
 * 天天基金-进入
 */
final class CustomURL$7 extends CustomURL.UrlHandler {
    CustomURL$7() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Context context = AppContext.getContext();
        // If the com.elveza.android.fund package is launchable, its launch intent is started.
        // Otherwise the TTJJConfig web URL opens in the H5 module.
        if (UrlLauncher.isLauncherPackage(context, "com.elveza.android.fund")) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.elveza.android" +
                    ".fund");
            startIntent(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", TTJJConfig.webURL.get());
            Modules.route(AppContext.getContext(), ModuleNames.H5, bundle);
        }
        return super.handleUrl(urlString, urlContext);
    }
}
