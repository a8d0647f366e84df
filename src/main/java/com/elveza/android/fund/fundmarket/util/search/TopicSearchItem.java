/*
 * Shows a one-line topic search result. bindData works out a highlighted title, and createView
 * inflates the layout once and calls updateViews to set it. onClick logs an event that depends on
 * the host activity, then calls onItemClick. onItemClick drops rapid repeat taps, notifies go-back
 * and opens the topic's link.
 */
package com.elveza.android.fund.fundmarket.util.search;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.search.FundMoreSearchActivity;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.retrofit.bean.FundSubjectSearchBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.LinkRouter;

public class TopicSearchItem extends BaseSearchItem<FundSubjectSearchBean> implements View.OnClickListener {
    private TextView titleView;
    private SpannableString highlightedTitle;

    public TopicSearchItem(FundSubjectSearchBean item, String keyword) {
        this.bindData(item, keyword);
    }

    @Override
    public View createView(Context context, ViewGroup root) {
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.f_fund_search_result_subject, root, false);
            itemView.setOnClickListener(this);
            titleView = (TextView) itemView.findViewById(R.id.textview);
        }
        updateViews();
        return itemView;
    }

    @Override
    public void bindData(FundSubjectSearchBean item, String keyword) {
        super.bindData(item, keyword);
        // The positional highlight against the topic abbreviation is tried first, then a plain
        // highlight of the topic name. Unlike the other items, this runs for any keyword, and an
        // empty one is left to DisplayFormatUtil.
        highlightedTitle = DisplayFormatUtil.highlightPositionalDefault(item.getTopicName(), item.getTopicAbb(), keyword);
        if (highlightedTitle == null) {
            highlightedTitle = DisplayFormatUtil.highlightDefault(item.getTopicName(), keyword);
        }
    }

    @Override
    public void updateViews() {
        // A null span falls back to the plain topic name.
        titleView.setText(highlightedTitle != null ? highlightedTitle : (data.getTopicName()));
    }

    @Override
    public void onItemClick(Context context) {
        // The rapid-click guard lives here rather than in onClick, so the analytics event in
        // onClick is logged even for a tap that is dropped here.
        if (CommonUtils.isRapidClick()) {
            return;
        }
        FundNavigator.notifyGoBack(context);
        LinkRouter.open(context, data.getLink());
    }

    @Override
    public void setDividerVisibility(int visibility) {
        if (itemView == null)
            return;

        itemView.findViewById(R.id.divider_h).setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        // FundSearchActivity logs the topic code with the entrance and search text.
        // FundMoreSearchActivity logs a plain click, and other hosts log nothing.
        if (context instanceof FundSearchActivity) {
            String topicCode = data.getTopicCode();
            EventLogger.logEventInfo(context, "search.jg.ztjj", null, null, "Entrance:" + EventLogger.lastSearchEvent.getEventName() + ";SearchText:" + searchText + ";ZhuanTiID:" + topicCode);
        } else if (context instanceof FundMoreSearchActivity) {
            EventLogger.logClick(context, "search.ztjjmore.pz");
        }
        onItemClick(view.getContext());
    }
}
