/*
 * Binds similar-news items into item_news rows. The title color depends on whether isHighlighted
 * accepts the item's code. The item's infoType decides the source and count text, the placeholder
 * image and where a tap leads. Types 2201 and 2401 each have their own handling, and other types
 * set neither the texts nor a destination.
 */
package com.elveza.android.news.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.news.R;
import com.elveza.android.news.helper.NewsHtmlUtil;
import com.elveza.android.news.helper.NewsImageLoader;
import com.elveza.android.news.helper.NewsNavigator;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.NewsSimilarResp;

public abstract class NewsItemAdapter extends ThemedNewsAdapter {
    @Override
    public void onFillItemView(AdapterViewHolder holder, Object data, int position) {
        // The data must be an ItemsBean, or this cast fails.
        bindItemView(holder, (NewsSimilarResp.DataBean.ItemsBean) data, position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_news;
    }

    public void bindItemView(final AdapterViewHolder holder, final NewsSimilarResp.DataBean.ItemsBean item, int position) {
        ImageView imgNewsHead = (ImageView) holder.findView(R.id.img_news_head);
        TextView tvNewsTitle = (TextView) holder.findView(R.id.tv_news_title);
        TextView tvNewsSource = (TextView) holder.findView(R.id.tv_source);
        TextView tvCommentCount = (TextView) holder.findView(R.id.tv_comment_count);

        // Highlighted items use the primary skin color, and all others use the secondary one.
        if (isHighlighted(item.getItemData().getCode())) {
            tvNewsTitle.setTextColor(primaryTextColor);
        } else {
            tvNewsTitle.setTextColor(secondaryTextColor);
        }

        tvNewsTitle.setText(item.getItemData().getTitle());

        int defaultImgRes = R.drawable.news_list_img_default;

        // Type 2201 shows the source and the comment count with its label. Type 2401 shows the
        // nickname and the formatted read count, and it uses its own placeholder.
        if (item.getInfoType() == 2201) {
            tvNewsSource.setText(item.getItemData().getSource());
            tvCommentCount.setText(item.getItemData().getCommentCount() + ResourceUtil.getString(R.string.comment));
        } else if (item.getInfoType() == 2401) {
            defaultImgRes = R.drawable.news_ic_cfh_list_default;
            tvNewsSource.setText(item.getItemData().getNickname());
            tvCommentCount.setText(NewsHtmlUtil.formatCount(item.getItemData().getReadCount()) + ResourceUtil.getString(R.string.news_cfh_read));
        }

        // 设置图片
        if (StringUtil.isNotBlank(item.getItemData().getImgUrl())) {
            // The same drawable serves as the loading and the failure image. A blank URL hides the
            // image instead.
            NewsImageLoader.loadImagePlain(item.getItemData().getImgUrl(), imgNewsHead, defaultImgRes, defaultImgRes);
            imgNewsHead.setVisibility(View.VISIBLE);
        } else {
            imgNewsHead.setVisibility(View.GONE);
        }

        // 设置新闻点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getInfoType() == 2201) {
                    NewsNavigator.openNewsDetailWithAd(
                            v.getContext(),
                            v,
                            item.getItemData().getCode(), //code
                            "1",
                            false,
                            true
                    );
                } else if (item.getInfoType() == 2401) {
                    // Opens the detail for type 2401, using the code of the captured item.
                    NewsNavigator.openCfhDetail(holder.itemView.getContext(), holder.itemView, item.getItemData().getCode());
                }
            }
        });
    }
}
