/*
 * Sends blocking HTTP or HTTPS requests and returns the response body as one string. request opens
 * the connection, applies 15-second timeouts, chooses GET or POST by whether params is null, and
 * on a 200 reply stores session cookies through saveCookies for later calls. The cookies and the
 * last status code live in static fields shared by every caller, and each HTTPS call first
 * reinstalls the process-wide socket factory and hostname verifier through initSsl.
 */
package com.elveza.android.fund.util.api;

import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.https.HttpsUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

public class HttpUtil {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 15000;
	/**
	 * Status of the most recent request; it keeps the previous value when a call fails before a
	 * reply arrives.
	 */
	public static int responseCode;
	private static String cookies; // session相关
	
	static TrustManager[] trustManagers = { new HttpsUtil.TrustAllManager() };
	// 系统默认的主机名校验器，在被替换之前保存
	private static final HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	/**
	 * Delegates to the verifier captured at class load; reading the current default instead would
	 * reach this same object once initSsl installs it, recursing without end.
	 */
	static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return defaultHostnameVerifier.verify(hostname, session);
		}
	};

	public static void initSsl(){
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustManagers, new SecureRandom());
			// These defaults apply to every later HttpsURLConnection in the process, not only the
			// ones opened here.
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String request(String url, String params) {
		String retResult = null;
		HttpURLConnection conn = null;
		BufferedReader in = null;
		try {
			URL vurl = new URL(url);
			if (vurl.getProtocol().toLowerCase().equals("https")) {
				initSsl();
				conn = (HttpsURLConnection) vurl.openConnection();
				((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
			} else
				conn = (HttpURLConnection) vurl.openConnection();

			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (params == null) {
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				if (cookies != null)
					conn.setRequestProperty("Cookie", cookies);

			} else {
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				// POST sends cookies only when they are non-blank, while GET sends any non-null
				// value.
				if(cookies != null && cookies.trim().length() > 0){
					conn.setRequestProperty("Cookie", cookies);
	            }
				DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
				// writeBytes sends only the low eight bits of each char.
				wr.writeBytes(params);
				wr.flush();
				wr.close();
			}

			responseCode = conn.getResponseCode();
			// Only a 200 reply updates the cookies; any other code reads the error stream as the
			// body.
			if (responseCode == 200) {
				saveCookies(conn);
				in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			} else {
				in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
			}
			String buf = null;
			// Lines are joined without separators, so a body "a\nb" is returned as "ab"; an empty
			// body or a caught exception leaves null.
			while ((buf = in.readLine()) != null) {
				if (retResult != null)
					buf = retResult + buf;
				retResult = buf;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (conn != null)
				conn.disconnect();
		}
		FundLogger.error("aaaaaa", retResult);
		return retResult;
	}

	/**
	 * Replaces the old cookies only when Set-Cookie came, keeping the name=value part of each
	 * Set-Cookie header, joined as "a=1;b=2;". Index 0 is skipped because it holds the status line.
	 */
	private static void saveCookies(HttpURLConnection conn) {
		String newCookies = "";
		int i = 1;
		String key = null;
		while ((key = conn.getHeaderFieldKey(i)) != null) {
			boolean b = key.equalsIgnoreCase("set-cookie");
			if (b) {
				String ck = conn.getHeaderField(i);
				// Example: a header value "sid=7; Path=/" keeps "sid=7".
				int end = ck.indexOf(";");
				if (end >= 0) {
					ck = ck.substring(0, end);
				}
				newCookies += ck + ";";
			}
			i++;
		}
		if (newCookies.length() > 0)
			cookies = newCookies;
	}

}
