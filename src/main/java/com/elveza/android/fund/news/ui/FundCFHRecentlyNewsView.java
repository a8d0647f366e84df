/*
 * Shows a hidden block of recent articles for one cfhId that appears only when a request returns a
 * non-empty list. getRecentlyData posts form parameters to the CFH app URL plus "CFHArticleTop"
 * through the hosting BaseActivity. The callback parses the JSON reply and rebuilds one row per
 * item, or hides the block on error, null, failure or an empty list. Each row greys its title if
 * the article is marked read in NewsCacheManager. A tap records the article as read, greys the
 * title and opens the item's link.
 */
package com.elveza.android.fund.news.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.bean.FundCFHRecentNewsBean;
import com.elveza.android.fund.news.bean.FundRecentlyItemBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.NewsCacheManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import retrofit2.Response;

public class FundCFHRecentlyNewsView extends LinearLayout {

	private Context context;
	private LayoutInflater inflater;
	private LinearLayout rootLayout;
	private TextView titleView;
	private LinearLayout newsContainer;
	private int pageIndex = 1;
	private int pageSize = 5;
	/**
	 * Preferences passed to NewsCacheManager for reading and writing read state.
	 */
	protected SharedPreferences preferences;

	public FundCFHRecentlyNewsView(Context context) {
		super(context);
		initViews(context);
	}

	public FundCFHRecentlyNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public FundCFHRecentlyNewsView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * 执行控件的初始化操作 参数：context 上下文
	 * */
	private void initViews(Context context) {
		// The root starts GONE, so nothing shows until the callback finds items.
		this.context = context;
		preferences = SharedPrefsHelper.getPreferences(context);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.f_view_caifuhao_recently_news, this);
		rootLayout = (LinearLayout) findViewById(R.id.f_recently_root_layout);
		titleView = (TextView) findViewById(R.id.tv_title);
		newsContainer = (LinearLayout) findViewById(R.id.f_recently_layout);
		rootLayout.setVisibility(View.GONE);
	}

	/** 执行获取数据的网络请求 */
	public void getRecentlyData(String cfhId, String notArtCode) {

		// A null or empty cfhId returns before any request, leaving the view hidden.
		if (cfhId == null || cfhId.equals("")) {
			return;
		}
		// Hashtable rejects null values, so notArtCode must not be null here.
		Hashtable<String, String> urlParams = new Hashtable<String, String>();
		urlParams.put("NotArtCode", notArtCode);
		urlParams.put("cfhId", cfhId);
		TradeUrlUtil.fillInfoParamsLegacy(context, urlParams);
		Hashtable dataParams = (Hashtable) TradeUrlUtil.fillParamsMap(getContext(), urlParams);
		String action = "CFHArticleTop";
		String urlKey=UrlConfig.getCfhAppUrl();
		// The action name is appended directly to the base URL from UrlConfig.
		retrofit2.Call call = FundRetrofit.getDefaultService().postForm(urlKey+ action, dataParams);
		// The call is handed to the host only when the context is a BaseActivity; with any other
		// context the request is not run and the block stays hidden.
		if(context instanceof BaseActivity){
			((BaseActivity) context).addRequest(call, callback);

		}
	}

	/**
	 * Every path that does not yield at least one item sets the root to GONE, so a failed refresh
	 * also hides rows shown earlier.
	 */
	private FundCallBack callback=new FundCallBack() {
		@Override
		public void onError(Response call, Throwable t) {
			rootLayout.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(Object response) {
			if (response != null) {
				FundCFHRecentNewsBean newsBean = JsonUtil.fromJson(response.toString(), FundCFHRecentNewsBean.class);
				if (newsBean != null && newsBean.isSucceed()) {
					ArrayList<FundRecentlyItemBean> list = newsBean
							.getDatas();
					if (list != null && list.size() > 0) {
						// Old rows are cleared first, so repeated requests replace the list rather
						// than append to it.
						newsContainer.removeAllViews();
						rootLayout.setVisibility(View.VISIBLE);
						FundRecentlyItemBean item = null;
						View view = null;
						for (int i = 0; i < list.size(); i++) {
							item = list.get(i);
							view = createItemView(i, item);
							view.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
							newsContainer.addView(view);
						}
					} else {
						rootLayout.setVisibility(View.GONE);
					}
				} else {
					rootLayout.setVisibility(View.GONE);
				}
			} else {
				rootLayout.setVisibility(View.GONE);
			}
		}
	};


	/** 创建每一项的view */
	private View createItemView(final int i, final FundRecentlyItemBean item) {

		if (item == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.f_cfh_recently_news_item, null);
		final TextView tittle = (TextView) view.findViewById(R.id.f_tittle);
		ImageView img = (ImageView) view.findViewById(R.id.f_image);
		ImageView imgFrame = (ImageView) view
				.findViewById(R.id.f_img_frame);
		// Read articles get the lighter grey_999999 title, unread ones grey_333333; a click
		// switches a row to the read colour at once.
		if (NewsCacheManager.getInstance(context).isNewsRead(preferences, item.getArtCode())) {
			tittle.setTextColor(context.getResources().getColor(
					R.color.grey_999999));
		} else {
			tittle.setTextColor(context.getResources().getColor(
					R.color.grey_333333));
		}
		tittle.setText(item.getTitle());
		// The list image is used only for items that are not videos; video items are handled in
		// the next block.
		if (item.getListImage() != null && item.getListImage().length() > 0&&!item.isVideoNews()) {
			img.setVisibility(View.VISIBLE);
			imgFrame.setVisibility(View.VISIBLE);
			ImageUtils.loadPicassoRequest(context, item.getListImage()).into(img);
		} else {
			imgFrame.setVisibility(View.GONE);
			img.setVisibility(View.GONE);
		}
		TextView videoTime = (TextView) view.findViewById(R.id.f_video_img_time);
		RelativeLayout time_layout = (RelativeLayout) view.findViewById(R.id.f_video_layout);
		ImageView videoTag = (ImageView) view
				.findViewById(R.id.f_video_img_tag_right);
		// For video items the time layout stays hidden and only the tag shows; the video picture
		// replaces the image when one is present.
		if (item.isVideoNews()) {
			time_layout.setVisibility(View.GONE);
			videoTag.setVisibility(View.VISIBLE);
			if (item.getVideoData() != null && item.getVideoData().getVideoPic() != null) {
				System.out.println("****** img not null");
				img.setVisibility(View.VISIBLE);
				imgFrame.setVisibility(View.VISIBLE);
				ImageUtils.loadPicassoRequest(context, item.getVideoData().getVideoPic()).into(img);
			}
		} else {
			videoTag.setVisibility(View.GONE);
			time_layout.setVisibility(View.GONE);
		}
		TextView readNums = (TextView) view.findViewById(R.id.f_read_nums);
		TextView time = (TextView) view.findViewById(R.id.f_time);
		// A count of "0" (after trimming) or a null count hides the label; any other text is shown
		// followed by 阅读.
		if (item.getReadCount() != null) {
			if (item.getReadCount().trim().equals("0")) {
				readNums.setVisibility(View.GONE);
			} else {
				readNums.setVisibility(View.VISIBLE);
				readNums.setText(item.getReadCount() + "阅读");
			}
		} else {
			readNums.setText(0 + "阅读");
			readNums.setVisibility(View.GONE);
		}
		time.setText(item.getTimeValue());
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rapid repeated taps are dropped before anything is recorded or opened.
				if (CommonUtils.isRapidClick()) {
					return;
				}
				NewsCacheManager.getInstance(context).appendReadNews(preferences, item.getArtCode());
				tittle.setTextColor(context.getResources().getColor(R.color.grey_999999));
				LinkRouter.open(context, item.getLink());
				FundNavigator.notifyGoBack(context);
				// The click event name ends with the row index, e.g. "cfh.content.news2" for the
				// third row.
				EventLogger.logClick(context, "cfh.content.news" + i);
			}
		});
		return view;
	}
}
