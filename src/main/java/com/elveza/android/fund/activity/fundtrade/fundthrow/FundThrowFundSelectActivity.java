/*
 * Screen that lists recharge funds for regular top-ups and lets the user open a fund's detail page
 * or start a purchase. onCreate sets up the views, then sends one list request. httpCompleted
 * parses the reply into FundHqb records and keeps only those whose MinBusinLimit is exactly 100,
 * in hqbList_100Y. It then posts HQB_100Y_FLAG, and obtainMsg wraps that list in MyAdapter. Row
 * taps and the "选择" button both read the same records, and each pushes a back-stack record before
 * starting the next activity.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.FundDetailActivityGroup;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.activity.indexpalm.FundIndexPalmPurchaseChooseActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundHqb;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundThrowFundSelectActivity extends HttpListenerActivity implements MessageCallback{
	
	/**
	 * Used as an intent extra key, with the value true, when the purchase screen is opened.
	 */
	public static final String TAG = FundIndexPalmPurchaseChooseActivity.class.getName();

	/** handler **/
	private HandlerManager.MessageHandler mHandler;

	private GTitleBar mTitleBar;

	private ListView mListView;

	private MyAdapter mMyAdapter;

	/**
	 * Filled only in httpCompleted and never cleared here, so each processed reply appends to it;
	 * row clicks index into it by position.
	 */
	private List<FundHqb> hqbList_100Y = new ArrayList<FundHqb>();

	/**
	 * Parsed through Html.fromHtml into the hint view, which initView hides.
	 */
	private static String ALERTHINT = "友情提示：本列表显示的状态为基金T+2日状态，基金品种页显示的为T日状态。";

	/**
	 * Set in initView to 5 on screens at least 640 wide and to -5 otherwise; added to every
	 * measured column width, so it must be set before any row is built.
	 */
	private int rightMargin;

	/** 获取充值基金名单成功消息FLAG **/
	private final int HQB_100Y_FLAG = 888;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before the request is sent, because httpCompleted posts to it.
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		setContentView(R.layout.fund_throw_select_fund_layout);
		initView();
		// Runs after initView because obtainMsg needs mListView.
		sendHqbRequest();
	}

	/**
	 * init titlebar
	 */
	private void initTitleBar() {
		mTitleBar = (GTitleBar) findViewById(R.id.titlebar_hqb_fund_select);
		TitleBarHelper.setup(this, mTitleBar, 10, "选择定期充值基金");
	}

	@Override
	public void httpCompleted(ResponseHandler resp) {
		// The progress indicator is closed for every callback, including a null or unexpected
		// response type.
		closeProgress();
		if (resp != null && (resp instanceof NetworkResponse)) {
			NetworkResponse response = (NetworkResponse) resp;
			switch (response.flags) {
			// Matches the requestType set in sendHqbRequest.
			case 11189:
				try {
					// Data or Data.HqbRechargeFundList may be absent, e.g. in an error reply; then
					// nothing is listed.
					JSONObject hqbObject = new JSONObject(response.content).optJSONObject("Data");
					JSONArray HqbRechargeFundList = hqbObject == null ? null : hqbObject
							.optJSONArray("HqbRechargeFundList");
					if (HqbRechargeFundList == null) {
						break;
					}
					int len = HqbRechargeFundList.length();
					for (int i = 0; i < len; i++) {
						// getJSONObject throws if an element is not an object; the catch below
						// then stops parsing, records already added stay in the list, and no
						// message is sent.
						JSONObject beanJson = HqbRechargeFundList.getJSONObject(i);
						FundHqb fh = new FundHqb();
						fh.setCode(beanJson.optString("Code"));
						fh.setFundCode(beanJson.optString("FundCode"));
						fh.setFundName(beanJson.optString("FundName"));
						fh.setSelected(beanJson.optBoolean("Selected"));
						// A fractional FundNav is cut to an int by optInt.
						fh.setFundNav(beanJson.optInt("FundNav"));
						fh.setNavDate(beanJson.optString("NavDate"));
						fh.setUnitAccrual(beanJson.optDouble("UnitAccrual"));
						fh.setAnnual7D(beanJson.optDouble("Annual7D"));
						fh.setFundState(beanJson.optInt("FundState"));
						fh.setFundStateName(beanJson.optString("FundStateName"));
						fh.setCanIn(beanJson.optBoolean("CanIn"));
						fh.setCanOut(beanJson.optBoolean("CanOut"));
						fh.setMaxBusinLimit(beanJson.optDouble("MaxBusinLimit"));
						// optDouble yields NaN when the key is missing, and NaN never equals 100.
						// So 100 is kept, while 1000 or a missing value is dropped.
						double d = beanJson.optDouble("MinBusinLimit");
						fh.setMinBusinLimit(d);
						if (d == 100.0d) {
							hqbList_100Y.add(fh);
						}
					}
					// Views are not touched here; obtainMsg builds the adapter once this message
					// arrives.
					mHandler.sendEmptyMessage(HQB_100Y_FLAG);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void initView() {
		initTitleBar();
		if (FundApp.WIDTH >= 640) {
			rightMargin = 5;
		} else {
			rightMargin = -5;
		}

		Paint paint = new Paint();
		float textSize = this.getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle);
		paint.setTextSize(textSize);
		TextView txtNameCode = (TextView) findViewById(R.id.txt_name_code);
		if (FundApp.WIDTH >= 720) {
			// The header column is as wide as eight placeholder characters (seven below 720) at
			// the middle row text size, plus rightMargin. If each character measured 30px at width
			// 720, that gives 240 + 5 = 245.
			txtNameCode.setWidth((int) paint.measureText("长虹长虹长虹长虹") + rightMargin);
		} else {
			txtNameCode.setWidth((int) paint.measureText("长虹长虹长虹长") + rightMargin);
		}

		mListView = (ListView) findViewById(R.id.listview_hqb_fund_choose);
		TextView tvHint = (TextView) findViewById(R.id.tv_hint);
		// The hint text is still set, but it is not shown.
		tvHint.setVisibility(View.GONE);
		tvHint.setText(Html.fromHtml(ALERTHINT));

		mListView.setOnItemClickListener(lItemClickListener);
	}

	/**
	 * Pushes this class name under "back2" so the next screen can return here; called just before
	 * each startActivity.
	 */
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", FundThrowFundSelectActivity.this.getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

	@Override
	protected void setIntentData() {

	}

	AdapterView.OnItemClickListener lItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			Fund fund = new Fund();
			Intent intent = new Intent(FundThrowFundSelectActivity.this, FundDetailActivityGroup.class);
			Bundle bundle = new Bundle();
			// Reads the activity's list, not the adapter's copy; both hold the same records until
			// a later reply appends more.
			String fundCode = hqbList_100Y.get(position).getFundCode();
			String fundName = hqbList_100Y.get(position).getFundName();
			// Opens the local stock database on every tap to look up the fund's type by code.
			String mFundType = StockQueryHelper.queryStockTypeByCode(
					StockQueryHelper.openDatabase(FundThrowFundSelectActivity.this), fundCode);
			// With no type found, only a toast is shown and no navigation happens.
			if (Functions.isNull(mFundType)) {
				fundDialogUtil.showToast("暂无数据");
			} else {
				fund.setmFundCode(fundCode);
				fund.setmFundName(fundName);
				fund.setmFundType(mFundType);
				bundle.putSerializable("fund", fund);
				intent.putExtras(bundle);
				setGoBack();
				FundThrowFundSelectActivity.this.startActivity(intent);
			}
		}
	};

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case HQB_100Y_FLAG:
			// hasWisdom is true, so the first row gets the highlight background and the "(智能优选)"
			// suffix.
			mMyAdapter = new MyAdapter(hqbList_100Y, true);
			mListView.setAdapter(mMyAdapter);
			break;

		default:
			break;
		}
	}

	/**
	 * request Hqb_fund_list data
	 */
	protected void sendHqbRequest() {
		startProgress();
		String url = UrlParser.getUrl(UrlParser.URL_HqbRechargeFundList, null);
		RequestFailure specialRequest = new RequestFailure(url);
		// No retries, and a 70000 ms timeout.
		specialRequest.setRetryCount(0);
		specialRequest.setTimeout(70000L);
		Hashtable<String, String> infos = new Hashtable<String, String>();
		// CustomerNo and Uid both carry the current user's UID; MethodType is sent empty.
		infos.put("CustomerNo", FundApp.mUser.getUID());
		infos.put("Uid", FundApp.mUser.getUID()); // 用户id
		infos.put("MethodType", "");
		specialRequest.requestType = 11189;
		specialRequest.params = PostPamams.getParamsNew(this, infos);
		sendRequest(specialRequest);
	}

	/**
	 * 基金列表Adapter
	 * 
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private boolean hasWisdom;

		private List<FundHqb> list;

		public MyAdapter(List<FundHqb> theList, boolean hasWisdom) {
			mInflater = LayoutInflater.from(FundThrowFundSelectActivity.this);
			// Copies the list, so records appended later appear only after a new adapter is set.
			list = new ArrayList<FundHqb>(theList);
			this.hasWisdom = hasWisdom;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				// Only a width of exactly 640 uses the alternate row layout, unlike the >= checks
				// in initView.
				if (FundApp.WIDTH == 640) {
					convertView = mInflater.inflate(R.layout.item_list_hqb_select_choose_640, arg2, false);
				} else {
					convertView = mInflater.inflate(R.layout.item_list_hqb_select_choose, arg2, false);
				}
				holder.txtName = (TextView) convertView.findViewById(R.id.txt_fixedfund_name);
				holder.txtCode = (TextView) convertView.findViewById(R.id.txt_fixedfund_code);
				holder.txtWfProfit = (TextView) convertView.findViewById(R.id.txt_fixedfund_wfprofit);
				holder.txtDate = (TextView) convertView.findViewById(R.id.txt_fixedfund_date);
				holder.txtSevenDaysProfitRate = (TextView) convertView
						.findViewById(R.id.txt_fixedfund_sevendaysprofitrate);
				holder.txtHandle = (TextView) convertView.findViewById(R.id.txt_fixedfund_handle);
				holder.txtNote = (TextView) convertView.findViewById(R.id.txt_fixedfund_note);
				holder.txtNoteRight = (TextView) convertView.findViewById(R.id.txt_fixedfund_note_right);

				Paint paint = new Paint();
				float textSize = FundThrowFundSelectActivity.this.getResources().getDimensionPixelSize(
						R.dimen.rankinglistrow_text_size_middle);
				paint.setTextSize(textSize);
				// The name and code cells both take the eight-character width, so columns line up
				// with the header on wide screens.
				holder.txtName.setWidth((int) paint.measureText("长虹长虹长虹长虹") + rightMargin);
				holder.txtCode.setWidth((int) paint.measureText("长虹长虹长虹长虹") + rightMargin);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled views keep old backgrounds, so both branches set one on every bind.
			if (position == 0 && hasWisdom) {
				convertView.setBackgroundResource(R.color.hqb_select_wisdom_bg);
			} else {
				convertView.setBackgroundResource(R.color.fundredemp_light);
			}

			final FundHqb info = list.get(position);

			String[] content = Formattion.getTitleContent(info.getFundName(), info.getFundCode());
			holder.txtName.setText(content[0]);
			if (position == 0 && hasWisdom) {
				holder.txtCode.setText(wisdomHint(content[1], "(智能优选)"));
			} else {
				holder.txtCode.setText(content[1]);
			}
			// Values longer than six characters get the smaller size: 12.3456 (seven characters)
			// uses sp_15, while 2.3456 (six characters) uses sp_16.
			String mAnnual7DValue = vauleFormatText(info.getAnnual7D());
			if (mAnnual7DValue.length() > 6) {
				holder.txtSevenDaysProfitRate.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(R.dimen.sp_15));
			} else {
				holder.txtSevenDaysProfitRate.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(R.dimen.sp_16));
			}
			holder.txtSevenDaysProfitRate.setText(mAnnual7DValue + "%");
			String mUnitAccrual = vauleFormatText(info.getUnitAccrual());
			if (mUnitAccrual.length() > 6) {

				holder.txtWfProfit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(R.dimen.sp_15));
			} else {
				holder.txtWfProfit
						.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
			}
			holder.txtWfProfit.setText(mUnitAccrual);

			final boolean isCanin = info.isCanIn();
			if (isCanin) {
				holder.txtNoteRight.setText("开放");

			} else {
				holder.txtNoteRight.setText("暂停");
			}
			// Shows the last five characters of NavDate, so "YYYY-MM-DD" becomes "MM-DD"; NavDate
			// needs at least five characters.
			holder.txtDate.setText(info.getNavDate().substring(info.getNavDate().length() - 5,
					info.getNavDate().length()));
			// The state is compared as text, so only FundState 5 matches "5".
			final String fundState = String.valueOf(info.getFundState());
			holder.txtHandle.setText("选择");
			holder.txtHandle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// State 5 shows the "停止交易" dialog whatever CanIn is; otherwise navigation
					// happens only when CanIn is true.
					if (fundState.equals("5")) {
						Toaster.showDialog(FundThrowFundSelectActivity.this, "停止交易");
					} else {
						if (isCanin) {
						
							FundThrowFundSelectActivity.this.setGoBack();
							Intent intent = new Intent(FundThrowFundSelectActivity.this,
									FundThrowPurchaseActivity.class);
							Fund mFund = new Fund();
							mFund.setmFundCode(info.getFundCode());
							mFund.setmFundName(info.getFundName());
							// Only the code and name are set on the Fund passed to the purchase
							// screen; the TAG extra marks where the call came from.
							intent.putExtra("fund", mFund);
							intent.putExtra(FundThrowFundSelectActivity.TAG,true);
							FundThrowFundSelectActivity.this.startActivity(intent);
							
						}
					}
				}
			});
			// Matches the click handler: when CanIn is false the button is disabled and greyed.
			if (isCanin) {
				holder.txtHandle.setEnabled(true);
				holder.txtHandle.setBackgroundResource(R.drawable.bg_button_orange_round_corner);
				holder.txtHandle.setTextColor(getResources().getColor(R.color.white));
			} else {
				holder.txtHandle.setEnabled(false);
				holder.txtHandle.setBackgroundResource(R.drawable.fund_list_buy_disable);
				holder.txtHandle.setTextColor(getResources().getColor(R.color.fund_list_buy_disable));
			}
			return convertView;
		}

	}

	private class ViewHolder {
		TextView txtName;
		TextView txtCode;
		TextView txtWfProfit;// 万份收益
		TextView txtDate;// 日期
		TextView txtSevenDaysProfitRate;// 7日年化收益率
		TextView txtHandle;// 操作按钮
		TextView txtNote;// 其他说明
		TextView txtNoteRight;
	}

	private class ComparatorItem implements Comparator<FundHqb> {
		public int compare(FundHqb arg0, FundHqb arg1) {
			// Sorts in descending order of Annual7D, so 3.1 comes before 2.5; equal yields compare
			// as 0.
			return arg0.getAnnual7D() > arg1.getAnnual7D() ? -1 : (arg0.getAnnual7D() < arg1.getAnnual7D() ? 1 : 0);
		}
	}

	private String vauleFormatText(double text) {
		// Always four decimals with at least one integer digit, so 0.5 becomes "0.5000" and
		// 1.23456 becomes "1.2346".
		return new DecimalFormat("#0.0000").format(text);
	}

	private SpannableString wisdomHint(String frontTxt, String wisdomTxt) {
		String wholeContent = frontTxt + wisdomTxt;
		SpannableString msp = new SpannableString(wholeContent);
		// The span covers only the suffix, from frontTxt.length() to the end; true makes 10 a dip
		// size. For a six-character code and a six-character suffix, that is the range 6 to 12.
		msp.setSpan(new AbsoluteSizeSpan(10, true), frontTxt.length(), wholeContent.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.hqb_select_wisdom_text));
		// The same range is coloured, leaving the code text in its normal style.
		msp.setSpan(span, frontTxt.length(), wholeContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}

}
