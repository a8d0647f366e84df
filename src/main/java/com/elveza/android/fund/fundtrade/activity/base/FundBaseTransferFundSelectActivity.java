/*
 * Base screen for choosing the fund to buy or switch into: a tabbed ViewPager of fund lists, plus
 * a search box that swaps the pager for a local search result list. Each edit runs
 * FundListManager.searchFunds through searchTask and shows the sorted matches. Tapping a match
 * checks the local purchase flags, then fetches fund info from the server. parseFundInfo rechecks
 * the server flags before handing the code to FundRiskHelper for a risk match. The user's holding
 * fund codes are requested while initView runs and kept in recentFundCodes, while subclasses
 * supply tab, search-mode and back handling through the abstract hooks.
 */
package com.elveza.android.fund.fundtrade.activity.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseRxActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.FundSearchItem;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.guide.GuideCallback;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.trade.FundChangePurchaseFundSelectActivity;
import com.elveza.android.fund.fundtrade.activity.transfer.almighty.FundTransferAlmightBuyActivity;
import com.elveza.android.fund.fundtrade.adapter.FundTransferBuyMainPagerAdapter;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.ui.FundCategoryTab2;
import com.elveza.android.fund.ui.PagerSlidingTabStrip;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.SimpleTextWatcher;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundRiskHelper;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.search.PurchaseSearchAdapter;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.util.tradeutil.FundListManager;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FundBaseTransferFundSelectActivity extends BaseRxActivity implements GuideCallback,
		FundCategoryTab2.OnTabChangeListener, MessageCallback, GoBackListener, FundRiskHelper.TraceListener {

	/**
	 * Obtained in onCreate for this MessageCallback; it carries the delayed message posted on each
	 * resume to obtainMsg.
	 */
	protected HandlerManager.MessageHandler handler;
	protected GTitleBar titleBar;
	protected RelativeLayout pagerContainer;
	protected PagerSlidingTabStrip tabStrip;
	protected ViewPager viewPager;
	protected FundTransferBuyMainPagerAdapter pagerAdapter;
	protected RelativeLayout searchResultLayout;
	protected EditText searchBox;
	protected ImageView deleteButton;
	protected TextView resultTips;
	protected ListView searchList;
	protected PurchaseSearchAdapter searchAdapter;
	protected View coverView;
	protected SimpleTextWatcher searchTask;
	/**
	 * A FundRiskHelper, whatever the field name says; it runs the risk-match query, and its
	 * results return through the TraceListener methods this activity implements.
	 */
	protected FundRiskHelper fundListManager;
	/**
	 * Set in parseFundInfo by looking up the server-returned code in the local FundDatabase;
	 * onNewSearch forwards it to onFundSelected.
	 */
	protected FundInfo selectedFund;
	protected String fundSource;
	protected BankInfo bankInfo;
	/**
	 * Declared final int so it can serve as a case label in obtainMsg; it is posted 200 ms after
	 * every onResume.
	 */
	protected final int delayedMsgWhat = 889;
	/**
	 * Page order of the pager; passed as-is to FundTransferBuyMainPagerAdapter.
	 */
	protected String[] tabTitles = new String[] { "近1月销量榜", "最近浏览", "自选(持仓)" };
	/**
	 * Updated only when the box holds non-empty text, so after the box is cleared it still holds
	 * the last searched text.
	 */
	protected String keyword = "";
	/**
	 * Cleared only on a successful holdings response, so a failed request keeps the previous
	 * codes.
	 */
	protected ArrayList<String> recentFundCodes = new ArrayList<String>();
	protected String tradeTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = HandlerManager.getInstance().getMessageHandler(this);
		setContentView(R.layout.f_activity_transfer_almight_buy);
		// getIntentData runs before setupSearch because initView, called from there, reads
		// fundSource and tradeTitle for the pager adapter and title bar.
		getIntentData();
		setupSearch();
	}

	protected void setupSearch() {

		// Reads the box's current text instead of the argument. Views are updated through
		// runOnUiThread, so the search itself need not run on the main thread.
		searchTask = new SimpleTextWatcher() {

			@Override
			public void onTextChange(String s) {
				String currentText = searchBox.getText().toString();
				// Empty text leaves keyword and the list untouched; the afterTextChanged watcher
				// in initView hides the result layout in that case.
				if (keyword == null || currentText.equals("")) {
					return;
				}
				keyword = currentText;
				List<FundInfo> resultList = FundListManager.searchFunds(FundBaseTransferFundSelectActivity.this,
						keyword);
				final ArrayList<FundSearchItem> items = new ArrayList<FundSearchItem>();
				int keywordColor = getResources().getColor(R.color.keyword_highlight);
				for (FundInfo fund : resultList) {
					items.add(new FundSearchItem(fund, currentText, keywordColor));
				}
				// The order is whatever FundSearchItem's compareTo defines; Collections.sort
				// requires it to be Comparable.
				Collections.sort(items);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With no match the list is hidden and a tip shows the keyword in red;
						// otherwise the adapter gets the new items.
						if (items.size() == 0) {
							searchList.setVisibility(View.GONE);
							resultTips.setVisibility(View.VISIBLE);
							resultTips.setText(Html.fromHtml("暂无 <font color='#ff0000'>" + keyword + "</font> 的匹配信息，请重新输入"));
						} else {
							if (searchAdapter != null) {
								searchList.setVisibility(View.VISIBLE);
								resultTips.setVisibility(View.GONE);
								searchAdapter.setItems(items);
								searchAdapter.notifyDataSetChanged();
							}
						}
					}
				});

			}

		};

		// Must run after searchTask is assigned, since initView registers it as a text listener;
		// FundRiskHelper is created only after the views exist.
		initView();

		fundListManager = new FundRiskHelper(this);
		fundListManager.setTraceListener(this);

	}

	@Override
	protected void initView() {
		super.initView();

		titleBar = (GTitleBar) findViewById(R.id.titleBar);
		coverView = findViewById(R.id.cover);
		TitleBarHelper.setup(this, titleBar, 10, tradeTitle);
		pagerContainer = (RelativeLayout) findViewById(R.id.rl_1);
		viewPager = (ViewPager) findViewById(R.id.purchase_pager);
		pagerAdapter = new FundTransferBuyMainPagerAdapter(this, getSupportFragmentManager(), tabTitles, fundSource);
		viewPager.setAdapter(pagerAdapter);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		tabStrip.setViewPager(viewPager);

		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int positon) {
				onTabSelected(positon);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});

		// The cover is visible only while the search box has focus; a touch-down on it clears
		// focus, and the focus listener then hides the cover and the soft keyboard.
		coverView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					searchBox.clearFocus();
					return true;
				}
				return false;
			}
		});

		searchResultLayout = (RelativeLayout) findViewById(R.id.rl_2);
		searchResultLayout.setVisibility(View.GONE);
		searchBox = (EditText) findViewById(R.id.searchbox);
		deleteButton = (ImageView) findViewById(R.id.delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchBox.setText("");
			}
		});
		searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// The layout is chosen on trimmed text, while searchTask only rejects "". Whitespace
			// such as "  " therefore shows the pager here, yet searchTask still searches for "  ".
			@Override
			public void afterTextChanged(Editable s) {

				if (s.toString().trim().length() == 0) {
					deleteButton.setVisibility(View.INVISIBLE);
					pagerContainer.setVisibility(View.VISIBLE);
					searchResultLayout.setVisibility(View.GONE);
				} else {
					deleteButton.setVisibility(View.VISIBLE);
					resultTips.setVisibility(View.GONE);
					pagerContainer.setVisibility(View.GONE);
					searchResultLayout.setVisibility(View.VISIBLE);
					// Old results are dropped on every non-empty edit, so the previous keyword's
					// matches are not shown before searchTask delivers new ones.
					searchAdapter.setItems(null);
					// 先将列表清空
					searchAdapter.notifyDataSetChanged();
					searchList.setVisibility(View.VISIBLE);
				}
			}
		});
		searchBox.addTextChangedListener(searchTask);
		// Gaining focus enters the subclass's search mode and shows the cover; losing it hides the
		// cover and the keyboard.
		searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showSearchMode();
					coverView.setVisibility(View.VISIBLE);
				} else {
					coverView.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

				}
			}
		});

		searchList = (ListView) findViewById(R.id.search_list);
		searchAdapter = new PurchaseSearchAdapter(this);
		searchList.setAdapter(searchAdapter);

		// Footer text comes from getUnsupportedTip, which subclasses may override.
		TextView view = new TextView(this);
		view.setText(getUnsupportedTip());
		searchList.addFooterView(view);

		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Taps on rows for which the adapter returns no search item are ignored.
				if (searchAdapter.getSearchItem(position) == null) {
					return;
				}

				FundInfo fundInfo = searchAdapter.getSearchItem(position).fundInfo;
				// Only the change-purchase subclass rejects funds flagged by isHighEndWealthUser.
				if (FundBaseTransferFundSelectActivity.this instanceof FundChangePurchaseFundSelectActivity
						&& FundTypeChecker.getInstance().isHighEndWealthUser(FundBaseTransferFundSelectActivity.this, fundInfo.getCode())) {
					fundDialogUtil.showAlert("该基金暂不支持换购，请重新选择");
					return;
				}
				// Local check before any network call; the server's EnableSg and EnableRg are
				// checked again in parseFundInfo.
				if (!fundInfo.isCanShengou() && !fundInfo.isCanRengou()) {
					fundDialogUtil.showAlert(fundInfo.getDisableSgReason());
					return;
				}
				requestFundDetail(fundInfo.getCode());
			}
		});

		searchList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				FundLogger.debug("onScrollStateChanged:" + scrollState);
				// Starting a touch drag on the results clears search focus, which also hides the
				// keyboard.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
					searchBox.clearFocus();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		resultTips = (TextView) findViewById(R.id.result_tips);
		loadRecentFunds();
	}

	/**
	 * Posts the customer number, with the token added, to holdingFundsUrl. The response is parsed
	 * in onAsynResponse, while onSuccess does nothing. For
	 * {"Success":true,"Data":{"Funds":[{"FundCode":"000001"}]}}, recentFundCodes becomes
	 * ["000001"]. Any exception is swallowed, so a missing Data leaves the list cleared or
	 * unchanged, and an entry without FundCode stops the loop with the codes read so far.
	 */
	public void loadRecentFunds() {

		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
		final Hashtable<String, String> paramsWithToken = TradeParamUtil.fillParamsWithToken(FundBaseTransferFundSelectActivity.this,
				params);

		addRxRequest(
				FundRetrofit
						.getDefaultService().postFormRx(FundApiUrls.holdingFundsUrl, paramsWithToken),
				new FundRxCallBack<String>() {
					@Override
					public void onSuccess(String response) {

					}

					@Override
					public void onAsynResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.optBoolean("Success")) {
								JSONArray fundList = jsonObject.optJSONObject("Data").optJSONArray("Funds");
								recentFundCodes.clear();
								for (int i = 0; i < fundList.length(); i++) {
									JSONObject fund = fundList.optJSONObject(i);
									recentFundCodes.add(fund.getString("FundCode"));
								}
							}
						} catch (Exception e) {
						}
					}

				});

	}

	/**
	 * Returns the field itself, so callers see later refreshes and can modify it.
	 */
	public ArrayList<String> getRecentFundCodes() {
		return recentFundCodes;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Searching stops while paused and is restarted in onResume.
		searchTask.stop();
	}

	@Override
	protected void onResume() {
		// Login is checked before anything else on each resume.
		AppStatusHelper.checkLoginAndRedirect(this);
		handler.sendEmptyMessageDelayed(delayedMsgWhat, 200);
		// Text is cleared and focus dropped before start(), so each return shows the pager with an
		// empty box.
		searchBox.setText("");
		searchBox.clearFocus();
		searchTask.start();
		super.onResume();
	}

	@Override
	public void onLeftButtonClick() {
		// The subclass's handleBack runs before ActivityBackStack navigates away.
		handleBack();
		ActivityBackStack.goBack(this);

	}

	/**
	 * Records this class name under "back2" so ActivityBackStack can return here;
	 * showTransferDialog calls it before opening the help page.
	 */
	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	@Override
	public void onNewSearch(String keyword) {
		// Passes the keyword as the second argument, the one onFundSelected names source.
		onFundSelected(selectedFund, keyword);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is always consumed. With the box focused it only leaves search, restoring the pager
		// if results were showing; otherwise it acts like the title bar's left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (searchBox.isFocused()) {
				searchBox.clearFocus();
				if (searchResultLayout.getVisibility() == View.VISIBLE) {
					searchResultLayout.setVisibility(View.GONE);
					pagerContainer.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.INVISIBLE);
					searchBox.setText("");
				}
			} else
				onLeftButtonClick();
			return true;
		} else if (!isFinishing() && keyCode != KeyEvent.KEYCODE_SEARCH && !super.onKeyDown(keyCode, event))
			return false;

		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Left and right D-pad releases are consumed and never reach super.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			return true;
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Progress is closed in onSuccess or onError, and parsing happens in onAsynResponse.
	 */
	private void requestFundDetail(final String code) {
		startProgress();
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("fundCode", code);
		TradeParamUtil.fillParamsWithToken(FundBaseTransferFundSelectActivity.this, params);

		addRxRequest(FundRetrofit
						.getDefaultService().postFormRx(FundApiUrls.fundInfoUrl, params),
				new FundRxCallBack<String>() {
					@Override
					public void onSuccess(String response) {
						closeProgress();
					}

					@Override
					public void onAsynResponse(String response) {
						parseFundInfo(response);
					}

					@Override
					public void onError(retrofit2.Response response, Throwable e) {
						super.onError(response, e);
						closeProgress();
					}
				});

	}

	/**
	 * A missing Success field throws JSONException, and its message is shown as an alert. The
	 * checks run in order: the transfer-in flag (only on FundTransferAlmightBuyActivity), then the
	 * purchase flags, then the risk match. For EnableTransIn false on that screen, the transfer
	 * dialog shows and no risk query runs.
	 */
	private void parseFundInfo(String response) {
		try {
			JSONObject datas = new JSONObject(response);
			FundLogger.verbose("AAA", "fundinfo:" + response);
			if (datas.getBoolean("Success")) {
				JSONObject data = datas.getJSONObject("Data");
				boolean isEnableTransIn = data.optBoolean("EnableTransIn");
				boolean isEnableSg = data.optBoolean("EnableSg");
				boolean isEnableRg = data.optBoolean("EnableRg");

				String code = data.optString("FundCode");
				selectedFund = FundDatabase.getFundByCode(this, code);
				if (!isEnableTransIn && this instanceof FundTransferAlmightBuyActivity) {
					showTransferDialog("该基金暂不支持超级互转，请重新选择");
					return;
				}
				if (!isEnableSg && !isEnableRg) {
					fundDialogUtil.showAlert(selectedFund.getDisableSgReason());
					return;
				}

				// The type is passed as the fixed string "3".
				checkTransferLimit(selectedFund.getCode(), "3");

			} else {
				fundDialogUtil.showAlert(datas.optString("FirstError"));
			}

		} catch (JSONException e) {
			fundDialogUtil.showAlert(e.getMessage());
		}
	}

	public void checkTransferLimit(String fundCode, String type) {
		// The outcome arrives later through the TraceListener callbacks, not as a return value.
		fundListManager.queryRiskMatch(fundCode, type);
	}

	/**
	 * Shows a non-cancelable two-button dialog. The first button records this screen on the back
	 * stack, then opens FundAdActivity by class name with a help-page URL; both buttons dismiss
	 * the dialog.
	 */
	private void showTransferDialog(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fundDialogUtil.showDialogNotCancelable(fundDialogUtil.createDialog((String) null, (CharSequence) message, "了解详情", "知道了",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setGoBack();
								Intent intent = new Intent();
								intent.putExtra("commonurl", FundApiUrls.helpMobUrl + "m/q_849.html?WeixinType=");
								intent.setClassName(FundBaseTransferFundSelectActivity.this,
										"com.elveza.android.fund.fundmore.activity.FundAdActivity");
								startActivity(intent);
								fundDialogUtil.dismissCurrentDialog();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								fundDialogUtil.dismissCurrentDialog();
							}
						}));
			}
		});
	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
			case delayedMsgWhat:
				// Fires 200 ms after each resume and closes the fund database only when it holds
				// no funds.
				if (FundListManager.getFundCount(this) == 0) {
					FundDatabase.closeDatabase(this);
				}
				break;
		}
	}

	public abstract void onTabSelected(int position);

	public abstract void setCurrentTab(int position);

	/**
	 * Empty implementations of FundCategoryTab2 and FundRiskHelper listener methods; subclasses
	 * may override them.
	 */
	@Override
	public void onTabChanged(int position) {
	}

	@Override
	public void toNeedFake() {
	}

	public abstract void onFundCodeSelected(String code);

	public abstract void onFundTypeChanged(String fundType);

	public abstract void onFundNameChanged(String fundName);

	public abstract void onSearchCleared();

	public abstract void refreshList();

	protected String getUnsupportedTip() {
		return "  暂不支持转入QDII、高端理财产品等特殊产品。";
	}

	/**
	 * No-op by default; onNewSearch calls it, so only subclasses that override it act on a new
	 * search.
	 */
	public void onFundSelected(FundInfo fund, String source) {
	}

	public abstract void setSearchHint(String hint);

	public abstract void showSearchMode();

	public abstract void onTransferTypeChanged(String transferType);

	public abstract void onKeywordChanged(String keyword);

	public abstract void handleBack();
}
