/*
 * Builds the index fund home screen by inflating one layout into this scroll view and wiring its
 * menu buttons, total asset and expected profit fields, and a product list. Each menu tap records
 * a return entry with setGoBack and then starts the matching activity, except the withdrawal
 * button and the search title, which hand off to the OrderwithdrawlClick callback. The host
 * switches each area between loading, timeout and data states: valueBean, valueOverTime and
 * setValue for the totals, and fixedProductBean, fixedProductOverTime and addIndexProduct for the
 * list. Timeout retries call the OnRefreshListener, so the host must set it before a retry can be
 * tapped. FundListAdapter turns each FundIndexPalmFundBean into a row that opens the fund detail
 * screen.
 */
package com.elveza.android.fund.activity.indexpalm.ui;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.FundDetailActivityGroup;
import com.elveza.android.fund.fixedpalm.activity.FundFixedFundSellNextActivity;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.activity.fundtrade.fundthrow.FundThrowHomeActivity;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.activity.indexpalm.FundIndexCancelChooseActivity;
import com.elveza.android.fund.activity.indexpalm.FundIndexPalmPurchaseChooseActivity;
import com.elveza.android.fund.activity.indexpalm.FundIndexQueryTransationActivity;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmFundBean;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.Toaster;

import java.util.List;

/**
 * 指数宝首页ScrollView
 */
public class FundIndexPalmHomeScrollView extends ScrollView implements
		OnClickListener {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private LinearLayout root;
	private LinearLayout bottomLayout;
	private LinearLayout nodataUpdateLayout;
	private RelativeLayout noProductLayout;
	/**
	 * Shows a legend whose red and orange words come from HTML font tags, filled in by
	 * initBottomView.
	 */
	private TextView alertTextView;// 提示TextView
	/**
	 * 产品集合布局
	 */
	private LinearLayout listLayout;
	private LinearLayout listContainer;
	private FundLinearLayoutForListView listView;

	private SafeOnClick safeOnClick;
	private OrderwithdrawlClick orderwithdrawlClick;
	private TextView search_detail_text;
	private TextView mListLoadTextView;
	private ProgressBar mListProgressBar;
	private TextView all_asserts;
	/**
	 * initBtns fills this with the same index it uses for ids, so its length must be at least the
	 * number of ids.
	 */
	private Button[] btnArrays = new Button[5];
	private int[] ids = { R.id.fund_index_palm_content_deposit_btn,
			R.id.fund_index_palm_content_withdrawl_btn,
			R.id.fund_index_palm_content_trade_search_btn, R.id.fund_aip_btn,
			R.id.fund_index_palm_content_withdrawals_btn };
	private int redColor = 0;

	/**
	 * Replaced with a new adapter each time addIndexProduct receives a non-empty list.
	 */
	private FundListAdapter adapter;

	// 刷新响应接口
	private OnRefreshListener myRefreshListener;

	// 刷新监听接口
	public static interface OnRefreshListener {
		/**
		 * 主数据刷新
		 */
		public void onMainDataRefresh();

		/**
		 * 产品数据刷新
		 */
		public void onProductRefresh();
	}

	/**
	 * Stored for the host; no click path in this class reads it.
	 */
	public void setSafeOnClick(SafeOnClick safeOnClick) {
		this.safeOnClick = safeOnClick;
	}

	/**
	 * Must be set before the withdrawal button or the search title is tapped, because onClick
	 * calls orderClick on it with no null check.
	 */
	public void setOrderwithdrawlClick(
			OrderwithdrawlClick orderwithdrawlClick) {
		this.orderwithdrawlClick = orderwithdrawlClick;
	}

	public OnRefreshListener getMyRefreshListener() {
		return myRefreshListener;
	}

	/**
	 * Must be set before either timeout retry is tapped; both retry listeners call it with no null
	 * check.
	 */
	public void setMyRefreshListener(OnRefreshListener myRefreshListener) {
		this.myRefreshListener = myRefreshListener;
	}

	public FundIndexPalmHomeScrollView(Context context) {
		super(context);
		init(context);
	}

	public FundIndexPalmHomeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FundIndexPalmHomeScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the layout's root layout params, so addView gives
		// root default ScrollView params.
		root = (LinearLayout) mLayoutInflater.inflate(
				R.layout.fund_index_palm_home_scrollview_old, null);
		addView(root);
		redColor = mContext.getResources().getColor(R.color.myassert_color_red);
		initBtns();
		initBottomView();
	}

	private void initBtns() {
		// 最初菜单栏的监听
		for (int i = 0, len = ids.length; i < len; i++) {
			btnArrays[i] = (Button) root.findViewById(ids[i]);
			btnArrays[i].setOnClickListener(this);
		}
		search_detail_text = (TextView) root
				.findViewById(R.id.textview_title_search_info);
		// The search title gets the smallest normal text size only when FundApp.WIDTH is exactly
		// 800.
		if (FundApp.WIDTH == 800) {
			search_detail_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
					.getResources().getDimensionPixelSize(
							R.dimen.textSize_normal_smallest));
		}
		search_detail_text.setOnClickListener(this);

		// Uses this view's own lookup rather than root's; it still finds the field because root is
		// the only child.
		all_asserts = (TextView) findViewById(R.id.fund_all_asserts);
	}

	/**
	 * 初始化底部
	 */
	private void initBottomView() {
		// The loading and retry area shown by fixedProductBean and hidden again once
		// addIndexProduct runs.
		nodataUpdateLayout = (LinearLayout) findViewById(R.id.nodata_update_layout);
		bottomLayout = (LinearLayout) root
				.findViewById(R.id.list_layout_Content);
		alertTextView = (TextView) root
				.findViewById(R.id.fixed_content_alerter_text);
		alertTextView.setText(Html.fromHtml("到期日:"
				+ "<font color=#dc0000>红色</font>"
				+ "表示到期, <font color=#ff6600>橙色</font>表示将到期。"));

		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));

		listLayout = (LinearLayout) root.findViewById(R.id.data_up_layout);
		noProductLayout = (RelativeLayout) root
				.findViewById(R.id.textView_noFund);
		listContainer = (LinearLayout) root
				.findViewById(R.id.listview_container);
		listView = (FundLinearLayoutForListView) root
				.findViewById(R.id.listview_myProduct);
		((TextView) root.findViewById(R.id.goto_deposit)).setOnClickListener(FundIndexPalmHomeScrollView.this);
		mListProgressBar = (ProgressBar) root
				.findViewById(R.id.low_progress_bar);
		mListLoadTextView = (TextView) root.findViewById(R.id.nodata_update_txt);
	}

	/**
	 * dataList must be non-null. A non-empty list clears old rows and binds a new adapter with the
	 * search title visible, while an empty list shows the no-product panel and hides both the list
	 * and the search title. Either way the loading area is hidden and the bottom section is shown.
	 */
	public void addIndexProduct(List<FundIndexPalmFundBean> dataList) {
		bottomLayout.setVisibility(View.VISIBLE);
		nodataUpdateLayout.setVisibility(View.GONE);
		if (dataList.size() > 0) {
			listView.removeAllViews();
			noProductLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			search_detail_text.setVisibility(View.VISIBLE);
			adapter = new FundListAdapter(dataList);
			listView.setAdapter(adapter);
		} else {
			noProductLayout.setVisibility(View.VISIBLE);
			search_detail_text.setVisibility(View.GONE);
			listLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts the list area into its retry state. The retry listener shows the loading text, asks the
	 * host for new product data, and then removes itself, so further taps do nothing until this
	 * method runs again.
	 */
	public void fixedProductOverTime() {// 产品列表超时
		mListProgressBar.setVisibility(View.GONE);
		mListLoadTextView
				.setText(Html.fromHtml("<u>网络不给力,点此重试</u>"));
		mListLoadTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListProgressBar.setVisibility(View.VISIBLE);
				mListLoadTextView
						.setText(Html.fromHtml("数据加载中..."));
				myRefreshListener.onProductRefresh();
				mListLoadTextView.setOnClickListener(null);
			}
		});
	}

	/**
	 * Puts the list area into its loading state and hides the product list, the empty panel and
	 * the legend. It removes any retry listener, so the loading text can't start a second request.
	 */
	public void fixedProductBean() {// 产品列表加载中
		nodataUpdateLayout.setVisibility(View.VISIBLE);
		noProductLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.GONE);
		alertTextView.setVisibility(View.GONE);
		mListProgressBar.setVisibility(View.VISIBLE);
		mListLoadTextView.setText(Html.fromHtml("数据加载中..."));
		mListLoadTextView
				.setOnClickListener(null);
	}

	/**
	 * values[0] is the total assets and values[1] the expected profit, so the array needs at least
	 * two entries. Commas are stripped before parsing, so "1,234.56" becomes 1234.56. Text that is
	 * still not numeric throws NumberFormatException.
	 */
	public void setValue(String[] values) {
		// 用户资产
		all_asserts.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources().getDimensionPixelSize(R.dimen.sp_50));
		all_asserts.setTextColor(mContext.getResources().getColor(R.color.dqb_home_yellow));
		double doubleAsserts = Double.parseDouble(values[0].replace(",", ""));
		all_asserts.setText(new StringBuilder().append(
				Formattion.upValueFormatText(doubleAsserts)).toString());

		// 预期收益
		TextView estimates_sum_value = (TextView) root
				.findViewById(R.id.fund_index_palm_content_estimates_sum_value);
		estimates_sum_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources().getDimensionPixelSize(R.dimen.sp_35));
		estimates_sum_value.setTextColor(mContext.getResources().getColor(R.color.dqb_home_yellow));
		// The profit uses a smaller size than the asset total, 35 against 50, and the same yellow
		// colour.
		double doubleProfit = Double
				.parseDouble(values[1].replace(",", ""));
		estimates_sum_value.setText(Formattion
				.upValueFormatText(doubleProfit));
	}

	/**
	 * Shows an underlined retry prompt in the asset field at the small loading size. The tap
	 * handler switches to the loading text, asks the host for new main data, and removes itself,
	 * so one tap gives one refresh.
	 */
	public void valueOverTime() {// 数据超时
		all_asserts.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		all_asserts.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mContext.getResources().getDimensionPixelSize(
						R.dimen.textSize_smaller));
		all_asserts.setText(Html.fromHtml("<u>网络不给力,点此重试</u>"));
		all_asserts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				all_asserts.setText(Html.fromHtml("数据加载中..."));
				all_asserts.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mContext.getResources().getDimensionPixelSize(
								R.dimen.textSize_smaller));
				myRefreshListener.onMainDataRefresh();
				all_asserts.setOnClickListener(null);
			}
		});
	}

	/**
	 * Resets the asset field to its loading look (normal weight, white, small size) and removes
	 * any retry listener left from valueOverTime.
	 */
	public void valueBean() {// 数据加载中
		all_asserts.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		all_asserts.setTextColor(Color.WHITE);
		all_asserts.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mContext.getResources().getDimensionPixelSize(
						R.dimen.textSize_smaller));
		all_asserts.setText(Html.fromHtml("数据加载中..."));
		all_asserts.setOnClickListener(null);
	}

	/**
	 * 禁用可取按钮
	 */
	public void setRedeemButtonState() {
		// Only disables and greys the withdrawal button; nothing in this class enables it again.
		Button b = (Button) root
				.findViewById(R.id.fund_index_palm_content_withdrawl_btn);
		b.setEnabled(false);
		b.setBackgroundResource(R.drawable.curve_reg_bg);
		b.setTextColor(getResources().getColor(
				R.color.fund_list_buy_disable));
	}

	// 点击菜单跳入的页面进行返回操作
	private void setGoBack() {
		// Stores the class name of the hosting context under "back2" in ActivityBackStack. Every
		// path that starts another screen here calls this first, so that screen can find its way
		// back.
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", mContext.getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

	/**
	 * Maps the clicked view's id to an action. The deposit button and the "goto_deposit" link open
	 * the same purchase chooser, but only the button also sets LoginActivity.bHasLogined to true
	 * after starting it. The withdrawal button and the search title both call orderClick and
	 * record no back entry.
	 */
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.fund_index_palm_content_deposit_btn) {// 存款
			setGoBack();
			mContext.startActivity(new Intent(mContext,
					FundIndexPalmPurchaseChooseActivity.class));
			LoginActivity.bHasLogined = true;
		} else if (vid == R.id.fund_index_palm_content_withdrawl_btn) {// 取款
			orderwithdrawlClick.orderClick();
		} else if (vid == R.id.fund_index_palm_content_trade_search_btn) {// 交易查询
			setGoBack();
			mContext.startActivity(new Intent(mContext,
					FundIndexQueryTransationActivity.class));
		} else if (vid == R.id.fund_index_palm_content_withdrawals_btn) {// 解约
			setGoBack();
			mContext.startActivity(new Intent(mContext,
					FundIndexCancelChooseActivity.class));
		} else if (vid == R.id.fund_aip_btn) {// 定投
			setGoBack();
			mContext.startActivity(new Intent(mContext,
					FundThrowHomeActivity.class));
		} else if (vid == R.id.textview_title_search_info) {
			orderwithdrawlClick.orderClick();
		} else if (vid == R.id.goto_deposit) {
			setGoBack();
			mContext.startActivity(new Intent(mContext,
					FundIndexPalmPurchaseChooseActivity.class));
		}
	}

	/**
	 * Left empty, so any scrollTo call on this view, including calls made by the ScrollView base
	 * class, leaves the scroll position unchanged.
	 */
	@Override
	public void scrollTo(int x, int y) {
	}

	/**
	 * 行数据的适配器
	 */
	class FundListAdapter extends BaseAdapter {
		private List<FundIndexPalmFundBean> mDataList;

		public FundListAdapter(List<FundIndexPalmFundBean> dataList) {
			mDataList = dataList;
		}

		/**
		 * Gives the list height as the row count times ITEM_HEIGHT in pixels. For example, at
		 * density 2.0, three rows give 3 × (int)(50 × 2 + 0.5) = 3 × 100 = 300.
		 */
		public int getHeight() {
			return mDataList.size() * dip2px(ITEM_HEIGHT);
		}

		/**
		 * Adds 0.5 before truncating, which rounds to the nearest pixel: 48 dp at density 1.5
		 * gives 72.5 and then 72.
		 */
		private int dip2px(int dpValue) {
			final float scale = mContext.getResources().getDisplayMetrics().density;
			return (int) ((double) dpValue * scale + 0.5d);
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row through the Holder stored in its tag and inflates a new one only
		 * when none is given. Every bind resets the height, widths, colours and click listener, so
		 * no state from the row's previous item remains.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.index_home_list_item, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.background
					.getLayoutParams();
			// The row background is forced to 48 dp on every bind, which differs from the
			// ITEM_HEIGHT of 50 that getHeight uses.
			params.height = dip2px(48);
			holder.background.setLayoutParams(params);

			final FundIndexPalmFundBean data = mDataList.get(position);
			Paint paint = new Paint();
			paint.setTextSize(getResources().getDimensionPixelSize(
					R.dimen.rankinglistrow_text_size_middle));
			// This condition holds only when FundApp.WIDTH is exactly 640.
			if (FundApp.WIDTH <= 640 && FundApp.WIDTH == 640) {
				holder.textView_name_code.setTextSize(
						TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
								.getDimensionPixelSize(
										R.dimen.textSize_normal_smallest));
			}
			int rightMargin = 0;
			// Both columns get the measured width of the sample text at the middle ranking text
			// size, plus 5 px on widths of 640 or more and minus 5 px below that.
			if (FundApp.WIDTH >= 640) {
				rightMargin = 5;
			} else {
				rightMargin = -5;
			}
			holder.textView_name_code.setWidth((int) paint.measureText("长虹长虹长虹长虹")
					+ rightMargin);
			holder.textView_code.setWidth((int) paint.measureText("长虹长虹长虹长虹")
					+ rightMargin);

			// 名称
			String content[] = Formattion.getTitleContent(data
					.getFundName(), data.getFundCode());
			// getTitleContent splits the fund name and code into two strings, shown in the name
			// column and the code column.
			holder.textView_name_code.setText(content[0]);
			holder.textView_code.setText(content[1]);
			holder.textView_todate.setTextColor(Color.BLACK);
			holder.textView_todate.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

			// The parsed value is discarded. A nav that does not parse is only printed, and the
			// row still binds.
			try {
				Double.parseDouble(data.getNav());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			holder.textView_availvalue.setText(data.getAvailableVol());// 可用
			holder.textView_holdlvalue.setText(data.getTotalVol());// 持有
			holder.textView_todate.setText(data.getMarketValue());// 市值
			// getProfitValue must parse as a number or this throws NumberFormatException. Negative
			// shows green and positive red. Zero restores the layout's default colour.
			double tmpProfit = Double.parseDouble(data.getProfitValue());
			if (tmpProfit < 0) {
				holder.textView_handle.setTextColor(mContext.getResources()
						.getColor(R.color.green_dark));
			} else if (tmpProfit > 0) {
				holder.textView_handle.setTextColor(mContext.getResources()
						.getColor(R.color.red_fund));
			} else {
				holder.textView_handle.setTextColor(holder.handleDefaultColors);
			}
			holder.textView_handle.setText(data.getProfitValue());// 预期收益
			// A new listener is attached on every bind and captures this position's bean, so a
			// recycled row opens the fund it is currently showing.
			holder.background.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转详情页面
					Fund fund = new Fund();
					Intent intent = new Intent(mContext,
							FundDetailActivityGroup.class);
					Bundle bundle = new Bundle();
					String fundCode = data.getFundCode();
					String fundName = data.getFundName();
					// Looks up the fund type by code in the stock query database. When no type is
					// found, a toast is shown and no screen is opened or recorded.
					String fundType = StockQueryHelper.queryStockTypeByCode(
							StockQueryHelper.openDatabase(mContext), fundCode);
					if (Functions.isNull(fundType)) {
						Toaster.showToast(mContext, "暂无数据");
					} else {
						fund.setmFundCode(fundCode);
						fund.setmFundName(fundName);
						fund.setmFundType(fundType);
						// The detail screen receives the code, name and type inside a serialized
						// Fund under the "fund" key. The back entry is pushed only on this
						// successful path.
						bundle.putSerializable("fund", fund);
						intent.putExtras(bundle);
						setGoBack();
						mContext.startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}

	public interface SafeOnClick {
		public void safeClick();
	}

	public interface OrderwithdrawlClick {
		public void orderClick();
	}

	/**
	 * 列表每一项显示使用到的控件
	 */
	private class Holder {
		TextView textView_name_code;
		TextView textView_todate;
		TextView textView_code;
		TextView textView_handle;
		TextView textView_availvalue;
		TextView textView_holdlvalue;
		LinearLayout background;
		ColorStateList handleDefaultColors;

		/**
		 * Looks up every row field once, so getView can skip the lookups when it reuses a row.
		 */
		public Holder(View convertView) {
			textView_name_code = (TextView) convertView
					.findViewById(R.id.fixed_home_list_item_code_msg);
			textView_availvalue = (TextView) convertView
					.findViewById(R.id.availavle_num);
			textView_holdlvalue = (TextView) convertView
					.findViewById(R.id.hold_num);
			textView_todate = (TextView) convertView
					.findViewById(R.id.fixed_home_list_item_todate);
			textView_handle = (TextView) convertView
					.findViewById(R.id.textView_handle);
			// Captured before any bind changes the colour, so a recycled row last coloured red or
			// green can still return to the layout's own colour when its profit is zero.
			handleDefaultColors = textView_handle.getTextColors();
			textView_code = (TextView) convertView
					.findViewById(R.id.fixed_home_list_item_code);
			background = (LinearLayout) convertView
					.findViewById(R.id.item_background);
		}
	}

	/**
	 * Row height in dp, used only by getHeight.
	 */
	private final int ITEM_HEIGHT = 50;

	/**
	 * Expects the clicked view's tag to hold an AssetsData and passes its fund name and code as
	 * extras to the fixed fund sell screen, after recording a back entry.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AssetsData info = (AssetsData) v.getTag();
			setGoBack();
			Intent intent = new Intent(mContext, FundFixedFundSellNextActivity.class);
			intent.putExtra("fundName", info.getFundName());
			intent.putExtra("fundCode", info.getFundCode());
			mContext.startActivity(intent);
		}
	};
}
