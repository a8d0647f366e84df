/*
 * Shows a paged list of fund news in a RecyclerView, with titles greyed once read, a source line,
 * a time line, optional tags and an alert bar on one chosen item. updateNews receives each page:
 * after markReload the next page replaces the list, and later pages are appended. It also picks
 * one item to carry the last-publish alert, first by matching code and otherwise by the first item
 * whose order time is not later than the given time. Taps record the item as read through
 * NewsCacheManager, refresh the list, open either a web page for type 70 or a news article, and
 * log an event chosen by the adapter's news type. Until markReload has been called once, pages are
 * appended to the initial empty list.
 */
package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorflioNewsBean;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.NewsCacheManager;

import java.util.ArrayList;
import java.util.List;

public class PortfolioNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    FundMoreRecyclerView recyclerView;
    private Context context;
    private List<FundPorflioNewsBean.ListBean> newsList = new ArrayList<>();
    private boolean hideDetails = false;

    public void setHideDetails(boolean hideDetails) {
        this.hideDetails = hideDetails;
    }

    /**
     * List mode chosen at construction: 0 shows tags and logs the "all" events, 1 logs "notice"
     * and 2 logs "highlights".
     */
    private int newsType = 0;
    /**
     * Set by markReload so the next updateNews replaces the list instead of appending.
     */
    private boolean isFirstPage;
    private OnNewsActionListener actionListener;

    /**
     * Becomes true once an item has been given the alert flag, which stops later appended pages
     * from picking again.
     */
    private boolean lastPublishMarked;

    public PortfolioNewsAdapter(Context context, int type, FundMoreRecyclerView recyclerView) {
        this();
        this.newsType = type;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public PortfolioNewsAdapter() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.f_itemlist_profolio_news, parent, false);
        NewsViewHolder viewHolder = new NewsViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
        // An empty list or a null entry leaves the holder as it was and attaches no click handler.
        if (newsList == null || newsList.size() <= 0 || newsList.get(position) == null) {
            return;
        }
        final FundPorflioNewsBean.ListBean bean = newsList.get(position);
        if (bean.getData() != null) {
            // Position 0 never shows the alert even when its item is flagged, since the bar would
            // sit above the newest news.
            if (position != 0 && bean.getData().isShouldShowLastPublishTime()) {
                newsViewHolder.alertView.setVisibility(View.VISIBLE);
                if (actionListener != null) {
                    newsViewHolder.alertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onAlertClick();
                        }
                    });
                }
            } else {
                newsViewHolder.alertView.setVisibility(View.GONE);
                newsViewHolder.alertView.setOnClickListener(null);
            }
            // Read state is checked only when the context is a BaseActivity, because the
            // preferences come from it; otherwise the title keeps its current color.
            if (context instanceof BaseActivity) {
                SharedPreferences pref = ((BaseActivity) context).getPreference();
                boolean isRead = NewsCacheManager.getInstance(context).isNewsRead(pref, newsList.get(position).getData().getCode());
                newsViewHolder.titleText.setTextColor(isRead ? newsViewHolder.titleText.getResources().getColor(R.color.grey_999999) : Color.BLACK);
            }
            newsViewHolder.titleText.setText(bean.getData().getTitle());
            newsViewHolder.sourceText.setText(bean.getData().getFundCodeName(context, bean.getFundCode()));

            // Type 70 items show only the date part; all others show the time value.
            if (bean.getData().getType() == 70) {
                newsViewHolder.timeText.setText(bean.getData().getDatePart());
            } else {
                newsViewHolder.timeText.setText(bean.getData().getTimeValue());
            }

            // Only hides these views; nothing in this method makes them visible again.
            if (hideDetails) {
                newsViewHolder.sourceText.setVisibility(View.GONE);
                newsViewHolder.timeText.setVisibility(View.GONE);
            }

            // Tags appear only in mode 0; type 70 items draw them in a fixed orange color, and
            // other items use the default style.
            if (newsType == 0 && bean.getData().getTags() != null && bean.getData().getTags().size() > 0) {
                newsViewHolder.tagContainer.setVisibility(View.VISIBLE);
                if (bean.getData().getType() == 70) {
                    DisplayFormatUtil.addTagViewsColor(newsViewHolder.tagContainer, bean.getData().getTags(), "#FF6434");
                } else {
                    DisplayFormatUtil.addTagViews(newsViewHolder.tagContainer, bean.getData().getTags());
                }
            } else {
                newsViewHolder.tagContainer.setVisibility(View.GONE);
            }
        }
        newsViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come too soon after the previous one, so one action does not
                // open two pages.
                if (CommonUtils.isRapidClick() == true) {
                    return;
                }
                if (bean.getData() == null) {
                    return;
                }
                if (context instanceof BaseActivity) {
                    SharedPreferences pref = ((BaseActivity) context).getPreference();
                    NewsCacheManager.getInstance(context).appendReadNews(pref, newsList.get(position).getData().getCode());
                }

                if (recyclerView != null) {
                    // Refreshes the whole list so the tapped title turns grey right away.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

                if (bean.getData().getType() == 70) {
                    FundNavigator.AdPageNavigator.openCommonUrl(context, bean.getData().getUrl());
                } else {
                    FundNavigator.startNewsArticle(context, bean.getData().getCode(), (String) null);
                }

                if (newsType == 0) {
                    if (bean.getData().getType() == 70) {
                        EventLogger.logClick(context, "column.news.details.all");
                    } else {
                        EventLogger.logContextEvent(context, "column.news.details.all", "8", bean.getData().getCode());
                    }
                } else if (newsType == 1) {
                    EventLogger.logClick(context, "column.news.details.notice");
                } else if (newsType == 2) {
                    EventLogger.logContextEvent(context, "column.news.details.highlights", "8", bean.getData().getCode());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Replaces the list after markReload and appends otherwise, then places the alert flag once
     * per reload.
     */
    public void updateNews(List<FundPorflioNewsBean.ListBean> newNewsList, String lastPublishTime, String code) {
        if (isFirstPage) {
            lastPublishMarked = false;
            newsList = newNewsList;
            isFirstPage = false;
        } else {
            newsList.addAll(newNewsList);
        }
        // The first pass sets the flag on every item whose code equals the given code and clears
        // it on all the others.
        if (!lastPublishMarked && lastPublishTime != null && code != null) {
            for (FundPorflioNewsBean.ListBean b : newsList) {
                if (b.getData().getCode().equals(code)) {
                    lastPublishMarked = true;
                    b.getData().setShouldShowLastPublishTime(true);
                } else {
                    b.getData().setShouldShowLastPublishTime(false);
                }
            }

            // Otherwise the first item whose order time is not later than lastPublishTime is
            // flagged. This uses plain string comparison, so both values must share one sortable
            // format. With times in descending order, the first older item marks where unseen news
            // ends.
            if (!lastPublishMarked) {
                for (int i = 0; i < newsList.size(); i++) {
                    if (lastPublishTime.compareTo(newsList.get(i).getData().getOrderTimeValue()) >= 0) {
                        lastPublishMarked = true;
                        newsList.get(i).getData().setShouldShowLastPublishTime(true);
                        break;
                    }
                }
            }
        }
    }

    public List<FundPorflioNewsBean.ListBean> getNewsList() {
        return this.newsList;
    }

    /**
     * Flags the next updateNews call as a fresh first page.
     */
    public void markReload() {
        this.isFirstPage = true;
    }

    public void setActionListener(OnNewsActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Holds the views of one news row, looked up once when the holder is created.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        LinearLayout tagContainer;

        TextView sourceText;

        TextView timeText;

        View alertView;

        View itemView;

        View contentView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleText = (TextView) itemView.findViewById(R.id.profolio_news_item_title);
            tagContainer = (LinearLayout) itemView.findViewById(R.id.profolio_news_item_tag_container);
            sourceText = (TextView) itemView.findViewById(R.id.profolio_news_item_source);
            timeText = (TextView) itemView.findViewById(R.id.profolio_news_item_time);
            alertView = itemView.findViewById(R.id.profolio_news_alert);
            contentView = itemView.findViewById(R.id.profolio_news_content);
        }
    }

    /**
     * Callback for taps on the alert bar; it is attached only to the flagged row.
     */
    public interface OnNewsActionListener {
        void onAlertClick();
    }

}
