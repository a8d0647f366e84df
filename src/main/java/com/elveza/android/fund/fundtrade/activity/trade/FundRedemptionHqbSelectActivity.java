/*
 * Screen for choosing a fund for the recharge flow, sorted into two tiers that the navigation
 * bar's two buttons switch between. onCreate shows progress and asks FundRedemptionHelper for the
 * list. httpCompleted parses the reply into fundList100 and fundList500, then posts the current
 * tier code through the message handler. obtainMsg turns that code into a fresh adapter for the
 * matching list. Tapping a row opens the detail list for the tier, and the row's "选择" button
 * returns the chosen FundHqb to the caller with result code 187 and finishes.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.FundHqb;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.NavigateBarNoAnim;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.fundmanager.FundRedemptionHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FundRedemptionHqbSelectActivity extends HttpListenerActivity implements MessageCallback {
	private ListView listView;
	private FundRedemptionHelper fundManager;
	/**
	 * Both lists are filled together by one parse in httpCompleted and kept for the life of the
	 * screen, so switching tiers needs no new request; fundList100 backs the first button and
	 * fundList500 the second.
	 */
	private List<FundHqb> fundList100 = new ArrayList<FundHqb>();
	private List<FundHqb> fundList500 = new ArrayList<FundHqb>();

	private static String[] buttonLabels = { "100元起(A类)", "500万起(B类)" };

	private int nameWidthAdjust;//调整宽度

	/**
	 * Each value is both a message code for obtainMsg and the marker for the current tier. They
	 * must stay distinct constants because obtainMsg uses them as switch labels.
	 */
	private final int msgWhat100 = 888, msgWhat500 = 999;
	/**
	 * Read by httpCompleted to choose which list to show first, and by itemClickListener to choose
	 * which list the detail screen receives.
	 */
	private int selectedTier = msgWhat100;

	private HandlerManager.MessageHandler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Obtained first because both the navigation listener and httpCompleted send messages
		// through it, and obtainMsg receives them.
		messageHandler = HandlerManager.getInstance().obtainHandler(this);
		setContentView(R.layout.hqb_select_web_layout);
		selectedTier = msgWhat100;
		// Must exist before initView, which reads getRedemptionType to pick the hint text.
		fundManager = new FundRedemptionHelper(this);
		initView();

		// Closed again in httpCompleted, whatever the result.
		startProgress();
		fundManager.requestHqbRechargeFundList();
	}

	@Override
	protected void initView() {
		initTitleBar();
		initNavBar();
		// nameWidthAdjust is also read by every row view holder, so initView must run before any
		// adapter is built.
		if (DeviceUtil.getScreenMetrics(this)[0] >= 640) {
			nameWidthAdjust = (5);
		} else {
			nameWidthAdjust = (-5);
		}

		Paint mTextPaint = new Paint();
		mTextPaint.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		TextView tvNameCode = (TextView) findViewById(R.id.txt_name_code);

		// A first screen metric of 720 or more sizes the header to an eight-character sample,
		// anything less to seven. For example, at 700 it uses seven characters plus the +5
		// adjustment.
		if (DeviceUtil.getScreenMetrics(this)[0] >= 720) {
			tvNameCode.setWidth((int) mTextPaint.measureText("长虹长虹长虹长虹") + nameWidthAdjust);
		} else {
			tvNameCode.setWidth((int) mTextPaint.measureText("长虹长虹长虹长") + nameWidthAdjust);
		}
		listView = (ListView) findViewById(R.id.listview_hqb_fund_choose);
		listView.setOnItemClickListener(itemClickListener);

		TextView tvHint = (TextView) findViewById(R.id.tv_hint);
		// Only a type of exactly "100" gets the T-day hint; any other value gets the T+2 hint.
		if ((fundManager.getRedemptionType().equals("100"))) {
			tvHint.setText("友情提示：本列表显示的状态为基金T日状态。");
		} else {
			tvHint.setText("友情提示：本列表显示的状态为基金T+2日状态，基金品种页显示的为T日状态。");
		}
	}

	private void initTitleBar() {
		GTitleBar titleBar = (GTitleBar) findViewById(R.id.titlebar_hqb_fund_select);
		TitleBarHelper.setup(this, titleBar, 10, "选择充值基金");
	}

	/**
	 * 初始化菜单条
	 */
	private void initNavBar() {
		NavigateBarNoAnim navbar = (NavigateBarNoAnim) findViewById(R.id.hqb_query_layout_navbar);
		navbar.setButtonCount(2);
		navbar.setButtonText(buttonLabels);
		navbar.setOnNavigateClickedListener(new NavigateBarNoAnim.OnNavigateClickedListener() {
			@Override
			public void onNavigate(int index) {
				// An index other than 0 or 1 leaves selectedTier as it was, but the message below
				// is still sent, so the current list is redrawn.
				switch (index) {
				case 0:
					EventLogger.logClick(FundRedemptionHqbSelectActivity.this, "hqb.buy.100");
					selectedTier = msgWhat100;
					break;

				case 1:
					EventLogger.logClick(FundRedemptionHqbSelectActivity.this, "hqb.buy.500");
					selectedTier = msgWhat500;
					break;

				default:
					break;
				}

				// Before the reply arrives both lists are empty, so switching tiers then shows an
				// empty list.
				messageHandler.sendEmptyMessage(selectedTier);
			}
		});
	}

	@Override
	public void httpCompleted(ResponseHandler result) throws JSONException {
		closeProgress();
		// A null result, or one that is not a NetworkResponse, only closes the progress and leaves
		// the list unchanged.
		if (result != null) {
			if (result instanceof NetworkResponse) {
				fundManager.parseHqbRechargeFundList((NetworkResponse) result, fundList100, fundList500);
				messageHandler.sendEmptyMessage(selectedTier);
			}
		}

	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
			EventLogger.logClick(FundRedemptionHqbSelectActivity.this, "hqb.buy.detail");

			ArrayList<FundInfo> fundInfos = new ArrayList<FundInfo>();
			// The full current-tier list is rebuilt in list order, so the clicked index matches
			// the same position the adapter shows, as long as the list has not changed since that
			// adapter was built.
			List<FundHqb> sourceList = selectedTier == msgWhat100 ? fundList100 : fundList500;
			for (FundHqb item : sourceList) {
				FundInfo f = new FundInfo();
				f.setCode(item.getFundCode());
				f.setName(item.getFundName());
				fundInfos.add(f);
			}

			// The detail screen receives every fund of the tier, together with the clicked
			// position.
			FundNavigator.FundDetailNavigator.startFundDetailList(FundRedemptionHqbSelectActivity.this, fundInfos, index);
		}
	};

	/**
	 * Finds each row view once and stores itself as the view's tag, so getView can reuse it for
	 * recycled rows. The name and code widths use the eight-character sample plus nameWidthAdjust.
	 */
	private class FixedFundViewHolderTemp {
		public FixedFundViewHolderTemp(View view) {
			txtFixedFundName = (TextView) view.findViewById(R.id.txt_fixedfund_name);
			txtFixedFundCode = (TextView) view.findViewById(R.id.txt_fixedfund_code);
			txtFixedFundWFPrfit = (TextView) view.findViewById(R.id.txt_fixedfund_wfprofit);
			txtFixedFundDate = (TextView) view.findViewById(R.id.txt_fixedfund_date);
			txtFixedFundSevenDaysProfitRate = (TextView) view.findViewById(R.id.txt_fixedfund_sevendaysprofitrate);
			txtFixedFundHandle = (TextView) view.findViewById(R.id.txt_fixedfund_handle);
			txtFixedFundNote = (TextView) view.findViewById(R.id.txt_fixedfund_note);
			txtFixedFundNoteRight = (TextView) view.findViewById(R.id.txt_fixedfund_note_right);

			Paint mTextPaint = new Paint();
			mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
			txtFixedFundName.setWidth((int) mTextPaint.measureText("长虹长虹长虹长虹") + nameWidthAdjust);
			txtFixedFundCode.setWidth((int) mTextPaint.measureText("长虹长虹长虹长虹") + nameWidthAdjust);

			view.setTag(this);
		}

		public TextView txtFixedFundName;
		public TextView txtFixedFundCode;
		public TextView txtFixedFundWFPrfit;
		public TextView txtFixedFundDate;
		public TextView txtFixedFundSevenDaysProfitRate;
		public TextView txtFixedFundHandle;
		public TextView txtFixedFundNote;
		public TextView txtFixedFundNoteRight;
	}

	/**
	 * Only the first-tier adapter is built with isWisdom true, which highlights its row 0 and adds
	 * the "(智能优选)" suffix to that row's code.
	 */
	private class HQBFundAdapter extends BaseAdapter {
		public HQBFundAdapter(List<FundHqb> fundList, boolean isWisdom) {
			// Copies the list, so a later change to the activity's lists does not change this
			// adapter's count while it is attached.
			this.fund = new ArrayList<FundHqb>(fundList);
			this.isWisdom = isWisdom;
		}

		private List<FundHqb> fund;

		private LayoutInflater inflater = LayoutInflater.from(FundRedemptionHqbSelectActivity.this);
		private boolean isWisdom;// 是否智能优选

		@Override
		public int getCount() {
			return fund.size();
		}

		@Override
		public Object getItem(int position) {
			return fund.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FixedFundViewHolderTemp holder = null;
			if (convertView == null) {
				// Only a first metric of exactly 640 uses the alternate row layout, while initView
				// compares with at least 640.
				if (DeviceUtil.getScreenMetrics(FundRedemptionHqbSelectActivity.this)[0] == 640)
					convertView = inflater.inflate(R.layout.item_list_hqb_select_choose_640, parent, false);
				else
					convertView = inflater.inflate(R.layout.item_list_hqb_select_choose, parent, false);
				holder = new FixedFundViewHolderTemp(convertView);
			} else
				holder = (FixedFundViewHolderTemp) convertView.getTag();

			// The background is set on every bind, not only on new views, because a recycled view
			// from row 0 would otherwise keep the highlight.
			if (position == 0 && isWisdom) {
				convertView.setBackgroundResource(R.color.hqb_select_wisdom_bg);
			} else {
				convertView.setBackgroundResource(R.color.fundredemp_light);
			}

			final FundHqb item = fund.get(position);
			String[] nameCodes = DisplayFormatUtil.splitTextPair(item.getFundName(), item.getFundCode());

			holder.txtFixedFundName.setText(nameCodes[0]);
			//智能优选添加后缀样式
			if (position == 0 && isWisdom) {
				holder.txtFixedFundCode.setText(highlightWisdomSuffix(nameCodes[1], "(智能优选)"));
			} else {
				holder.txtFixedFundCode.setText(nameCodes[1]);
			}

			// formatRate always gives four decimals. For example, 2.5 becomes "2.5000" (length 6)
			// and gets sp_16, while 12.3456 stays "12.3456" (length 7) and drops to sp_15. The
			// annual rate gets a "%" sign and the unit accrual does not.
			String sFabric = formatRate(item.getAnnual7D());
			int sFabricLength = sFabric.length();
			if (sFabricLength > 6) {
				holder.txtFixedFundSevenDaysProfitRate.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.sp_15));
			} else {
				holder.txtFixedFundSevenDaysProfitRate.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.sp_16));
			}
			holder.txtFixedFundSevenDaysProfitRate.setText(sFabric + "%");

			sFabric = formatRate(item.getUnitAccrual());
			sFabricLength = sFabric.length();
			if (sFabricLength > 6) {
				holder.txtFixedFundWFPrfit.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.sp_15));
			} else {
				holder.txtFixedFundWFPrfit.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.sp_16));
			}
			holder.txtFixedFundWFPrfit.setText(sFabric);
			final boolean canIn = item.isCanIn();
			if (canIn) {
				holder.txtFixedFundNoteRight.setText("开放");
			} else {
				holder.txtFixedFundNoteRight.setText("暂停");
			}
			// Keeps the last five characters of navDate. navDate must have at least five
			// characters, or substring throws.
			holder.txtFixedFundDate.setText(item.getNavDate().substring(item.getNavDate().length() - 5, item.getNavDate().length()));
			// State "5" shows the stop-trading alert whether or not canIn is set. Otherwise only
			// funds with canIn return a result; others do nothing.
			final String fundState = String.valueOf(item.getFundState());
			holder.txtFixedFundHandle.setText("选择");
			holder.txtFixedFundHandle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EventLogger.logClick(FundRedemptionHqbSelectActivity.this, "hqb.buy.buy");

					if (fundState.equals("5")) {
						fundDialogUtil.showAlert("停止交易");
					} else {
						if (canIn) {
							Intent data = new Intent();
							data.putExtra("FundHqb", item);
							// putExtra compiles here only because FundHqb is Serializable or
							// Parcelable. The caller reads it under the key "FundHqb" when the
							// result code is 187.
							setResult(187, data);
							finish();
						}
					}
				}
			});

			// Enabled state, background and text colour are reapplied on every bind so that
			// recycled rows do not keep another fund's state.
			if (canIn) {
				holder.txtFixedFundHandle.setEnabled(true);
				holder.txtFixedFundHandle.setBackgroundResource(R.drawable.bg_button_orange_round_corner);
				holder.txtFixedFundHandle.setTextColor(getResources().getColor(R.color.white));
			} else {
				holder.txtFixedFundHandle.setEnabled(false);
				holder.txtFixedFundHandle.setBackgroundResource(R.drawable.fund_list_buy_disable);
				holder.txtFixedFundHandle.setTextColor(getResources().getColor(R.color.fund_list_buy_disable));
			}
			return convertView;
		}
	}

	/**
	 * Records this class name under "back2" in ActivityBackStack.
	 */
	public void pushBackRecord() {
		Bundle parameters = new Bundle();
		parameters.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(parameters);
	}

	@Override
	public void obtainMsg(Message msg) {
		// Every message builds a new adapter from the current contents of the list. Codes other
		// than the two tier codes are ignored.
		switch (msg.what) {
		case msgWhat100:
			HQBFundAdapter daAdapter100 = new HQBFundAdapter(fundList100, true);
			listView.setAdapter(daAdapter100);
			break;
		case msgWhat500:
			HQBFundAdapter daAdapter500 = new HQBFundAdapter(fundList500, false);
			listView.setAdapter(daAdapter500);
			break;
		}
	}

	/**
	 * 格式化为四位小数
	 */
	private String formatRate(double val) {
		// The pattern "#0.0000" gives at least one integer digit and exactly four decimals, so
		// 3.14159 becomes "3.1416" and 0 becomes "0.0000".
		String str = "#" + "0.0000";
		DecimalFormat df = new DecimalFormat(str);
		return df.format(val);
	}

	/**
	 * 智能优选后缀：文案大小 10sp，使用智能优选文字颜色
	 */
	private SpannableString highlightWisdomSuffix(String codeValue, String suffix) {
		// The spans cover only the suffix, from the end of codeValue to the end of the text.
		// AbsoluteSizeSpan's true flag means the 10 is in dip.
		String rawText = codeValue + suffix;
		SpannableString spannableString = new SpannableString(rawText);
		int start = codeValue.length();
		int end = rawText.length();
		// 字体大小
		spannableString.setSpan(new AbsoluteSizeSpan(10, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 字体颜色
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hqb_select_wisdom_text)),
				start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

}
