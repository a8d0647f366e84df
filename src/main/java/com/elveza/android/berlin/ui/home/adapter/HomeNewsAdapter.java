/*
 * Shows a headline news list in which each HomeNewsItem becomes an item_home_news row with an
 * image, title, source line and comment count. For each item, bindItem chooses the topic layout
 * when the first simple-special entry has a non-blank name, and the normal layout otherwise. The
 * injected TopicColorChecker decides per row whether the title takes the colour read at
 * construction or the current skin colour. The list arrives through setNews and the click callback
 * through setOnItemClickListener. Neither setter notifies the RecyclerView, and a listener set
 * later only reaches rows bound afterwards.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.ui.home.LegacyItemClickListener;
import com.elveza.android.news.R;
import com.elveza.android.news.helper.NewsHtmlUtil;
import com.elveza.android.news.helper.NewsImageLoader;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.sdk.home.bean.old.HomeNewsItem;
import skin.lib.SkinManager;

import java.util.List;

/**
 * 头条列表适配类
 */

public class HomeNewsAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HomeNewsItem> news;
    private LegacyItemClickListener clickListener;
    /**
     * Resolved once from the skin in the constructor, so a later skin change does not update it.
     * getSkinTextColor, by contrast, reads the skin on every call.
     */
    private final int textColor;
    /**
     * Both bind paths call check on this. Any exception thrown there is caught and printed along
     * with the rest of the binding.
     */
    private TopicColorChecker topicChecker;

    public HomeNewsAdapter(Context context, TopicColorChecker topicChecker) {
        this.context = context;
        this.topicChecker = topicChecker;
        textColor = SkinManager.getSkin().getColor(R.color.em_skin_color_16);
    }

    /**
     * Stores the reference only; the caller must trigger a RecyclerView refresh.
     */
    public void setNews(List<HomeNewsItem> news) {
        this.news = news;
    }

    public void setOnItemClickListener(LegacyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class NewsViewHolder extends RecyclerView.ViewHolder{

        ImageView headImage;
        TextView title;
        TextView source;
        TextView commentCount;

        public NewsViewHolder(View itemView) {
            super(itemView);

            headImage = (ImageView) itemView.findViewById(R.id.img_news_head);
            title = (TextView) itemView.findViewById(R.id.tv_news_title);
            source = (TextView) itemView.findViewById(R.id.tv_source);
            commentCount = (TextView) itemView.findViewById(R.id.tv_comment_count);
        }
    }

    public NewsViewHolder createItemHolder(ViewGroup parent, int itemType) {

        View item = LayoutInflater.from(context).inflate(com.elveza.android.berlin.R.layout.item_home_news,
                parent, false);
        return new NewsViewHolder(item);
    }

    public void bindItem(final NewsViewHolder holder, final int position) {
        HomeNewsItem item = news.get(position);
        HomeNewsItem.NewsTopic topic = null;
        // Only the first simple-special entry is examined; a null or empty list means a normal
        // item.
        if (item.getSimpleSpecial() != null && item.getSimpleSpecial().size() > 0) {
            topic = item.getSimpleSpecial().get(0);
        }
        if (topic != null && StringUtil.isNotBlank(topic.getName())) {
            bindTopicItem(holder, item);
        } else {
            bindNormalItem(holder, item);
        }

        // The comment text size is set again on every bind, because holders are recycled between
        // rows.
        holder.commentCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(com.elveza.android.berlin.R.dimen.home_news_comment_size));
        // The count is turned into a string and parsed again by setCommentCount. Anything that
        // does not parse as an int hides the view.
        setCommentCount(holder.commentCount, "" + item.getCommentCount());

        // Without a listener, no click handler is attached at bind time.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound.
                    clickListener.onClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return news == null ? 0 : news.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NewsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * 设置专题item的数据
     */
    private void bindTopicItem(NewsViewHolder holder, HomeNewsItem item) {
        try {
            // The same default news drawable is passed for both resource arguments.
            NewsImageLoader.loadImagePlain(item.getImgUrl(), holder.headImage, com.elveza.android.berlin.R.drawable.news_list_img_default, com.elveza.android.berlin.R.drawable.news_list_img_default);
            holder.title.setText(item.getTitle());
            holder.source.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(com.elveza.android.berlin.R.dimen.home_news_source_size));
            // The topic style gives the source view a tag background and a fixed orange colour
            // resource. It replaces the source text with the label 专题 (special topic).
            holder.source.setBackgroundResource(com.elveza.android.news.R.drawable.shape_head_line_topic_bg);
            holder.source.setTextColor(context.getResources().getColor(com.elveza.android.news.R.color.color_ea5504));
            holder.source.setText("专题");
            // The checker receives the topic name here, while bindNormalItem passes the item code
            // instead.
            if (topicChecker.check(item.getSimpleSpecial().get(0).getName())) {
                holder.title.setTextColor(textColor);
            } else {
                holder.title.setTextColor(getSkinTextColor());
            }
        } catch (Exception e) {
            // Any failure during binding is only printed, which can leave the row partly filled.
            e.printStackTrace();
        }
    }

    private void bindNormalItem(NewsViewHolder holder, HomeNewsItem item) {
        try {
            holder.title.setText(item.getTitle());
            if (topicChecker.check(item.getCode())) {
                holder.title.setTextColor(textColor);
            } else {
                holder.title.setTextColor(getSkinTextColor());
            }

            NewsImageLoader.loadImagePlain(item.getImgUrl(), holder.headImage, com.elveza.android.berlin.R.drawable.news_list_img_default, com.elveza.android.berlin.R.drawable.news_list_img_default);

            // A background of 0 clears the topic tag background that a recycled holder may still
            // carry from bindTopicItem.
            holder.source.setBackgroundResource(0);
            holder.source.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(com.elveza.android.berlin.R.dimen.home_news_source_size));
            holder.source.setTextColor(SkinManager.getSkin().getColor(com.elveza.android.berlin.R.color.em_skin_color_17));
            // A blank source becomes an empty string, so no text remains from a reused row.
            String title = StringUtil.isNotBlank(item.getSource()) ? item.getSource() : "";
            holder.source.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置评论数
     */
    private void setCommentCount(TextView tvCommentCount, String commentCount) {
        try {
            // For example, "1234" is formatted by NewsHtmlUtil.formatCount and followed by the
            // comment string resource. Text that is not an int throws, and the catch hides the
            // view.
            int iComment = Integer.parseInt(commentCount);
            tvCommentCount.setVisibility(View.VISIBLE);
            tvCommentCount.setText(NewsHtmlUtil.formatCount(iComment) + ResourceUtil.getString(com.elveza.android.news.R.string.comment));
        } catch (Exception e) {
            tvCommentCount.setVisibility(View.GONE);
        }
    }

    /**
     * Protected so a subclass can supply another default title colour; the skin is queried on each
     * call.
     */
    protected int getSkinTextColor() {
        return SkinManager.getSkin().getColor(com.elveza.android.berlin.R.color.em_skin_color_13);
    }

    /**
     * Called with a topic name or an item code. It returns whether the title gets the colour
     * captured at construction rather than the skin colour.
     */
    public interface TopicColorChecker{
        boolean check(String topic);
    }
}
