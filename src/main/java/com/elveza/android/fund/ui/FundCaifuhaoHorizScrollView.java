/*
 * Shows a horizontal strip of coupon rows built from a JSON string, or one wide row when there is
 * exactly one coupon and no "more" link. setData parses the JSON into a FundCFCouponBean, rebuilds
 * the rows, and binds a name, amount, mask and avatar for each coupon. Tapping a row opens a
 * CouponDialog if the user is logged in; otherwise it records a return entry and starts login.
 * After the dialog closes, the coupons are fetched again through couponRequest() and fed back into
 * setData by moduleCallBack.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundCFCouponBean;
import com.elveza.android.fund.bean.FundCFCouponItemBean;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundCaifuhaoHorizScrollView extends LinearLayout {
	/**
	 * Request code used when a row tap starts login, so the host can recognise the result.
	 */
	public static final int MSG_COUPONS_LOGIN_REQUEST = 0x101;
	/**
	 * Loads the avatar images; it is also handed to each CouponDialog so the dialog uses the same
	 * loader.
	 */
	private ImageLoader2 imageLoader;

	public void setOnItemClickListener(
			MergeAdapter.ViewAddListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Called on every row tap with the row index and view, before the dialog or login flow starts.
	 */
	private MergeAdapter.ViewAddListener onItemClickListener;
	private OnClickListener moreClickListener;

	public void setOnMoreClickListener(OnClickListener moreClickListener) {
		this.moreClickListener = moreClickListener;
	}

	public void setOnClosedListener(CouponDialog.OnCouponCloseListener closedListener) {
		this.closedListener = closedListener;
	}

	/**
	 * When set, this runs instead of the default refresh after a coupon dialog is dismissed.
	 */
	private CouponDialog.OnCouponCloseListener closedListener;

	private FundSlowScrollView slowScrollView;
	private FundAddViewLayout container;
	private FrameLayout couponSingleContainer;
	private LayoutInflater inflater;
	/**
	 * Holds the last JSON applied; it starts empty, so the first non-empty setData always passes
	 * the duplicate check.
	 */
	private String data = "";
	/**
	 * 登录状态
	 */
	private boolean loggedIn;
	private Context context;

	public FundCaifuhaoHorizScrollView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public FundCaifuhaoHorizScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initView();
	}

	public FundCaifuhaoHorizScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {

		imageLoader = new ImageLoader2("news");
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.f_view_caifuhao_horiz_scroll, this);

		slowScrollView = (FundSlowScrollView) findViewById(R.id.f_caifuhao_coupon_scroll);
		container = (FundAddViewLayout) findViewById(R.id.icontainer);
		couponSingleContainer = (FrameLayout) findViewById(R.id.f_caifuhao_coupons_single_container);
		// Captured here so the first setData has a login state to compare against; setData updates
		// it on each rebuild.
		loggedIn = AccountManager.getInstance().hasLogined(AppContextHolder.getAppContext());
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 初始化状态
	 */
	public void setData(final String json1) {
		// Empty input leaves the current rows untouched.
		if (DisplayFormatUtil.isEmpty(json1)) {
			return;
		}
		// The rebuild is skipped only when both the JSON and the login state match the last build,
		// so the same JSON delivered again after login still redraws the rows.
		if (data.equals(json1)
				&& loggedIn == AccountManager.getInstance().hasLogined(this.context)) {
			return;
		}
		data = json1;
		loggedIn = AccountManager.getInstance().hasLogined(this.context);
		// A null bean returns below with the old rows and bean kept, but data and loggedIn already
		// hold the new values.
		FundCFCouponBean datas = JsonUtil.fromJson(json1, FundCFCouponBean.class);
		if (datas != null) {
			couponBean = datas;
			// Scroll back to the start and drop the old rows from both containers before adding
			// new ones.
			slowScrollView.scrollTo(0, 0);
			container.removeAllViews();
			couponSingleContainer.removeAllViews();
		} else {
			return;
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		final FundCFCouponItemBean[] items = couponBean.getItems();
		for (int index = 0; index < items.length; index++) {
			int currentlayoutID;
			// The single layout is used only for exactly one coupon with no "more" link; one item
			// with hasMore true still uses the scroll layout and gets the extra "more" cell.
			if (items.length == 1 && !couponBean.isHasMore()) {
				currentlayoutID = R.layout.f_item_caifuhao_horiz_scroll_single;
			} else {
				currentlayoutID = R.layout.f_item_caifuhao_horiz_scroll;
			}
			final View view = inflater.inflate(currentlayoutID, container,
					false);
			final FundCFCouponItemBean item = items[index];
			((TextView) view.findViewById(R.id.name)).setText(item
					.getCFHName());
			((TextView) view.findViewById(R.id.sumtip)).setText(item
					.getUseMsg());
			((TextView) view.findViewById(R.id.sumvalue))
					.setText(items[index].getFaceValue());
			// Copied to a final local so the click listener reports this row's index.
			final int position = index;
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onViewAdded(position, v);
					}
					// Login is checked at tap time rather than read from the cached loggedIn
					// field.
					if (AccountManager.getInstance().hasLogined(FundCaifuhaoHorizScrollView.this.context)) {
						try {
							CouponDialog couponDialog = new CouponDialog(FundCaifuhaoHorizScrollView.this.context, null, item,
									FundCaifuhaoHorizScrollView.this.imageLoader);
							// On dismiss, a custom close listener takes precedence; without one,
							// the rows are re-requested from the server.
							couponDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									if (null != FundCaifuhaoHorizScrollView.this.closedListener) {
										FundCaifuhaoHorizScrollView.this.closedListener.onClose();
									} else {
										couponRequest();
									}

								}
							});

							couponDialog.show();

						} catch (Exception e) {
							e.printStackTrace();
						} catch (Error e) {
							e.printStackTrace();
						}

					} else {
						// Record this screen as the return target before leaving for login.
						setGoBack();
						NavigationHelper.startActivityForResultChecked(FundCaifuhaoHorizScrollView.this.context, FundCaifuhaoHorizScrollView.this.context.getClass().getName(), null, MSG_COUPONS_LOGIN_REQUEST);
					}
				}
			});

			// The mask is hidden only when both flags are true; any other combination shows it.
			if (item.isUseReceiveGift() && item.isUseStatus()) {
				view.findViewById(R.id.masking).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.masking).setVisibility(View.VISIBLE);
			}

			FundCircularImage icon = (FundCircularImage) view
					.findViewById(R.id.icon);
			// The tag is the image path with spaces removed; the load callback finds the icon by
			// that same string, so both places must strip spaces identically.
			icon.setTag(item.getHeaderImgPath().replaceAll(" ", ""));
			Drawable drawable = imageLoader.loadWithListener(getContext(),
					item.getHeaderImgPath().replaceAll(" ", ""), false, true,
					new ImageLoader2.ImageLoadListener() {
						@Override
						public void imageLoaded(Drawable drawable,
												String tag, String imagePath) {
							((FundCircularImage) view
									.findViewWithTag(item.getHeaderImgPath()
											.replaceAll(" ", "")))
									.setImageDrawable(drawable);
						}
					});
			// A non-null return means the image is available now; otherwise it arrives later
			// through imageLoaded.
			if (drawable != null) {
				icon.setImageDrawable(drawable);
			}

			if (items.length == 1 && !couponBean.isHasMore()) {
				couponSingleContainer.addView(view);
			} else {
				// Added without a layout pass per child; the requestLayout after the loop covers
				// the whole batch.
				container.addViewInLayout(view, -1, lp, true);
			}
		}
		// 加载更多
		if (couponBean.isHasMore()) {
			// The "more" cell is appended after all coupon rows.
			View view = inflater.inflate(
					R.layout.f_item_caifuhao_horiz_scroll_more, container,
					false);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (moreClickListener != null) {
						moreClickListener.onClick(v);
					}
					// Notify the listener, record the return target, then open the link carried in
					// the bean.
					setGoBack();
					LinkRouter.open(getContext(), couponBean.getMoreLink());
				}
			});
			container.addViewInLayout(view, -1, lp, true);

		}
		// Only the scroll container was filled with addViewInLayout, so only in these cases is a
		// layout and redraw requested; the single container used addView.
		if (items.length > 1 || couponBean.isHasMore()) {
			container.requestLayout();
			container.invalidate();
		}
		// The strip is hidden only when there are no coupons and no "more" link.
		setVisibility(items.length > 0 || couponBean.isHasMore() ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * Holds the last parsed bean; the "more" cell reads its link when tapped.
	 */
	private FundCFCouponBean couponBean = new FundCFCouponBean();

	/**
	 * Empties the UI only; data and couponBean are kept, so setData's duplicate check still
	 * compares against the last JSON.
	 */
	public void clear() {
		slowScrollView.scrollTo(0, 0);
		container.removeAllViews();
		couponSingleContainer.removeAllViews();
	}


	/**
	 * Posts fundcode plus the common parameters from TradeUrlUtil.fillParamsMap to
	 * FundVarietyByFundCode; the raw response goes to the caller's callback, and this view is not
	 * updated.
	 */
	public void couponRequest(String fundCode, FundCallBack<String> callBack) {
		Hashtable<String, String> requestParams = new Hashtable<String, String>();
		requestParams.put("fundcode", fundCode);
		requestParams = (Hashtable<String, String>) TradeUrlUtil.fillParamsMap(getContext(), requestParams);
		retrofit2.Call call = FundRetrofit
				.getDefaultService().postForm(UrlConfig.getFundHandlerApiUrl() + "FundVarietyByFundCode",
						requestParams);
		new FundCall<String>(call, callBack).enqueue();

	}
	/**
	 * Handles the RedPacketFenceList response. When Succeed is true, the first entry of
	 * Datas.Modules goes to setData as a JSON string, and an empty Modules array clears the rows.
	 * A false Succeed, a parse failure or a network error leaves the view as it is.
	 */
	private FundCallBack<String> moduleCallBack = new FundCallBack<String>() {

		@Override
		public void onSuccess(String content) {
			JSONObject datas;
			try {
				datas = new JSONObject(content);

				if (datas.optBoolean("Succeed")) {
					JSONObject responseObj = datas.getJSONObject("Datas");
					JSONArray modules = responseObj.optJSONArray("Modules");
					if (modules.length() > 0) {
						setData(modules.getString(0));
					} else {
						clear();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(retrofit2.Response call, Throwable t) {
		}
	};

	/**
	 * Re-fetches the coupon modules with only the common parameters; the response reaches setData
	 * through moduleCallBack.
	 */
	public void couponRequest() {
		Hashtable<String, String> requestParams = new Hashtable<String, String>();
		requestParams = (Hashtable<String, String>) TradeUrlUtil.fillParamsMap(getContext(), requestParams);
		retrofit2.Call call = FundRetrofit
				.getDefaultService().postForm(UrlConfig.getFundHandlerApiUrl() + "RedPacketFenceList",
						requestParams);
		new FundCall<String>(call, moduleCallBack).enqueue();

	}

	/**
	 * Pushes a Bundle whose "back2" entry names the host context's class onto ActivityBackStack,
	 * marking where to return to.
	 */
	public void setGoBack() {
		Bundle b = new Bundle();
		b.putString("back2", context.getClass().getName());
		ActivityBackStack.pushRecord(b);
	}
}
