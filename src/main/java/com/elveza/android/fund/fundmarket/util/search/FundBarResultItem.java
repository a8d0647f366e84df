/*
 * Renders one forum-post search hit as a reusable row. bindData turns the server's <em> highlight
 * tags in the title and content into coloured font tags and caches the resulting HTML. createView
 * inflates the row once, and updateViews copies the cached HTML and the counters into its views. A
 * tap passes a rapid-click guard, logs an event with the post Id and opens the post's Link through
 * LinkRouter. updateViews relies on the views that createView looks up, so it must not run before
 * createView.
 */
package com.elveza.android.fund.fundmarket.util.search;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.retrofit.bean.FundBarSearchBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.LinkRouter;

/**
 * 基民吧的帖子
 */
public class FundBarResultItem extends BaseSearchItem<FundBarSearchBean> implements View.OnClickListener {

	private TextView titleText;
	private TextView contentText;
	private TextView clickText;
	private TextView commentText;
	private TextView likeText;
	private TextView barNameText;
	/**
	 * Cached HTML for the title and content. A null field becomes an empty string, so
	 * Html.fromHtml is always given a non-null string.
	 */
	private String titleHtml = "";
	private String contentHtml = "";

	public FundBarResultItem(FundBarSearchBean data, String highlightStr) {
		super();
		bindData(data, highlightStr);
	}

	@Override
	public View createView(Context context, ViewGroup parent) {
		// Inflation and view lookups happen only on the first call. Later calls reuse the same row
		// and only refresh its contents.
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.f_fund_search_result_bar, parent, false);
			titleText = (TextView) itemView.findViewById(R.id.textview_title);
			contentText = (TextView) itemView.findViewById(R.id.textview_content);
			clickText = (TextView) itemView.findViewById(R.id.textview_click);
			commentText = (TextView) itemView.findViewById(R.id.textview_comment);
			likeText = (TextView) itemView.findViewById(R.id.textview_like);
			barNameText = (TextView) itemView.findViewById(R.id.textview_barname);

			// The whole row is the click target, handled by onClick.
			itemView.setOnClickListener(this);
		}

		updateViews();

		return itemView;
	}

	@Override
	public void bindData(FundBarSearchBean data, String highlightStr) {
		super.bindData(data, highlightStr);
		// For example, 'ab <em>cd</em>' becomes 'ab <font color='#FF4400'>cd</font>', which
		// Html.fromHtml renders as coloured text. Only these exact lowercase tags are replaced.
		titleHtml = data.Title == null ? "" : data.Title.replace("<em>", "<font color='#FF4400'>").replace("</em>", "</font>");
		contentHtml = data.Content == null ? "" : data.Content.replace("<em>", "<font color='#FF4400'>").replace("</em>", "</font>");
	}

	@Override
	public void updateViews() {
		if (data == null) {
			return;
		}

		// Visibility follows the raw Title, not the converted HTML. The content view has no such
		// check and stays shown even when it is empty.
		if (TextUtils.isEmpty(data.Title)) {
			titleText.setVisibility(View.GONE);
		} else {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(Html.fromHtml(titleHtml));
		}

		contentText.setText(Html.fromHtml(contentHtml));
		clickText.setText(DisplayFormatUtil.appendUnit(data.ReadCount, "阅"));
		// Counters arrive as strings, and each label hides when its count is empty or zero. For
		// example, ReadCount "0" hides the read label, while "12" shows it with its unit suffix.
		clickText.setVisibility(isZeroOrEmpty(data.ReadCount) ? View.GONE : View.VISIBLE);
		commentText.setText(DisplayFormatUtil.appendUnit(data.CommentCount, "评"));
		commentText.setVisibility(isZeroOrEmpty(data.CommentCount) ? View.GONE : View.VISIBLE);
		likeText.setText(DisplayFormatUtil.appendUnit(data.LikeCount, "赞"));
		likeText.setVisibility(isZeroOrEmpty(data.LikeCount) ? View.GONE : View.VISIBLE);
		barNameText.setText(data.ShortName);
		barNameText.setVisibility(TextUtils.isEmpty(data.ShortName) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Emptiness is left to DisplayFormatUtil.isEmpty; only the exact string "0" counts as zero.
	 */
	private boolean isZeroOrEmpty(String count) {
		return DisplayFormatUtil.isEmpty(count) || "0".equals(count);
	}

	@Override
	public void onItemClick(Context context) {
		// The tap is logged with the post Id before the post link is routed.
		EventLogger.logContextEvent(context, "search.jjb.post", "26",data.Id);
		LinkRouter.open(context, data.Link);
	}

	@Override
	public void setDividerVisibility(int visibility) {
		// Before createView has run there is no row, so the call does nothing.
		if (itemView == null)
			return;
		View view = itemView.findViewById(R.id.divider_h);
		view.setVisibility(visibility);

	}

	@Override
	public void onClick(View v) {
		// Rapid repeated taps are dropped, so the post is not opened twice.
		if (CommonUtils.isRapidClick()) {
			return;
		}
		onItemClick(v.getContext());
	}

}
