/*
 * Validates URLs and reads their hosts. Each check first passes the URL through
 * StringUtils.ensureHttpPrefix, then matches the result against Android's Patterns or parses it
 * with java.net.URI. The domain check accepts a host equal to a listed domain, or a subdomain of
 * one, by the same rule HostMatcher uses.
 */
package com.elveza.android.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * URL相关操作辅助类
 */
public class UrlUtil
{
    /**
     * 判断是否是有效的URL
     *
     * @param url
     * @return true-URL有效
     */
    public static final boolean isValidUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }
        // matches() requires the whole string, not just part of it, to fit Patterns.WEB_URL.
        return Patterns.WEB_URL.matcher(StringUtils.ensureHttpPrefix(url)).matches();
    }

    /**
     * 判断是否为IP-URL
     *
     * @param url
     * @return true-IP-URL
     */
    public static final boolean isIpUrl(String url)
    {
        if (!isValidUrl(url))
        {
            return false;
        }
        try
        {
            String host = new URI(StringUtils.ensureHttpPrefix(url)).getHost();
            if (TextUtils.isEmpty(host))
            {
                return false;
            }
            // Only the host is tested, and it must match Patterns.IP_ADDRESS as a whole. Port and
            // path are not part of it.
            return Patterns.IP_ADDRESS.matcher(host).matches();
        }
        catch (URISyntaxException ex)
        {
            return false;
        }
    }

    /**
     * 检查是否满足指定的域名约束
     *
     * @param url
     * @param domains
     * @return true-满足
     */
    public static final boolean matchesDomain(String url, String[] domains)
    {

        // A null URL or null domain array gives false, and an empty array also ends in false
        // because the loop finds nothing.
        if (url == null || domains == null)
        {
            return false;
        }

        if (!isValidUrl(url))
        {
            return false;
        }

        try
        {
            String host = new URI(StringUtils.ensureHttpPrefix(url)).getHost();
            if (TextUtils.isEmpty(host))
            {
                return false;
            }
            for (String domain : domains)
            {
                if (hostMatchesDomain(host, domain))
                {
                    return true;
                }
            }
        }
        catch (URISyntaxException ex)
        {
        }

        // A URI syntax error is swallowed and reported as no match.
        return false;
    }

    /**
     * host是否等于指定域名或为其子域名
     */
    private static boolean hostMatchesDomain(String host, String domain)
    {
        if (host.equals(domain))
        {
            return true;
        }
        if (domain.startsWith("."))
        {
            return host.endsWith(domain);
        }
        return host.endsWith("." + domain);
    }

    /** True when the two addresses differ (two nulls are equal). */
    public static boolean notEqual(String a, String b) {
        return a == null ? b != null : !a.equals(b);
    }
}
