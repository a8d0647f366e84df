/*
 * Fills the content area of a FundHomeBaseItemView section with rows for posts marked pinned,
 * shown with the foot "more" control and without the title one. setData builds one LinkItemView
 * per non-null bean and hands the list to the base class through setContentViews. Each row shows
 * the post content as its title, a "置顶" tag tinted in a fixed red, and a hidden subtitle. Tapping
 * a row logs an event with the row index and opens the article detail screen for that post id.
 */
package com.elveza.android.fund.fundbar.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.FundBarArticleDetailActivity;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class FundBarProductLinkView extends FundHomeBaseItemView {
	/**
	 * Rebuilt on every setData call and passed to the base class as the section's rows.
	 */
	private ArrayList<View> contentViews = new ArrayList<View>();
	/** 帖子数据 */
	private List<FundBarListBean> beans = new ArrayList<FundBarListBean>();
	/** 标题 */
	private String titleName = null;
	private String footName = null;
	private String titleHint = null;

	public FundBarProductLinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FundBarProductLinkView(Context context) {
		super(context);
	}

	public FundBarProductLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected boolean isTitleMoreVisible() {
		return false;
	}

	@Override
	protected boolean isFootMoreVisible() {
		return true;
	}

	@Override
	protected String getTitleName() {
		return titleName;
	}

	@Override
	protected String getTitleHint() {
		return titleHint;
	}

	@Override
	protected String getFootName() {
		return footName;
	}

	/**
	 * Keeps the caller's list rather than a copy. Null beans get no row but still advance i, so
	 * event names keep the bean's original index.
	 */
	public void setData(List<FundBarListBean> beans) {
		this.beans = beans;
		// 文字数据填充
		contentViews.clear();
		for (int i = 0; i < this.beans.size(); i++) {
			FundBarListBean linkBean = this.beans.get(i);
			if (linkBean != null) {
				LinkItemView view = new LinkItemView(getContext());
				view.bind(linkBean, i);
				contentViews.add(view);
			}
		}
		setContentViews(contentViews);
	}

	private class LinkItemView extends LinearLayout {

		private TextView titleView;

		private TextView tagView;

		private TextView subtitleView;

		public LinkItemView(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.f_bar_product_links_item, this);
			titleView = (TextView) findViewById(R.id.textview_title);
			tagView = (TextView) findViewById(R.id.textview_tag);
			subtitleView = (TextView) findViewById(R.id.textview_subtitle);
		}

		/**
		 * 设置标题，type中以|分隔的关键字变色
		 */
		public void setTitle(String title, String type) {
			// type is split on "|" into keywords to highlight in color f_c1; if the highlight
			// utility returns null the plain title is shown.
			SpannableString s = DisplayFormatUtil.highlightAnyMatch(title, "", type.split("\\|"), getResources().getColor(R.color.f_c1));
			if (s != null)
				titleView.setText(s);
			else
				titleView.setText(title);
		}

		public void setSubtitle(String abstructs) {
			// Both null and empty hide the subtitle; bind always passes "", so rows show none.
			if (abstructs == null || abstructs.equals("")) {
				subtitleView.setVisibility(View.GONE);
			} else {
				subtitleView.setText(abstructs);
				subtitleView.setVisibility(View.VISIBLE);
			}
		}

		public void setTag(String tag) {
			tagView.setText(tag);
		}

		@SuppressWarnings("deprecation")
		public void setTagColor(int color) {
			GradientDrawable drawable = new GradientDrawable();
			drawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.dip_2));
			// The background fill is drawn at alpha 0x19 (25 of 255, about 10%), while the text
			// below uses the full color.
			drawable.setAlpha(0x19);
			drawable.setColor(color);
			// setBackground exists only from API 16; older versions use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {

				tagView.setBackground(drawable);
			} else {
				tagView.setBackgroundDrawable(drawable);
			}
			tagView.setTextColor(color);
		}

		public void bind(final FundBarListBean bean, final int position) {
			setTitle(bean.getContent(), "");
			setTag("置顶");
			setSubtitle("");

			// 设置置顶的tag颜色
			try {
				// Wrapped so a failed color lookup only prints a stack trace and leaves the tag
				// unstyled instead of stopping the bind.
				int tageColor = getContext().getResources().getColor(R.color.red_FF6434); // 置顶的颜色
				setTagColor(tageColor);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rapid repeat taps are dropped before logging or navigating.
					if (CommonUtils.isRapidClick()) {
						return;
					}
					String contentValue = bean.getPostId();
					// Event id carries the row index, e.g. position 2 gives "dptb.zdwz2", with the
					// post id as the content value.
					EventLogger.logContextEvent(getContext(), "dptb.zdwz" + position, "26", contentValue);

					FundBarProductLinkView.this.goBack();

					Intent inIntent = new Intent(getContext(), FundBarArticleDetailActivity.class);
					// The detail screen receives the post id under this extra key.
					inIntent.putExtra("f_key_bar_article_id", bean.getPostId());
					getContext().startActivity(inIntent);

				}
			});

		}

	}

}
