/*
 * Fetches two remote text configs in sequence to build an ordered list of ad items, then hands the
 * result to a caller-supplied Handler. loadAdCfg starts the chain. Its response is parsed into
 * NewsItem entries, filtered to enabled ones, and stored in adList. Then loadPxCfg fetches
 * URL/order pairs that give each entry a sort order. Entries without a positive order are dropped,
 * the rest are sorted and posted with what = TYPE_NONE, and a network exception posts an empty
 * message 1. setHandler must run before any response or exception arrives.
 */
package com.elveza.android.fund.fundmore.adconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.fund.fundmore.util.parser.AppInfoParser;
import com.elveza.android.fund.fundmore.util.parser.OrderParser;
import com.elveza.android.fund.util.protocol.news.NewsItem;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.Collections;
import java.util.List;

public class AdConfigManager implements HttpListener {
	public static final String PIC_BASE_URL = "http://event.adserver.example/mobilead/pic/";
	private static AdConfigManager instance;
	private static String CFG_URL = "http://event.adserver.example/mobilead/cfg/android.cfg";
	private static String PX_CFG_URL = "http://event.adserver.example/mobilead/cfg/android.px.cfg";
	private HttpHandler requestManager = new HttpHandler(this,
			1000);
	public static final int TYPE_NONE = 0;
	public static final int TYPE_AD_CFG = 1;

	private AdConfigManager(Context cx) {
	}

	/**
	 * Creates one shared instance on the first call; every later call returns that same object.
	 */
	public static AdConfigManager getInstance(Context cx) {
		if (instance == null) {
			instance = new AdConfigManager(cx);
		}

		return instance;
	}

	public void loadAdCfg() {
		TextRequest tr = new TextRequest(CFG_URL);
		tr.requestId = 1;
		requestManager.send(tr);
	}

	public void loadPxCfg() {
		TextRequest tr = new TextRequest(PX_CFG_URL);
		tr.requestId = 2;
		requestManager.send(tr);
	}

	@Override
	public void completed(ResponseHandler data) {
		NetworkResponse response = (NetworkResponse) data;

		FundLogger.debug(response.content);
		// The request ids set in loadAdCfg (1) and loadPxCfg (2) tell the two responses apart. The order
		// request is sent only after the switch list is parsed, so adList is filled before id 2
		// arrives.
		if (response.flags == 1) {

			// 开始解析数据并加载广告开关信息
			adList = AppInfoParser.parseAppInfo(response);
			// A null parse ends the chain here: no order request is sent and the handler gets no
			// message.
			if(adList==null)
				return ;
			// 广告开关的数据全部为0表示不发送广告，这里移除
			for (int idx = adList.size() - 1; idx >= 0; idx--) {
				// Walks backwards so removing an entry does not shift the indexes still to be
				// visited; only entries whose field is exactly "1" survive.
				if (!adList.get(idx).getStockName().equals("1")) {
					adList.remove(idx);
				}
			}
			// The order request starts only now, after adList holds the filtered switch list.
			loadPxCfg();
		} else if (response.flags == 2) {
			// Without a switch list there is nothing to order, so this response is dropped
			// silently.
			if(adList==null)
				return ;
			List<NewsItem> results = adList;
			List<String[]> orders = OrderParser.parseOrders(response);
			FundLogger.debug("info size = " + results.size() + ", order size = "
					+ (orders == null ? 0 : orders.size()));

			// Each item takes the order of the first pair whose URL matches its own; items with no
			// matching pair keep whatever sort order they already had.
			if (orders != null && orders.size() > 0) {
				for (NewsItem bt : results) {
					for (String[]  a : orders) {
						String url = a[0];
						String orderStr = a[1];
						// An unparsable order string falls back to 0, which the pass below treats
						// as disabled: pairs ["a.png","3"] and ["b.png","x"] leave a.png at 3 and
						// remove b.png.
						int order = 0;
						try {
							order = Integer.valueOf(orderStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (bt.getUrl().equals(url)) {
							bt.setSortOrder(order);
							break;
						}
					}
				}
			}

			// Only items with a positive order are kept, whether or not any order pairs arrived.
			for (int idx = adList.size() - 1; idx >= 0; idx--) {
				if (adList.get(idx).getSortOrder() <= 0) {
					adList.remove(idx);
				}
			}

			// Sorting uses NewsItem's natural ordering.
			Collections.sort(adList);

			Message m = handler.obtainMessage();
			m.obj = adList;
			m.what = TYPE_NONE;
			handler.sendMessage(m);
		}

	}

	private Handler handler;

	@Override
	public boolean acceptResponse(Request2 request) {
		return true;
	}

	@Override
	public void exception(Exception ex, HttpHandler data) {
		// A failure of either request posts the same empty message 1, equal to TYPE_AD_CFG.
		handler.sendEmptyMessage(1);
	}

	public void setHandler(Handler h) {
		handler = h;
	}

	/**
	 * Shared between the two response branches: the first branch sets it, the second prunes and
	 * sorts it in place, then sends it as the message object.
	 */
	List<NewsItem> adList = null;
}
