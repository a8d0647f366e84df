/*
 * Runs HTTP GET requests on a single background thread. enqueue puts HttpRequest objects into a
 * bounded queue. The worker started by startWorker takes them one at a time and calls fetch, which
 * fills in result and resultReady. It then posts each request, whether it succeeded or not, as
 * Message.obj through BasePacket.sharedHandler. stopWorker clears the worker field, and that field
 * is the loop's exit condition.
 */
package com.elveza.android.fund.util.protocol;

import android.content.Context;
import android.os.Message;

import com.elveza.android.network.http.HttpUtil;
import com.elveza.android.fund.util.log.FundLogger;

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

/**http请求线程
 * 
 * */
public class HttpTaskRunner {
	private final String logTag = "swca-hr";
	/**
	 * Holds at most 20 pending requests. When it is full, put in enqueue blocks.
	 */
	private BlockingQueue<HttpRequest> requestQueue = new ArrayBlockingQueue<HttpRequest>(20);
	/**
	 * Volatile so the running thread sees the null written by stopWorker and leaves its loop.
	 */
	private volatile Thread worker;

	public void fetch(final Context context, HttpRequest request) {
		// A "cmwap" network type uses a connection built by HttpUtil. Any other type, including an
		// unknown one, uses a new DefaultHttpClient per call.
		if(HttpUtil.getNetworkType(context)!=null&&HttpUtil.getNetworkType(context).equalsIgnoreCase("cmwap")){
			BufferedReader bufferedReader = null;
			HttpURLConnection connection = null;
			try {
				StringBuffer result=new StringBuffer();
				URL url = new URL(request.url.trim());
				connection = HttpUtil.createConnection(url);
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				String charset = connection.getHeaderField("content-type");
				if (null != charset) {
					try {
						// "text/html; charset=GBK" splits on ";" to " charset=GBK", then on "=" to
						// "GBK" after trimming. A header with no ";" or "=" throws and falls back
						// to UTF-8.
						charset = charset.split(";")[1].split("=")[1].trim();
					} catch (Exception e) {
						charset = request.utf8Charset;
					}
				} else {
					charset = request.utf8Charset;
				}

				//将响应回来的字节流转换为字符串  
				InputStreamReader isr = new InputStreamReader(connection.getInputStream(), charset);
				bufferedReader = new BufferedReader(isr);
				String line;

				while ((line = bufferedReader.readLine()) != null) {
					if (request.multiline) {
						result.append("\n");
						result.append(line);
					} else {
						result.append(line);
					}
				}
				bufferedReader.close();
				request.result = result.toString();
				request.resultReady = true;
			} catch(IOException e){
				e.printStackTrace();
			} finally {
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}else{
			BufferedReader reader = null;
			HttpClient client = null;
			try {
				client = new DefaultHttpClient();
				
				StringBuilder result = new StringBuilder();
				if (request == null)
					return;
				HttpGet get = new HttpGet(request.url.trim());
				HttpResponse response = client.execute(get);
				Header contentTypeHeader = response.getFirstHeader("content-type");
				String content_type = contentTypeHeader == null ? null : contentTypeHeader.getValue();
				String charset = null;
				if (null == content_type) {
					charset = request.gb2312Charset;
				} else {
					try {
						// Same parsing as the cmwap path, except the fallback is GB2312.
						charset = content_type.split(";")[1].split("=")[1].trim();
					} catch (Exception e) {
						charset = request.gb2312Charset;
					}
				}

				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), charset));

				String line = reader.readLine();
				while (line != null) {
					if (request.multiline) {
						result.append("\n" + line);
					} else {
						result.append(line);
					}
					line = reader.readLine();
				}

				request.result = result.toString();
				request.resultReady = true;

			} catch (SocketTimeoutException e) {
				// A timeout re-runs the whole fetch on the same request, recursing until a run
				// ends without a timeout.
				fetch(context, request);
				
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}catch (Error e) {
				e.printStackTrace();
				request.result = "";
				request.resultReady = false;
				
			} finally {
				if(reader != null){
					try {
						reader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (client != null) {
					// Shuts down this call's own client so that its connections are released.
					client.getConnectionManager().shutdown();
				}
			}
		} 
		
	}

	/**
	 * Creates at most one thread. Calling it again while a worker exists does nothing, and a new
	 * thread can start only after stopWorker.
	 */
	public synchronized void startWorker(final Context context) {
		if (worker == null) {
			worker = new Thread() {
				public void run() {
					// After stopWorker nulls the field, this comparison fails and the thread ends
					// once its current step is done.
					while (Thread.currentThread() == worker) {
						HttpRequest request = null;
						// Checks the queue before calling take, so the loop polls every 200 ms
						// instead of blocking on an empty queue.
						if (requestQueue != null && !requestQueue.isEmpty()) {
							try {
								request = requestQueue.take();
							} catch (InterruptedException e) {
								e.printStackTrace();
								// An interrupt during take jumps back to the loop condition, which
								// ends the loop if stopWorker caused the interrupt.
								continue;
							}
							fetch(context, request);

							// Posted whether or not fetch succeeded, so the handler has to check
							// resultReady.
							Message message = new Message();
							message.obj = request;
							BasePacket.sharedHandler.sendMessage(message);

							try {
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
			worker.start();
		}
	}

	/**
	 * Clears the field before interrupting, so that by the time the thread wakes from sleep or
	 * take, its loop check already fails.
	 */
	public synchronized void stopWorker() {
		if (worker != null) {
			Thread moribund = worker;
			worker = null;
			moribund.interrupt();
		}
	}

	/**
	 * Synchronized, so a put blocked on a full queue also holds off startWorker, stopWorker and
	 * other enqueue calls until the worker takes an item.
	 */
	public synchronized void enqueue(HttpRequest request, boolean clearBefore) {
		FundLogger.info(logTag, request.toString());

		// Drops only requests not yet taken. A request that is already being fetched still
		// completes and is posted.
		if (clearBefore) {
			if (requestQueue != null && !requestQueue.isEmpty()) {
				requestQueue.clear();
			}
		}

		try {
			requestQueue.put(request);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
