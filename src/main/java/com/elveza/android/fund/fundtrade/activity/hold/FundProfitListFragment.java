/*
 * Shows a fund's profit history as one tab of the pager in FundHoldDetailActivity. It draws a line
 * chart in the list header and lists the rows beneath it. onCreate reads the fragment arguments
 * and the host intent, and onCreateView inflates the views once. initViews then posts the
 * profit-list request. The callback parses the reply and sends a success or error code to the
 * subscriber handler, and obtainMsg fills the chart and adapter or shows a retry view.
 * onTabScrolled, adjustScroll and ScrollListener keep the header spacer and the sticky tag row in
 * step with the shared header.
 */
package com.elveza.android.fund.fundtrade.activity.hold;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.YieldDetailAdapter;
import com.elveza.android.fund.fundtrade.bean.FundMyDetailBean;
import com.elveza.android.fund.fundtrade.util.FundTradeJsonParser;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.lineCart.FundLineCart;
import com.elveza.android.fund.ui.lineCart.FundQuoteItem;
import com.elveza.android.fund.ui.lineCart.LineCartSeriesData;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.scrollviewpager.FundScrollTabHolderFragment;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.util.helper.DebugLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;

import retrofit2.Response;

/**
 * Listens to global layout so the adapter is refreshed whenever the root view's height changes.
 */
public class FundProfitListFragment extends FundScrollTabHolderFragment implements ViewTreeObserver.OnGlobalLayoutListener {

	private FundLineCart lineCart;
	private FundRefreshView refreshView;
	private static final String KEY_POSITION = "position";
	private static final String KEY_HEADER_HEIGHT = "header_height";
	private static final String KEY_BEAN = "bean";

	private int position;
	private ListView listView;
	private YieldDetailAdapter adapter;

	private Fund fund;
	private String subAccountNo;
	private LinearLayout tagLayout;
	/**
	 * Both codes are sent by requestCallback and matched in obtainMsg, so the two values must
	 * differ.
	 */
	private int successMsgWhat = 2;
	private int errorMsgWhat = 3;
	/**
	 * Replaced by each successful parse, and read later by obtainMsg when the success message
	 * arrives.
	 */
	private List<FundQuoteItem> profitData = new ArrayList<FundQuoteItem>();

	private View rootView;

	private int headerHeight;

	private View placeholderSpacer;

	private View headerPlaceholder;

	/**
	 * Set to 40dp in onCreate; ScrollListener also uses it as the header-bottom threshold for
	 * showing the tag row.
	 */
	private int tagLayoutTopMargin = 0;

	/**
	 * Static, so it is shared by every instance; a height seen by one fragment counts as already
	 * seen by the others.
	 */
	public static int lastLayoutHeight;

	private LinearLayout tipsLayout;

	private TextView transferTipsText;

	/**
	 * Values go through the arguments bundle so they come back when the system recreates the
	 * fragment; the bean must therefore be Serializable.
	 */
	public static Fragment newInstance(int position, int headerHeight, FundMyDetailBean bean) {
		FundProfitListFragment f = new FundProfitListFragment();
		Bundle b = new Bundle();
		b.putInt(KEY_POSITION, position);
		b.putInt(KEY_HEADER_HEIGHT, headerHeight);
		b.putSerializable(KEY_BEAN, bean);
		f.setArguments(b);
		return f;
	}

	private FundProgressCallBack requestCallback = new FundProgressCallBack() {

		@Override
		public void onSuccess(Object bean) {
			if (bean != null) {
				DebugLog.log("FundHoldFundDetailActivity", bean.toString());
				try {
					// The raw reply is parsed from its string form; a JSONException is turned into
					// the error message rather than leaving the chart without any outcome.
					profitData = FundTradeJsonParser.parseProfitList(bean.toString());
					subscriber.sendEmptyMessage(successMsgWhat);
				} catch (JSONException e) {
					e.printStackTrace();
					subscriber.sendEmptyMessage(errorMsgWhat);
				}
			} else {
				subscriber.sendEmptyMessage(errorMsgWhat);
			}
		}

		@Override
		public void onError(Response call, Throwable t) {
			subscriber.sendEmptyMessage(errorMsgWhat);
		}

		@Override
		public void beforeRequest() {

		}
	};

	private FundMyDetailBean detailBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is assumed non-null, so the fragment must be built through newInstance.
		position = getArguments().getInt(KEY_POSITION);
		headerHeight = getArguments().getInt(KEY_HEADER_HEIGHT);
		detailBean = (FundMyDetailBean) getArguments().getSerializable(KEY_BEAN);
		tagLayoutTopMargin = DisplayFormatUtil.dpToPx(getActivity(), 40.0F);
		// Must run before onCreateView, because initViews calls startTitleBarProgress, which needs
		// fund and subAccountNo.
		loadFundFromIntent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated tree is kept and reused when the view is recreated, so views are built and
		// the request is sent only the first time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.f_fragment_hold_profit, null);
			headerPlaceholder = inflater.inflate(R.layout.view_header_placeholder, listView, false);
			placeholderSpacer = headerPlaceholder.findViewById(R.id.zhanwei);
			tipsLayout = (LinearLayout) headerPlaceholder.findViewById(R.id.f_profit_tips_layout);
			transferTipsText = (TextView) headerPlaceholder.findViewById(R.id.fund_transfer_tips);
			refreshView = (FundRefreshView) headerPlaceholder.findViewById(R.id.hold_profit_cart_refresh);
			refreshView.setVisibility(View.GONE);
			lineCart = (FundLineCart) headerPlaceholder.findViewById(R.id.lineView);

			initViews();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A reused rootView may still be attached to its old container; Android refuses to add a
		// view that already has a parent.
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * If the intent or its extras are missing, fund stays null and startTitleBarProgress later
	 * returns without sending a request.
	 */
	private void loadFundFromIntent() {
		Intent intent;
		if (getActivity() != null && getActivity().getIntent() != null) {
			intent = getActivity().getIntent();
		} else {
			return;
		}
		if (intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			fund = (Fund) bundle.getSerializable("fund");
			subAccountNo = bundle.getString("sub_account_no");
		}
	}

	private void initViews() {
		tagLayout = (LinearLayout) rootView.findViewById(R.id.tag_layout);
		// The cast requires tagLayout's parent to be a FrameLayout; the 40dp top margin places the
		// row below that offset.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tagLayout.getLayoutParams();
		layoutParams.setMargins(0, tagLayoutTopMargin, 0, 0);
		tagLayout.setClickable(true);
		listView = (ListView) rootView.findViewById(R.id.listView);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		// 设置ListView的位置
		LinearLayout.LayoutParams spacerLayoutParams = (LinearLayout.LayoutParams) placeholderSpacer.getLayoutParams();
		// Pushes the list header down by the shared header's height, so the chart starts below the
		// header that overlays the pager.
		spacerLayoutParams.setMargins(0, headerHeight, 0, 0);

		// The header becomes list position 0, which is why ScrollListener treats firstVisibleItem
		// above 1 as scrolled past the chart.
		listView.addHeaderView(headerPlaceholder);
		FundHoldDetailActivity activity;
		// The host activity must be a FundHoldDetailActivity, or this cast throws.
		activity = (FundHoldDetailActivity) getActivity();
		adapter = new YieldDetailAdapter(activity, this);
		listView.setAdapter(adapter);
		tipsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops taps that come too quickly after the previous one, so the help page is not
				// opened twice.
				if (CommonUtils.isRapidClick()) {
					return;
				}
				openHelpCenter();
			}
		});

		// The tips banner is shown only when the bean carries nav tips text.
		if (!DisplayFormatUtil.isEmptyValue(detailBean.getNavTips())) {
			tipsLayout.setVisibility(View.VISIBLE);
			transferTipsText.setText(detailBean.getNavTips());
		} else {
			tipsLayout.setVisibility(View.GONE);
		}

		startTitleBarProgress();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onTabSelected(int page) {
		super.onTabSelected(page);
		FundHoldDetailActivity.currentTabPosition = page;
	}

	public void startTitleBarProgress() {
		// Without an activity or fund code no request is sent and no error view appears, so the
		// chart stays in its initial state.
		if (getActivity() == null || fund == null || fund.getmFundCode() == null) {
			return;
		}

		Hashtable<String, String> hasparams = new Hashtable<String, String>();
		hasparams.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
		hasparams.put("FundCode", fund.getmFundCode());
		if (!DisplayFormatUtil.isEmptyValue(subAccountNo)) {
			hasparams.put("SubAccountNo", subAccountNo);
		}
		// Asks for the first 30 records starting at offset 0.
		hasparams.put("Start", "0");
		hasparams.put("Count", "30");
		String url;
		url = FundApiUrls.profitListUrl;
		addRequest(FundRetrofit.getDefaultService().postForm(url,
				TradeUrlUtil.fillParamsMap(getActivity(), hasparams)), requestCallback);
	}

	@Override
	public void handleResponse(ResponseHandler response) throws Exception {

	}

	/**
	 * @说明：定义滚动方法，如果子类支持滚动，需要重写该方法，如果不支持，不需要重写该方法
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 */
	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int pagerPosition) {
	}

	@Override
	public void exception(Exception e, HttpHandler response) {
		super.exception(e, response);
	}

	private boolean dataLoaded = false;

	@Override
	public void onTabScrolled(int translationY) {
		// Can be called before onCreateView has built the spacer, so it returns early in that
		// case.
		if (placeholderSpacer == null)
			return;

		// On non-legacy SDKs the base class applies the change from the old height to the new one;
		// on legacy SDKs the spacer margin is set directly. In both branches headerHeight ends as
		// translationY.
		if (!FundHoldDetailActivity.IS_LEGACY_SDK) {
			applyTopMargin(headerHeight, translationY, placeholderSpacer);
			headerHeight = translationY;

		} else {
			headerHeight = translationY;
			LinearLayout.LayoutParams spacerLayoutParams = (LinearLayout.LayoutParams) placeholderSpacer.getLayoutParams();
			spacerLayoutParams.setMargins(0, headerHeight, 0, 0);

			placeholderSpacer.setLayoutParams(spacerLayoutParams);

		}
	}

	@Override
	public void obtainMsg(Message msg) {
		super.obtainMsg(msg);
		if (msg.what == successMsgWhat) {
			// The message may arrive after the fragment has left its activity; the later casts of
			// getActivity would fail then.
			if (getActivity() == null) {
				return;
			}
			dataLoaded = true;

			lineCart.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
			if (profitData != null && profitData.size() > 0) {
				LineCartSeriesData data = new LineCartSeriesData();

				data.setUnit("2014");
				data.setPrimaryColor("#FF4400");
				data.setSecondaryColor("#F77F27");
				data.setItems(profitData);
				// The chart always receives the full list, while the list below may be filtered.
				lineCart.setFundProfitDatas(data);

				lineCart.setViewPager(((FundHoldDetailActivity) getActivity()).getViewPager());
				lineCart.smothScrollToEnd();

				// The filter keeps items whose accumulatedValue is not greater than navdateRemark.
				// The comparison is between strings, so "09" sorts before "10", but "9" sorts
				// after "10".
				if (detailBean == null || DisplayFormatUtil.isEmptyValue(detailBean.getNavdateRemark())) {
					adapter.setYieldList(profitData);
				} else {
					List<FundQuoteItem> list = new ArrayList<FundQuoteItem>();
					for (int i = 0; i < profitData.size(); i++) {
						if (profitData.get(i) != null && profitData.get(i).getAccumulatedValue() != null) {
							String date = profitData.get(i).getAccumulatedValue();
							if (date.compareTo(detailBean.getNavdateRemark()) <= 0) {
								list.add(profitData.get(i));
							}
						}
					}
					adapter.setYieldList(list);
				}
			} else {
				// With no data, five blank items are drawn in virtual mode so the chart still has
				// a shape, and the adapter is switched to its empty state.
				ArrayList<FundQuoteItem> items = new ArrayList<FundQuoteItem>();
				items = fillEmptyRows(items);
				LineCartSeriesData data = new LineCartSeriesData();
				data.setUnit("2014");
				data.setPrimaryColor("#FF4400");
				data.setSecondaryColor("#F77F27");
				data.setItems(items);
				lineCart.setVirtualFlag(true);
				lineCart.setFundProfitDatas(data);
				lineCart.setViewPager(((FundHoldDetailActivity) getActivity()).getViewPager());
				lineCart.smothScrollToEnd();
				adapter.setYieldList(null);
				adapter.setState(YieldDetailAdapter.STATE_EMPTY);
			}

		} else if (msg.what == errorMsgWhat) {
			showLoadError();
		}
	}

	/**
	 * 设置加载失败
	 */
	private void showLoadError() {
		// Clearing dataLoaded keeps ScrollListener from showing the tag row while the error view
		// is up.
		dataLoaded = false;
		lineCart.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		refreshView.setNoPicMode(true);
		refreshView.dismissProgressByError("加载失败，点击重试");
		// Retry sends the same request again, and its result comes back through requestCallback
		// and obtainMsg.
		refreshView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshView.startProgress();
				startTitleBarProgress();
			}
		});
		adapter.setState(YieldDetailAdapter.STATE_ERROR);
	}

	/**
	 * Appends five blank items to the given list; a null list is returned unchanged as null.
	 */
	private ArrayList<FundQuoteItem> fillEmptyRows(ArrayList<FundQuoteItem> listData) {
		if (listData != null) {
			for (int i = 0; i < 5; i++) {
				FundQuoteItem item = new FundQuoteItem();
				item.setNetValue("");
				item.setAccumulatedValue("");
				item.setDailyChange("");
				item.setDailyChangeRate("");
				item.setPreviousNetValue("");
				item.setFundCode("0.00");
				item.setFundName("");
				item.setRemark("");
				listData.add(item);
			}
		}
		return listData;
	}

	/**
	 * Forwards each scroll to scrollTabHolder with this page's position so the shared header can
	 * follow the list. It also shows or hides the sticky tag row. Once past the header
	 * (firstVisibleItem 2 or more) the row shows if data is loaded. At item 0 it hides while the
	 * header's bottom is at or below the 40dp threshold, for example a bottom of 200px against
	 * 120px. At item 1 the visibility is left unchanged.
	 */
	public class ScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (scrollTabHolder != null) {
				scrollTabHolder.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount, position);
			}
			if (firstVisibleItem > 1 && dataLoaded) {
				tagLayout.setVisibility(View.VISIBLE);
			} else if (firstVisibleItem == 0) {
				if (view != null && view.getChildAt(0) != null) {
					if (view.getChildAt(0).getBottom() >= tagLayoutTopMargin) {
						tagLayout.setVisibility(View.GONE);
					} else {
						if (dataLoaded) {
							tagLayout.setVisibility(View.VISIBLE);
						}
					}
				} else {
					tagLayout.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// listView exists here because onCreateView runs before onActivityCreated.
		listView.setOnScrollListener(new ScrollListener());
		if (FundHoldDetailActivity.IS_LEGACY_SDK) {
			// On legacy SDKs every touch also triggers an onScroll2 with zero counts; returning
			// false leaves the touch for the list to handle.
			listView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {

					if (scrollTabHolder != null) {
						scrollTabHolder.onScroll2(listView, 0, 0, 0, position);

					}
					return false;
				}
			});

		}
	}

	private void openHelpCenter() {
		setGoBack();
		Intent phoneintent = new Intent();
		phoneintent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
		phoneintent.putExtra("html5type", 6);

		phoneintent.putExtra("title", "帮助中心");
		phoneintent.putExtra("url", FundApiUrls.helpMobUrl + "m/DataCenterSubClass.aspx?type=5&tid=530&WeixinType=");
		phoneintent.putExtra("style", 17);
		startActivity(phoneintent);
	}

	@Override
	public void refreshList() {
		// Before the first onCreateView there are no views, so nothing is redrawn.
		if (rootView != null) {
			rootView.postInvalidate();
			listView.postInvalidate();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// A zero offset does not pull a list that has already scrolled past the header back to the
		// top. Otherwise the header item is placed scrollHeight pixels from the top.
		if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
			return;
		}
		listView.setSelectionFromTop(0, scrollHeight);
	}

	@Override
	public void onGlobalLayout() {
		if (rootView != null) {
			int thisHeight = rootView.getHeight();
			// Refreshes only when the height differs from the last value seen, so layout passes
			// that keep the same height do not trigger a refresh.
			if (lastLayoutHeight != thisHeight) {
				lastLayoutHeight = rootView.getHeight();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
