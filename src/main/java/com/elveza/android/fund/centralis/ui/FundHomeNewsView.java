/*
 * Shows a news module whose header and rows come from a JSON string, with one NewsItemView row for
 * each non-null item. setData parses the JSON. setTitleHintFoot stores the header texts for the
 * base view's getters and wires the footer link. Each row's bind then fills the title, source,
 * tag, comment count and one of three image layouts chosen by imageType. Rows grey the titles of
 * news already marked read in the activity's preferences. On click they mark the news read and
 * open a screen chosen by the item's type.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundHomeNewsBean;
import com.elveza.android.fund.centralis.ui.bean.FundHomeNewsItem;
import com.elveza.android.fund.news.activity.FundNewsArticleActivity;
import com.elveza.android.fund.news.activity.FundSpecialNewsActivity;
import com.elveza.android.fund.news.util.ImageGridHelper;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.NewsCacheManager;

import java.util.ArrayList;

public class FundHomeNewsView extends FundHomeBaseItemView {
	private ArrayList<View> newsViews = new ArrayList<View>();
	private String title = null;
	private String moreText = null;
	private ImageLoader2 imageLoader;
	private String subTitle = null;
	/**
	 * Holds the constructor context, which is used for the image helpers, tag styling and click
	 * logging.
	 */
	private Context context5;

	private class NewsItemView extends LinearLayout {
		private TextView titleView;
		private TextView commentView;
		private View dividerView;
		private TextView tagView;
		private TextView sourceView;
		private LinearLayout imagesLayout;
		private RelativeLayout imageLayout;

		public NewsItemView(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.f_home_news_item, this);
			titleView = (TextView) findViewById(R.id.textview_title);
			commentView = (TextView) findViewById(R.id.textview_comment);
			dividerView = findViewById(R.id.divider);
			tagView = (TextView) findViewById(R.id.textview_tag);
			sourceView = (TextView) findViewById(R.id.textview_source);
			imagesLayout = (LinearLayout) findViewById(R.id.f_images_layout);
			imageLayout = (RelativeLayout) findViewById(R.id.layout_image);
		}

		public void hideDivider() {
			dividerView.setVisibility(GONE);
		}

		public void setCommentCount(int count) {
			// Shows the count followed by 评, and hides the label for zero or negative counts.
			commentView.setText(count + "评");
			commentView.setVisibility(count > 0 ? VISIBLE : GONE);
		}

		public void setImage(Drawable d) {
			((ImageView) findViewById(R.id.imageview)).setImageDrawable(d);
		}

		public void bind(final FundHomeNewsItem item, final int position) {
			setCommentCount(item.getReviewCount());
			// imageType 0 uses the single thumbnail in layout_image, loaded through imageLoader.
			// Type 1 shows a grid and type 2 a single picture, both in f_images_layout through
			// ImageGridHelper. Any other value changes neither layout.
			if (item.getImageType() == 0) {
				imageLayout.setVisibility(View.VISIBLE);
				imagesLayout.setVisibility(View.GONE);
				if (!DisplayFormatUtil.isEmptyValue(item.getImage())) {
					findViewById(R.id.layout_image).setVisibility(View.VISIBLE);
					// Spaces are stripped from the URL before loading. A non-null return is shown
					// at once, and the listener also applies a drawable through setImage when the
					// loader calls back.
					Drawable d = imageLoader.loadWithListener(getContext(), item.getImage().replaceAll(" ", ""), false, true,
							new ImageLoader2.ImageLoadListener() {

								@Override
								public void imageLoaded(Drawable drawable, String imageUrl, String cacheKey) {
									setImage(drawable);
								}
							});
					if (d != null) {
						setImage(d);
					}
				} else {
					findViewById(R.id.layout_image).setVisibility(View.GONE);
				}
			} else if (item.getImageType() == 1) {
				imageLayout.setVisibility(View.GONE);
				imagesLayout.setVisibility(View.VISIBLE);
				// For the grid, the row itself is clickable and blocks focus for its descendants,
				// so the grid's child views cannot take focus away from the row.
				setClickable(true);
				setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				ImageGridHelper.getInstance().showImageGrid(context5, imagesLayout, item.getArtImageList());
			} else if (item.getImageType() == 2) {
				imageLayout.setVisibility(View.GONE);
				imagesLayout.setVisibility(View.VISIBLE);
				ImageGridHelper.getInstance().showSingleImage(context5, imagesLayout, item.getArtImageList());
			}

			if (!DisplayFormatUtil.isEmptyValue(item.getArtMediaName())) {
				sourceView.setText(item.getArtMediaName());
				sourceView.setVisibility(VISIBLE);
			} else {
				sourceView.setVisibility(GONE);
			}

			titleView.setText(item.getTitle());
			// The tag is chosen in this order: a non-empty first tag; otherwise type 2 shows 专题;
			// types 0 and 1 hide it; any other type shows 基金吧. For example, an item of type 3 with
			// no tags gets the 基金吧 label.
			if (item.getTags() != null && item.getTags().length > 0 && !DisplayFormatUtil.isEmptyValue(item.getTags()[0])) {
				tagView.setText(item.getTags()[0]);
				tagView.setVisibility(View.VISIBLE);
			} else if (item.getType() == 2) {
				tagView.setText("专题");
				tagView.setVisibility(VISIBLE);
			} else if (item.getType() == 1 || item.getType() == 0) {
				tagView.setVisibility(View.GONE);
			} else {
				tagView.setText("基金吧");
				tagView.setVisibility(View.VISIBLE);
			}
			DisplayFormatUtil.applyTextColorBackground(context5, tagView);

			// Read state is checked only when the context is a BaseActivity; otherwise the title
			// keeps its inflated color.
			if (getContext() instanceof BaseActivity) {
				SharedPreferences preference = ((BaseActivity) getContext()).getPreference();
				boolean hasRead = NewsCacheManager.getInstance(getContext()).isNewsRead(preference, item.getCode());
				titleView.setTextColor(hasRead ? getResources().getColor(R.color.grey_999999) : Color.BLACK);
			}

			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CommonUtils.isRapidClick())
						return;
					// The news is marked read and the title greyed before navigation, so the row
					// looks read without being bound again.
					if (getContext() instanceof BaseActivity) {
						SharedPreferences preference = ((BaseActivity) getContext()).getPreference();
						NewsCacheManager.getInstance(getContext()).appendReadNews(preference, item.getCode());
					}
					titleView.setTextColor(getResources().getColor(R.color.grey_999999));


					if (item.getLink() != null) {
						EventLogger.logContextEvent(context5, "jjsy.news.news." + position, "19", item.getLink().getLinkTo());
					}
					Intent it = null;
					// Type 2 opens the special-topic screen, type 1 the ad screen by class name
					// with the item URL, and type 0 the article screen. Any other type opens the
					// fund bar article detail and returns early, so goBack, the shared extras and
					// startActivity below run only for types 0 to 2.
					if (item.getType() == 2) {
						it = new Intent(getContext(), FundSpecialNewsActivity.class);
					} else if (item.getType() == 1) {
						it = new Intent();
						it.setClassName(getContext(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
						it.putExtra("commonurl", item.getUrl());
					} else if (item.getType() == 0) {
						it = new Intent(getContext(), FundNewsArticleActivity.class);
					} else {
						// 基金吧文章
						FundNavigator.FundBarNavigator.startArticleDetail(getContext(), item.getCode(), false);
						return;
					}
					goBack();
					Bundle b = new Bundle();
					b.putString("newsCode", item.getCode());
					it.putExtras(b);
					it.putExtra("logsession_preeventcode", "jjsy.news.news." + position);
					getContext().startActivity(it);
				}
			});
		}
	}

	public FundHomeNewsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context5 = context;
		init();
	}

	public FundHomeNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context5 = context;
		init();
	}

	public FundHomeNewsView(Context context) {
		super(context);
		this.context5 = context;
		init();
	}

	private void init() {
		imageLoader = new ImageLoader2("news");
	}

	public void setData(final String json) {
		FundLogger.debug("FundHomeNewsView", json);
		FundHomeNewsBean f10Bean = JsonUtil.fromJson(json, FundHomeNewsBean.class);
		// A null parse result leaves the header and rows unchanged. A null item array updates the
		// header but keeps the earlier rows.
		if (f10Bean == null) {
			return;
		}
		final FundHomeNewsBean module = f10Bean;
		setTitleHintFoot(f10Bean);
		if (module.getItems() == null) {
			return;
		}
		FundHomeNewsItem[] items = module.getItems();
		newsViews.clear();
		for (int i = 0; i < items.length; i++) {
			// Null entries are skipped, but i still counts them, so positions keep the array
			// index. For example, with [null, A], A is bound with position 1 and logs as
			// jjsy.news.news.1.
			if (items[i] != null) {
				final FundHomeNewsItem item = items[i];
				FundLogger.debug("FundHomeNewsView", items[i].toString());
				NewsItemView itemView = new NewsItemView(getContext());
				itemView.bind(item, i);
				// The divider is hidden only for index 0, so if entry 0 is null, no row hides its
				// divider.
				if (i == 0)
					itemView.hideDivider();
				newsViews.add(itemView);
			}
		}
		setContentViews(newsViews);
	}

	private void setTitleHintFoot(final FundHomeModule module) {
		title = module.getTitle();
		moreText = module.getMoreText();
		subTitle = module.getSubTitle();
		// Runs after the three fields are set, because the getTitleName, getTitleHint and
		// getFootName overrides return them.
		super.refreshViews();
		getFootView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isRapidClick())
					return;
				// The listener is attached every time, but a tap logs and routes only when the
				// module has a more link.
				if (module.getMoreLink() != null) {
					EventLogger.logClick(getContext(), "jjsy.news.more");
					Bundle bundle = new Bundle();
					bundle.putString("logsession_preeventcode", "jjsy.news.more");
					LinkRouter.open(getContext(), module.getMoreLink(), bundle);
				}
			}
		});
	}

	@Override
	protected String getTitleName() {
		return title;
	};

	@Override
	protected String getTitleHint() {
		return subTitle;
	}

	@Override
	protected String getFootName() {
		return moreText;
	}

	@Override
	protected boolean isTitleMoreVisible() {
		return false;
	}

	@Override
	protected boolean isFootMoreVisible() {
		return true;
	}
}
