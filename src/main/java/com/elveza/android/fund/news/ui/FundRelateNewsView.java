/*
 * Block under an article that lists related news fetched from the server by article code.
 * getRelateNews posts the request and hands it, with callback, to the hosting BaseActivity. The
 * callback parses the JSON reply and either hides the whole block or fills it through
 * setRelateNews. At most three items are shown at first, with a "more" row that appends the rest.
 * Each item colours its title by read state, kept in SharedPreferences through NewsCacheManager,
 * and on tap marks itself read and opens the article or video screen.
 */
package com.elveza.android.fund.news.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.activity.FundNewsArticleActivity;
import com.elveza.android.fund.news.bean.FundRelateNew;
import com.elveza.android.fund.news.bean.FundRelateNewsData;
import com.elveza.android.fund.news.bean.FundRelateNewsResult;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.NewsCacheManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class FundRelateNewsView extends LinearLayout {

	protected SharedPreferences preferences;

	private LinearLayout rootLayout;

	private TextView titleView;

	private LinearLayout relateContainer;
	private LayoutInflater inflater;
	private List<FundRelateNew> relateNews;

	private LinearLayout moreLayout;

	private Context context;

	/**
	 * Every failure path hides the root layout: a transport error, a null response, a result that
	 * is unparsed or unsuccessful, or an empty list. The block therefore shows only when there is
	 * at least one item.
	 */
	private FundCallBack callback = new FundCallBack() {
		@Override
		public void onError(Response call, Throwable t) {
			rootLayout.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(Object response) {

			if (response != null) {
				FundRelateNewsResult result = JsonUtil
						.fromJson(response.toString(),
								FundRelateNewsResult.class);
				if (result != null && result.isSucceed()) {

					FundRelateNewsData data = result.getData();
					if (data != null && data.getList() != null
							&& data.getList().size() > 0) {

						rootLayout.setVisibility(View.VISIBLE);
						setRelateNews(data.getList());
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

	public FundRelateNewsView(Context context) {
		super(context);
		init(context);
	}

	public FundRelateNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FundRelateNewsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		preferences = SharedPrefsHelper.getPreferences(context);
		inflater = (LayoutInflater) FundRelateNewsView.this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.f_view_relate_news, this);

		rootLayout = (LinearLayout) findViewById(R.id.f_relate_root_layout);
		titleView = (TextView) findViewById(R.id.tv_title);
		relateContainer = (LinearLayout) findViewById(R.id.f_relate_layout);
		moreLayout = (LinearLayout) findViewById(R.id.f_look_more_layout);
		// Hidden until a successful reply with items arrives.
		rootLayout.setVisibility(View.GONE);

		moreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isRapidClick is checked first so a repeated tap is dropped before anything is
				// logged.
				if (CommonUtils.isRapidClick()) {
					return;
				}
				EventLogger.logClick(FundRelateNewsView.this.context, "news.content.xgzx.more");
				moreLayout.setVisibility(View.GONE);
				// Appends the items from index 3 to the end after the three already shown.
				// relateNews is set by setRelateNews before this row can become visible, and
				// hiding the row keeps a second tap from appending them twice.
				for (int i = 3; i < relateNews.size(); i++) {
					FundRelateNew relate = relateNews.get(i);
					addNewsItem(i, relate);
				}
				moreLayout.setVisibility(View.GONE);
			}
		});

	}

	public void getRelateNews(String artCode) {
		// A null or empty code returns without building a request.
		if (artCode == null || artCode.equals("")) {
			return;
		}

		Hashtable<String, String> ps = new Hashtable<String, String>();
		ps.put("Code", artCode);
		// 基本参数注入
		TradeUrlUtil.fillInfoParamsLegacy(context, ps);
		// 转为请求需要的参数集合
		Hashtable<String, String> mapNewsParams = (Hashtable<String, String>) TradeUrlUtil
				.fillParamsMap(getContext(), ps);
		String url = UrlConfig.getArticleRelationUrl();
		retrofit2.Call call = FundRetrofit.getDefaultService().postForm(url, mapNewsParams);

		// The call and callback are handed over only when the context is a BaseActivity; with any
		// other context no callback is registered here.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).addRequest(call, callback);
		}
	}

	private void setRelateNews(List<FundRelateNew> relateNews) {
		this.relateNews = relateNews;
		if (relateNews != null && relateNews.size() > 0) {
			// Clears earlier items first, so a second call replaces the list instead of appending
			// to it. Example: with five items, indexes 0 to 2 are added and the more row is shown;
			// with three items, all three are added and the row is hidden.
			relateContainer.removeAllViews();
			rootLayout.setVisibility(View.VISIBLE);
			if (relateNews.size() > 3) {
				for (int i = 0; i < 3; i++) {
					FundRelateNew relate = relateNews.get(i);
					addNewsItem(i, relate);
				}
				moreLayout.setVisibility(View.VISIBLE);
			} else {
				for (int i = 0; i < relateNews.size(); i++) {
					FundRelateNew relate = relateNews.get(i);
					addNewsItem(i, relate);
				}
				moreLayout.setVisibility(View.GONE);
			}
		} else {
			rootLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The index is passed on so each item's click log names its position in the list.
	 */
	private void addNewsItem(final int i, FundRelateNew news) {
		View view = createNewsItemView(i, news);
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		relateContainer.addView(view);
	}

	private View createNewsItemView(final int position, final FundRelateNew news) {

		if (news == null) {
			return null;
		}
		View newsView = inflater.inflate(R.layout.f_relate_news_item, null);
		final TextView titleView = (TextView) newsView
				.findViewById(R.id.f_tittle);
		ImageView imageView = (ImageView) newsView.findViewById(R.id.f_image);
		ImageView mImgFrame = (ImageView) newsView
				.findViewById(R.id.f_img_frame);
		// Read items get the 999999 title colour and unread ones 333333. The same preferences
		// object is used when the item is marked read on click.
		if (NewsCacheManager.getInstance(context).isNewsRead(preferences,
				news.getArtCode())) {
			titleView.setTextColor(context.getResources().getColor(
					R.color.grey_999999));
		} else {
			titleView.setTextColor(context.getResources().getColor(
					R.color.grey_333333));
		}
		titleView.setText(news.getArtTitle());

		// The image and its frame are shown only for a non-empty image URL, which is loaded
		// through ImageUtils' Picasso request.
		if (news.getImage() != null && news.getImage().length() > 0) {

			imageView.setVisibility(View.VISIBLE);
			mImgFrame.setVisibility(View.VISIBLE);
			ImageUtils.loadPicassoRequest(context, news.getImage()).into(imageView);
		} else {

			mImgFrame.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
		}

		TextView timeView = (TextView) newsView.findViewById(R.id.f_time);
		timeView.setText(news.getTimeValue());
		newsView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isRapidClick()) {
					return;
				}
				EventLogger.logClick(context, "news.content.xgzx." + position);
				NewsCacheManager.getInstance(context).appendReadNews(
						preferences, news.getArtCode());
				// The title is greyed at once so the item looks read without rebuilding the list.
				titleView.setTextColor(context.getResources().getColor(
						R.color.grey_999999));
				Bundle bundle = new Bundle();
				Intent intent;
				// Type 9 opens a video screen named by its class string; every other type opens
				// FundNewsArticleActivity. Both receive newsCode and the type as a string, for
				// example "9".
				if (news.getType() == 9) {// 视频新闻
					intent = new Intent();
					intent.setClassName(context,
							"com.elveza.android.fund.centralis.activity.caifuhao.FundCaifuhaoVideoActivity");
				} else {
					intent = new Intent(context,
							FundNewsArticleActivity.class);

				}
				bundle.putString("newsCode", news.getArtCode());
				bundle.putString("type", news.getType() + "");
				intent.putExtras(bundle);
				context.startActivity(intent);
				FundNavigator.notifyGoBack(context);
			}
		});
		return newsView;
	}

}
