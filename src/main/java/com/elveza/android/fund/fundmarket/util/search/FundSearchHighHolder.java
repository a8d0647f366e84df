/*
 * Builds one row of a fund search result list and handles its clicks. bindData prepares a
 * highlighted code from the keyword. createView inflates the row once, and updateViews fills it
 * from the bound bean and from the visibility flags set by the setters, so those setters must be
 * called before the view is built or refreshed. Two static helpers measure a hidden placeholder
 * row to fix the shared name width and character count on FundSearchResultView. A row click either
 * returns the fund to the calling activity in select mode, or records history and opens a detail
 * screen. An add-icon click requires login, then adds or removes the fund from the watchlist and
 * reports back through OnFundUpdateListener or a broadcast.
 */
package com.elveza.android.fund.fundmarket.util.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.fundbar.activity.product.FundBarProductActivity;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.search.FundMoreSearchActivity;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchHighFundBean;
import com.elveza.android.fund.fundmarket.util.dialog.AddOrDelDialogHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.FundSearchHistoryUtil;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.HashSet;
import java.util.List;

/**
 * data, itemView, searchText and listener are inherited fields; this class fills itemView and
 * reads the others.
 */
public class FundSearchHighHolder extends BaseSearchItem<FundSearchHighFundBean> implements View.OnClickListener {
	private TextView nameView, codeView, sylView, sylTypeView, liquidationView;
	private ImageView addImageView;
	private LinearLayout typeLayout;
	private LinearLayout subscribeLayout;
	/**
	 * Highlighted name and code text; null means updateViews falls back to plain text.
	 */
	private Spanned nameSpanned, codeSpanned;
	// 是否为选择模式
	private boolean selectMode = false;
	// 搜索词
	private String keyword;
	private Context context;
	/**
	 * Display flags read only in updateViews; changing them later needs another updateViews call
	 * to show.
	 */
	private boolean sylVisible = false;
	private boolean sylTypeVisible = false;
	private boolean liquidationVisible = false;
	private boolean addVisible = true;
	private boolean subscribeVisible = false;
	/**
	 * When true, onItemClick does not add the fund to search history.
	 */
	private boolean skipHistory;

	public FundSearchHighHolder(Context context, FundSearchHighFundBean fund, String searchText) {
		this.context = context;
		bindData(fund, searchText);
	}

	/**
	 * selectMode is assigned after bindData, which does not read it, so the order is harmless.
	 */
	public FundSearchHighHolder(Context context, FundSearchHighFundBean fund, String searchText, boolean selectMode) {
		this.context = context;
		bindData(fund, searchText);
		this.selectMode = selectMode;
	}

	public FundSearchHighHolder(Context context, FundSearchHighFundBean fund, boolean skipHistory) {
		this.context = context;
		// A null search text means no code highlight is prepared here.
		bindData(fund, null);
		this.skipHistory = skipHistory;
	}

	public FundSearchHighHolder(Context context, FundSearchHighFundBean fund, boolean skipHistory, String searchText) {
		this.context = context;
		bindData(fund, searchText);
		this.skipHistory = skipHistory;
	}

	@Override
	public void bindData(FundSearchHighFundBean fund, String searchText) {
		super.bindData(fund, searchText);
		this.keyword = searchText;
		// Reset so a rebound holder does not keep the previous fund's spans.
		nameSpanned = null;
		codeSpanned = null;
		if (searchText != null && !searchText.equals("")) {
			String fullname = fund.getFullName();
			// A full name such as "A_B" splits into exactly two parts: the first is HTML for the
			// code, the second (used in updateViews) for the name. "A_B_C" or "A_" do not give two
			// parts and are ignored.
			if (fullname != null && fullname.contains("_")) {
				String[] fullNameArr = fullname.split("_");
				if (fullNameArr.length == 2) {
					codeSpanned = new SpannableString(Html.fromHtml(fullNameArr[0]));
				}
			}
			// 搜索词以数字或字母开头时高亮基金代码
			if (codeSpanned == null) {
				// Only a keyword starting with an ASCII digit or letter highlights the code, e.g.
				// "00" or "hx"; any other first character leaves codeSpanned null.
				char head = searchText.charAt(0);
				if (head >= '0' && head <= '9' || head >= 'A' && head <= 'Z' || head >= 'a' && head <= 'z') {
					codeSpanned = DisplayFormatUtil.highlightDefault(fund.getmFundCode(), searchText);
				}
			}
		}
	}

	@Override
	public View createView(Context context, ViewGroup searchResultView) {
		// Inflate only once; later calls just refresh the existing views.
		if (itemView == null) {
			initViews(context, searchResultView);
		}
		updateViews();
		return itemView;
	}

	/**
	 * 通过创建一个隐藏的item来先计算出名称view允许展示的最大长度
	 */
	public static void addPlaceholderItem(ViewGroup resultView) {
		// Runs only until a width has been measured; the placeholder goes in at index 0 so
		// calibrateMaxWidth finds it as the first child, and the six-digit code gives the code
		// column a realistic width.
		if (FundSearchResultView.maxNameWidth <= 0) {
			View itemView = LayoutInflater.from(resultView.getContext()).inflate(R.layout.f_fund_search_result_high_fund, null);
			final TextView codeView = (TextView) itemView.findViewById(R.id.textview_code);
			codeView.setText("000000");
			itemView.setVisibility(View.INVISIBLE);
			resultView.addView(itemView, 0);
		}
	}

	/**
	 * 读取占位item中名称控件的宽度作为最大宽度，随后移除占位item
	 */
	public static void calibrateMaxWidth(ViewGroup resultView) {
		if (FundSearchResultView.maxNameWidth <= 0) {
			try {
				// Expects addPlaceholderItem to have run and layout to have happened. If the width
				// is still 0 the placeholder is removed anyway and maxNameWidth stays unset, so
				// the next addPlaceholderItem adds a new one. An exception before removeView
				// leaves the placeholder in place.
				View placeholder = resultView.getChildAt(0);
				TextView nameView = ((TextView) placeholder.findViewById(R.id.textview_name));
				TextView codeView = ((TextView) placeholder.findViewById(R.id.textview_code));
				int maxWidth = nameView.getWidth();
				if (maxWidth > 0) {
					FundSearchResultView.maxNameWidth = maxWidth;
					nameView.setMaxWidth(FundSearchResultView.maxNameWidth);
					// 计算使名称在一行的最大汉字数
					if (FundSearchResultView.maxNameChars <= 0) {
						Context context = nameView.getContext();
						// Tries suffixes of a 30-character CJK string at 17dp, longest first,
						// against the name width minus 20dp reserved. The first that fits sets
						// maxNameChars: if 12 characters fit, i reaches 18 and 30 - 18 = 12. If
						// none fit, maxNameChars stays unset.
						Paint paintZH = new Paint();
						paintZH.setTextSize(DisplayFormatUtil.dpToPx(context, 17));
						int codeWidth = DisplayFormatUtil.dpToPx(context, 20);
						String testZH = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
						for (int i = 0; i < testZH.length(); i++) {
							String sub = testZH.substring(i);
							float textWidth = paintZH.measureText(sub);
							FundLogger.debug("FundSearchDebug", "length:" + (testZH.length() - i) + ",text width:" + textWidth + ",max width:"
									+ FundSearchResultView.maxNameWidth);
							if (textWidth <= FundSearchResultView.maxNameWidth - codeWidth) {
								// 除掉预留宽度后能容纳的汉字数
								FundSearchResultView.maxNameChars = testZH.length() - i;
								FundLogger.debug("FundSearchDebug", "sMaxWords:" + FundSearchResultView.maxNameChars);
								break;
							}
						}
					}
				}
				resultView.removeView(placeholder);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void updateViews() {
		// Requires initViews to have run (via createView); before that nameView is null.
		Context context = nameView.getContext();
		// Color is picked by colorForChange from the rate value, with f_c6 passed as its fallback
		// argument.
		sylView.setTextColor(context.getResources().getColor(
				DisplayFormatUtil.colorForChange(data.getSyl(), R.color.f_c6)));

		sylView.setText(DisplayFormatUtil.appendPercent(DisplayFormatUtil.emptyIfInvalid(data.getSyl())));
		sylTypeView.setText(DisplayFormatUtil.emptyIfInvalid(data.getSylType()));

		String fullname = data.getFullName();
		int i;
		char head;
		// A two-part full name supplies the name span and takes priority over keyword highlighting
		// below.
		if (fullname != null && fullname.contains("_")) {
			String[] fullNameArr = fullname.split("_");
			if (fullNameArr.length == 2) {
				nameSpanned = new SpannableString(Html.fromHtml(fullNameArr[1]));
			}
		}
		// Keyword highlighting of the name runs only if neither span was set. A letter-led keyword
		// first tries pinyin-based highlighting; a digit-led keyword already produced a code span
		// in bindData and so skips this block.
		if (codeSpanned == null && nameSpanned == null) {
			if (!(keyword == null || keyword.length() <= 0)) {
				head = keyword.charAt(0);
				if (head >= 'A' && head <= 'Z' || head >= 'a' && head <= 'z') {
					nameSpanned = DisplayFormatUtil.highlightPositionalColor(data.getmFundName(),
							getCodeTypeSuffix(context), data.getPinyin(), keyword);
				}
				// 在首字母不能高亮时
				if (nameSpanned == null) {
					nameSpanned = DisplayFormatUtil.highlightDefaultColor(data.getmFundName(), getCodeTypeSuffix(context), keyword);
				}
			}
		}

		if (nameSpanned != null) {
			nameView.setText(nameSpanned);
		} else {
			String text = data.getmFundName() + getCodeTypeSuffix(context);
			nameView.setText(Html.fromHtml(text));
		}

		// Shrinks the name font from 17dp down to 12dp and stops at the first size whose measured
		// text fits the screen width minus 30dp. At 12 it stops regardless. The initial 20dp value
		// is always overwritten because the loop runs at least once. For example, text that first
		// fits at 15 is shown at 15dp.
		Paint paint = new Paint();
		float size = DisplayFormatUtil.dpToPx(context, 20);
		for (i = 17; i >= 12; i--) {
			size = (float) i;
			paint.setTextSize(DisplayFormatUtil.dpToPx(context, size));
			if (i == 12 || paint.measureText(nameView.getText().toString()) <= DeviceUtil.getScreenWidth(context) - DisplayFormatUtil.dpToPx(context, 30))
				break;
		}

		// size holds a dp number, so the DIP unit is used here rather than pixels.
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		codeView.setText(codeSpanned != null ? codeSpanned : data.getmFundCode());
		liquidationView.setVisibility(this.liquidationVisible ? View.VISIBLE : View.GONE);
		sylView.setVisibility(this.sylVisible ? View.VISIBLE : View.GONE);
		sylTypeView.setVisibility(this.sylTypeVisible ? View.VISIBLE : View.GONE);
		subscribeLayout.setVisibility(this.subscribeVisible ? View.VISIBLE : View.GONE);

		// The add icon is hidden in select mode or when addVisible is false; otherwise its image
		// follows the bean's added flag.
		if (selectMode == true || !this.addVisible) {
			addImageView.setVisibility(View.GONE);
		} else {
			addImageView.setVisibility(View.VISIBLE);
			updateAddIcon(data.getmIsAdd());
		}

		if (TextUtils.isEmpty(data.getINCOMETYPE())) {
			String[] types = FundTypeChecker.getInstance().splitFundTypes(data.getINCOMETYPE());
			TagListHelper.fillTags(typeLayout, types);
		} else {
			// A non-empty value such as "A,B" becomes two tags, "A" and "B".
			String incomeTypes = data.getINCOMETYPE();
			String[] incomeTypesArr = incomeTypes.split(",");
			TagListHelper.fillTags(typeLayout, incomeTypesArr);
		}
	}

	private void initViews(Context context, ViewGroup resultView) {
		// Inflated with the parent for layout params but not attached; the caller adds itemView.
		itemView = LayoutInflater.from(context).inflate(R.layout.f_fund_search_result_high_fund, resultView, false);
		nameView = (TextView) itemView.findViewById(R.id.textview_name);
		codeView = (TextView) itemView.findViewById(R.id.textview_code);
		sylView = (TextView) itemView.findViewById(R.id.textview_syl);
		sylTypeView = (TextView) itemView.findViewById(R.id.textview_syl_type);
		liquidationView = (TextView) itemView.findViewById(R.id.textview_liquidation);
		addImageView = (ImageView) itemView.findViewById(R.id.imageview_add);
		typeLayout = (LinearLayout) itemView.findViewById(R.id.layout_type);
		subscribeLayout = (LinearLayout) itemView.findViewById(R.id.ll_subscribe);

		// Both listeners route to onClick, which tells them apart by the clicked view.
		itemView.setOnClickListener(this);
		addImageView.setOnClickListener(this);

		// 设置名称控件最大长度
		if (FundSearchResultView.maxNameWidth > 0) {
			nameView.setMaxWidth(FundSearchResultView.maxNameWidth);
		}
	}

	/**
	 * 根据基金代码类型返回名称后缀
	 */
	private String getCodeTypeSuffix(Context context) {
		// Normal or unlisted code types give an empty suffix; BackCode falls through to default,
		// which does not change the suffix.
		String codeTypeCommend = "";
		Fund.CodeType codeType = data.getCodeType(context);
		switch (codeType) {
		case RealSG:
			codeTypeCommend = "(申购)";
			break;
		case QDT:
			codeTypeCommend = "(强定投)";
			break;
		case BackCode:
			codeTypeCommend = "(后端)";
		case Normal:
		default:
			break;
		}
		return codeTypeCommend;
	}

	/**
	 * No-op until the row is inflated; true shows the added icon, false the add icon.
	 */
	public void updateAddIcon(boolean self) {
		if (itemView == null || addImageView == null) {
			return;
		}
		addImageView.setImageResource(self ? R.drawable.self_fund_added : R.drawable.self_fund_add);
	}

	private void toggleSelfFund(final Context context) {
		StockQueryHelper helper = StockQueryHelper.getInstance(context);
		final Bundle bundle = new Bundle();
		// The watchlist entry uses the primary code from StockQueryHelper when one exists,
		// otherwise the fund's own code.
		String firstCode = helper.getFirstCode(data.getmFundCode());
		// 如果firstCode为空，说明不需要转换
		String code = TextUtils.isEmpty(firstCode) ? data.getmFundCode() : firstCode;
		Fund fund = new Fund(data.getmFundName(), code, data.getmIsAdd());
		bundle.putSerializable("stock", fund);
		// The handler below reads from this same Bundle instance, so it sees whatever values are
		// in it when the message arrives.
		bundle.putBoolean("isDialogShow", false);

		// 添加或删除自选
		new AddOrDelDialogHelper(context, bundle, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Fund savedFund = (Fund) bundle.getSerializable("stock");
				boolean shouldToast = bundle.getBoolean("shouldtoast");

				// A context that implements OnFundUpdateListener gets a direct callback; any other
				// context receives a broadcast carrying the fund.
				if (context instanceof OnFundUpdateListener) {
					((OnFundUpdateListener) context).onFundUpdated(savedFund);
				} else {
					context.sendBroadcast(new Intent("com.elveza.fund.newSelfFund").putExtra("fund", savedFund));
				}
				if (shouldToast) {
					// The message says added or removed according to the saved fund's added flag.
					Toast.makeText(context, (savedFund.getmIsAdd() ? "添加" : "删除") + "自选成功", Toast.LENGTH_SHORT).show();
				}
				super.handleMessage(msg);
			}
		});
	}

	@Override
	public void onItemClick(Context context) {
		FundNavigator.notifyGoBack(context);
		FundTypeChecker checker = FundTypeChecker.getInstance();
		if (selectMode) {
			Intent intent = new Intent();
			// Returns e.g. "$X[000001]$" for a normal fund named X with code 000001, or with a
			// suffix such as "(后端)" before the bracket. The context must be an Activity. The early
			// return skips history and the code-selected listener.
			intent.putExtra("fund", "$" + data.getmFundName() + getCodeTypeSuffix(context) + "[" + data.getmFundCode() + "]$");
			Activity activity = (Activity) context;
			activity.setResult(Activity.RESULT_OK, intent);
			if (!activity.isFinishing())
				activity.finish();
			return;
		} else {
			// High-end funds are never added to history; all others are added unless skipHistory
			// is set.
			if (checker.isHighEndWealthFund(data)) {// 高端产品
			} else if (checker.isFirstSegmentHFund(data)) {
				if (!skipHistory)
					FundSearchHistoryUtil.getInstance().addHistory(data);
			} else {
				if (!skipHistory)
					FundSearchHistoryUtil.getInstance().addHistory(data);
			}
			// 判断是金吧产品跳转还是基金详情跳转
			boolean isFundBarProduct = false;
			// A fund name containing "吧" opens the bar product screen and passes the full name as
			// its code extra.
			if (data != null && !TextUtils.isEmpty(data.getmFundName()) && data.getmFundName().contains("吧")) {
				isFundBarProduct = true;
			}
			if (isFundBarProduct) {
				Intent intent = new Intent(context, FundBarProductActivity.class);
				intent.putExtra("fundname", data.getmFundName());
				intent.putExtra("fundcode", data.getFullName());
				context.startActivity(intent);
			} else {
				FundInfo info = new FundInfo();
				info.setCode(data.getmFundCode());
				info.setName(data.getmFundName());
				FundNavigator.FundDetailNavigator.startFundDetail(context, info);

			}
		}
		// Reached only outside select mode, after navigation has started.
		if (listener != null)
			listener.onCodeSelected(data.getmFundCode());
	}

	@Override
	public void onSelectionChanged(HashSet<String> selectedCodes) {
		// A null set leaves the flag unchanged; only the bean changes, and the icon updates on the
		// next updateViews.
		if (selectedCodes != null) {
			data.setmIsAdd(selectedCodes.contains(data.getmFundCode()));
		}
	}

	@Override
	public void setDividerVisibility(int visibility) {
		// No-op before the row is inflated.
		if (itemView == null) {
			return;
		}
		View divider = itemView.findViewById(R.id.divider_h);
		divider.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat clicks are dropped before any tracking happens.
		if (CommonUtils.isRapidClick()) {
			return;
		}
		if (v.equals(itemView)) {
			trackItemClick();
			onItemClick(context);
		} else if (v.equals(addImageView)) {

			trackAddClick();
			// Without a logged-in account, the login screen is opened by class name and nothing is
			// added.
			if (FundUserManager.getInstance().isAccountSuccess() == false) {
				CommonUtils.goBackIfPossible(addImageView);
				Intent loginintent = new Intent();
				loginintent.setClassName(addImageView.getContext(), "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
				loginintent.putExtra("returnA", true);
				addImageView.getContext().startActivity(loginintent);
			} else {
				// An already-added fund is removed at once without confirmation.
				if (data.getmIsAdd()) {
					toggleSelfFund(v.getContext());
				} else {
					String codeTop = "";
					Fund.CodeType codeType = data.getCodeType(context);
					switch (codeType) {
					case RealSG:
						codeTop = "申购";
						break;
					case BackCode:
						codeTop = "后端购买";
						break;
					case QDT:
						codeTop = "强定投";
						break;
					case Normal:
					default:
						break;
					}
					// For non-normal code types the user must confirm in a non-cancelable dialog
					// that the primary fund will be added; toggleSelfFund then maps the code.
					if (codeType != Fund.CodeType.Normal) {
						StockQueryHelper helper = StockQueryHelper.getInstance(context);
						String firstCode = helper.getFirstCode(data.getmFundCode());
						String name = helper.getFundName(firstCode);
						// 取不到主基金名称时使用当前基金名称
						if (TextUtils.isEmpty(name)) {
							name = data.getmFundName();
						}
						DialogManager mDialogManager = new DialogManager(v.getContext());
						Dialog dialog = mDialogManager.createDialog(null, "您当前添加的基金是主基金-" + name + "（" + firstCode + "）的" + codeTop + "代码。继续，将添加主基金至自选基金。", "继续添加", null,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Uses the holder's context, not the dialog's.
										toggleSelfFund(context);
										dialog.dismiss();
									}
								}, null);
						mDialogManager.showDialogNotCancelable(dialog);
					} else {
						toggleSelfFund(context);
					}
				}
			}
		}
	}

	/**
	 * 跟踪列表项点击
	 */
	private void trackItemClick() {
		// The event name depends on the hosting activity, on whether results are visible, on
		// whether tab 1 is current, and on whether the fund is high-end. Other contexts log
		// nothing.
		if (context instanceof FundSearchActivity) {
			String trackInfo = "Entrance:" + EventLogger.lastSearchEvent.getEventName() + ";SearchText:" + searchText + ";FundCode:" + this.data.getmFundCode();
			if (((FundSearchActivity) context).isResultVisible()) {
				if (((FundSearchActivity) context).getCurrentTab() == 1) {
					EventLogger.logEventInfo(context, "search.jj.pz", null, null, trackInfo);
				} else {
					if (FundTypeChecker.getInstance().isHighEndWealthFund(data)) {// 高端产品
						EventLogger.logEventInfo(context, "search.jg.gaoduan", null, null, trackInfo);
					} else {
						EventLogger.logEventInfo(context, "search.jg.jjpz", null, null, trackInfo);
					}
				}
			} else {
				EventLogger.logEventInfo(context, "search.jjpz", null, null, trackInfo);
			}
		} else if (context instanceof FundMoreSearchActivity) {
			if (FundTypeChecker.getInstance().isHighEndWealthFund(data)) {// 高端产品
				EventLogger.logClick(context, "search.gdmore.pz");
			} else {
				EventLogger.logClick(context, "search.jjmore.pz");
			}
		}
	}

	/**
	 * 跟踪加号点击
	 */
	private void trackAddClick() {
		// Built before the context checks, so EventLogger.lastSearchEvent must be non-null
		// whenever the add icon is clicked.
		String trackInfo = "Entrance:" + EventLogger.lastSearchEvent.getEventName() + ";SearchText:" + searchText + ";FundCode:" + this.data.getmFundCode();
		if (context instanceof FundSearchActivity) {
			if (((FundSearchActivity) context).isResultVisible()) {
				if (((FundSearchActivity) context).getCurrentTab() == 1) {
					EventLogger.logEventInfo(context, "search.jj.add", null, null, trackInfo);
				} else {
					EventLogger.logEventInfo(context, "search.jg.add", null, null, trackInfo);
				}
			} else {
				EventLogger.logEventInfo(context, "search.add", null, null, trackInfo);
			}
		} else if (context instanceof FundMoreSearchActivity) {
			EventLogger.logEventInfo(context, "search.jjmore.add", null, null, trackInfo);
		}
	}

	public void setSylVisible(boolean sylVisible) {
		this.sylVisible = sylVisible;
	}

	public void setSylTypeVisible(boolean sylTypeVisible) {
		this.sylTypeVisible = sylTypeVisible;
	}

	/**
	 * Enabling or disabling liquidation also turns off the rate and rate-type views; call the
	 * other setters afterwards to turn them back on.
	 */
	public void setLiquidationVisible(boolean liquidationVisible) {
		setSylVisible(false);
		setSylTypeVisible(false);
		this.liquidationVisible = liquidationVisible;
	}

	public void setAddVisible(boolean addVisible) {
		this.addVisible = addVisible;
	}

	public void setSubscribeVisible(boolean subscribeVisible) {
		this.subscribeVisible = subscribeVisible;
	}

	/**
	 * Implemented by a hosting context to receive watchlist changes directly instead of by
	 * broadcast.
	 */
	public interface OnFundUpdateListener {
		public void onFundUpdated(Fund fund);
	}
}
