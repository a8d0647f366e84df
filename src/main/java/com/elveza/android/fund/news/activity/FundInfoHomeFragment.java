/*
 * Shows a four-tab news list. Each tab maps to a channel id and a page size. requestList sends a
 * binary packet for the current tab, and handleResponse decodes fixed-width records off the UI
 * thread, then passes the filtered items to the UI thread, which merges them into that tab's entry
 * in tabLists and updates the adapter. Pull-to-refresh and the retry board set pageIndex to 0,
 * which replaces the tab's list and stores it as JSON through FundHistoryCache; load-more
 * increments pageIndex and appends. The same cache records viewed item codes, which flag items as
 * clicked when they are decoded, restored or resumed.
 */
package com.elveza.android.fund.news.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.bean.AdBean;
import com.elveza.android.fund.busi.data.FundHistoryCache;
import com.elveza.android.fund.busi.data.bean.FundInfoListBean;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.ui.FundInfoListAdapter;
import com.elveza.android.fund.ui.NavigateBarNoAnim;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.pullableList.OnRefreshListener;
import com.elveza.android.fund.ui.pullableList.PullableList;
import com.elveza.android.fund.util.NumberFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.PacketRequest;
import com.elveza.android.network.http.PacketWriter;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.ResponseParser;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundInfoHomeFragment extends FundHttpListenerFragment implements BaseNavigationCallback, RightSecondButtonListener, NavigateBarNoAnim.OnNavigateClickedListener, OnRefreshListener {

	/**
	 * Message codes handled by obtainMsg through subscriber; MSG_LOAD_START is never sent from
	 * this class.
	 */
	private static final int MSG_LOAD_DONE = 2344;
	private static final int MSG_LOAD_START = 2345;
	private static final int MSG_LOAD_ERROR = 2346;
	private FundInfoListAdapter adapter;
	private FundHistoryCache store;
	private Request2 request;
	private FundRefreshView refreshView;
	private PullableList listView;

	/**
	 * Page size for tab 1 only (see pageSizeFor); it goes to PacketRequest and to getCached when
	 * decoding.
	 */
	public final int largePageSize = 29;
	public final int pageSize = 20;
	// channel ids requested for each tab
	public final int channelIdTab1 = 12;
	public final int channelIdTab0 = 590;
	public final int channelIdTab2 = 591;
	public final int channelIdTab3 = 594;
	/**
	 * Divisor used only for totalPage in handleResponse, independent of the per-tab size from
	 * pageSizeFor.
	 */
	private final int defaultPageSize = 20;
	private final String[] tabNames = {"基金要闻", "滚动新闻", "基金观点", "基金学校"};
	/**
	 * One list per tab, indexed by tab position; the lists are created in onCreateView, so
	 * onNavigate and handleResponse depend on it having run first.
	 */
	private ArrayList<FundInfoListBean>[] tabLists = new ArrayList[4];
	/**
	 * A value of 0 marks a refresh, which replaces and caches the tab's list; each load-more
	 * increments it and appends results.
	 */
	private int pageIndex = 1;
	private int currentTab = 0;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.f_fragment_fund_info_home, container, false);
		store = new FundHistoryCache(getActivity());
		tabLists[0] = new ArrayList<>();
		tabLists[1] = new ArrayList<>();
		tabLists[2] = new ArrayList<>();
		tabLists[3] = new ArrayList<>();
		initViews(mView);
		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onNavigate(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		final SharedPreferences sp = getSharedPrefs();
		// The list is re-marked only when this stored root tab id equals 3; for any other value
		// resume does nothing.
		int hid = sp.getInt("root_tab_id", 0);
		if (hid != 3)
			return;
		if (adapter != null) {
			// Items opened since the list was built are flagged from the viewed-code store, then
			// the list redraws once.
			for (int i = 0; i < adapter.getCount(); ++i) {
				FundInfoListBean item = adapter.getFundInfo(i);
				markClicked(item);
			}
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Only sets the flag; a clicked flag already on the bean is never cleared.
	 */
	private void markClicked(FundInfoListBean bean) {
		if (store.isInfoViewed(bean.getInfoCode())) {
			bean.setClicked();
		}
	}

	@Override
	public void handleResponse(ResponseHandler if_response) throws Exception {
		final ResponseParser response = (ResponseParser) if_response;
		// A missing or empty buffer ends the load as an error and leaves the current list
		// untouched.
		byte[] cacheBuff = response.getCached(pageSizeFor(currentTab));
		if (cacheBuff == null || cacheBuff.length == 0) {
			subscriber.sendEmptyMessage(MSG_LOAD_ERROR);
			return;
		}
		final ByteStreamReader sr = new ByteStreamReader(cacheBuff);
		int total = response.getLastId();
		// Ceiling division: a total of 45 gives 45 / 20 = 2 with remainder 5, so 3 pages; a total
		// of 40 gives exactly 2.
		final int totalPage = total % defaultPageSize == 0 ? (total / defaultPageSize) : (total / defaultPageSize + 1);
		// The record count heads the buffer. Each record then holds an int code, a 60-byte title,
		// 30-byte source and author fields, int date and time, a 200-byte summary, a 25-byte
		// comment field and one flag byte.
		int readCount = sr.readInt();
		FundLogger.debug("count = " + readCount);

		final ArrayList<FundInfoListBean> items = new ArrayList<>();
		FundInfoListBean bean;
		for (int i = 0; i < readCount; ++i) {
			bean = new FundInfoListBean();
			bean.setInfoCode(sr.readInt() + "");
			String infoTitle = sr.readPaddedString(60, "gb2312").trim();
			bean.setInfoTitle(infoTitle);
			bean.setInfoSource(sr.readPaddedString(30, "gb2312").trim());
			bean.setInfoAuthor(sr.readPaddedString(30, "gb2312").trim());
			int date = sr.readInt();
			int time = sr.readInt();
			bean.setInfoShowTime(NumberFormatUtil.formatDate(date).trim() + " " + NumberFormatUtil.timeFormat(time).trim());
			bean.setInfoSimTitle(sr.readPaddedString(200, "gb2312").trim());
			// the comment id is the part after the '|'
			String commentId = sr.readPaddedString(25, "UTF-8");
			FundLogger.debug("commentId = " + commentId);
			// The trimmed field must contain a '|' with text after it, or indexing [1] throws out
			// of handleResponse and no items from this response are shown.
			commentId = commentId.trim().split("\\|")[1];
			FundLogger.debug(">>>commentId = " + commentId);
			bean.setInfoCommentId(commentId);
			// Every field of the record has been read before this check, so a skipped record still
			// leaves the reader aligned on the next one.
			final boolean sfHtml = sr.readByte() == 1;
			// Records not flagged as HTML, or whose title contains this fixed marker text, are
			// dropped; they count toward readCount but never reach the list.
			if (!sfHtml || infoTitle.contains("东方视点")) {
				continue;
			}
			markClicked(bean);
			FundLogger.debug(bean.toString());
			items.add(bean);
		}
		// All changes to tabLists and the adapter happen on the UI thread; the background side
		// only builds the local items list.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A refresh replaces the tab's content, while a load-more appends to it.
				if (pageIndex == 0)
					tabLists[currentTab].clear();
				tabLists[currentTab].addAll(items);
				// Load-more stays enabled while pageIndex is below the last zero-based page index.
				listView.setBottomEnable(pageIndex < totalPage - 1);
				adapter.setItems(tabLists[currentTab]);
				adapter.notifyDataSetChanged();
				if (pageIndex == 0)
					listView.onRefreshComplete(null, 0);
				subscriber.sendEmptyMessage(MSG_LOAD_DONE);
				// Only first-page results are saved, so the cache holds what the latest refresh
				// returned for that tab.
				if (pageIndex == 0)
					saveList(items, currentTab);
			}
		});
	}

	/**
	 * Any position outside 0 to 3 maps to channel id 0.
	 */
	private int channelIdFor(int tab) {
		switch (tab) {
			case 0:
				return channelIdTab0;
			case 1:
				return channelIdTab1;
			case 2:
				return channelIdTab2;
			case 3:
				return channelIdTab3;
			default:
				return 0;
		}
	}

	private int pageSizeFor(int tab) {
		return tab == 1 ? largePageSize : pageSize;
	}

	@Override
	public boolean acceptResponse(Request2 response) {
		// request is replaced on each requestList call, so a response is accepted only if it
		// equals the most recently sent request.
		return response.equals(request);
	}

	@Override
	public void exception(Exception made, HttpHandler owner) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A failed request closes the pull-to-refresh header and puts the loading board
				// into its error state.
				listView.topRefreshDone();
				subscriber.sendEmptyMessage(MSG_LOAD_ERROR);
			}
		});
	}

	protected void initViews(View view) {
		refreshView = (FundRefreshView) view.findViewById(R.id.loading_board);
		refreshView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Taps during a load are ignored, so repeated taps send only one request.
				if (!refreshView.isLoading()) {
					refreshView.startProgress();
					pageIndex = 0;
					requestList(currentTab);
				}
			}
		});

		NavigateBarNoAnim navigateBar = (NavigateBarNoAnim) view.findViewById(R.id.navi);
		navigateBar.setButtonCount(tabNames.length);
		navigateBar.setButtonText(tabNames);
		navigateBar.setOnNavigateClickedListener(this);

		listView = (PullableList) view.findViewById(R.id.newinfolist);
		listView.setOnRefreshListener(this);
		adapter = new FundInfoListAdapter(getActivity(), null);
		adapter.setListView(listView);
		adapter.setItemClickListener(new FundInfoListAdapter.FundItemClickListener() {

			@Override
			public void onItemClick(FundInfoListBean InfoListBean, int position) {
				// Delegates by position only; the bean argument is unused and onItemClick looks
				// the item up again from the adapter.
				FundInfoHomeFragment.this.onItemClick(position);
			}
		});
		listView.setAdapter(adapter);
	}

	@Override
	public void onNavigate(int position) {
		// Set before the cache load and refresh, so later responses and saves go to this tab.
		currentTab = position;
		switch (position) {
			case 0:
				EventLogger.logClick(getActivity(), "news.label.jjyw");
				break;
			case 1:
				EventLogger.logClick(getActivity(), "news.label.gdxw");
				break;
			case 2:
				EventLogger.logClick(getActivity(), "news.label.jjgd");
				break;
			case 3:
				EventLogger.logClick(getActivity(), "news.label.jjxx");
				break;
		}
		// The first visit to an empty tab shows the JSON saved by the last refresh, with load-more
		// off until a fresh page arrives.
		if (tabLists[position].size() == 0) {
			tabLists[position].addAll(loadSavedList(position));
			listView.setBottomEnable(false);
		}
		adapter.setItems(tabLists[position]);
		adapter.notifyDataSetChanged();
		if (adapter.getCount() == 0)
			listView.setBottomEnable(false);
		// Every tab switch, including the initial call from onActivityCreated, asks the list to
		// refresh.
		listView.refresh();
	}

	@Override
	public void onRefresh() {
		refreshView.startProgress();
		pageIndex = 0;
		requestList(currentTab);
	}

	@Override
	public void onLoadMore() {
		// No upper bound is checked here; the setBottomEnable call in handleResponse is what
		// limits further load-more.
		++pageIndex;
		requestList(currentTab);
	}

	public void requestList(int tab) {
		PacketWriter pw = new PacketWriter();
		final int channelId = channelIdFor(tab);
		pw.writeInt(channelId);
		pw.writeInt(pageIndex);
		// The packet holds the channel id, the page index and a fixed count of 20; the tab's page
		// size goes to PacketRequest separately.
		pw.writeInt(20);
		request = new PacketRequest(pw, pageSizeFor(tab));
		sendRequest(request);
		pw.close();
	}

	// 跳转
	private void onItemClick(int position) {
		int nLen = adapter.getCount();
		// Positions outside the adapter's range are ignored.
		if (position < 0 || position >= nLen) {
			return;
		}
		EventLogger.logClick(getActivity(), "news.body.title");
		FundInfoListBean item = adapter.getFundInfo(position);
		// check and update clicked...
		store.markInfoViewed(item.getInfoCode());
		item.setClicked();
		adapter.notifyDataSetChanged();

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
		bundle.putInt("position", position);
		String chanelName = "";
		if (currentTab == 0)
			chanelName = "基金要闻";
		else if (currentTab == 1)
			chanelName = "滚动新闻";
		else if (currentTab == 2)
			chanelName = "基金观点";
		else if (currentTab == 3)
			chanelName = "基金学校";
		bundle.putString("channelName", chanelName);
		// The target activity receives the whole tab list plus the position, not just the tapped
		// item.
		bundle.putParcelableArrayList("fundInfoListBeanArray", tabLists[currentTab]);
		fillAdBundle(bundle, item);
		intent.putExtra("adid", item.getInfoCommentId());
		intent.putExtras(bundle);
		setGoBack();
		startActivity(intent);
	}

	/**
	 * Packs the share data (a URL built from the comment id, the summary and the title) into an
	 * AdBean, plus a query string of display flags and ArtID under "infourl"; both rely on the
	 * comment id parsed in handleResponse.
	 */
	private void fillAdBundle(Bundle intentBundle, FundInfoListBean bean) {
		AdBean adBean = new AdBean();
		adBean.setWxUrl(createProgressDialog(bean.getInfoCommentId()));
		adBean.setWxContent(bean.getInfoSimTitle());
		adBean.setHasWx(true);
		adBean.setWxTitle(bean.getInfoTitle());
		intentBundle.putSerializable("AdBean", adBean);

		final Hashtable<String, String> ht = new Hashtable<>();
		ht.put("showNavbar", "0");
		ht.put("showShareButton", "0");
		ht.put("fromPlat", "1");
		ht.put("ArtID", bean.getInfoCommentId());
		intentBundle.putString("infourl", TradeUrlUtil.toQueryString(ht));
	}

	/**
	 * 根据id进行组装
	 */
	private String createProgressDialog(String id) {
		return FundApiUrls.newsAdapterTestUrl + "?ArtID=" + id;
	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
			case MSG_LOAD_DONE:
				listView.setVisibility(View.VISIBLE);
				refreshView.dismissProgress();
				break;
			case MSG_LOAD_START: // not in use
				refreshView.startProgress();
				break;
			case MSG_LOAD_ERROR:
				refreshView.dismissProgressByError();
				// A toast appears only when the message carries a string; every send in this class
				// uses sendEmptyMessage, so none of them produces a toast.
				if (msg.obj != null)
					loadingHelper.showToast((String) msg.obj);
				break;
		}
	}

	@Override
	public void onRightSecondButtonClick() {
		EventLogger.logClick(getActivity(), "news.nav.refresh");
		listView.refresh();
	}

	public void startTitleBarProgress() {
		listView.refresh();
	}

	@Override
	public void onLeftButtonClick() {
		EventLogger.logClick(getActivity(), "news.nav.return");
		ActivityBackStack.goBack(getActivity());
	}

	/**
	 * Serializes each bean to JSON and stores the array text in the slot for the tab index;
	 * loadSavedList reads the same slot back.
	 */
	public void saveList(ArrayList<FundInfoListBean> list, int index) {
		final JSONArray entries = new JSONArray();
		for (int i = 0; i < list.size(); ++i) {
			FundInfoListBean bean = list.get(i);
			entries.put(bean.convert2JSONObject());
		}
		String text = entries.toString();
		store.saveInfoAt(text, index);
	}

	public ArrayList<FundInfoListBean> loadSavedList(int index) {
		final String saved = store.getInfoAt(index);
		final ArrayList<FundInfoListBean> list = new ArrayList<>();
		// Missing saved text yields an empty list; on a JSONException, the beans parsed before the
		// bad entry are kept.
		if (saved != null) {
			try {
				final JSONArray entries = new JSONArray(saved);
				for (int i = 0; i < entries.length(); ++i) {
					final FundInfoListBean bean = FundInfoListBean.convert2Bean((JSONObject) entries.get(i));
					markClicked(bean);
					list.add(bean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		FundLogger.debug("SaveList", "size = " + list.size());
		return list;
	}
}
