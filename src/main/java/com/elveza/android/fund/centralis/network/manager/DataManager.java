/*
 * A bound and started Service that turns each data request into an HttpRequest with a numeric
 * requestType, URL and charset settings, then queues it on one static HttpTaskRunner. Result
 * messages whose obj is an HttpRequest reach MessageHandler, which reshapes them by requestType
 * into a fresh Message for the caller's own Handler. onCreate publishes that handler through
 * BasePacket.sharedHandler. onStart starts the runner's worker and onDestroy stops it.
 */
package com.elveza.android.fund.centralis.network.manager;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elveza.android.fund.centralis.feedback.EncodeUtil;
import com.elveza.android.fund.util.protocol.BasePacket;
import com.elveza.android.fund.util.protocol.HttpRequest;
import com.elveza.android.fund.util.protocol.HttpTaskRunner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class DataManager extends Service {

	/**
	 * Lets in-process clients that bind to the service call its request methods directly on the
	 * returned instance.
	 */
	public class LocalBinder extends Binder {
		public DataManager getService() {
			return DataManager.this;
		}
	}

	private final class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Messages whose obj is neither a BasePacket nor an HttpRequest are ignored.
			if (msg.obj instanceof BasePacket)
				handleCallback(msg);
			else if (msg.obj instanceof HttpRequest) {
				dispatchResult(msg);
			}
		}

		/**
		 * Always sends a new Message, never the incoming one. For types with an empty case, the
		 * caller gets arg1 = 0 and obj = null, which is only a completion signal. Types with no
		 * case, such as 4, 13, 16 and 18, fall to default and get the whole request as obj.
		 */
		private void dispatchResult(Message msg) {
			HttpRequest req = (HttpRequest) msg.obj;
			Message message = new Message();
			switch (req.requestType) {
			case 1:
				break;
			case 3:
				break;
			case 5:
				// arg1 is 1 only when the trimmed result equals "ok" in any letter case. A null or
				// any other result gives -1.
				if (null != req.result && req.result.trim().equalsIgnoreCase("ok"))
					message.arg1 = 1;
				else
					message.arg1 = -1;
				break;
			case 6:
				break;
			case 7:
				break;
			case 8:
				// Like type 5, but a result containing the fixed marker string also counts as
				// success.
				if (null != req.result && req.result.trim().equalsIgnoreCase("ok"))
					message.arg1 = 1;
				else if (null != req.result && req.result.trim().contains("垃圾"))
					message.arg1 = 1;
				else
					message.arg1 = -1;
				break;
			case 9:
				break;
			case 10:
				break;
			case 11:
				break;
			case 12:
				message.obj = req.result;
				break;
			case 14:
				String result = req.result;
				try {
					// Parses a result like "x=3;y=7" into arg1 = 3 and arg2 = 7. The marker
					// string, a null result, a missing part or a non-number all end in arg1 = arg2
					// = 0, because the exceptions are caught below.
					if (req.result.contains("文件未找到")) {
						message.arg1 = 0;
						message.arg2 = 0;
					} else {
						message.arg1 = Integer.parseInt(result.split(";")[0].split("=")[1]);
						message.arg2 = Integer.parseInt(result.split(";")[1].split("=")[1]);
					}
				} catch (Exception e) {
					message.arg1 = 0;
					message.arg2 = 0;
				}
				break;
			case 15:
				break;
			case 17:
				break;
			case 22:
				message.obj = req.result;
				break;
			default:
				message.obj = req;
				break;
			}
			// Delivery goes to the Handler the request method stored, so the reply runs on that
			// Handler's thread.
			req.handler.sendMessage(message);
		}

		private void handleCallback(Message msg) {

		}
	}

	public static final int RETRY_LIMIT = 9;

	/**
	 * Static, so every instance of the service shares one queue and one worker.
	 */
	private static HttpTaskRunner requestSender = new HttpTaskRunner();

	private final IBinder binder = new LocalBinder();

	private final MessageHandler handler = new MessageHandler();

	private final HashMap<Byte, HashMap<String, Short>> typeCache = new HashMap<Byte, HashMap<String, Short>>();

	/**
	 * 搜索联想词
	 */
	public void searchSuggest(Handler handler, String keyword) {
		HttpRequest req = new HttpRequest();
		req.handler = handler;
		try {
			req.requestType = 16;
			req.url = "http://suggest.market.example/SuggestData/Default.aspx?input="
					+ EncodeUtil.encode(keyword, "gb2312");
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestSender.enqueue(req, true);
	}

	/**
	 * The keyword and page are inserted as given, with no URL encoding. Type 12 hands the raw
	 * result string back as obj.
	 */
	public void searchPosts(Handler handler, String keyword, String page) {
		HttpRequest req = new HttpRequest();
		req.handler = handler;
		req.requestType = 12;
		req.url = "http://forumsearch.market.example/search2.aspx?search_content="
				+ keyword + "&page=" + page;
		requestSender.enqueue(req, true);
	}

	/**
	 * The last three characters of code become a path segment. For example, "600519" gives
	 * ".../cjpl/519/zwpl_icom600519.js". A code shorter than three characters throws from
	 * substring.
	 */
	public void loadComments(Handler handler, String code) {
		HttpRequest req = new HttpRequest();
		req.handler = handler;
		req.requestType = 14;
		req.url = "http://forumpost.market.example/channel/cjpl/"
				+ code.substring(code.length() - 3, code.length())
				+ "/zwpl_icom" + code + ".js";
		req.gb2312Charset = "UTF-8";
		requestSender.enqueue(req, true);
	}

	public void searchNews(Handler handler, String keyword, int pageSize,
			String page) {
		HttpRequest req = new HttpRequest();
		req.handler = handler;
		req.requestType = 13;
		req.gb2312Charset = "UTF-8";
		// This space-only escaping is kept only if URLEncoder throws. Otherwise URLEncoder's "+"
		// for spaces is turned into "%20", so "a b" becomes "a%20b".
		String query = keyword.replace(" ", "%20");
		try {
			query = URLEncoder.encode(keyword, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		req.url = "http://203.0.113.130:8083/market/SearchXml.aspx?searchclass=news"
				+ "&q="
				+ query
				+ "&t="
				+ page
				+ "&itemnum=" + pageSize;
		requestSender.enqueue(req, true);
	}

	public void loadGubaList(Handler handler, String code, int pageSize,
			int offset) {
		HttpRequest req = new HttpRequest();
		req.handler = handler;
		req.requestType = 1;

		if (code.equalsIgnoreCase("zblist")) {
			req.url = "http://forum.market.example/get_code_by_xml2.aspx?code="
					+ code + "&num=" + pageSize + "&page=" + offset;
		} else {
			req.url = "http://forum.market.example/get_code_by_xml2.aspx?code="
					+ code + "&num=" + pageSize + "&page=" + offset;
		}
		requestSender.enqueue(req, true);
	}

	public void loadTypeList(Handler handler) {
		HttpRequest req = new HttpRequest();
		req.handler = handler;
		req.requestType = 3;
		req.url = "http://forum.market.example/get_type_by_xml.aspx?id=zbzdlist";

		requestSender.enqueue(req, true);
	}

	public void loadHotBar(Handler handler) {
		HttpRequest req = new HttpRequest();
		req.handler = handler;
		req.requestType = 7;
		req.utf8Charset = "gb2312";
		req.url = "http://forum.market.example/html/default_rm_bar.html";
		requestSender.enqueue(req, true);
	}

	public void replyToPost(Handler handler, String id, String tid, String page) {
		HttpRequest req = new HttpRequest();
		req.handler = handler;
		req.requestType = 4;
		req.url = "http://forum.market.example/gzhengwenhuifu.aspx?code=" + id
				+ "&id=" + tid + "&page=" + page;
		requestSender.enqueue(req, true);
	}

	/**
	 * data is GBK-encoded, falling back to the raw text if that charset is unsupported. type 1 to
	 * 4 chooses the report endpoint. Any other type leaves url unset but still queues the request.
	 * Type 22 returns the result string as obj.
	 */
	public void reportStat(Handler handler, String data, int type) {
		HttpRequest req = new HttpRequest();
		req.handler = handler;
		String content = "";
		try {
			content = URLEncoder.encode(data, "gbk");
		} catch (UnsupportedEncodingException e) {
			content = data;
			e.printStackTrace();
		}
		req.requestType = 22;
		if (type == 1)
			req.url = "http://ustat.market.example/report/android_env?d="
					+ content;
		else if (type == 2)
			req.url = "http://ustat.market.example/report/android_action?d="
					+ content;
		else if (type == 3)
			req.url = "http://ustat.market.example/report/android_widget?d="
					+ content;
		else if (type == 4)
			req.url = "http://ustat.market.example/report/android_err?d="
					+ content;
		requestSender.enqueue(req, true);
	}

	/**
	 * The URL is used exactly as passed. Type 11 has an empty case, so the caller gets only a
	 * completion signal.
	 */
	public void fetchUrl(Handler handler, String url) {
		HttpRequest req = new HttpRequest();
		req.handler = handler;
		req.requestType = 11;
		req.url = url;
		req.gb2312Charset = "UTF-8";
		req.multiline = true;
		requestSender.enqueue(req, true);
	}

	public void loadChannel(Handler handler) {
		HttpRequest req = new HttpRequest();
		req.handler = handler;
		req.requestType = 6;
		req.url = "http://203.0.113.6:8848/Channel/0.xml";
		requestSender.enqueue(req, true);
	}

	public void loadHomePage(Handler handler) {
		HttpRequest req = new HttpRequest();
		req.handler = handler;
		req.requestType = 9;
		req.gb2312Charset = "UTF-8";
		req.url = "http://www.market.example/default.aspx";
		requestSender.enqueue(req, true);
	}

	public void load48Hour(Handler handler) {
		HttpRequest req = new HttpRequest();
		req.gb2312Charset = "UTF-8";
		req.handler = handler;
		req.requestType = 10;
		req.url = "http://blog.market.example/48hour.html";
		requestSender.enqueue(req, true);
	}

	public void loadCaijing(Handler handler) {
		HttpRequest req = new HttpRequest();
		req.gb2312Charset = "UTF-8";
		req.handler = handler;
		req.requestType = 18;
		req.url = "http://blog.market.example/caijing.html";
		requestSender.enqueue(req, true);
	}

	public void loadGubaIndex(Handler handler) {
		HttpRequest req = new HttpRequest();
		req.gb2312Charset = "UTF-8";
		req.handler = handler;
		req.requestType = 15;
		req.url = "http://forum.market.example/gblb.html";
		requestSender.enqueue(req, true);
	}

	public void searchTopics(Handler handler, String keyword) {
		HttpRequest req = new HttpRequest();
		req.handler = handler;
		req.requestType = 17;
		// "%" is escaped before spaces so that the "%20" added for spaces is not escaped again.
		// The text is then encoded as gb2312, and search_type is a fixed, already-encoded value.
		req.url = "http://forumsearch.market.example/search1.aspx?search_content="
				+ EncodeUtil.encode(keyword.replace("%", "%25").replace(" ", "%20"),
						"gb2312") + "&search_type=%B9%C9%B0%C9" + "";
		requestSender.enqueue(req, true);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	@Override
	public void onCreate() {
		// The handler field is created when the service is constructed, so it runs on that
		// thread's looper. Storing it in a static field makes it reachable from outside the
		// service.
		BasePacket.sharedHandler = handler;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the shared worker; any other live instance of this service loses it too.
		requestSender.stopWorker();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// onStart runs only for startService calls, so a client that only binds never starts the
		// worker.
		requestSender.startWorker(this);
	}
}
