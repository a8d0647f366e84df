/*
 * Runs GET requests on one background worker thread and posts each finished request to
 * Request.dmHandler. Request(hr, true) clears the bounded queue before adding, so only the newest
 * pending request is kept. After start(), the worker polls every 200 ms, takes a request, and
 * calls process. process fills hr.response and hr.result using one of two paths. On a cmwap
 * network it uses Connector's HttpURLConnection, falling back to hr.encoding_cm for the charset.
 * Otherwise it uses a fresh DefaultHttpClient, falling back to hr.encoding. stop() ends the worker
 * loop.
 */
package com.elveza.android.fund.network;

import android.os.Message;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.http.Connector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequester {
	/**
	 * Only Request puts into this queue, and it clears the queue first while holding the lock. At
	 * most one request waits, so the capacity of 20 is not reached through that path.
	 */
	private BlockingQueue<HttpRequest> queue;
	/**
	 * The worker loop runs only while it is still the thread stored here. volatile lets the worker
	 * see stop() setting this to null.
	 */
	private volatile Thread runner;

	private final String tag = "swca-hr";

	public HttpRequester() {
		queue = new ArrayBlockingQueue<HttpRequest>(20);
	}

	/**
	 * 这里添加了分别处理Wap和cnnet的连接信息，在cmwap上是采用的URL方式连接，其他是采用HttpClient的方式请求
	 */
	public void process(HttpRequest hr) {
		if (Connector.NetType(FundApp.getFundAppInstance()) != null && Connector.NetType(FundApp.getFundAppInstance()).equalsIgnoreCase("cmwap")) {
			// 在cmwap方式连接时将得到的数据进行字符串的追加
			HttpURLConnection httpConn = null;
			BufferedReader in = null;
			try {
				StringBuffer tempBuffer = new StringBuffer();
				String urlString = hr.url.trim();
				URL url = new URL(urlString);

				httpConn = Connector
						.openConnection(url);
				// 以Get方式发送请求
				httpConn.setRequestMethod("GET");
				// 从服务器获得一个输入流(接收服务器响应的数据)
				httpConn.setDoInput(true);

				// 从content-type中解析编码，解析不到时使用hr.encoding_cm
				String charSet;
				String iContentType = httpConn.getHeaderField("content-type");
				if (iContentType != null) {
					try {
						// For "text/html; charset=GBK" this yields "GBK". A header without ";" or
						// "=" throws here and falls back to hr.encoding_cm.
						charSet = iContentType.split(";")[1].split("=")[1].trim();
					} catch (Exception ex) {
						charSet = hr.encoding_cm;
					}
				} else {
					charSet = hr.encoding_cm;
				}
				InputStreamReader isr = new InputStreamReader(httpConn
						.getInputStream(), charSet);

				in = new BufferedReader(isr);
				String inputLine;
				while ((inputLine = in.readLine()) != null) {
					// With isNewLine, each line gets a leading "\n", so the response starts with a
					// newline. Otherwise lines are joined with no separator.
					if (hr.isNewLine)
						tempBuffer.append("\n").append(inputLine);
					else
						tempBuffer.append(inputLine);
				}
				in.close();

				hr.response = tempBuffer.toString();
				hr.result = true;
			} catch (IOException e) {
				// On IOException, hr.response and hr.result are left unchanged. The worker still
				// posts the request afterwards.
				e.printStackTrace();
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (httpConn != null)
					httpConn.disconnect();
			}
		} else {
			// 在wap和cnnet时执行一般的HttpClient连接
			BufferedReader in = null;
			HttpClient httpclient = new DefaultHttpClient();
			try {
				StringBuilder content = new StringBuilder();
				// Returns before any network call; the finally block still shuts down the client
				// created above.
				if (hr == null) {
					return;
				}
				HttpGet httpget = new HttpGet(hr.url.trim());

				HttpResponse response = httpclient.execute(httpget);
				// 从content-type中解析编码，解析不到时使用hr.encoding
				String charSet;
				Header ctHeader = response.getFirstHeader("content-type");
				String iContentType = ctHeader != null ? ctHeader.getValue() : null;
				if (iContentType != null) {
					try {
						charSet = iContentType.split(";")[1].split("=")[1].trim();
					} catch (Exception ex) {
						charSet = hr.encoding;
					}
				} else {
					charSet = hr.encoding;
				}

				in = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent(), charSet));

				String line = in.readLine();
				while (line != null) {

					if (hr.isNewLine)
						content.append("\n" + line);
					else
						content.append(line);

					line = in.readLine();
				}

				hr.response = content.toString();
				hr.result = true;
			} catch (SocketTimeoutException e) {
				// 超时后重新请求
				process(hr);
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
				// Only an Error resets the response to empty and result to false. Other exceptions
				// leave both as they were.
				hr.response = "";
				hr.result = false;
			}finally{
				try{
					if(in!=null)
						in.close();
				}
				catch(Exception e){
					e.printStackTrace();
				}
				httpclient.getConnectionManager().shutdown();
					
			}
		}
	}

	public synchronized void start() {
		if (runner == null) {
			runner = new Thread() {
				public void run() {
					while (Thread.currentThread() == runner) {
						HttpRequest hr = null;
						// Only this thread takes from the queue, so take() does not wait after the
						// non-empty check.
						if (queue != null && !queue.isEmpty()) {
							try {
								hr = queue.take();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (hr == null)
								continue;
							process(hr);
							// The request is posted after process returns, whether the fetch
							// succeeded or not.
							Message msg = new Message();
							msg.obj = hr;
							Request.dmHandler.sendMessage(msg);
							try {
								// Waits 200 ms between polls. An interrupt from stop() is caught
								// here, and the loop then sees runner changed and exits.
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			};
			runner.start();
		}
	}

	public synchronized void stop() {
		if (runner != null) {
			Thread moribund = runner;
			runner = null;
			moribund.interrupt();
		}
	}

	public synchronized void Request(HttpRequest hr, boolean set) {
		Logger.i(tag, hr.toString());
		// When set is false, the request is only logged and never queued. Otherwise any pending
		// request not yet taken is dropped. A request already inside process still completes and
		// is posted.
		if (set) {
			if (queue != null && !queue.isEmpty()) {
				queue.clear();
			}
			try {
				queue.put(hr);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
