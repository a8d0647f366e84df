/*
 * Builds and runs one search-result row for a held fund. bindData works out a highlighted code
 * from the search text. createView inflates the row once and then calls updateViews, which derives
 * the highlighted name, shrinks the name font to fit a shared cached width, and applies the
 * visibility flags set earlier through the setters. A tap on the row either hands a formatted fund
 * token back to the calling activity, or records history and opens a fund page. A tap on the add
 * icon saves the search text and starts the add/remove dialog flow. The static addMeasureView and
 * measureMaxWidth pair fill the width cache that updateViews and initViews read.
 */
package com.elveza.android.fund.fundmarket.util.search;

import android.app.Activity;
import android.content.Context;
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

import com.elveza.android.bean.FundSearchContentHistory;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.fundbar.activity.product.FundBarProductActivity;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchHoldFundsBean;
import com.elveza.android.fund.fundmarket.util.dialog.AddOrDelDialogHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.FundSearchHistoryUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;

import java.util.HashSet;
import java.util.List;

/**
 * 基金搜索结果项。
 *
 */
public class HoldFundSearchItem extends
        BaseSearchItem<FundSearchHoldFundsBean> implements
        View.OnClickListener {

	/**
	 * Set in bindData. When non-null it is shown instead of the plain code, and it also stops the
	 * keyword-based name highlight in updateViews.
	 */
	private Spanned highlightCode;
	/**
	 * Reset to null in bindData but only filled in updateViews, either from the name half of
	 * fullName or from the keyword.
	 */
	private Spanned highlightName;

	private TextView nameText;
	private TextView codeText;
	private TextView sylText;
	private TextView sylTypeText;
	private TextView liquidationText;
	private ImageView addImage;
	private LinearLayout typeLayout;
	private Context context;
	private String keyword;
	/**
	 * When true, a row tap returns the fund to the calling activity instead of opening it, and the
	 * add icon is hidden.
	 */
	private boolean fromSearchPage = false;
    private boolean showSyl = true;
    private boolean showSylType = true;
    private boolean showLiquidation = false;
	private boolean showAddIcon = true;
	/**
	 * When true, a row tap does not add the fund to search history.
	 */
	private boolean skipHistory;
	private boolean showSubscribe = false;
	private LinearLayout subscribeLayout;

	public HoldFundSearchItem(Context ctx, FundSearchHoldFundsBean data, String searchText) {
		this.context = ctx;
		bindData(data, searchText);
	}

	/**
	 * The boolean argument sets fromSearchPage.
	 */
	public HoldFundSearchItem(Context ctx, FundSearchHoldFundsBean data, String searchText, boolean tmp) {
		this.context = ctx;
		bindData(data, searchText);
		this.fromSearchPage = tmp;
	}

	/**
	 * Binds with no search text, so neither code nor name is highlighted from a keyword.
	 */
	public HoldFundSearchItem(Context ctx, FundSearchHoldFundsBean data, boolean skipHistory) {
		this.context = ctx;
		bindData(data,null);
		this.skipHistory = skipHistory;
	}

	public HoldFundSearchItem(Context ctx, FundSearchHoldFundsBean data, boolean skipHistory, String searchText) {
		this.context = ctx;
		bindData(data, searchText);
		this.skipHistory = skipHistory;
	}

	@Override
	public void bindData(FundSearchHoldFundsBean data, String searchText) {
		super.bindData(data, searchText);
		this.keyword = searchText;
		this.highlightCode = null;
		this.highlightName = null;
		// The fullName is expected to be two parts joined by one underscore, as in "A_B": part A,
		// parsed as HTML, becomes the code highlight. With no underscore or several, the raw fund
		// code is highlighted instead, but only when the search text starts with an ASCII digit or
		// letter. Any other first character leaves the code plain.
		if (searchText != null && !searchText.equals("")){
			String fullName = data.getFullName();
			if (fullName != null && fullName.contains("_")) {
				String[] arrs = fullName.split("_");
				if (arrs.length == 2)
					this.highlightCode = new SpannableString(
							Html.fromHtml(arrs[0]));
			}
			if (this.highlightCode == null) {
				char first = searchText.charAt(0);
				if (first >= '0' && first <= '9' || first >= 'A'
						&& first <= 'Z' || first >= 'a' && first <= 'z')
					this.highlightCode = DisplayFormatUtil
							.highlightDefault(data.getmFundCode(),
									searchText);
			}
		}
	}

	@Override
	public void updateViews() {
		// The view fields are only set by initViews, so this must run after createView has
		// inflated the row.
		Context ctx = nameText.getContext();
		DisplayFormatUtil.setChangeTextColor(sylText.getContext(), sylText, data.getSYL(), 2);
		sylTypeText.setText(data.getSYLTYPE());

		// The second half of a two-part fullName becomes the name highlight. It takes priority
		// over any keyword highlight below and stays until the next bindData.
		String fullName = data.getFullName();
		if (fullName != null && fullName.contains("_")) {
			String[] arrs = fullName.split("_");
			if (arrs.length == 2)
				highlightName = new SpannableString(Html.fromHtml(arrs[1]));
		}
		// Keyword highlighting runs only when neither highlight exists yet, so a digit search that
		// already highlighted the code leaves the name plain. A keyword starting with a letter
		// first tries a pinyin-aware positional match. Any other keyword, or a positional match
		// that returns null, falls back to the default highlight.
		if (highlightCode == null && highlightName == null) {
			if (keyword != null && keyword.length() > 0) {
				char first = keyword.charAt(0);
				if (first >= 'A' && first <= 'Z' || first >= 'a'
						&& first <= 'z')
					highlightName = DisplayFormatUtil
							.highlightPositionalColor(data.getmFundName(),
									getSuffix(ctx), data.getPinyin(),
									keyword);
				if (highlightName == null)
					highlightName = DisplayFormatUtil.highlightDefaultColor(
							data.getmFundName(), getSuffix(ctx), keyword);
			}
		}
		if (highlightName != null)
			nameText.setText(highlightName);
		else {
			String displayName = data.getmFundName() + this.getSuffix(ctx);
			nameText.setText(Html.fromHtml(displayName));
		}
        // shrink the name font from 17 down to 12 until it fits the measured width
        Paint p = new Paint();
        int padding = DisplayFormatUtil.dpToPx(ctx, 20.0F);
        // Keeps the first size whose measured text fits maxNameWidth minus 20 dp of padding, and
        // takes 12 dp unconditionally. Example: with a 360 px limit, a name measuring 380 px at 17
        // dp and 350 px at 16 dp is set at 16 dp. While the width cache is still 0 the limit is
        // negative, so the font always ends at 12 dp.
        for (int sz = 17; sz >= 12; sz--) {
            p.setTextSize(DisplayFormatUtil.dpToPx(ctx, sz));
            if (sz == 12 || p.measureText(nameText.getText().toString()) <= (FundSearchResultView.maxNameWidth - padding)) {
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sz);
                break;
            }
        }

		codeText.setText(highlightCode != null ? highlightCode : data
				.getmFundCode());
		// The visibility flags are read here, so the setters only take effect if called before
		// createView or updateViews.
		liquidationText.setVisibility(this.showLiquidation ? View.VISIBLE : View.GONE);
		sylText.setVisibility(this.showSyl ? View.VISIBLE : View.GONE);
		sylTypeText.setVisibility(this.showSylType ? View.VISIBLE : View.GONE);
		this.subscribeLayout.setVisibility(this.showSubscribe ? View.VISIBLE : View.GONE);
		// Outside the search page, the add icon is hidden for high-end wealth fund types or when
		// disabled. Otherwise it is shown and reflects the bean's current add flag.
		if (!fromSearchPage) {
			if(FundTypeChecker.getInstance().isHighEndWealthCode(data.getmFundTypeCode()) || !this.showAddIcon){
				addImage.setVisibility(View.GONE);
			}else{
				addImage.setVisibility(View.VISIBLE);
				setAddState(data.getmIsAdd());
			}
		} else
			addImage.setVisibility(View.GONE);
		// An empty FTYPE goes through splitFundTypes. A non-empty one is split on commas, so "a,b"
		// yields two tags.
		if (TextUtils.isEmpty(data.getFTYPE())){
			String[] tmp = FundTypeChecker.getInstance().splitFundTypes(
					data.getFTYPE());
			TagListHelper.fillTags(typeLayout, tmp);
		}else{
			String[] tags = data.getFTYPE().split(",");
			TagListHelper.fillTags(typeLayout, tags);
		}
	}

	@Override
	public View createView(Context ctx, ViewGroup parent) {
		// Inflation happens once per item; later calls only rebind the existing row to the current
		// data.
		if (itemView == null) {
			initViews(ctx, parent);
		}
		updateViews();
		return itemView;
	}

    /**
     * Inserts an invisible row with a six-digit placeholder code at index 0 so that layout sizes
     * the name column. Call measureMaxWidth after layout to read and remove it. Once the shared
     * width is positive, this does nothing.
     */
    public static void addMeasureView(ViewGroup parent) {
        if (FundSearchResultView.maxNameWidth <= 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_fund_search_result_hold_fund, null);
            TextView t = (TextView) v.findViewById(R.id.textview_code);
            t.setText("000000");
            v.setVisibility(View.INVISIBLE);
            parent.addView(v, 0);
        }
    }

    /**
     * Child 0 must be the row added by addMeasureView. Its name width is cached in the shared
     * maxNameWidth and that child is removed. A width of 0 leaves the cache unset, but the child
     * is still removed. Any exception is printed and swallowed.
     */
    public static void measureMaxWidth(ViewGroup parent) {
        if (FundSearchResultView.maxNameWidth <= 0) {
            try {
                View measureView = parent.getChildAt(0);
                TextView fundName = (TextView) measureView.findViewById(R.id.textview_name);
                TextView fundCode = (TextView) measureView.findViewById(R.id.textview_code);
                int width = fundName.getWidth();
                if (width > 0 ) {
                    FundSearchResultView.maxNameWidth = width;
                    fundName.setMaxWidth(FundSearchResultView.maxNameWidth);
                    // Works out maxNameChars once. Suffixes of the sample string are measured from
                    // longest to shortest at 17 dp, and the length of the first one that fits the
                    // width minus 20 dp becomes the count. Example: at 34 px per character and a
                    // 360 px limit, the suffixes shrink until 10 characters (340 px) fit, so the
                    // count is 10. If none fits, the count stays unset.
                    if (FundSearchResultView.maxNameChars <= 0) {
                        final String charMap = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
                        Paint p = new Paint();
                        p.setTextSize(DisplayFormatUtil.dpToPx(fundName.getContext(), 17.0F));
                        int padding = DisplayFormatUtil.dpToPx(fundName.getContext(), 20.0F);
                        for (int i = 0; i < charMap.length(); ++i) {
                            String s = charMap.substring(i);
                            int tmp = charMap.length() - i;
                            float w = p.measureText(s);
                            FundLogger.debug("FundSearchDebug", "length:" + tmp + ",text width:" + w + ",max width:" + FundSearchResultView.maxNameWidth);
                            if (w <= (FundSearchResultView.maxNameWidth - padding)) {
                                FundSearchResultView.maxNameChars = tmp;
                                FundLogger.debug("FundSearchDebug", "sMaxWords:" + FundSearchResultView.maxNameChars);
                                break;
                            }
                        }
                    }
                }
                parent.removeView(measureView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	private void initViews(Context ctx, ViewGroup parent) {
		itemView = LayoutInflater.from(ctx).inflate(
				R.layout.f_fund_search_result_hold_fund, parent, false);
		nameText = (TextView) itemView.findViewById(R.id.textview_name);
		codeText = (TextView) itemView.findViewById(R.id.textview_code);
		sylText = (TextView) itemView.findViewById(R.id.textview_syl);
		sylTypeText = (TextView) itemView.findViewById(R.id.textview_syl_type);
		liquidationText = (TextView) itemView.findViewById(R.id.textview_liquidation);
		addImage = (ImageView) itemView.findViewById(R.id.imageview_add);
		typeLayout = (LinearLayout) itemView.findViewById(R.id.layout_type);
		this.subscribeLayout = (LinearLayout) itemView.findViewById(R.id.ll_subscribe);
		itemView.setOnClickListener(this);
		addImage.setOnClickListener(this);
        // The name width is capped only if measurement has already happened; otherwise
        // updateViews' font loop alone limits the name.
        if (FundSearchResultView.maxNameWidth > 0) {
            nameText.setMaxWidth(FundSearchResultView.maxNameWidth);
        }
	}

	/**
	 * Updates both the icon and the bean's flag. Before the row is inflated nothing changes, not
	 * even the flag.
	 */
	public void setAddState(boolean add) {
		if (itemView != null && addImage != null) {
			addImage.setImageResource(add ? R.drawable.self_fund_added: R.drawable.self_fund_add);
			data.setmIsAdd(add);
		}
	}

	/**
	 * 添加/删除自选基金。
	 */
	private void addOrRemoveFund(final Context ctx) {
		// The first code comes from StockQueryHelper, falling back to the fund's own code when
		// that is empty. The Fund sent to the dialog helper carries the current add flag.
		final StockQueryHelper mQH = StockQueryHelper.getInstance(ctx);
		Bundle bundle = new Bundle();
		String firstFundCode = mQH.getFirstCode(data.getmFundCode());
		if(TextUtils.isEmpty(firstFundCode)){
			firstFundCode = data.getmFundCode();
		}
		bundle.putSerializable("stock",
				new Fund(data.getmFundName(), firstFundCode,
						data.getmIsAdd()));
		bundle.putBoolean("isDialogShow", false);
		new AddOrDelDialogHelper(ctx, bundle, new
				Handler() {
			// Reads the fund and shouldtoast back from the same bundle passed to the dialog
			// helper. A context implementing FundChangeListener is called directly; any other
			// context receives a broadcast carrying the fund. The toast wording follows the fund's
			// add flag.
			@Override
			public void handleMessage(Message msg) {
				Fund fund = (Fund) bundle.getSerializable("stock");
				boolean shouldToast = bundle
						.getBoolean("shouldtoast");
				if(ctx instanceof FundChangeListener){
					((FundChangeListener)ctx).onFundChanged(fund);
				}else{
					ctx.sendBroadcast(new Intent(
							"com.elveza.fund.newSelfFund").putExtra(
											"fund", fund));
				}
				
				if (shouldToast) {
					Toast.makeText(
							ctx,
							(fund.getmIsAdd() ? "添加" : "删除")
									+ "自选成功", Toast.LENGTH_SHORT)
							.show();
				}
				super.handleMessage(msg);
			}
		});
	}

	@Override
	public void onItemClick(Context ctx) {
		FundNavigator.notifyGoBack(ctx);
		FundTypeChecker typeChecker = FundTypeChecker.getInstance();
		// On the search page, ctx must be an Activity. It receives RESULT_OK with a token such as
		// "$Name[000001]$" and finishes, skipping history, navigation and the listener.
		if (fromSearchPage) {
			Intent intent = new Intent();
			intent.putExtra("fund", "$"+data.getmFundName() + this.getSuffix(ctx) + "["
					+ data.getmFundCode() + "]$");
			Activity a = (Activity) ctx;
			a.setResult(Activity.RESULT_OK, intent);
			if (!a.isFinishing())
				a.finish();
			return;
		} else if (!typeChecker.isHighEndWealthFund(data)){
			if (typeChecker.isFirstSegmentHFund(data)) {
				if (!skipHistory) {
					FundSearchHistoryUtil.getInstance().addHistory(data);
				}
			} else {
				if (!skipHistory) {
					FundSearchHistoryUtil.getInstance().addHistory(data);
				}
			}
		}
		
		// A name containing 吧 opens FundBarProductActivity with fullName passed as the code. Any
		// other name opens fund detail built from code and name.
		boolean isOpenFundBar=data!=null&&!TextUtils.isEmpty(data.getmFundName())&&data.getmFundName().contains("吧");
		if(isOpenFundBar){
			Intent fundbarInt=new Intent(ctx, FundBarProductActivity.class);
			fundbarInt.putExtra("fundname", data.getmFundName());
			fundbarInt.putExtra("fundcode", data.getFullName());
			ctx.startActivity(fundbarInt);
		}else{
			FundInfo info=new FundInfo();
			info.setCode(data.getmFundCode());
			info.setName(data.getmFundName());
			FundNavigator.FundDetailNavigator.startFundDetail(ctx, info);
		}


		// Reached only for taps outside the search page, after navigation has started.
		if(listener != null)
			listener.onCodeSelected(data.getmFundCode());


	}

	@Override
	public void onSelectionChanged(HashSet<String> fundSet) {
		// Only the bean's flag is updated, by fund-code membership; the icon follows on the next
		// updateViews. A null set leaves the flag unchanged.
		if (fundSet == null) {
			return;
		}
		boolean exist = fundSet.contains(data.getmFundCode());
		data.setmIsAdd(exist);
	}

	@Override
	public void setDividerVisibility(int visibility) {
		if (itemView == null) {
			return;
		}
		View divider = itemView.findViewById(R.id.divider_h);
		divider.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// Debounces taps on both the row and the add icon.
		if (CommonUtils.isRapidClick()){
			return;
		}
		if (v.equals(itemView)) {
			onItemClick(context);
			EventLogger.logContextEvent(context,
					"search.jg.ccang.detail", "5",
					data.getmFundCode());
		} else if (v.equals(addImage)) {
			// The event name is chosen from the add flag before the flow starts: cancel when the
			// fund is already added.
			EventLogger.logContextEvent(context,
					(data.getmIsAdd() ? "search.jg.ccang.add.cancel":"search.jg.ccang.add"), "5",
					data.getmFundCode());
			// The search text is saved before the dialog flow begins, and both flag states run the
			// same flow.
			saveSearchHistory();
			if (data.getmIsAdd()) {
				addOrRemoveFund(v.getContext());
			} else {
				addOrRemoveFund(v.getContext());
			}
		}
	}

    /**
     * Always returns an empty string, so every name built with it is the bare fund name.
     */
    private String getSuffix(Context context) {
		return "";
    }

    public static interface FundChangeListener{
    	void onFundChanged(Fund fund);
    }

    public void setSylVisible(boolean visible) {
        this.showSyl = visible;
    }

    public void setSylTypeVisible(boolean visible) {
        this.showSylType = visible;
    }

    public void setLiquidationMode(boolean mode) {
        // Both yield views are hidden even when mode is false; only the liquidation label follows
        // mode.
        setSylVisible(false);
        setSylTypeVisible(false);
        this.showLiquidation = mode;
    }

	public void setAddIconVisible(boolean visible) {
		this.showAddIcon = visible;
	}

	public void setSubscribeVisible(boolean showSubscribe) {
		this.showSubscribe = showSubscribe;
	}

	private void saveSearchHistory(){
		// Blank or whitespace-only search text is not saved.
		if (TextUtils.isEmpty(searchText) || TextUtils.isEmpty(searchText.trim())){
			return;
		}
		FundSearchContentHistory history = (FundSearchContentHistory) SharedPrefsHelper.loadSerializable(
				SharedPrefsHelper.getPreferences(context), "f_key_search_content_history");
		
		if (history==null){
			history = new FundSearchContentHistory();
		}
		
		
		// The text is appended to the list taken from the loaded or new history, and the whole
		// object is then written back under the same key. No duplicate check happens here.
		List<String> histories = history.getAll().getValues();
		
		histories.add(searchText);
		SharedPrefsHelper.saveSerializable(
				SharedPrefsHelper.getPreferences(context),
				"f_key_search_content_history", history);
	}
}
