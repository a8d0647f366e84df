/*
 * Shows NewsItem rows with a title and a smart-formatted show time, coloring the title by whether
 * the news id is highlighted. Row taps go to the subclass through onNewsClick, together with the
 * row view and the position bound.
 */
package com.elveza.android.news.adapter;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.news.R;
import com.elveza.service.news.bean.NewsItem;

public abstract class SelectedNewsAdapter extends ThemedNewsAdapter{
    @Override
    public void onFillItemView(AdapterViewHolder holder, Object itemData, int position) {
        NewsItem newsItem = (NewsItem) itemData;
        bindNews(holder, newsItem, position);

    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_news_selected;
    }

    public void bindNews(final AdapterViewHolder holder, final NewsItem news, final int position) {
        TextView tvTitle;
        TextView tvDate;
        tvTitle = (TextView) holder.getView(R.id.news_title);
        tvDate = (TextView) holder.getView(R.id.news_date);

        tvTitle.setText(news.getTitle());
        tvDate.setText(NumberFormatUtil.formatSmartDate(news.getShowtime()));
        // The highlight key is the news id alone. Highlighted titles use primaryTextColor, others
        // secondaryTextColor.
        if (isHighlighted(news.getNewsid())) {
            tvTitle.setTextColor(primaryTextColor);
        } else {
            tvTitle.setTextColor(secondaryTextColor);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when the row was bound, not looked up again at
                // tap time.
                onNewsClick(holder.itemView, news, position);
            }
        });
    }

    protected abstract void onNewsClick(View itemView, NewsItem news, int position);
}
