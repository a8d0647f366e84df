/*
 * Plugin for the trade tab that lazily creates one MoreFragment and forwards tab selection, back
 * presses and teardown to it. handleUrl shows the plugin for the Trade URL, or for TradeHome URLs
 * and then selects the tab pair given in the query. onStop releases the AnyChat SDK, if it was
 * initialised, and shuts down TradeNetManager.
 */
package com.elveza.android.trade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.elveza.android.berlin.fragment.MoreFragment;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.util.CustomURL;
import com.elveza.plugin.BasePlugin;

public class TradeNavigator extends BasePlugin {

    private Context context;

    private MoreFragment fragment;

    public TradeNavigator(Context context) {
        this.context = context;
    }

    @Override
    public Fragment getFragment() {
        // The fragment is created once and reused on later calls, with titlebar_flag set to 1 in
        // its arguments.
        if (fragment == null) {
            fragment = new MoreFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("titlebar_flag", 1);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStop() {
        try {
            // Any error thrown while releasing the SDK, including a missing native library, is
            // swallowed. TradeNetManager is therefore shut down on every onStop.
            if (AnyChatCoreSDK.hasInit()) {
                final AnyChatCoreSDK sdk = AnyChatCoreSDK.getInstance(context);
                if (sdk != null) {
                    sdk.Release();
                }
            }
        } catch (UnsatisfiedLinkError e) {
            // native library unavailable, nothing to release
        } catch (Throwable e) {
            // release failures are ignored
        }
        TradeNetManager.getInstance().shutdown();
    }

    @Override
    public boolean onBackPressed() {
        // Before getFragment has created the fragment, back presses are reported as unhandled.
        if (fragment != null) {
            return fragment.onBackPressed();
        }
        return false;
    }

    @Override
    public boolean handleUrl(String left) {
        // Nothing is handled without a callback, since both handled routes call
        // getCallback().showPlugin.
        if (TextUtils.isEmpty(left) || getCallback() == null) {
            return false;
        }
        CustomURL url = CustomURL.getMatchedCustomURL(left);
        if (url == null) {
            return false;
        }
        if (url == CustomURL.Trade) {
            getCallback().showPlugin(this);
            return true;
        } else if (url == CustomURL.TradeHome) {
            openTab(left);
            return true;
        }
        return false;
    }

    /**
     * 交易首页，选择tab
     */
    private void openTab(String url) {
        int tabPos = 0;
        int subTabPos = 0;
        // The plugin is shown even when no fragment exists yet, and in that case no tab is
        // selected.
        getCallback().showPlugin(this);
        if (fragment != null) {
            Uri p = Uri.parse(url);
            String tabPosStr = p.getQueryParameter("tab_position");
            if (tabPosStr != null) {
                try {
                    // A value that does not parse keeps the default of 0. For example,
                    // tab_position=2&sub_tab_position=x calls selectTab(2, 0).
                    tabPos = Integer.parseInt(tabPosStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
            String subTabPosStr = p.getQueryParameter("sub_tab_position");
            if (subTabPosStr != null) {
                try {
                    subTabPos = Integer.parseInt(subTabPosStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            fragment.selectTab(tabPos, subTabPos);
        }
    }
}
