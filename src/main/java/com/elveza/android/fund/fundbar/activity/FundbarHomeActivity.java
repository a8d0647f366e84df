/*
 * Shows three tabs in one pullable list. Tab 0 loads pages of bar articles from the list server.
 * Tab 1 shows channels built from the favourite caches, and tab 2 shows channels from the locally
 * stored recent bars. Tapping an article marks it read, records its bar as recent and opens the
 * article page. Tapping a channel resolves a fund from local fund data, or else by a binary packet
 * search, and then opens the fund detail page. indexState is shared by every step: it picks which
 * list a tap reads and which bean openFundDetail builds, and setGoBack saves it under the key
 * initData reads back. lastRequest lets acceptResponse pass only the newest request's answer.
 */
package com.elveza.android.fund.fundbar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.bean.FundCodeName;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.data.FundbarRecordStore;
import com.elveza.android.fund.busi.callback.listener.BusiCallback;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundbarListBean;
import com.elveza.android.fund.ui.NavigateBarNoAnim;
import com.elveza.android.fund.ui.NavigateClickListener;
import com.elveza.android.fund.ui.pullableList.PullableList;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.cache.SelectedFundCache;
import com.elveza.android.fund.util.data.FundDataManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.common.OnHttpCallback;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketRequest;
import com.elveza.android.network.http.MessageResponse;
import com.elveza.android.network.http.PacketWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FundbarHomeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, BusiCallback, NavigateClickListener,
		OnHttpCallback {
	int pageIndex;
	PullableList pullList;
	FundbarHomeListAdapter articleAdapter;
	ArrayList articleList;

	/**
	 * Positions match the indexState values handled in onNavigateClick (0, 1, 2), and the array
	 * length sets the navigation bar's button count.
	 */
	private final String[] tabNames;
	private FundbarRecordStore dataStore;
	private GTitleBar titleBar;
	private TextView warningText;
	private final String closedFundType;
	private SimpleAdapter channelAdapter;
	@SuppressWarnings("rawtypes")
	private ArrayList channelList;
	private Vector favorList;
	private NavigateBarNoAnim navigateBar;
	/**
	 * Stays -1 only until initData copies the intent's tab (default 0) in onCreate.
	 */
	int indexState;
	/**
	 * The literal 1111 in httpCompleted's switch must stay equal to this value.
	 */
	private final int articleRequestId;
	private final int pageSize;
	private FundDataManager userManager;
	View.OnClickListener clickListener;

	/**
	 * Only sets defaults; views are bound later, in initLayout.
	 */
	public FundbarHomeActivity() {
		closedFundType = "//封闭式基金type值";
		channelList = new ArrayList();
		indexState = -1;
		tabNames = new String[] { "热门动态", "自选基金", "最近浏览" };
		pageIndex = 1;
		articleRequestId = 1111;
		pageSize = 20;
		articleList = new ArrayList();
		userManager = FundDataManager.getInstance(this);
		clickListener = new FundbarHomeClickListener(this);
	}

	/**
	 * Stores this class name and the current tab, so a return to this page can reopen the same tab
	 * through initData. Called right before each startActivity.
	 */
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", getClass().getName());
		bundle.putInt("iIndexState", indexState);
		ActivityBackStack.pushRecord(bundle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content view is set, so it comes before
		// super and setContentView.
		requestWindowFeature(1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_fundbar_home);
		dataStore = new FundbarRecordStore(this);
		initLayout();
		initData();
		// Applies the restored tab: it fills the list and, for tab 0, starts a refresh.
		onNavigateClick(indexState);
	}

	protected void initLayout() {
		titleBar = ((GTitleBar) findViewById(R.id.guba_main_head));
		TitleBarHelper.setupTitleBar(this, titleBar, 88, "基金吧");
		((TextView) findViewById(R.id.leftButton)).setOnClickListener(new FundbarHomeLeftButtonListener(this));
		warningText = (TextView) findViewById(R.id.warningText);
		pullList = ((PullableList) findViewById(R.id.pullList));
		navigateBar = ((NavigateBarNoAnim) findViewById(R.id.navigatebar));
		navigateBar.setButtonCount(tabNames.length);
		navigateBar.setButtonText(tabNames);
		navigateBar.setOnNavigateClickedListener(this);
		// The adapter keeps channelList by reference, so fillChannelList's clear-and-refill
		// appears in the list once onNavigateClick sets this adapter.
		channelAdapter = new SimpleAdapter(this, channelList,
				R.layout.f_fundbar_home_recent_list_item,
				new String[] { "showName" },
				new int[] { R.id.listitem_title });
		articleAdapter = new FundbarHomeListAdapter(this);
		pullList.setOnItemClickListener(this);
		pullList.setOnRefreshListener(new FundbarHomeRefreshListener(this));
		pullList.setFooterHeight(getResources().getDimensionPixelSize(
				R.dimen.footer_height));
	}

	protected void initData() {
		indexState = getIntent().getIntExtra("iIndexState", 0);
	}

	protected void initListeners() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through ActivityBackStack instead of the default finish. Other keys go to
		// super, and while finishing every key is consumed.
		if (!isFinishing()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				ActivityBackStack.goBack(this);
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return true;
	}

	/**
	 * Each map key is a channel id and each value its name. The row shows "name(id)": a key
	 * "000001" with the value "X吧" gives "X吧(000001)". Row order follows HashMap iteration, not
	 * insertion order.
	 */
	private void fillChannelList(HashMap baseMap) {
		channelList.clear();
		for (Iterator iterator = baseMap.keySet().iterator(); iterator
				.hasNext();) {
			String s = (String) iterator.next();
			String s1 = (String) baseMap.get(s);
			HashMap hashmap = new HashMap();
			hashmap.put("channelId", s);
			hashmap.put("channelName", s1);
			hashmap.put("showName", s1 + "(" + s + ")");
			channelList.add(hashmap);
		}

	}

	/**
	 * A trailing "吧" is stripped first, so "ABC吧" matches a fund named "ABC". Without local data
	 * the lookup goes online, and the result arrives in httpCompleted.
	 */
	public void openFundByCodeAndName(String code, String name, int pos) {
		startProgress();
		if (name != null) {
			if (name.endsWith("吧")) {
				name = name.substring(0, name.length() - 1);
			}

			if (userManager.hasLocalData()) {
				List dl = userManager.searchByCode(code);
				// Also covers zero matches: the iterator ends at once, and a null bean is passed.
				// Otherwise the first fund whose space-free name equals the name is opened.
				if (dl.size() != 1) {
					final Iterator bean_it = dl.iterator();
					FundBean bean;
					do {
						if (!bean_it.hasNext()) {
							openFundDetail((FundBean) null, pos);
							return;
						}

						bean = (FundBean) bean_it.next();

					} while (!bean.getName().replace(" ", "").equals(name));
					openFundDetail(bean, pos);
				} else {
					openFundDetail((FundBean) dl.get(0), pos);
				}
			} else {
				searchFundOnline(code, name, pos);
			}
		}
	}

	/**
	 * A null bean is built from the tapped row. Tab 0 uses the article's topic bar; the other tabs
	 * use the channel name without a trailing "吧". The code is "Guba" plus the code or channel id,
	 * so "000001" becomes "Guba000001". closeProgress ends the progress that openFundByCodeAndName
	 * started.
	 */
	public void openFundDetail(FundBean bean, int pos) {
		Intent intent = new Intent();
		intent.setClassName(this,
				"com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragmentActivity");
		if (bean == null) {
			if (indexState == 0) {
				bean = new FundBean(((FundbarListBean) articleList.get(pos))
						.getTopicBar(), "Guba"
						+ ((FundbarListBean) articleList.get(pos)).getCode());
			} else {
				String topicBarName = (String) ((Map) channelList.get(pos))
						.get("channelName");
				if (topicBarName.endsWith("吧")) {
					topicBarName = topicBarName.substring(0,
							topicBarName.length() - 1);
				}
				bean = new FundBean(topicBarName, "Guba"
						+ (String) ((Map) channelList.get(pos))
								.get("channelId"));
			}
		} else if ("//封闭式基金type值".equals(bean.getType())
				|| "ETF基金".equals(bean.getName())) {
			// The "Guba" prefix is added only to funds that match the type constant or are named
			// "ETF基金".
			bean.setCode("Guba" + bean.getCode());
		}
		if (indexState == 1) {
			bean.setFavorite(true);
		}

		intent.putExtra("fund", bean);

		intent.putExtra("fromguba", true);
		intent.putExtra("whichScreen", 4);
		closeProgress();
		setGoBack();
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		pullList.onRefreshComplete(null, 1);
	}

	@SuppressWarnings("unchecked")
	private HashMap buildFavorMap() {
		favorList = new Vector();
		favorList.addAll(SelectedFundCache.getInstance().getFavorFundList());

		favorList.addAll(SelectedFundCache.getInstance().getFavorStockList());

		favorList.addAll(SelectedFundCache.getInstance().getFavorIndexList());

		favorList.addAll(SelectedFundCache.getInstance().getFavorBlockList());

		HashMap baseMap = new HashMap();
		for (int i = 0; i <= favorList.size() - 1; i++) {
			baseMap.put(((String[]) favorList.get(i))[0],
					((String[]) favorList.get(i))[1].substring(1) + "吧");
		}
		return baseMap;
	}

	private int pendingPosition;
	private String pendingSearchName;

	/**
	 * The answer carries neither the row nor the name, so both are kept in fields for
	 * httpCompleted. Setting lastRequest lets acceptResponse pass this answer.
	 */
	private void searchFundOnline(String code, String name, int pos) {
		pendingPosition = pos;
		pendingSearchName = name;
		PacketWriter writer = new PacketWriter(2000);
		writer.writeString(code);
		PacketRequest request = new PacketRequest(
				writer, 0);

		lastRequest = request;
		addRequest(request);
		writer.close();

	}

	/**
	 * Asks for 20 articles per page. Setting lastRequest makes acceptResponse drop answers to any
	 * earlier request, and requestType 1111 routes the answer in httpCompleted.
	 */
	final void requestArticleList(int page) {
		String url = listHost + "/get_type_by_xml.aspx?id=zblist&num="
				+ 20 + "&page=" + page;
		RequestFailure request = new RequestFailure(url);
		request.requestType = (short) articleRequestId;
		lastRequest = request;
		addRequest(request);

	}

	/** The fund bar's list server. */
	public static String listHost = "http://fund.data.example";
	private BaseRequest lastRequest;

	@Override
	public boolean acceptResponse(BaseRequest request) {
		// Compares by identity, so only the most recently queued request is answered.
		return request == lastRequest;
	}

	public void onLeftButtonClick() {
		EventLogger.onEvent(this, "jjba.nav.return");
		ActivityBackStack.goBack(this);
	}

	@Override
	public void httpCompleted(NetworkResponse httpresp) {
		// The MessageResponse is the answer of searchFundOnline.
		if (httpresp instanceof MessageResponse) {
			// 网络查询基金的返回结果
			byte buff[] = ((MessageResponse) httpresp)
					.getData(2000);
			if (buff != null) {
				List tmpList = new ArrayList();
				ByteStreamReader reader = new ByteStreamReader(buff);
				// Binary layout: an int count followed by that many pairs of UTF-8 code and name.
				// A count of zero or less leaves tmpList empty.
				int count = reader.readInt();
				String code;
				String name;
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						code = reader.readUtf8String();
						name = reader.readUtf8String();
						FundCodeName bean = new FundCodeName(
								code, name);
						tmpList.add(bean);
					}

				}

				if (tmpList != null && tmpList.size() > 0) {
					for (Iterator iterator = tmpList.iterator(); iterator
							.hasNext();) {
						FundCodeName bean = (FundCodeName) iterator
								.next();
						// The first fund whose name contains the searched name wins. If none does,
						// the bean is built from the tapped row.
						if (bean.getName().contains(pendingSearchName)) {
							openFundDetail(
									new FundBean(bean.getName(), bean.getCode()),
									pendingPosition);
							return;
						}
					}

				}
				openFundDetail((FundBean) null, pendingPosition);
			} else {
				closeProgress();
				openFundDetail((FundBean) null, pendingPosition);
			}
			return;
		}
		NetworkResponse httpJsonResult = httpresp;
		switch (httpJsonResult.requestId) {
		default:
			break;

		case 1111:
			try {
				ArrayList tempList = new ArrayList();
				// Content "h<Article><title>a<Article><title>b" splits into three chunks. Only the
				// two that contain "<title>" become beans, and the header chunk is skipped.
				String arr[] = httpJsonResult.content.split("<Article>");
				int len = arr.length;
				for (int i = 0; i < len; i++) {
					String str = arr[i];
					if (str.contains("<title>")) {
						FundbarListBean article = new FundbarListBean(str);
						// Articles already recorded as read in dataStore come back marked
						// selected.
						if (dataStore.isArticleRead(article.getId())) {
							article.setSelected(true);
						}
						tempList.add(article);
					}
				}

				// Page 0 replaces the list; any other page appends. articleList changes only after
				// every chunk parses, so an exception leaves it untouched. It changes on the UI
				// thread with the adapter's notice, not on this HTTP callback's thread, where it
				// raced the list's layout.
				FundLogger.debug((new StringBuilder("tempList.size() = "))
						.append(tempList.size()).toString());
				runOnUiThread(new FundbarHomeListUpdater(this, tempList, pageIndex == 0));

			} catch (Exception e) {
				e.printStackTrace();
				// On a parse failure an empty list is appended, so the list ends its update
				// without losing rows.
				runOnUiThread(new FundbarHomeListUpdater(this, new ArrayList(), false));
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Taps on header views give a negative position and are ignored.
		int pos = position - pullList.getHeaderViewsCount();
		if (pos < 0)
			return;
		EventLogger.onEvent(this, "jjba.body.title");
		if (indexState == 1 || indexState == 2) {
			if (pos < channelList.size()) {
				openFundByCodeAndName(
						((Map) channelList.get(pos)).get("channelId")
								.toString(),
						((Map) channelList.get(pos)).get("channelName")
								.toString(), pos);
			}

		}
		else if (parent.getId() == pullList.getId() && pos < articleList.size()) {
			String fundCode;
			FundbarListBean bean = articleAdapter.getArticle(pos);
			bean.setSelected(true);
			dataStore.markArticleRead(bean.getId());
			articleAdapter.notifyDataSetChanged();

			Intent intent = new Intent();
			intent.setClass(this, FundbarArticleActivity.class);
			// The bar name with "吧" is stored as the recent bar's value, which fillChannelList
			// later shows in tab 2.
			fundCode = bean.getTopicBar() + "吧";
			dataStore.addRecentBar(bean.getCode(), fundCode);

			intent.putExtra("from", "main");
			intent.putExtra("article", bean);
			setGoBack();
			startActivity(intent);
		}
	}

	@Override
	public void onRightSecondButtonClick() {
		EventLogger.onEvent(this, "jjba.nav.refresh");
		// The refresh button is hidden in tabs 1 and 2, and only tab 0 is refreshed here.
		if (indexState == 0) {
			pullList.startRefresh();
		}
	}

	@Override
	public void onNavigateClick(int iIndex) {
		warningText.setVisibility(View.GONE);
		indexState = iIndex;
		switch (iIndex) {
		case 0:
			EventLogger.onEvent(this, "jjba.label.rmdt");
			titleBar.getRightSecondButton().setVisibility(View.VISIBLE);
			pullList.setTopRefreshable(true);
			pullList.setAdapter(articleAdapter);
			pullList.startRefresh();
			break;
		case 1:
			EventLogger.onEvent(this, "jjba.label.favor");
			titleBar.getRightSecondButton().setVisibility(View.GONE);
			pullList.stopRefresh();
			pullList.setTopRefreshable(false);
			// Channel lists are filled in one go, so pulling at either end is turned off.
			pullList.setBottomEnable(false);
			fillChannelList(buildFavorMap());
			if (favorList == null || favorList.size() == 0) {
				warningText.setVisibility(View.VISIBLE);
			} else {
				warningText.setVisibility(View.GONE);
			}
			pullList.setAdapter(channelAdapter);
			break;
		case 2:
			EventLogger.onEvent(this, "jjba.label.zjll");
			titleBar.getRightSecondButton().setVisibility(View.GONE);
			pullList.stopRefresh();
			pullList.setTopRefreshable(false);
			pullList.setBottomEnable(false);
			fillChannelList(dataStore.getRecentBars());
			pullList.setAdapter(channelAdapter);
		default:
			break;
		}
	}
}
