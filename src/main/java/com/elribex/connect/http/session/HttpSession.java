/*
 * Keeps the cookies from responses in memory, one list per request host, and returns the
 * still-valid matching ones for each new request. The live client's OkHttp instance uses it as its
 * cookie jar, and one shared instance guards its map with synchronized methods.
 */
package com.elribex.connect.http.session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The live SDK's HTTP session: the cookies its servers set, by host, until the session is
 * cleared.
 */
public class HttpSession implements CookieJar {

    private static final HttpSession INSTANCE = new HttpSession();

    private final Map<String, List<Cookie>> cookies = new HashMap<String, List<Cookie>>();

    public static HttpSession getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        // A received cookie replaces a stored one of the same name. For example, stored [a, sid]
        // and received [sid2, c] leave [a, sid2, c].
        List<Cookie> kept = new ArrayList<Cookie>();
        List<Cookie> old = cookies.get(url.host());
        if (old != null) {
            for (Cookie cookie : old) {
                boolean replaced = false;
                for (Cookie fresh : received) {
                    replaced |= fresh.name().equals(cookie.name());
                }
                if (!replaced) {
                    kept.add(cookie);
                }
            }
        }
        kept.addAll(received);
        cookies.put(url.host(), kept);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<Cookie>();
        List<Cookie> kept = cookies.get(url.host());
        if (kept != null) {
            // Expired cookies are skipped here but stay stored until a cookie with the same name
            // replaces them or clear runs.
            long now = System.currentTimeMillis();
            for (Cookie cookie : kept) {
                if (cookie.expiresAt() > now && cookie.matches(url)) {
                    matching.add(cookie);
                }
            }
        }
        return matching;
    }

    /** Forgets every cookie. */
    public synchronized void clear() {
        cookies.clear();
    }
}
