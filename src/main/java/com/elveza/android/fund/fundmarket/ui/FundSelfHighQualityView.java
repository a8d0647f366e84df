/*
 * Shows a "优选基金" home-page section: a rotating page of recommended funds, each with an
 * add-to-favourites button, fetched from a remote config endpoint. getData either requests the
 * config through the hosting BaseActivity or redraws from cached data. The callback parses the
 * first module, drops funds whose state is not normal, then pages, syncs flags and renders. The
 * fetched bean, the current page and the page offset and size are static, so every instance of
 * this view shares one cache and one paging position across re-creation. The title's change button
 * advances the page, and each row's button adds or removes the fund through AddOrDelDialogHelper.
 */
package com.elveza.android.fund.fundmarket.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.FundSelfHighQualityBean;
import com.elveza.android.fund.fundmarket.bean.FundSelfHighQualityItemBean;
import com.elveza.android.fund.fundmarket.util.dialog.AddOrDelDialogHelper;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 自选优质基金部分
 */
public class FundSelfHighQualityView extends FundHomeBaseItemView {

	private Context context22;

	/**
	 * Rebuilt by renderItems: one item view followed by one divider per fund on the current page.
	 */
	private ArrayList<View> contentViews = new ArrayList<View>();
	/**
	 * Holders for the rows now on screen, cleared with contentViews so resumeState only touches
	 * visible rows.
	 */
	private ArrayList<ItemHolder> itemHolders = new ArrayList<ItemHolder>();

	private LinearLayout titleChangeLayout;
	private ImageView refreshIcon;

	/**
	 * Static, so a newly created view can render without a network round trip when getData(false)
	 * is called.
	 */
	private static FundSelfHighQualityBean qualityBean;
	/**
	 * Running start index into the item list; it grows by pageSize on each page and wraps by
	 * modulo in nextPage.
	 */
	private static int pageOffset;
	private int spacing;
	private static List<FundSelfHighQualityItemBean> currentItems;

	/**
	 * Static and clamped in nextPage to the item count, so a short list keeps the smaller size
	 * until the success callback resets it to 3.
	 */
	private static int pageSize = 3;

	private AlphaAnimation alphaAnim;
	private Animation rotateAnim;
	private OnAddFundListener addFundListener;

	public FundSelfHighQualityView(Context context) {
		super(context);
		init(context);
	}

	public FundSelfHighQualityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FundSelfHighQualityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context22 = context;
		spacing = DisplayFormatUtil.dpToPx(context22, 15);
	}

	private String trackPrefix = "jjsy.rqzt.zt";
	private String moreTrackId = "jjsy.rqzt.more";
	private String channelId = "19";
	/**
	 * Read by the success callback to decide whether paging restarts from the first item.
	 */
	private boolean needRefresh = true;

	/**
	 * A request is made when refresh is true or nothing is cached; it is queued only if the
	 * context is a BaseActivity, otherwise nothing is fetched. With cached data the title button,
	 * flags and rows are rebuilt from the static fields.
	 */
	public void getData(boolean refresh) {
		this.needRefresh = refresh;
		if (refresh || qualityBean == null || qualityBean.getItems() == null) {
			String url = UrlConfig.appConfigUrl + "config/FundOptimization/";
			Call call = FundRetrofit.getDefaultService().getString(url,
					getFundMarketConfigParams(context22));
			if (context22 instanceof BaseActivity) {
				((BaseActivity) context22).addRequest(call, dataCallback);
			}
		} else {
			bindTitleButton();
			syncAddFlags();
			renderItems();
		}
	}

	private FundProgressCallBack dataCallback = new FundProgressCallBack( ) {
		@Override
		public void beforeRequest() {

		}

		@Override
		public void onSuccess(Object response) {
			if (response != null) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					// Only resultCode 0 is processed; the first element of datas.Modules becomes
					// the shared bean, and any parse failure, including a missing datas object,
					// lands in the catch below.
					if (jsonObject.optInt("resultCode") == 0) {
						JSONObject optJSONObject = jsonObject.optJSONObject("datas");
						JSONArray optJSONArray = optJSONObject.optJSONArray("Modules");
						if (optJSONArray != null && optJSONArray.length() > 0) {
							qualityBean = JsonUtil.fromJson(optJSONArray.get(0).toString(),FundSelfHighQualityBean.class);
							if (qualityBean != null && qualityBean.getItems() != null && qualityBean.getItems().size() > 0) {
								FundUserManager instance = FundUserManager.getInstance();
								// keep only funds in the normal state
								Iterator<FundSelfHighQualityItemBean> iterator = qualityBean.getItems().iterator();
								while (iterator.hasNext()) {
									FundSelfHighQualityItemBean bean = iterator.next();
									if (!FundConst.FundState.NORMAL.equals(FundUserManager.getFundState(context22, bean.getFundCode()))){
										iterator.remove();
									}
								}
							}

							// Paging is reset on an explicit refresh or when no page is built yet.
							// Otherwise a non-refresh load keeps the current page and offset.
							if (needRefresh || currentItems == null || currentItems.isEmpty()) {
								pageOffset = 0;
								pageSize = 3;
								nextPage();
							}
							syncAddFlags();
							renderItems();
						}
					}
					// Runs whatever the result code, so the change button is wired even when the
					// response carries no data.
					bindTitleButton();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(Response error, Throwable ex) {
		}
	};

	/**
	 * Re-reads favourite membership for every cached bean and then resets the icon of each visible
	 * row, for use after the favourites list may have changed elsewhere.
	 */
	public void resumeState() {
		syncAddFlags();
		if (itemHolders != null && itemHolders.size() > 0) {
			FundUserManager instance = FundUserManager.getInstance();
			for (ItemHolder item : itemHolders) {
				if (instance.containsFund(item.bean.getFundCode())) {
					item.addButton.setImageResource(R.drawable.self_fund_added);
				} else {
					item.addButton.setImageResource(R.drawable.self_fund_add);
				}
			}
		}

	}

	/**
	 * Copies favourite membership from FundUserManager onto each bean's add flag; bindItem reads
	 * that flag to pick the icon.
	 */
	private void syncAddFlags() {
		if (qualityBean != null && qualityBean.getItems() != null && qualityBean.getItems().size() > 0) {
			FundUserManager instance = FundUserManager.getInstance();

			for (FundSelfHighQualityItemBean bean : qualityBean.getItems()) {
				if (instance.containsFund(bean.getFundCode())) {
					bean.setAdd(true);
				} else {
					bean.setAdd(false);
				}
			}
		}
	}

	/**
	 * Requires qualityBean and its item list to be non-null. Example with 5 items and pageSize 3:
	 * offset 0 gives indices 0,1,2 and offset becomes 3; the next call gives 3,4,0 via (i + 3) % 5
	 * and offset becomes 6. With 0 items pageSize becomes 0, the loop never runs and the modulo is
	 * never reached.
	 */
	private void nextPage() {
		if (currentItems == null) {
			currentItems = new ArrayList<FundSelfHighQualityItemBean>();
		}
		currentItems.clear();
		if (pageSize > qualityBean.getItems().size()) {
			pageSize = qualityBean.getItems().size();
		}
		for (int i = 0; i < pageSize; i++) {
			int index = (i + pageOffset) % qualityBean.getItems().size();
			currentItems.add(qualityBean.getItems().get(index));
		}

		pageOffset += pageSize;
	}

	/**
	 * Example: 3 funds produce 6 views: item, 15-unit divider, item, 15-unit divider, item, then
	 * the base class divider after the last row.
	 */
	private void renderItems() {
		contentViews.clear();
		itemHolders.clear();

		FundUserManager instance = FundUserManager.getInstance();
		if (currentItems != null && currentItems.size() > 0) {
			for (int i = 0; i < currentItems.size(); i++) {
				contentViews.add(createItemView(currentItems.get(i), i));
				if (i == currentItems.size() - 1) {
					contentViews.add(getDivider());
				} else {
					contentViews.add(createDivider(15));
				}

			}
			if (contentViews.size() >= 0) {
				setContentViews(contentViews);
			}
		}
	}

	/**
	 * Looks up the change control in the base title view on every call and replaces its click
	 * listener, so repeated calls do not stack listeners.
	 */
	private void bindTitleButton() {
		titleChangeLayout = (LinearLayout) getTitleView().findViewById(R.id.ll_fundhome_change);
		titleChangeLayout.setVisibility(VISIBLE);
		refreshIcon = (ImageView) titleChangeLayout.findViewById(R.id.ad_load);
		titleChangeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isRapidClick()) {
					return;
				}
				if (qualityBean == null || qualityBean.getItems() == null) {
					return;
				}
				// The rotation is cleared after 500 ms, matching the 500 ms fade-in of the freshly
				// rendered content.
				refreshIcon.startAnimation(getRotateAnim());
				nextPage();
				renderItems();
				EventLogger.logClick(context22, "favor.yxjj.change");
				getContentView().startAnimation(getAlphaAnim());

				refreshIcon.postDelayed(new Runnable() {

					@Override
					public void run() {
						refreshIcon.clearAnimation();
					}
				}, 500L);
			}
		});
	}

	/**
	 * Registers the holder in itemHolders before binding so resumeState can later reach this row's
	 * button.
	 */
	private View createItemView(final FundSelfHighQualityItemBean bean, final int index) {
		View view = getLayoutInflater().inflate(R.layout.f_self_high_quality_item, getContentView(), false);
		final ItemHolder holder = new ItemHolder();
		holder.itemView = view;
		holder.nameText = (TextView) view.findViewById(R.id.f_right_top);
		holder.addButton = (ImageView) view.findViewById(R.id.f_self_add_img);
		holder.commentText = (TextView) view.findViewById(R.id.f_bottom_des);
		holder.tagLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
		view.setTag(holder);
		itemHolders.add(holder);
		bindItem(holder, bean, index);
		return view;
	}

	private void bindItem(final ItemHolder holder, final FundSelfHighQualityItemBean bean, final int index) {
		// A trailing space is appended to non-empty comments; empty values show as blank text.
		holder.commentText.setText( DisplayFormatUtil.isEmptyValue(bean.getComments())?"":bean.getComments()+" ");
		holder.bean = bean;
		if (bean.getTag() != null) {
			String tag[] = bean.getTag();
			if (tag != null && tag.length > 0) {

				DisplayFormatUtil.addTagArray(holder.tagLayout, tag);
			}
		}
		if (bean.isAdd()) {
			holder.addButton.setImageResource(R.drawable.self_fund_added);
		} else {
			holder.addButton.setImageResource(R.drawable.self_fund_add);
		}
		holder.addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isRapidClick()) {
					return;
				}
				EventLogger.logClick(context22, "favor.yxjj.add." + index);
				final Fund fund = new Fund();
				fund.setmFundCode(bean.getFundCode());
				fund.setmFundName(bean.getFundName());
				fund.setmIsAdd(bean.isAdd());
				// Already a favourite: the same helper is called with isAdd true, and the icon
				// switches to not-added at once, before the helper's handler sets it again from
				// its result.
				if (bean.isAdd()) {
					addFund(context22, fund, holder, bean);
					holder.addButton.setImageResource(R.drawable.self_fund_add);
				} else {
					Fund.CodeType codeType = fund.getCodeType(context22);
					// Codes other than Normal get a non-cancelable confirmation naming the main
					// fund; the icon changes and addFund runs only if the user taps continue.
					if (codeType != Fund.CodeType.Normal) {
						String stCodeName = "";
						switch (codeType) {
							case RealSG:
								stCodeName = "申购";
								break;
							case BackCode:
								stCodeName = "后端购买";
								break;
							case QDT:
								stCodeName = "强定投";
								break;
						}
						StockQueryHelper sqh = StockQueryHelper.getInstance(context22);
						// The main fund's name comes from the code lookup, falling back to this
						// item's own name when the lookup returns nothing.
						String mainCode = sqh.getFirstCode(fund.getmFundCode());
						String mainName = sqh.getFundName(mainCode);
						if (TextUtils.isEmpty(mainName)) {
							mainName = fund.getmFundName();
						}
						DialogManager dialog = new DialogManager(context22);
						dialog.showDialogNotCancelable(dialog.showTwoButtonDialog(
								"您当前添加的基金是主基金-" + mainName + "（" + mainCode + "）的" + stCodeName + "代码。继续，将添加主基金至自选基金。",
								"继续添加", null, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										holder.addButton.setImageResource(R.drawable.self_fund_added);
										addFund(context22, fund, holder, bean);
										dialog.dismiss();
									}
								}, null));
					} else {
						addFund(context22, fund, holder, bean);
					}
					// Normal codes are added without confirmation, so the added icon is shown
					// immediately.
					if (codeType == Fund.CodeType.Normal) {
						holder.addButton.setImageResource(R.drawable.self_fund_added);
					}
				}

			}
		});
		holder.nameText.setText(DisplayFormatUtil.emptyIfInvalid(bean.getFundName()));
		holder.itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isRapidClick()) {
					return;
				}

				// The base class goBack() runs before the click is logged and the bean's link is
				// opened with the tracking id built from trackPrefix and the row index.
				goBack();
				EventLogger.logClick(context22, "favor.yxjj.fund." + index);
				LinkRouter.openWithLog(context22, bean.getLink(), trackPrefix + "." + index, channelId,
						bean.getLink().getLinkTo());
			}
		});
	}

	/**
	 * Stores the fund under its main code, or its own code when no main code is found. The handler
	 * reads the "stock" Fund and "shouldtoast" flag back from the same bundle, updates the bean's
	 * flag and the icon, notifies the listener, and shows a toast when asked.
	 */
	private void addFund(final Context mContext, Fund fund, final ItemHolder holder,
			final FundSelfHighQualityItemBean bean) {
		final StockQueryHelper stockQueryHelper = StockQueryHelper.getInstance(mContext);
		String bigCode = stockQueryHelper.getFirstCode(fund.getmFundCode());
		if (TextUtils.isEmpty(bigCode)) {
			bigCode = fund.getmFundCode();
		}

		final Bundle bundle = new Bundle();
		bundle.putSerializable("stock", new Fund(fund.getmFundName(), bigCode, fund.getmIsAdd()));
		bundle.putBoolean("isDialogShow", false);
		new AddOrDelDialogHelper(mContext, bundle,new Handler(){

			@Override
			public void handleMessage(Message msg) {
				Fund fund = (Fund) bundle.getSerializable("stock");
				boolean shouldToast = bundle.getBoolean("shouldtoast");
				bean.setAdd(fund.getmIsAdd());
				if (fund.getmIsAdd()) {
					holder.addButton.setImageResource(R.drawable.self_fund_added);
				} else {
					holder.addButton.setImageResource(R.drawable.self_fund_add);
				}
				if (addFundListener != null) {
					addFundListener.onFundAdded();
				}
				if (shouldToast) {
					Toast.makeText(mContext, (fund.getmIsAdd() ? "添加" : "删除") + "自选成功", Toast.LENGTH_SHORT).show();
				}
				super.handleMessage(msg);
			}} );
	}

	private Animation getRotateAnim() {
		if (rotateAnim == null) {
			rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
		}
		return rotateAnim;
	}

	private Animation getAlphaAnim() {
		if (alphaAnim == null) {
			alphaAnim = new AlphaAnimation(0.0f, 1.0f);
			alphaAnim.setDuration(500);
		}
		return alphaAnim;
	}

	/**
	 * Builds the config request's query parameters; appName is chosen by comparing the installed
	 * app's label with two fixed strings, defaulting to "ttjj" also when the package lookup fails.
	 */
	public Hashtable<String, String> getFundMarketConfigParams(Context context) {
		String appName = "ttjj";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			if (pi.applicationInfo.loadLabel(pm).toString().equals("定期宝")) {
				appName = "dqb";
			} else if (pi.applicationInfo.loadLabel(pm).toString().equals("活期宝")) {
				appName = "hqb";
			} else {
				appName = "ttjj";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("platId", "2");
		params.put("appName", appName);
		params.put("appVersion", CommonUtils.getAppVersionName(context));
		params.put("ServerVersion", CommonUtils.getLibraryVersion());
		params.put("osVersion", Build.VERSION.RELEASE);
		params.put("screen", CommonUtils.getScreenSize(context));
		params.put("MarketChannel", CommonUtils.getEastmoneyChannelId(context));
		return params;
	}

	/**
	 * Per-row view references plus the bound bean, letting resumeState reset the icon from the
	 * bean's fund code.
	 */
	class ItemHolder {
		View itemView;
		TextView nameText;
		ImageView addButton;
		TextView commentText;
		LinearLayout tagLayout;
		FundSelfHighQualityItemBean bean;
	}

	public void setOnAddFundListener(OnAddFundListener listener) {
		this.addFundListener = listener;
	}

	/**
	 * Called after each add or remove result reaches this view, whichever way membership changed.
	 */
	public interface OnAddFundListener {
		public void onFundAdded();
	}

	@Override
	protected boolean isTitleMoreVisible() {
		return false;
	}

	@Override
	protected String getFootName() {
		return null;
	}

	@Override
	protected String getTitleHint() {
		return null;
	}

	@Override
	protected String getTitleName() {
		return "优选基金";
	}

}
