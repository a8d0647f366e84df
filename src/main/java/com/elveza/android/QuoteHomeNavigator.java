/*
 * Routes quote-home links to one QuoteHomeFragment, created on first use, and chooses which market
 * view it shows. resolveUri accepts intents whose data path is /hq or starts with /hq, and stores
 * the view code parsed from the last path segment. getFragment then builds the fragment once, with
 * that code in its arguments. Later links that reach handleUrl go through showView, which updates
 * the stored code, asks the callback to show this plugin and switches an existing fragment's view.
 * viewCode is the state these paths share, and the fragment reads it from its arguments only if
 * getFragment runs after it is set.
 */
package com.elveza.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteHomeFragment;
import com.elveza.android.util.CustomURL;
import com.elveza.plugin.BasePlugin;

/**
 * 行情首页的跳转入口
 */
public class QuoteHomeNavigator extends BasePlugin {
    private Context context;
    private QuoteHomeFragment quoteFragment;
    // viewCode表示首页现在显示哪个view
    private int viewCode = 101;

    public QuoteHomeNavigator(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the socket suspension and resets the connection only when one already exists;
        // with no connection only the suspended flag changes.
        SocketManager.setSuspended(false);
        if(SocketManager.isConnected()) {
            SocketManager.reset();
        }
    }

    @Override
    public Uri resolveUri(Intent intent) {
        Uri result = extractUri(intent);
        // Only a matching Uri updates viewCode and clears active, so an intent that does not match
        // leaves the previous view choice untouched.
        if (result != null) {
            viewCode = parseViewCode(result.getPath());
            active = false;
        }

        return result;
    }

    @Override
    public Uri resolveFallbackUri(Intent intent) {
        // Same matching as resolveUri, but viewCode and active are left as they are.
        return extractUri(intent);
    }

    @Override
    public Fragment getFragment() {
        // Arguments are written only at creation; later viewCode changes reach the fragment
        // through switchView in showView, not through this method.
        if(quoteFragment == null) {
            quoteFragment = new QuoteHomeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("titlebar_flag", 1);
            bundle.putBoolean("is_from_home", active);
            bundle.putInt("view_code", viewCode);
            quoteFragment.setArguments(bundle);

            // Clearing active after the arguments are written means is_from_home keeps the value
            // in force when the fragment was first built.
            active = false;
        }

        return quoteFragment;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when the fragment is attached, visible and has child pages to pop;
        // otherwise false leaves the press to the host.
        if (quoteFragment != null && quoteFragment.isAdded() && !quoteFragment.isHidden()) {
            if (quoteFragment.getBackCount() > 0) {
                quoteFragment.goBackChild();
                return true;
            }
        }

        return false;
    }

    @Override
    public void setActive(boolean active) {
        // Calls made before the fragment exists or is attached are dropped, not queued.
        if (quoteFragment != null && quoteFragment.isAdded()) {
            quoteFragment.setActive(active);
        }
    }

    @Override
    public boolean handleUrl(String url) {
        boolean handled = false;
        // showView needs the callback to display the plugin, so without one nothing is handled.
        if (TextUtils.isEmpty(url) || getCallback() == null) {
            return false;
        }

        CustomURL matchedURL = CustomURL.getMatchedCustomURL(url);
        if (matchedURL != null) {
            // Example: a HomePageQuote link ending in /us gives view code 105, and a QuoteDecision
            // link ending in /hk gives 202.
            if (matchedURL == CustomURL.HomePageQuote) {
                    showView(parseViewCode(Uri.parse(url).getPath()));
                    handled = true;
            } else if (matchedURL == CustomURL.QuoteDecision) {
                    showView(parseQuoteCode(Uri.parse(url).getPath()));
                    handled = true;
            } else if (matchedURL == CustomURL.Level2PermissionFailed) {
                    // Only resets the socket; the plugin is not shown.
                    SocketManager.reset();
                    handled = true;
            }
        }

        return handled;
    }

    private Uri extractUri(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return null;
        }

        Uri result = null;
        Uri data = intent.getData();
        // An exact /hq path matches in any letter case and is used as is. A longer path starting
        // with /hq must match a CustomURL whose handler is a UrlHandler, and that handler's target
        // URL is returned instead. The prefix check is case-sensitive.
        if (data.getPath().equalsIgnoreCase("/hq")) {
            result = data;
        } else if (data.getPath().startsWith("/hq")) {
            CustomURL url = CustomURL.getMatchedCustomURL(data.toString());
            if (url != null && url.getHandler() instanceof CustomURL.UrlHandler) {
                result = Uri.parse(url.getHandler().getTargetUrl());
            }
        }

        return result;
    }

    public void showView(int viewCode) {
        // viewCode and active are set before showPlugin, so if getFragment runs during that call
        // the new fragment's arguments already hold the new view. An existing fragment is switched
        // directly.
        this.viewCode = viewCode;
        active = true;

        getCallback().showPlugin(this);
        if (quoteFragment != null) {
            quoteFragment.switchView(viewCode);
        }
    }

    /**
     * 解析viewCode
     *
     * @param urlPath URL路径
     *
     * @return 对应行情首页的viewCode
     */
    private int parseViewCode(String urlPath) {
        if (urlPath == null || urlPath.length() == 0) {
            return 101;
        }

        // Only the last segment counts: /hq/global gives 103, and /hq/global/ gives the same
        // because String.split drops trailing empty strings. A path of "/" splits to an empty
        // array and gives 101.
        String[] pathSegments = urlPath.split("/");
        if (pathSegments.length == 0) {
            return 101;
        }
        String viewCodeString = pathSegments[pathSegments.length - 1];
        if (viewCodeString.equals("hs")) {
            return 101;
        } else if (viewCodeString.equals("bk")) {
            return 102;
        } else if (viewCodeString.equals("global")) {
            return 103;
        } else if (viewCodeString.equals("hk")) {
            return 104;
        } else if (viewCodeString.equals("us")) {
            return 105;
        } else if (viewCodeString.equals("sp")) {
            return 106;
        } else if (viewCodeString.equals("category")) {
            return 107;
        } else {
            return 101;
        }
    }

    private int parseQuoteCode(String urlPath) {
        // Only hs (201) and hk (202) are recognised; an empty path, a path of only slashes or any
        // other last segment keeps 201.
        int code = 201;
        if (TextUtils.isEmpty(urlPath)) {
            return code;
        }
        String[] pathSegments = urlPath.split("/");
        if (pathSegments.length == 0) {
            return code;
        }
        String viewCodeString = pathSegments[pathSegments.length - 1];
        if (viewCodeString.equals("hs")) {
            code = 201;
        } else if (viewCodeString.equals("hk")) {
            code = 202;
        }
        return code;
    }
}
