/*
 * Static helpers that open HTTP or HTTPS connections with given timeouts and inspect the active
 * Android network to detect WAP access and choose a carrier proxy. openConnection parses the URL,
 * gets a protocol-matched connection from createConnection, configures it and wraps it in an
 * HttpConnection. isWapNetwork and getNetworkType read the same ConnectivityManager data, while
 * getProxyHost reads the shared NetConfig.proxy value.
 */
package com.elveza.android.network.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpHost;

import com.elveza.android.network.net.NetConfig;

/**
 * 封装一些对http操作的静态函数
 */
public class HttpUtil {
    /**
     * 连接http最大重试次数
     */
    public static final int MAX_RETRIES = 3;

    /**
     * 连接中请求服务器
     */
    public static HttpConnection openConnection(String url, int connTimeout, int readTimeout) {
        URL requestUrl = null;
        try {
            requestUrl = new URL(url);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // A malformed URL throws MalformedURLException, a subclass of IOException, which leaves
        // requestUrl null, so the caller gets null instead of an exception.
        if (requestUrl == null) {
            return null;
        }
        // Keep-alive is disabled through a JVM-wide system property, so it affects every later
        // URLConnection in the process, not only this one.
        System.setProperty("http.keepAlive", "false");
        HttpURLConnection client = createConnection(requestUrl);
        client.setDoInput(true);
        client.setDoOutput(true);
        client.setConnectTimeout(connTimeout);
        client.setReadTimeout(readTimeout);
        // This also sets a process-wide default User-Agent, taken from NetConfig.platform.
        System.setProperty("http.agent", NetConfig.platform);
        HttpConnection hc = new HttpConnection();
        hc.setConnection(client);
        return hc;
    }

    /**
     * 判断当前是否为wap网络
     * 
     * @param context
     */
    public static boolean isWapNetwork(Context context) {
        try {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = conn.getActiveNetworkInfo();
            if (network == null) {
                return false;
            }
            // Wi-Fi is reported by its type name; other networks use their extra info, such as an
            // APN name like "cmwap". A null extra info throws here and ends in the catch,
            // returning false.
            String type = network.getTypeName().toLowerCase();
            if (!type.equals("wifi")) {
                type = network.getExtraInfo().toLowerCase();
            }
            return type != null && type.toLowerCase().contains("wap");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据协议创建连接
     * 
     * @param url
     */
    public static HttpURLConnection createConnection(URL url) {
        try {
            // Both branches open the connection the same way; the HTTPS branch only differs in the
            // cast.
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                return conn;
            }
            else {
                return (HttpURLConnection) url.openConnection();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = conn.getActiveNetworkInfo();
            // Returns "wifi" for Wi-Fi and the lowercased extra info otherwise, or null when there
            // is no active network or any exception occurs.
            if (network == null) {
                return null;
            }
            String type = network.getTypeName().toLowerCase();
            if (!type.equals("wifi")) {
                type = network.getExtraInfo().toLowerCase();
            }
            return type;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取代理host
     */
    public static HttpHost getProxyHost() {
        String APN = NetConfig.proxy;
        if (APN != null) {
            // Only the cmwap and uniwap names, ignoring case, yield a proxy; null or any other
            // value returns null, meaning a direct connection.
            if (APN.equalsIgnoreCase("cmwap") || APN.equalsIgnoreCase("uniwap")) {
                String DefHost = Proxy.getDefaultHost();
                // When the system has no proxy settings, a fixed host and port 80 are used
                // instead.
                DefHost = DefHost == null ? "10.0.0.172" : DefHost;
                int DefPort = Proxy.getDefaultPort() > 0 ? Proxy.getDefaultPort() : 80;
                return new HttpHost(DefHost, DefPort, "http");
            }
        }
        return null;
    }

}
