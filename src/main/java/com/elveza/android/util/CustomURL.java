package com.elveza.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.util.helper.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's own links ("dfcft://host?query"), each bound to the handler that opens its page.
 * A link matches the entry whose pattern it starts with, followed by the end, '?', '/' or '#'.
 * Entries without a handler of their own open the link as a VIEW intent inside this app.
 * No anonymous classes here: the handler files CustomURL$1.. hold those names.
 */
public class CustomURL {

    private static final String TAG = "CustomURL";
    public static final String CONTEXT_KEY_ACTIVITY_INSTANCE = "CONTEXT_KEY_ACTIVITY_INSTANCE";

    private static final List<CustomURL> ALL = new ArrayList<>();

    public static final CustomURL HkTrade = new CustomURL("dfcft://hktrade", handler(2));
    public static final CustomURL HkTradeLogin = new CustomURL("dfcft://hktradelogin", handler(3));
    public static final CustomURL UsaTrade = new CustomURL("dfcft://usatrade", handler(4));
    public static final CustomURL UsaTradeLogin = new CustomURL("dfcft://usatradelogin", handler(5));
    public static final CustomURL QuickTrade = new CustomURL("dfcft://quicktrade", handler(40));
    public static final CustomURL FundTrade = new CustomURL("dfcft://fundtrade", handler(8));
    public static final CustomURL ThematicInvestment = new CustomURL("dfcft://thematicinvestment", handler(10));
    public static final CustomURL Android = new CustomURL("dfcft://android", handler(19));
    public static final CustomURL WebH5 = new CustomURL("dfcft://webh5", handler(20));
    public static final CustomURL Login = new CustomURL("dfcft://login", handler(30));
    public static final CustomURL Kaihu = new CustomURL("dfcft://kaihu", handler(38));
    public static final CustomURL Trade = new CustomURL("dfcft://trade", handler(40));
    public static final CustomURL TradeLogin = new CustomURL("dfcft://tradelogin", handler(41));

    public static final CustomURL NewsInfoMajor = new CustomURL("dfcft://newsinfomajor", new DefaultHandler());
    public static final CustomURL ZuHeDetail = new CustomURL("dfcft://zuhedetail", new DefaultHandler());
    public static final CustomURL GubaThemeBar = new CustomURL("dfcft://gubathemebar", new DefaultHandler());
    public static final CustomURL OnlineService = new CustomURL("dfcft://onlineservice", new DefaultHandler());
    public static final CustomURL SelfStock = new CustomURL("dfcft://selfstock", new DefaultHandler());
    public static final CustomURL Stock = new CustomURL("dfcft://stock", new DefaultHandler());
    public static final CustomURL StockPickHk = new CustomURL("dfcft://stockpickhk", new DefaultHandler());
    public static final CustomURL SystemSetting = new CustomURL("dfcft://systemsetting", new DefaultHandler());
    public static final CustomURL Feedback = new CustomURL("dfcft://feedback", new DefaultHandler());
    public static final CustomURL TransitH5 = new CustomURL("dfcft://transith5", new DefaultHandler());
    // Pages of the quote home (path /hs, /bk, /global, /hk, /us, /sp, /category; decision /hs, /hk)
    // and of the self-stock home, shown by their navigators' handleUrl.
    public static final CustomURL HomePageQuote = new CustomURL("dfcft://quotehome", new DefaultHandler());
    public static final CustomURL QuoteDecision = new CustomURL("dfcft://quotedecision", new DefaultHandler());
    public static final CustomURL Level2PermissionFailed = new CustomURL("dfcft://level2permissionfailed", new DefaultHandler());
    public static final CustomURL MyGuFriend = new CustomURL("dfcft://mygufriend", new DefaultHandler());
    public static final CustomURL VirtualTrade = new CustomURL("dfcft://virtualtrade", new DefaultHandler());
    public static final CustomURL SelfPortfolio = new CustomURL("dfcft://selfportfolio", new DefaultHandler());
    // The home page and the columns of the news home, shown by their plugins' handleUrl.
    public static final CustomURL Home = new CustomURL("dfcft://home", new DefaultHandler());
    // The trade home tabs (tab_position, sub_tab_position), shown by the trade navigator.
    public static final CustomURL TradeHome = new CustomURL("dfcft://tradehome", new DefaultHandler());
    public static final CustomURL NewsGXH = new CustomURL("dfcft://newsgxh", new DefaultHandler());
    public static final CustomURL NewsInfoLive = new CustomURL("dfcft://newsinfolive", new DefaultHandler());
    public static final CustomURL NewsSelfAll = new CustomURL("dfcft://newsselfall", new DefaultHandler());
    public static final CustomURL NewsInfoGgdj = new CustomURL("dfcft://newsinfoggdj", new DefaultHandler());
    public static final CustomURL NewsInfoDpfx = new CustomURL("dfcft://newsinfodpfx", new DefaultHandler());
    public static final CustomURL NewsCFH = new CustomURL("dfcft://newscfh", new DefaultHandler());
    public static final CustomURL NewsElribex = new CustomURL("dfcft://newselribex", new DefaultHandler());
    public static final CustomURL NewsQA = new CustomURL("dfcft://newsqa", new DefaultHandler());

    // The code names these entries but shows no link of theirs: they hold none and match none.
    public static final CustomURL News = new CustomURL(null, new DefaultHandler());
    public static final CustomURL NewsSelfNotice = new CustomURL(null, new DefaultHandler());
    public static final CustomURL ZuHeHome = new CustomURL(null, new DefaultHandler());
    public static final CustomURL GubaHome = new CustomURL(null, new DefaultHandler());
    public static final CustomURL Discover = new CustomURL(null, new DefaultHandler());
    public static final CustomURL NewsData = new CustomURL(null, new DefaultHandler());
    public static final CustomURL KaiHu = new CustomURL(null, new DefaultHandler());
    public static final CustomURL MoneyFlow = new CustomURL(null, new DefaultHandler());
    public static final CustomURL Dfjg = new CustomURL(null, new DefaultHandler());
    public static final CustomURL Ttjj = new CustomURL(null, new DefaultHandler());
    public static final CustomURL XgIPO = new CustomURL(null, new DefaultHandler());

    private final String urlPattern;
    private final UrlHandler handler;

    /**
     * The handler file CustomURL$n, found by name so that this class builds while a handler
     * still waits for the modules it opens; a missing one leaves the in-app VIEW handler.
     */
    private static UrlHandler handler(int n) {
        try {
            return (UrlHandler) Class.forName(CustomURL.class.getName() + "$" + n).newInstance();
        } catch (Exception | LinkageError e) {
            Logger2.warn(TAG, "handler " + n + " missing, links open as VIEW intents: " + e);
            return new DefaultHandler();
        }
    }

    private CustomURL(String urlPattern, UrlHandler handler) {
        this.urlPattern = urlPattern;
        this.handler = handler;
        ALL.add(this);
    }

    public String getUrlPattern() {
        return urlPattern;
    }

    public UrlHandler getHandler() {
        return handler;
    }

    /** True when the link is this entry's pattern, alone or followed by '?', '/' or '#'. */
    public boolean matches(String url) {
        if (url == null || urlPattern == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.US);
        if (!lower.startsWith(urlPattern)) {
            return false;
        }
        if (urlPattern.endsWith(":") || lower.length() == urlPattern.length()) {
            return true;
        }
        char next = lower.charAt(urlPattern.length());
        return next == '?' || next == '/' || next == '#';
    }

    public static CustomURL getMatchedCustomURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (CustomURL item : ALL) {
            if (item.matches(url)) {
                return item;
            }
        }
        return null;
    }

    public static boolean canHandle(String url) {
        return getMatchedCustomURL(url) != null;
    }

    public static boolean handle(String url) {
        return dispatch(url, null);
    }

    public static boolean handle(String url, final HandleCallback callback) {
        return dispatch(url, callback == null ? null : new Interceptor(callback));
    }

    public static boolean handle(String url, final OnHandleListener listener) {
        return dispatch(url, listener == null ? null : new Interceptor(listener));
    }

    public static boolean handle(String url, final HandleListener listener) {
        return dispatch(url, listener == null ? null : new Interceptor(listener));
    }

    public static boolean handle(String url, final HandleInterceptor interceptor) {
        return dispatch(url, interceptor == null ? null : new Interceptor(interceptor));
    }

    public static boolean handle(String url, final UrlHandler callback) {
        return dispatch(url, callback == null ? null : new Interceptor(callback));
    }

    /**
     * Opens the link: the caller's callback first fills the context (and may take the link over
     * by returning true), then the entry's handler runs. False when no entry matches.
     */
    private static boolean dispatch(String url, Interceptor interceptor) {
        CustomURL matched = getMatchedCustomURL(url);
        if (matched == null) {
            Logger2.warn(TAG, "no handler for " + url);
            return false;
        }
        UrlContext context = new UrlContext();
        if (interceptor != null && interceptor.intercept(matched, url, context)) {
            return true;
        }
        return matched.handler.dispatch(url.trim(), context);
    }

    /** Values handed from the caller to the handler, e.g. the activity under CONTEXT_KEY_ACTIVITY_INSTANCE. */
    public interface HandleParams {
        void put(String key, Object value);

        Object get(String key);
    }

    public interface HandleState extends HandleParams {
    }

    public interface Params extends HandleParams {
    }

    public interface UrlParams extends HandleParams {
    }

    public static class UrlContext implements HandleState, Params, UrlParams {
        private final Map<String, Object> values = new HashMap<>();

        @Override
        public void put(String key, Object value) {
            values.put(key, value);
        }

        @Override
        public Object get(String key) {
            return values.get(key);
        }
    }

    public interface HandleCallback {
        /** Return true to take the link over; the entry's handler then doesn't run. */
        boolean onHandle(CustomURL url, String originalUrl, HandleParams params);
    }

    public interface OnHandleListener {
        boolean onHandle(CustomURL url, String originalUrl, HandleParams params);
    }

    public interface HandleListener {
        boolean onHandle(CustomURL url, String originalUrl, HandleState state);
    }

    public interface HandleInterceptor {
        boolean intercept(CustomURL url, String originalUrl, Params params);
    }

    /** Adapts the callback kinds to one call. */
    private static final class Interceptor {
        private final Object callback;

        Interceptor(Object callback) {
            this.callback = callback;
        }

        boolean intercept(CustomURL url, String originalUrl, UrlContext context) {
            if (callback instanceof HandleCallback) {
                return ((HandleCallback) callback).onHandle(url, originalUrl, context);
            } else if (callback instanceof OnHandleListener) {
                return ((OnHandleListener) callback).onHandle(url, originalUrl, context);
            } else if (callback instanceof HandleListener) {
                return ((HandleListener) callback).onHandle(url, originalUrl, context);
            } else if (callback instanceof HandleInterceptor) {
                return ((HandleInterceptor) callback).intercept(url, originalUrl, context);
            } else if (callback instanceof UrlHandler) {
                return ((UrlHandler) callback).handle(url, originalUrl, context);
            }
            return false;
        }
    }

    /**
     * Opens one kind of link. Subclasses override {@link #handleUrl} and end with
     * super.handleUrl, which reports the link as handled.
     */
    public static class UrlHandler {
        private final String targetUrl;
        private UrlContext current;

        public UrlHandler() {
            this(null);
        }

        /** A handler standing for another link, given by {@link #getTargetUrl()}. */
        public UrlHandler(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        final boolean dispatch(String url, UrlContext context) {
            current = context;
            try {
                return handleUrl(url, context);
            } finally {
                current = null;
            }
        }

        protected boolean handleUrl(String urlString, UrlContext urlContext) {
            return true;
        }

        /** As a callback of {@link CustomURL#handle(String, UrlHandler)}: return true to take the link over. */
        public boolean handle(CustomURL url, String originalUrl, UrlParams params) {
            return false;
        }

        /**
         * Starts the intent from the caller's activity when one was given, else from the
         * application as a new task. False when nothing can open it.
         */
        protected boolean startIntent(Intent intent) {
            Object given = current == null ? null : current.get(CONTEXT_KEY_ACTIVITY_INSTANCE);
            Context context = given instanceof Context ? (Context) given : AppContext.getContext();
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                Logger2.warn(TAG, "nothing opens " + intent.getData());
                return false;
            }
        }
    }

    /** Opens the link as a VIEW intent inside this app. */
    static final class DefaultHandler extends UrlHandler {
        @Override
        protected boolean handleUrl(String urlString, UrlContext urlContext) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
            intent.setPackage(AppContext.getContext().getPackageName());
            return startIntent(intent);
        }
    }

    public static class UrlRouter {
        /** Opens the entry's own link, e.g. {@code News.getUrlPattern()}. */
        public static boolean openPattern(String pattern) {
            return handle(pattern);
        }
    }
}
