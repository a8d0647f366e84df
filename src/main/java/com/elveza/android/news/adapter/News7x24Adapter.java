/*
 * Binds one row of a time-stamped news list. The item's show time and its content (the digest, or
 * the title when the digest is blank) go into a single folded title view, colored by highlight
 * state and title style. onFillItemView casts each row's data to NewsItem and hands it to
 * bindNews. Subclasses supply the tap handling through onNewsClick. Each branch sets its view
 * state on every bind because holders are reused across rows.
 */
package com.elveza.android.news.adapter;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.news.R;
import com.elveza.android.news.ui.NewsFoldedTextView;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.NewsItem;
import skin.lib.SkinManager;

public abstract class News7x24Adapter extends ThemedNewsAdapter {
    /**
     * Converted from 32 dp to pixels once per adapter; passed to the title view only for rows that
     * show the type label, and 0 is passed otherwise.
     */
    private float reservedWidth = DensityUtil2.dpToPx(32.0F);

    @Override
    public void onFillItemView(AdapterViewHolder holder, Object data, int position) {
        bindNews(holder, (NewsItem) data, position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_7x24_news;
    }

    public void bindNews(final AdapterViewHolder holder, final NewsItem item, final int position) {
        NewsFoldedTextView tvTitle = (NewsFoldedTextView) holder.findView(R.id.tv_title);
        TextView newsType = (TextView) holder.findView(R.id.news_type);
        // trim() throws on a null type; types "3" and "4" show the type label, and every other
        // value hides it.
        String news_type = item.getNewstype().trim();
        if (news_type.equals("3") || news_type.equals("4")) {
            tvTitle.setReservedWidth(reservedWidth);
            // Visibility is changed only when it differs from what the reused view already has.
            if (newsType.getVisibility() != View.VISIBLE) {
                newsType.setVisibility(View.VISIBLE);
            }
        } else {
            tvTitle.setReservedWidth(0);
            if (newsType.getVisibility() != View.GONE) {
                newsType.setVisibility(View.GONE);
            }
        }
        tvTitle.setFullTextTagColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));

        // Takes characters 11 to 15, which for a "yyyy-MM-dd HH:mm..." string is the "HH:mm" part;
        // a show time shorter than 16 characters throws here.
        String common_time = item.getShowtime().subSequence(11, 16).toString();
        String content = StringUtil.isBlank(item.getDigest()) ? item.getTitle() : item.getDigest();
        // Tells the title view how many leading characters of its text are the time, here 5 for
        // "HH:mm", ahead of the three-space gap and the content.
        tvTitle.setTimeLength(common_time.length());
        StringBuffer buffer = new StringBuffer();
        buffer.append(common_time);
        buffer.append("   ");
        buffer.append(content.trim());
        String titleAndTime = buffer.toString();
        if (isHighlighted(item.getNewsid())) {
            tvTitle.setTextColor(primaryTextColor);
            tvTitle.setTimeColor(primaryTextColor);
        } else {
            // The title style must be numeric or parseInt throws. Styles 0 and 1 get the same
            // colors, as do 2 and 3. Any other value sets no color, so the row keeps whatever
            // colors the reused view last had.
            switch (Integer.parseInt(item.getTitlestyle())) {
                case 0:
                    tvTitle.setTimeColor(SkinManager.getInstance().getColor(R.color.em_skin_color_24));
                    tvTitle.setTextColor(secondaryTextColor);
                    break;
                case 1:
                    tvTitle.setTimeColor(SkinManager.getInstance().getColor(R.color.em_skin_color_24));
                    tvTitle.setTextColor(secondaryTextColor);
                    break;
                case 2:
                    tvTitle.setTimeColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21));
                    tvTitle.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21));
                    break;
                case 3:
                    tvTitle.setTimeColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21));
                    tvTitle.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21));
                    break;
            }
        }

        tvTitle.setText(titleAndTime);

        // The listener is replaced on each bind so that it captures this row's item and position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onNewsClick(holder.itemView, item, position);
            }
        });
    }

    protected abstract void onNewsClick(View view, NewsItem item, int position);

}
