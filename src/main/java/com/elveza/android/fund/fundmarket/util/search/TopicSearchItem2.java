/*
 * Shows one topic search result as a list row. The constructor runs bindData, which turns the
 * bean's <em> highlight markers in the name and abstract into orange font tags. createView
 * inflates the layout and looks up the child views only once, then always calls updateViews to
 * fill them from the inherited data field. updateViews and setDividerVisibility rely on the views
 * created there, so createView must come first. A tap goes to onClick, which ignores fast double
 * taps, logs a search event and then routes to the bean's Link through onItemClick.
 */
package com.elveza.android.fund.fundmarket.util.search;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.retrofit.bean.FundTopicSearchBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.LinkRouter;

/**
 * 搜索结果页展示类[话题类]
 * @see FundTopicSearchBean
 */
public class TopicSearchItem2 extends BaseSearchItem<FundTopicSearchBean> implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private TextView clickView;
    private TextView commentView;
    private TextView likeView;
    private TextView labelView;
    /**
     * Both HTML strings start empty, so Html.fromHtml always gets a non-null string when the bean
     * field is null.
     */
    private String titleHtml = "";
    private String abstractHtml = "";

    public TopicSearchItem2(FundTopicSearchBean data, String searchText) {
        bindData(data, searchText);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // Reuses the row once it is inflated; only the data refresh below runs on later calls.
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.f_fund_search_result_topic, parent, false);
            titleView = (TextView) itemView.findViewById(R.id.textview_title);
            contentView = (TextView) itemView.findViewById(R.id.textview_content);
            clickView = (TextView) itemView.findViewById(R.id.textview_click);
            commentView = (TextView) itemView.findViewById(R.id.textview_comment);
            likeView = (TextView) itemView.findViewById(R.id.textview_like);
            labelView = (TextView) itemView.findViewById(R.id.tv_label);

            // Label background is a rounded red rectangle with alpha 25 out of 255, about 10%
            // opacity.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.dip_2));
            drawable.setAlpha(25);
            drawable.setColor(context.getResources().getColor(R.color.red_ff4400));
            labelView.setBackgroundDrawable(drawable);

            itemView.setOnClickListener(this);
        }
        updateViews();
        return itemView;
    }

    @Override
    public void bindData(FundTopicSearchBean data, String searchText) {
        super.bindData(data, searchText);
        if (data.Name != null) {
            // Example: "基金<em>定投</em>" becomes "基金<font color='#FF4400'>定投</font>", which
            // Html.fromHtml renders with that word in orange.
            titleHtml = data.Name.replace("<em>", "<font color='#FF4400'>").replace("</em>", "</font>");
        }
        if (data.Abstract != null) {
            abstractHtml = data.Abstract.replace("<em>", "<font color='#FF4400'>").replace("</em>", "</font>");
        }
    }

    @Override
    public void updateViews() {
        if (data == null) {
            return;
        }
        // The title is hidden for a null or empty Name; the abstract is always set, falling back
        // to the empty default.
        if (data.Name == null || data.Name.equals("")) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(Html.fromHtml(titleHtml));
        }
        contentView.setText(Html.fromHtml(abstractHtml));
        // The counts are strings, and each is treated as absent when empty, when it is the literal
        // text "null" or when it is "0". In those cases its view is hidden instead of showing a
        // zero.
        if (TextUtils.isEmpty(data.ReadCount) || data.ReadCount.equals("null") || data.ReadCount.equals("0")) {
            clickView.setVisibility(View.GONE);
        } else {
            clickView.setVisibility(View.VISIBLE);
            clickView.setText(DisplayFormatUtil.appendUnit(data.ReadCount, "阅"));
        }
        if (TextUtils.isEmpty(data.CommentCount) || data.CommentCount.equals("null") || data.CommentCount.equals("0")) {
            commentView.setVisibility(View.GONE);
        } else {
            commentView.setVisibility(View.VISIBLE);
            commentView.setText(DisplayFormatUtil.appendUnit(data.CommentCount, "评"));
        }
        if (TextUtils.isEmpty(data.LikeCount) || data.LikeCount.equals("null") || data.LikeCount.equals("0")) {
            likeView.setVisibility(View.GONE);
        } else {
            likeView.setVisibility(View.VISIBLE);
            likeView.setText(DisplayFormatUtil.appendUnit(data.LikeCount, "讨论"));
        }
    }

    @Override
    public void onItemClick(Context context) {
        // Navigation uses data.Link, while the click log below records data.Url.
        LinkRouter.open(context, data.Link);
    }

    @Override
    public void setDividerVisibility(int visibility) {
        // The divider lives inside itemView, which exists only after createView, so the call is
        // skipped before that.
        if (itemView == null) return;
        itemView.findViewById(R.id.divider_h).setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // A fast repeat tap returns before anything is logged or opened.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        final Context context = v.getContext();
        // The log entry combines the name of the last search event, the search text and the topic
        // URL into one string.
        EventLogger.logEventInfo(context, "search.htmore.pz", null, null, "Entrance:" + EventLogger.lastSearchEvent.getEventName() +
                ";SearchText:" + searchText + ";HuaTiID:" + data.Url);
        onItemClick(context);
    }

}
