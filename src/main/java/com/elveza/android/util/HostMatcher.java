/*
 * Checks whether a URL's host equals one of several domains or is a subdomain of one. Each URL is
 * parsed first with java.net.URI, and java.net.URL is tried only if that throws. Any failure
 * counts as no match.
 */
package com.elveza.android.util;

import android.text.TextUtils;

import java.net.URI;
import java.net.URL;

/**
 * URL host 匹配器
 */
public class HostMatcher {
    /**
     * url的host是否以任一指定后缀结尾
     *
     * @param url
     * @param suffixes
     * @return true-匹配
     */
    public static boolean hostEndsWithAny(String url, String[] suffixes) {
        // A null or empty URL, or a null or empty suffix array, never matches.
        if (TextUtils.isEmpty(url) || suffixes == null || suffixes.length <= 0) {
            return false;
        }
        for (String suffix : suffixes) {
            if (hostEndsWith(url, suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * url的host是否以指定后缀结尾
     *
     * @param url
     * @param suffix
     * @return true-匹配
     */
    private static boolean hostEndsWith(String url, String suffix) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(suffix)) {
            return false;
        }
        try {
            String host = new URI(url).getHost();
            // A null host, as from a URI with no authority, gives false without trying URL,
            // because the fallback runs only when URI throws.
            if (!TextUtils.isEmpty(host) && hostMatchesSuffix(host, suffix)) {
                return true;
            }
        } catch (Exception e) {
            // ignored
            try {
                String host = new URL(url).getHost();
                if (!TextUtils.isEmpty(host) && hostMatchesSuffix(host, suffix)) {
                    return true;
                }
            } catch (Exception e2) {
                // ignored
            }
        }
        return false;
    }

    /**
     * host是否等于指定域名或为其子域名
     */
    private static boolean hostMatchesSuffix(String host, String suffix) {
        if (host.equals(suffix)) {
            return true;
        }
        // With a suffix like "b.c", the hosts "b.c" and "a.b.c" match but "ab.c" does not. A
        // suffix like ".b.c" matches only by its ending, so "b.c" itself does not match it.
        if (suffix.startsWith(".")) {
            return host.endsWith(suffix);
        }
        return host.endsWith("." + suffix);
    }
}
