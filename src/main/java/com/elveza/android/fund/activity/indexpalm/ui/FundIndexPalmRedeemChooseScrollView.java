/*
 * Shows a vertical list of index-fund holdings, one inflated row per FundIndexPalmFundBean, with
 * buttons for purchase, fixed investment and redemption, and a header that opens the fund detail
 * screen. setIndexFundInfo fills the list; it keeps the row holders in mArray_FixedFundInfo across
 * calls, so rows are reused by position and only the shortfall or excess is inflated or removed.
 * Each click handler either shows a tip dialog when the bean says that trade is suspended, or
 * builds an Intent and launches the matching activity. Each launch also calls setGoBack, so
 * ActivityBackStack records the hosting context's class as the return target.
 */
package com.elveza.android.fund.activity.indexpalm.ui;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.FundDetailActivityGroup;
import com.elveza.android.fund.fixedpalm.activity.FundFixedFundSellAndAppointActivity;
import com.elveza.android.fund.fixedpalm.activity.FundFixedFundSellDetailActivity;
import com.elveza.android.fund.activity.fundtrade.fundthrow.FundThrowPurchaseActivity;
import com.elveza.android.fund.activity.indexpalm.FundIndexPurchaseActivity;
import com.elveza.android.fund.activity.indexpalm.FundIndexRedeemActivity;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmFundBean;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmPurchaseBean;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.fundtrade.FixedFundAssetsFundHoldData;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.FundDialogUtil;
import com.elveza.android.fund.util.Toaster;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FundIndexPalmRedeemChooseScrollView extends LinearLayout implements View.OnClickListener {

	public static final int ITEM_HEIGHT = 45;
	private Context mContext;
	private LinearLayout mRoot;
	/**
	 * One holder per visible row, in the same order as the rows added to mRoot; index i always
	 * matches bean i of the last list passed to setIndexFundInfo.
	 */
	private ArrayList<ListHolder> mArray_FixedFundInfo = new ArrayList<ListHolder>();
	private LayoutInflater mLayoutInflater;
	private LinearLayout lltiptext;
	/**
	 * Builds every tip dialog; the most recently shown dialog is kept in mDialog.
	 */
	private FundDialogUtil fdu;
	private Dialog mDialog;
	/**
	 * Read once in init so endDayShow can reuse it without another resource lookup.
	 */
	private int redColor = 0;

	public FundIndexPalmRedeemChooseScrollView(Context context) {
		super(context);

		init(context);
	}

	public FundIndexPalmRedeemChooseScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	/**
	 * Both constructors route here, so the inflated root and the cached colour exist however the
	 * view is created, from code or from XML.
	 */
	private void init(Context context) {
		fdu = new FundDialogUtil(context);
		mContext = context;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The whole list lives inside this inflated layout rather than directly in this
		// LinearLayout; rows are added to mRoot, not to this.
		mRoot = (LinearLayout) mLayoutInflater.inflate(R.layout.view_fixedfundlist, null);
		addView(mRoot);
		lltiptext = (LinearLayout) mRoot.findViewById(R.id.lltiptext);
		redColor = mContext.getResources().getColor(R.color.myassert_color_red);
	}

	/**
	 * Pushes a bundle holding the hosting context's class name under "back2" onto ActivityBackStack.
	 * Every navigation in this view calls it, some before and some after startActivity.
	 */
	private void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", mContext.getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

	/**
	 * 设置数据Step 1: 如果显示不够，进行添加
	 * 
	 * Step 2: 如果显示超过部分，进行存储的删除
	 */
	public void setIndexFundInfo(final ArrayList<FundIndexPalmFundBean> fixedfundAssetsData) {

		// Grows the holder list when the new data is longer; e.g. 2 existing rows and 5 beans
		// inflate rows 3 to 5 and reuse rows 1 and 2.
		for (int i = 0; i < fixedfundAssetsData.size(); i++) {

			ListHolder item = null;

			if (i >= mArray_FixedFundInfo.size()) {
				item = new ListHolder();
				item.infoView = mLayoutInflater.inflate(R.layout.item_fund_index_palm_redeem_choose, null);
				item.tv_fixedfund_fundname_fundcode = (TextView) item.infoView.findViewById(R.id.tv_fixedfund_fundname_fundcode);
				item.listContainer = (LinearLayout) item.infoView.findViewById(R.id.listview_container);
				item.fundNoFoundLayout = (RelativeLayout) item.infoView.findViewById(R.id.textView_noFund);
				item.upliearLayout = (LinearLayout) item.infoView.findViewById(R.id.data_up_layout);
				item.alertText = (TextView) item.infoView.findViewById(R.id.myassert_alerter_text);

				item.tv_fixedfund_wfsy_qrnh = (TextView) item.infoView.findViewById(R.id.tv_fixedfund_wfsy_qrnh);
				item.tv_fixdfund_dqkq_cyzfe = (TextView) item.infoView.findViewById(R.id.view_fixdfund_dqkq_cyzfe);
				item.view_float = (TextView) item.infoView.findViewById(R.id.view_float);
				item.tv_fixedfund_date = (TextView) item.infoView.findViewById(R.id.tv_fixedfund_date);
				// Only a screen width of exactly 640 gets the smaller date text; every other width
				// keeps the layout's size.
				if (FundApp.WIDTH == 640) {
					item.tv_fixedfund_date.setTextSize(11);
				}
				item.tv_fixedfund_fdsy = (TextView) item.infoView.findViewById(R.id.view_fixedfund_fdsy);

				item.myassert_head_layout = (LinearLayout) item.infoView.findViewById(R.id.myassert_head_layout);
				item.btn_purchase_fund = (TextView) item.infoView.findViewById(R.id.btn_purchase_fund);
				item.btn_api_fund = (TextView) item.infoView.findViewById(R.id.btn_api_fund);
				item.btn_redeem_fund = (TextView) item.infoView.findViewById(R.id.btn_redeem_fund);
				// The enabled look is captured at inflation, before any disabling, so a reused row
				// that was greyed out earlier can be restored below.
				item.redeemDefaultBg = item.btn_redeem_fund.getBackground();
				item.redeemDefaultTextColors = item.btn_redeem_fund.getTextColors();

				mArray_FixedFundInfo.add(item);

				mRoot.addView(item.infoView);
			} else {
				item = mArray_FixedFundInfo.get(i);
			}

			// Label reads "name(code)"; String.valueOf turns a null name into the text "null"
			// instead of failing.
			item.tv_fixedfund_fundname_fundcode.setText(new StringBuilder(String.valueOf(fixedfundAssetsData.get(i).getFundName())).append("(").append(
					fixedfundAssetsData.get(i).getFundCode()).append(")").toString());

			item.tv_fixedfund_wfsy_qrnh.setText("单位净值:" + fixedfundAssetsData.get(i).getNav());
			item.tv_fixedfund_date.setText(fixedfundAssetsData.get(i).getNavdate());
			// Shown as "available/total", e.g. "100.00/250.00", parsed as HTML, as is the profit
			// value.
			item.tv_fixdfund_dqkq_cyzfe.setText(Html.fromHtml(new StringBuilder(String.valueOf(fixedfundAssetsData.get(i).getAvailableVol())).append("/").append(
					fixedfundAssetsData.get(i).getTotalVol()).toString()));
			item.tv_fixedfund_fdsy.setText(fixedfundAssetsData.get(i).getMarketValue());
			item.view_float.setText(Html.fromHtml(fixedfundAssetsData.get(i).getProfitValue()));

			/*
			 * 赎回按钮是否可用
			 */
			if (fixedfundAssetsData.get(i).getAvailableVol().equals("0.0") || fixedfundAssetsData.get(i).getAvailableVol().equals("0.00")
					|| fixedfundAssetsData.get(i).getAvailableVol().equals("0")) {
				item.btn_redeem_fund.setEnabled(false);
				item.btn_redeem_fund.setBackgroundResource(R.drawable.curve_reg_bg);
				item.btn_redeem_fund.setTextColor(getResources().getColor(R.color.fund_list_buy_disable));
			} else {
				item.btn_redeem_fund.setEnabled(true);
				item.btn_redeem_fund.setBackgroundDrawable(item.redeemDefaultBg);
				item.btn_redeem_fund.setTextColor(item.redeemDefaultTextColors);
			}

			// Captured by the listeners below; each call to setIndexFundInfo replaces them, so a
			// click reads the bean at this index from the list passed in the latest call.
			final int position = i;

			/**
			 * 申购
			 */
			item.btn_purchase_fund.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The tip dialog appears only when both subscription (申购) and initial
					// subscription (认购) are disabled; if either is allowed the purchase screen
					// opens.
					if (!fixedfundAssetsData.get(position).isEnableSg() && !fixedfundAssetsData.get(position).isEnableRg()) {
						// 暂停交易
						String tipString = "";
						if (!fixedfundAssetsData.get(position).isEnableSg()) {
							tipString = "该基金暂停申购";
						} else {
							tipString = "该基金暂停认购";
						}
						mDialog = fdu.createTipDialog("温馨提示", tipString, "确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
						mDialog.show();
					} else {
						// Only the fund code is passed; FundIndexPurchaseActivity receives the
						// bean under FundIndexPalmPurchaseBean.KEY.
						FundIndexPalmPurchaseBean bean = new FundIndexPalmPurchaseBean();
						bean.setFundCode(fixedfundAssetsData.get(position).getFundCode());
						Intent intent = new Intent(mContext, FundIndexPurchaseActivity.class);
						intent.putExtra(FundIndexPalmPurchaseBean.KEY, bean);
						setGoBack();
						mContext.startActivity(intent);
					}
				}
			});

			/**
			 * 定投
			 */
			item.btn_api_fund.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!fixedfundAssetsData.get(position).isEnableDt()) {
						// 暂停交易
						mDialog = fdu.createTipDialog("温馨提示", "该基金暂停定投", "确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
						mDialog.show();
					} else {
						// The fixed-investment screen receives a Fund with code and name under the
						// extra key "fund".
						Fund mFund = new Fund();
						mFund.setmFundCode(fixedfundAssetsData.get(position).getFundCode());
						mFund.setmFundName(fixedfundAssetsData.get(position).getFundName());
						Intent intent = new Intent(mContext, FundThrowPurchaseActivity.class);
						intent.putExtra("fund", mFund);
						setGoBack();
						mContext.startActivity(intent);
					}
				}
			});

			/**
			 * 赎回
			 */
			item.btn_redeem_fund.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!fixedfundAssetsData.get(position).isEnableSh()) {
						// 暂停交易
						mDialog = fdu.createTipDialog("温馨提示", "该基金不能赎回", "确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
						mDialog.show();
					} else {

						Intent i = new Intent(mContext, FundIndexRedeemActivity.class);
						// The whole bean is passed, cast to Serializable, under
						// FundIndexPalmFundBean.KEY, so FundIndexRedeemActivity gets the nav,
						// volumes and flags shown in the row.
						i.putExtra(FundIndexPalmFundBean.KEY, (Serializable) fixedfundAssetsData.get(position));
						setGoBack();
						mContext.startActivity(i);
					}
				}
			});

			/**
			 * 跳转到基金详情界面
			 */
			item.myassert_head_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Fund fund = new Fund();
					Intent intent = new Intent(mContext, FundDetailActivityGroup.class);
					Bundle bundle = new Bundle();
					fund.setmFundCode(fixedfundAssetsData.get(position).getFundCode());
					fund.setmFundName(fixedfundAssetsData.get(position).getFundName());

					// The fund type comes from a local database lookup by code, not from the bean.
					fund.setmFundType(StockQueryHelper.queryStockTypeByCode(StockQueryHelper.openDatabase(mContext), fixedfundAssetsData.get(position)
							.getFundCode()));

					// When no type is found the user gets a "暂无数据" toast and nothing is launched
					// or pushed onto the back stack.
					if (Functions.isNull(fund.getmFundType(mContext))) {
						Toaster.showToast(mContext, "暂无数据");
					} else {
						bundle.putSerializable("fund", fund);
						intent.putExtras(bundle);
						setGoBack();
						mContext.startActivity(intent);
					}
				}
			});

			// The listener is attached only when the holder has a footer view.
			if (item.footView != null) {

				item.footView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(mContext, FundFixedFundSellDetailActivity.class);
						i.putExtra("FixedFundAssetsFundData", (Serializable) fixedfundAssetsData.get(position));
						mContext.startActivity(i);
						setGoBack();
					}
				});
			}
		}

		// Removing from the end keeps the indices below i valid; e.g. 5 rows and 3 beans remove
		// rows 5 and 4 and keep rows 1 to 3.
		if (mArray_FixedFundInfo.size() > fixedfundAssetsData.size()) {
			// 从末尾删除，避免删除过程中下标错位
			for (int i = mArray_FixedFundInfo.size() - 1; i >= fixedfundAssetsData.size(); i--) {
				ListHolder item = mArray_FixedFundInfo.get(i);
				mRoot.removeView(item.infoView);
				mArray_FixedFundInfo.remove(item);
			}
		}

		// The tip area is hidden after every fill, including an empty list.
		lltiptext.setVisibility(View.GONE);
	}

	/**
	 * After a setIndexFundInfo call this equals the size of the list passed in; after reset it is
	 * 0.
	 */
	public int getCount() {
		return mArray_FixedFundInfo.size();
	}

	/**
	 * Drops every row and holder, so the next setIndexFundInfo inflates all rows again.
	 */
	public void reset() {
		for (int i = mArray_FixedFundInfo.size() - 1; i >= 0; i--) {
			ListHolder item = mArray_FixedFundInfo.get(i);
			mRoot.removeView(item.infoView);
			mArray_FixedFundInfo.remove(item);
		}
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.button_sell) {
			FixedFundAssetsFundHoldData holdData = (FixedFundAssetsFundHoldData) view.getTag();
			Intent i;
			// Redeemable holdings open the plain redeem screen with code and name only; others
			// open the sell-and-appoint screen with the hold data plus its expiry, draw-account,
			// minimum and volume fields.
			if (holdData.allowRedempt()) {
				i = new Intent(mContext, FundIndexRedeemActivity.class);
				i.putExtra("fundCode", holdData.getFixedFundAssetsData().getFundCode());
				i.putExtra("fundName", holdData.getFixedFundAssetsData().getFundName());
			} else {
				i = new Intent(mContext, FundFixedFundSellAndAppointActivity.class);
				i.putExtra(FixedFundAssetsFundHoldData.CLASSNAME, holdData);
				i.putExtra("FundCode", holdData.getFixedFundAssetsData().getFundCode());
				i.putExtra("FundName", holdData.getFixedFundAssetsData().getFundName());
				i.putExtra("ExpireField", holdData.getExpiredField());
				i.putExtra("NextExpiredDate", holdData.getNextExpireDate());
				i.putExtra("DrawAccountDate", holdData.getDrawAccountDate());
				i.putExtra("MinSh", holdData.getFixedFundAssetsData().getMinSh());
				i.putExtra("MinHold", holdData.getFixedFundAssetsData().getMinHold());
				i.putExtra("TotalVol", holdData.getFixedFundAssetsData().getTotalVol());
			}
			mContext.startActivity(i);
			setGoBack();
		}
	}

	/**
	 * Caches the view lookups for one row so reuse skips findViewById calls; infoView is the row's
	 * root added to mRoot.
	 */
	class ListHolder {
		TextView tv_fixedfund_fundname_fundcode;
		TextView tv_fixedfund_wfsy_qrnh;// 单位净值
		TextView tv_fixdfund_dqkq_cyzfe;// 可用份额/持有总份额
		TextView view_float;// 盈亏
		TextView tv_fixedfund_date;// 日期
		TextView tv_fixedfund_fdsy;// 市值

		LinearLayout listContainer;
		RelativeLayout fundNoFoundLayout;
		LinearLayout upliearLayout;
		TextView alertText;
		View footView;
		TextView tv_footView_more;
		LinearLayout myassert_head_layout;
		TextView btn_purchase_fund;// 申购按钮
		TextView btn_api_fund;// 定投按钮
		TextView btn_redeem_fund;// 赎回按钮
		Drawable redeemDefaultBg;
		ColorStateList redeemDefaultTextColors;
		View infoView;
	}

	/**
	 * 保留两位小数
	 */
	private String formatText(double value) {
		// Always two decimals with at least one integer digit, e.g. 3.456 gives "3.46" and 0.5
		// gives "0.50".
		DecimalFormat df0 = new java.text.DecimalFormat("#0.00");
		return df0.format(value);
	}

	/**
	 * 按数值大小保留两位、一位或零位小数
	 */
	private String productFormatText(double value) {
		DecimalFormat df0 = null;
		// Decimals shrink as the value grows: 999999.999 falls in the first branch, 2500000 gives
		// "2500000.0", 12345678.9 gives "12345679"; negative values always take the first branch.
		if (value < 1000000) {
			df0 = new java.text.DecimalFormat("#0.00");
		} else if (1000000 <= value && value < 10000000) {
			df0 = new java.text.DecimalFormat("#0.0");
		} else {
			df0 = new java.text.DecimalFormat("#0");
		}
		return df0.format(value);
	}

	/**
	 * 按绝对值大小保留两位、一位或零位小数
	 */
	private String vauleFormatText(double value) {
		// Zero counts as not positive, so it is formatted as -0.0 and yields "-0.00", which is
		// stripped below.
		boolean isZheng = (value > 0) ? true : false;
		double temp = Math.abs(value);
		DecimalFormat df0 = null;
		// The thresholds use the absolute value, so -123456.78 is formatted as "-123456.8", the
		// same as its positive counterpart.
		if (temp < 100000) {
			df0 = new java.text.DecimalFormat("#0.00");
		} else if (100000 <= temp && temp < 1000000) {
			df0 = new java.text.DecimalFormat("#0.0");
		} else {
			df0 = new java.text.DecimalFormat("#0");
		}

		String result = df0.format(isZheng ? temp : -temp);

		// Small values that round to zero, e.g. -0.001 or 0, would otherwise show a leading minus
		// sign.
		if (result.equals("-0.00")) {
			result = result.substring(1);
		}

		return result;
	}

	/**
	 * 当天显示红色，明天显示黄色
	 */
	private void endDayShow(TextView textView, String date) {

		// Both dates are formatted or parsed as day-only strings, which drops the time of day so
		// the difference below counts whole calendar days.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String curdate = mSimpleDateFormat.format(Calendar.getInstance().getTime());

		try {
			Date startDate = mSimpleDateFormat.parse(curdate);
			Date endDate = mSimpleDateFormat.parse(date);

			// E.g. today 2 and end date 3 of the same month gives 86400000 ms divided by one day's
			// milliseconds, i.e. 1, so the text turns yellow; 0 turns it red, and any other
			// difference leaves the colour unchanged.
			long l = (endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24);
			if (l == 0) {
				textView.setTextColor(redColor);
			} else if (l == 1) {
				textView.setTextColor(mContext.getResources().getColor(R.color.myassert_color_yellow));
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

	}
}
