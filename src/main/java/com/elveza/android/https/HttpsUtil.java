/*
 * Sends HTTP and HTTPS requests with HttpURLConnection and installs process-wide TLS defaults.
 * request runs on the calling thread, keeps a session cookie in a static field that saveCookies
 * refreshes after each 200 reply, and records the status in lastResponseCode. uploadMultipart
 * shows a dialog on the caller's thread, posts a multipart form from a new thread and reports 0 or
 * 1 to a Handler. allowAllSsl and installTrustAllSsl replace the HttpsURLConnection default
 * hostname verifier and socket factory, and the verifiers and TrustAllManager pass their checks to
 * the platform defaults.
 */
package com.elveza.android.https;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.elveza.android.util.helper.LogFactory;
import com.elveza.android.util.helper.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

import org.json.JSONObject;

/**
 * Util for https connection
 * 
 */
public class HttpsUtil {
	private static final String TAG = "HttpsUtil";
	private static LogFactory.Logger logger = LogFactory
			.getLogger("HttpsUtil");
	private static final int CONNECT_TIMEOUT_MS = 15 * 1000;
	private static final int READ_TIMEOUT_MS = 15 * 1000;
	/**
	 * Shared by every request call: the name=value pairs last saved by saveCookies, or null until
	 * a 200 reply carries Set-Cookie.
	 */
	private static String cookie;
	/**
	 * Overwritten by each request that gets a status; if a call throws before that, it still holds
	 * the previous call's code, starting at 0.
	 */
	public static int lastResponseCode = 0;
	/**
	 * Read once at class load, before allowAllSsl or installTrustAllSsl replace the default, so
	 * the verifiers below delegate to the platform one and not to themselves.
	 */
	private static final HostnameVerifier platformHostnameVerifier = HttpsURLConnection
			.getDefaultHostnameVerifier();

	/**
	 * http request
	 * 
	 */
	public static String request(String url, String requestParams) {
		// requestParams chooses the method: null sends a GET, any other value, even empty, is
		// written as the POST body; the result is the reply body, error body included, or null
		// when nothing was read.
		String content = null;
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			URL connectUrl = new URL(url);
			// For https the connection gets the delegating verifier, and allowAllSsl resets the
			// process-wide defaults again on every such call.
			if (connectUrl.getProtocol().toLowerCase().equals("https")) {
				connection = (HttpsURLConnection) connectUrl.openConnection(); 
				((HttpsURLConnection) connection)
						.setHostnameVerifier(allowAllHostnameVerifier);
				HttpsUtil.allowAllSsl();
			} else {
				connection = (HttpURLConnection) connectUrl.openConnection();
			}
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			if (requestParams == null) {
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				if (cookie != null)
					connection.setRequestProperty("Cookie", cookie);
			} else {
				DataOutputStream outputStream = null;
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				// POST skips a blank cookie, while GET sends any non-null one. That includes a
				// blank value, should one be stored.
				if (cookie != null && cookie.trim().length() > 0) {
					connection.setRequestProperty("Cookie", cookie);
				}
				outputStream = new DataOutputStream(
						connection.getOutputStream());
				// writeBytes keeps only the low eight bits of each char, so requestParams must
				// already be ASCII, for example URL-encoded form data.
				outputStream.writeBytes(requestParams);
				outputStream.flush();
				outputStream.close();
			}
			// getResponseCode sends the request and waits for the status, bounded by the two
			// 15-second timeouts.
			lastResponseCode = connection.getResponseCode();

			// Only a 200 refreshes the cookie and reads the normal stream; any other code reads
			// the error stream, and if that is null the reader throws, the catch logs it and null
			// is returned.
			if (lastResponseCode == 200) {
				saveCookies(connection);
				in = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));
			} else {
				in = new BufferedReader(new InputStreamReader(
						connection.getErrorStream()));
			}
			// Lines are joined with their terminators dropped, so a body "a\nb" yields "ab", and
			// an empty body leaves content null.
			String line = in.readLine();
			while (line != null) {
				if (content != null)
					line = content + line;
				content = line;
				line = in.readLine();
			}
		} catch (Exception e) {
			// A failure is only logged; the method then returns whatever content held, which may
			// be null or a partly read body.
			logger.e(e, e);
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					logger.e(e, e);
				}
			}
			if (connection != null)
				connection.disconnect();
		}
		return content;
	}

	/**
	 * Must be called on a thread with a Looper, because the dialog is created and shown here. The
	 * handler gets what=0 for success and 1 for failure. It receives one message: from errcode or
	 * the catch block, or else from the response code.
	 */
	public static void uploadMultipart(final Context context,
			final Handler handler, final String url,
			final Map<String, String> params, final Bitmap bitmap) {
		// progress showing
		final ProgressDialog progressDialog = new ProgressDialog(context);
		// Back press cancels the dialog but outside touches do not; cancelling only hides it, and
		// the upload thread keeps running.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("请稍侯......");
		progressDialog.show();
		// Network work runs on a new thread; the handler is the only way results come back, and
		// its messages arrive on the handler's own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				int resCode = 0;
				try {
					// 请求分割符
					final String BOUNDARY = "---------------------------123821742118716";
					connection = (HttpURLConnection) new URL(url)
							.openConnection();
					// 指定连接超时
					connection.setConnectTimeout(5000);
					// 指定读取从hppt连接返回数据的超时
					connection.setReadTimeout(30000);
					// 允许向http连接输出内容
					connection.setDoOutput(true);
					// 允许从http连接读取数据
					connection.setDoInput(true);
					connection.setUseCaches(false);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Connection", "Keep-Alive");
					connection
							.setRequestProperty("User-Agent",
									"Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
					// 设置请求内容类型
					connection.setRequestProperty("Content-Type",
							"multipart/form-data; boundary=" + BOUNDARY);
					DataOutputStream out = new DataOutputStream(
							connection.getOutputStream());

					Iterator iter;

					// Each param becomes a part opened by CRLF, "--" and the boundary; entries
					// with null values are skipped, a null map adds no parts, and getBytes uses
					// the platform default charset.
					if (params != null) {
						StringBuffer bf = new StringBuffer();
						iter = params.entrySet().iterator(); // 获得存放数据的Map中的全部数据
						Map.Entry entry;

						while (iter.hasNext()) {// 循环从Map中读取数据
							entry = (Map.Entry) iter.next();
							String key = (String) entry.getKey();
							String val = (String) entry.getValue();
							if (val == null)
								continue;
							bf.append("\r\n");
							bf.append("--");
							bf.append(BOUNDARY);
							bf.append("\r\n");
							bf.append("Content-Disposition: form-data; ");
							bf.append("name=\"" + key + "\"");
							bf.append("\r\n");
							bf.append("\r\n");
							bf.append(val);
						}
						out.write(bf.toString().getBytes());
					}

					// The image is sent as one part named pic, re-encoded as PNG into memory, so
					// the whole byte array is built before any of it is written.
					if (bitmap != null) {
						StringBuffer sb = new StringBuffer();
						sb.append("\r\n");
						sb.append("--");
						sb.append(BOUNDARY);
						sb.append("\r\n");
						sb.append("Content-Disposition: form-data; name=\"pic\"; ");

						sb.append("filename=\"pic\"");
						sb.append("\r\n");
						sb.append("Content-Type:" + "image/png");
						sb.append("\r\n\r\n");
						out.write(sb.toString().getBytes());

						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						byte[] dataByteAry = bos.toByteArray();

						out.write(dataByteAry);
					}

					// The closing delimiter is the boundary followed by "--"; it is written even
					// when no part came before it.
					StringBuffer foot = new StringBuffer();

					foot.append("\r\n");
					foot.append("--");
					foot.append(BOUNDARY);
					foot.append("--\r\n");

					out.write(foot.toString().getBytes());
					out.flush();

					// getResponseCode completes the upload and reads the status; any code other
					// than 200 makes the body come from the error stream.
					resCode = connection.getResponseCode();

					BufferedReader reader;
					StringBuffer sb = new StringBuffer();
					String line;

					if (resCode == HttpURLConnection.HTTP_OK) {
						reader = new BufferedReader(new InputStreamReader(
								connection.getInputStream()));
					} else {
						reader = new BufferedReader(new InputStreamReader(
								connection.getErrorStream()));
					}

					// 解析返回的JSON数据
					while ((line = reader.readLine()) != null) {
						sb.append(line).append("\n");
					}
					String response = sb.toString();
					reader.close();
					LogUtil.log(response);

					// The reply must be JSON: a non-JSON body, even with status 200, throws here
					// and the catch sends 1. If it has errcode, that alone decides the message, 0
					// only for errcode 0, and the return skips the status check below.
					JSONObject jb = new JSONObject(response);
					if (jb.has("errcode")) {
						LogUtil.log("tencent");
						handler.sendEmptyMessage(jb.getInt("errcode") == 0 ? 0
								: 1);
						return;
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					return;
				} finally {
					// finally runs on every path, so the dialog is dismissed and the connection
					// closed whether the errcode branch returned, the catch returned or control
					// falls through.
					progressDialog.dismiss();
					LogUtil.log("disconnect");
					if (connection != null) {
						connection.disconnect();
					}
				}
				LogUtil.log("sina");
				// Reached only when the JSON reply had no errcode; a status of 200 then means
				// success.
				handler.sendEmptyMessage(resCode == HttpURLConnection.HTTP_OK ? 0
						: 1);

			}
		}).start();

	}

	/**
	 * Replaces cookie only when Set-Cookie came, so a 200 without it keeps it. Example: "a=1; Path=/" and
	 * "b=2" give "a=1;b=2;".
	 */
	private static void saveCookies(HttpURLConnection connection) {
		String newCookie = "";
		String headName;
		// Index 0 is skipped because implementations may use it for the status line with a null
		// key, which would end the loop at once; the loop stops at the first index with no key and
		// collects every Set-Cookie header in order.
		for (int i = 1; (headName = connection.getHeaderFieldKey(i)) != null; i++) {
			if (headName.equalsIgnoreCase("set-cookie")) {
				String tempCookie = connection.getHeaderField(i);
				// keep only the name=value pair; a cookie may come without attributes
				int end = tempCookie.indexOf(";");
				if (end >= 0)
					tempCookie = tempCookie.substring(0, end);
				newCookie = newCookie + tempCookie + ";";
			}
		}
		if (newCookie.length() > 0)
			cookie = newCookie;
	}

	/**
	 * Built once by allowAllSsl and reused for every SSLContext it creates.
	 */
	private static TrustManager[] trustManagers;

	/**
	 * {@link HttpsURLConnection#setHostnameVerifier(HostnameVerifier hostnameVerifier)}
	 * & {@link HttpsURLConnection#setDefaultHostnameVerifier(HostnameVerifier)}
	 * & {@link HttpsURLConnection#setDefaultSSLSocketFactory(SSLSocketFactory)}
	 */
	public static void allowAllSsl() {
		// The new default verifier forwards each check to the verifier captured at class load.
		HttpsURLConnection
				.setDefaultHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String s, SSLSession sslSession) {
						return platformHostnameVerifier.verify(s, sslSession);
					}
				});

		SSLContext context = null;
		// A fresh SSLContext and socket factory are made on every call; only this TrustManager
		// array is kept between calls.
		if (trustManagers == null) {
			trustManagers = new TrustManager[] { new TrustAllManager() };
		}

		try {
			context = SSLContext.getInstance("TLS");
			context.init(null, trustManagers, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			Log.e("allowAllSSL", e.toString());
		} catch (KeyManagementException e) {
			Log.e("allowAllSSL", e.toString());
		}
		HttpsURLConnection
				.setDefaultSSLSocketFactory(context.getSocketFactory());
	}

	/**
	 * A TrustManager for javax.net.SSL
	 */
	public static class TrustAllManager implements X509TrustManager {

		/** an empty array, nothing to return */
		private static final X509Certificate[] EMPTY = new X509Certificate[0];

		/**
		 * Builds a TrustManagerFactory for the default algorithm, initialised with a null KeyStore
		 * so it uses the system trust store, and returns its first X509TrustManager; a new factory
		 * is made on each call, and lookup failures surface as CertificateException, so the check
		 * fails.
		 */
		private static X509TrustManager platformTrustManager()
				throws java.security.cert.CertificateException {
			try {
				TrustManagerFactory tmf = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager)
						return (X509TrustManager) tm;
				}
			} catch (GeneralSecurityException e) {
				throw new java.security.cert.CertificateException(e);
			}
			throw new java.security.cert.CertificateException(
					"No X509TrustManager available");
		}

		/**
		 * Client and server chain checks both go straight to the platform manager, so a chain it
		 * rejects throws here too.
		 */
		@Override
		public void checkClientTrusted(
				java.security.cert.X509Certificate[] chain, String authType)
				throws java.security.cert.CertificateException {
			platformTrustManager().checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(
				java.security.cert.X509Certificate[] chain, String authType)
				throws java.security.cert.CertificateException {
			platformTrustManager().checkServerTrusted(chain, authType);
		}

		public void acceptClientChain(X509Certificate[] chain, String authType)
				throws CertificateException {
		}

		public boolean isClientChainTrusted(X509Certificate[] chain) {
			return true;
		}

		public void acceptServerChain(X509Certificate[] chain, String authType)
				throws CertificateException {
		}

		public boolean isServerChainTrusted(X509Certificate[] chain) {
			return true;
		}

		@Override
		public java.security.cert.X509Certificate[] getAcceptedIssuers() {
			try {
				// If the platform manager cannot be obtained, an empty issuer list is returned,
				// since getAcceptedIssuers declares no checked exception.
				return platformTrustManager().getAcceptedIssuers();
			} catch (java.security.cert.CertificateException e) {
				return new java.security.cert.X509Certificate[0];
			}
		}
	}

	/**
	 * Per-connection verifier used by request and installed as the default by installTrustAllSsl;
	 * it defers to the platform verifier captured above.
	 */
	static HostnameVerifier allowAllHostnameVerifier = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return platformHostnameVerifier.verify(hostname, session);
		}
	};

	static TrustManager[] trustAllManagers = new TrustAllManager[] { new TrustAllManager() };

	public static void installTrustAllSsl() {
		try {
			// Passing null trust managers makes SSLContext.init use the default ones, so the
			// installed factory checks chains against the platform trust store; a failure before
			// the setters is only logged and changes no defaults.
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null, null, new java.security.SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(allowAllHostnameVerifier);
		} catch (Exception e) {
			logger.e(e, e);
			e.printStackTrace();
		}
	}
}
