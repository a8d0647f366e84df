package com.elveza.url;

/**
 * Joins a server's host (a prefix with no trailing slash, as the configs hold it) and a path.
 */
public class UrlHelper {

    public static String getUrl(String host, String path) {
        return host + "/" + path;
    }
}
