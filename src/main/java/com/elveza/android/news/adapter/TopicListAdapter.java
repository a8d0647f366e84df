/*
 * Builds a sectioned topic list from NewsTopicItemInfo items of two kinds: item type 0 is a single
 * news or link row, and item type 1 is a row of three images. Consecutive items with the same
 * group title form a section. The first row of each section shows a header with the group title
 * and a "sort/total" index. getView reuses view holders stored as convertView tags and colors
 * titles through the subclass's isRead. Taps open news detail, a topic link or the image viewer,
 * each logged with label "yaowen" and a 1-based location.
 */
package com.elveza.android.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.news.activity.NewsImageViewerActivity;
import com.elveza.android.news.helper.NewsImageLoader;
import com.elveza.android.news.helper.NewsLogHelper;
import com.elveza.android.news.helper.NewsNavigator;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.NewsTopicItemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

public abstract class TopicListAdapter extends ColoredListAdapter<NewsTopicItemInfo> {
    /**
     * Pixel height applied to every image in type-1 rows. It is computed once from the screen
     * width in the constructor.
     */
    private int imageHeight;
    /**
     * Denominator of the section index in each header; with a total of 5 the second section shows
     * "2/5".
     */
    private int totalCount;

    public TopicListAdapter(Context context, List<NewsTopicItemInfo> data, int count) {
        super(data);
        this.totalCount = count;

        // three images per row, each with a 15:21 height-to-width ratio
        int totalPadding = DensityUtil2.dpToPx(10 * 3);
        // Three equal columns share the screen width minus 30dp of padding. On a 1080-pixel screen
        // where 30dp is 90 pixels, each column is (1080 - 90) / 3 = 330 pixels wide.
        int imgWidth = (ScreenUtil.getScreenWidth(context) - totalPadding) / 3;
        // Height is width times 15/21, truncated: 330 * 15 / 21 = 235.7, giving 235 pixels.
        int imgHeight = (int) (imgWidth * 15.0F / 21.0F);
        imageHeight = imgHeight;
    }

    @Override
    public int getViewTypeCount() {
        // One layout per item type, 0 and 1. The list uses these types to hand back only a
        // convertView of the same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The item type is returned directly as the view type, so it must stay below
        // getViewTypeCount().
        int itemType = items.get(position).getItem_type();
        return itemType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BaseHolder holder = null;
        final NewsTopicItemInfo item = items.get(position);
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Recycled views always come from the same view type, so the holder cast from the tag
        // below matches the layout inflated here.
        if (item.getItem_type() == 0) {
            //news item
            if (convertView == null) {
                // Inflating with a null root means the layout's own root layout parameters are not
                // applied.
                convertView = layoutInflater.inflate(R.layout.item_topic_normal, null);

                holder = new NormalHolder();
                ((NormalHolder) holder).normalLayout = (RelativeLayout) convertView.findViewById(R.id.normal_layout);
                ((NormalHolder) holder).moduleLayout = (RelativeLayout) convertView.findViewById(R.id.topic_module_layout);
                ((NormalHolder) holder).moduleNameView = (TextView) convertView.findViewById(R.id.topic_module_name);
                ((NormalHolder) holder).moduleIndexView = (TextView) convertView.findViewById(R.id.topic_module_index);
                ((NormalHolder) holder).newsImage = (ImageView) convertView.findViewById(R.id.news_img);
                ((NormalHolder) holder).titleView = (TextView) convertView.findViewById(R.id.news_title);
                ((NormalHolder) holder).commentNumView = (TextView) convertView.findViewById(R.id.news_comment_num);
                ((NormalHolder) holder).summaryView = (TextView) convertView.findViewById(R.id.news_summary);
                ((NormalHolder) holder).typeView = (TextView) convertView.findViewById(R.id.news_type);
                convertView.setTag(holder);
            } else {
                holder = (NormalHolder) convertView.getTag();
            }
            // A header is shown on the first row or when the previous item's group title differs.
            // Titles A, A, B show headers at positions 0 and 2. Visibility is set on every bind
            // because a recycled view may carry the other state.
            if (position == 0 || !(items.get(position - 1).getGroup_title()).equals(item.getGroup_title())) {
                holder.moduleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.moduleLayout.setVisibility(View.GONE);
            }
            // A blank path sets the default drawable directly, so a recycled row does not keep an
            // earlier image.
            if (StringUtil.isNotBlank(item.getImg_Path())) {
                NewsImageLoader.loadImagePlain(item.getImg_Path(), ((NormalHolder) holder).newsImage, R.drawable.news_list_img_default, R.drawable.news_list_img_default);
            } else {
                ((NormalHolder) holder).newsImage.setImageResource(R.drawable.news_list_img_default);
            }
            ((NormalHolder) holder).titleView.setText(item.getMainTitle());
            ((NormalHolder) holder).titleView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_13));
            // The summary line is hidden for a blank secondary title and shown otherwise.
            if (StringUtil.isBlank(item.getSecTitle())) {
                ((NormalHolder) holder).summaryView.setVisibility(View.GONE);
            } else {
                ((NormalHolder) holder).summaryView.setVisibility(View.VISIBLE);
                ((NormalHolder) holder).summaryView.setText(item.getSecTitle());
            }
            // Items without a news id are link rows: no comment count, an optional type label,
            // read state keyed by the goto URL, and a tap that opens the link as a topic.
            if (StringUtil.isBlank(item.getNewsid())) {
                ((NormalHolder) holder).commentNumView.setVisibility(View.GONE);
                // The type label shows the simtype text only when it is non-blank.
                if (StringUtil.isNotBlank(item.getSimtype())) {
                    ((NormalHolder) holder).typeView.setVisibility(View.VISIBLE);
                    ((NormalHolder) holder).typeView.setText(item.getSimtype());
                } else {
                    ((NormalHolder) holder).typeView.setVisibility(View.GONE);
                }
                // Read items get primaryTextColor, unread ones secondaryTextColor. Both replace
                // the skin color set just above.
                if (isRead((item.getGoto_URL()))) {
                    ((NormalHolder) holder).titleView.setTextColor(primaryTextColor);
                } else {
                    ((NormalHolder) holder).titleView.setTextColor(secondaryTextColor);
                }
                ((NormalHolder) holder).normalLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("Label", "yaowen");
                        map.put("Location", String.valueOf(position + 1));
                        String link = item.getGoto_URL();
                        // Logs under "view.zt" with id "22" and the item's news id, which is blank
                        // for these rows.
                        NewsLogHelper.logWithParams(v, "view.zt", "22", item.getNewsid(), map);
                        NewsNavigator.openTopic(v.getContext(), v, link);
                    }
                });
            } else {
                ((NormalHolder) holder).typeView.setVisibility(View.GONE);
                ((NormalHolder) holder).commentNumView.setText(item.getCommentnum() + "评论");
                // The comment text is set before the count is checked. A count above 0 shows it.
                // Zero, a negative number or a non-numeric value (parseInt throws) leave it
                // INVISIBLE, so it keeps its space, unlike the GONE used for link rows.
                try {
                    if (Integer.parseInt(item.getCommentnum()) > 0) {
                        ((NormalHolder) holder).commentNumView.setVisibility(View.VISIBLE);
                    } else {
                        ((NormalHolder) holder).commentNumView.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    ((NormalHolder) holder).commentNumView.setVisibility(View.INVISIBLE);
                }

                // News rows are keyed by news id for read state.
                if (isRead(item.getNewsid())) {
                    ((NormalHolder) holder).titleView.setTextColor(primaryTextColor);
                } else {
                    ((NormalHolder) holder).titleView.setTextColor(secondaryTextColor);
                }
                ((NormalHolder) holder).normalLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("Label", "yaowen");
                        map.put("Location", String.valueOf(position + 1));
                        NewsLogHelper.logWithMap(v, "22", item.getNewsid(), map);
                        Context context = v.getContext();
                        // Opens the article by news id and news type.
                        NewsNavigator.openNewsDetail(context, v, item.getNewsid(), item.getNewstype(), false);
                    }
                });
            }
        } else if (item.getItem_type() == 1) {
            // The header views go into the BaseHolder fields, so the shared header code after the
            // branch works for this layout too.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_topic_img_group, null);
                holder = new ImageGroupHolder();
                holder.moduleLayout = (RelativeLayout) convertView.findViewById(R.id.topic_module_layout);
                holder.moduleNameView = (TextView) convertView.findViewById(R.id.topic_module_name);
                holder.moduleIndexView = (TextView) convertView.findViewById(R.id.topic_module_index);
                ((ImageGroupHolder) holder).imgLayout = (LinearLayout) convertView.findViewById(R.id.img_layout);
                ((ImageGroupHolder) holder).firstImage = (ImageView) convertView.findViewById(R.id.news_img0);
                ((ImageGroupHolder) holder).secondImage = (ImageView) convertView.findViewById(R.id.news_img1);
                ((ImageGroupHolder) holder).thirdImage = (ImageView) convertView.findViewById(R.id.news_img2);

                convertView.setTag(holder);
            } else {
                holder = (ImageGroupHolder) convertView.getTag();
            }
            if (position == 0 || !(items.get(position - 1).getGroup_title()).equals(item.getGroup_title())) {
                holder.moduleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.moduleLayout.setVisibility(View.GONE);
            }
            // One LayoutParams object, taken from the first image and given imageHeight, is
            // assigned to all three images so they share the same size.
            ViewGroup.LayoutParams imgLP = ((ImageGroupHolder) holder).firstImage.getLayoutParams();
            imgLP.height = imageHeight;
            ((ImageGroupHolder) holder).firstImage.setLayoutParams(imgLP);
            ((ImageGroupHolder) holder).secondImage.setLayoutParams(imgLP);
            ((ImageGroupHolder) holder).thirdImage.setLayoutParams(imgLP);

            // With fewer than three paths, no load starts for any of the three images.
            if (item.getImg_Paths().length >= 3) {
                NewsImageLoader.loadImage(item.getImg_Paths()[0], ((ImageGroupHolder) holder).firstImage, R.drawable.news_list_img_default, R.drawable.news_list_img_default);
                NewsImageLoader.loadImage(item.getImg_Paths()[1], ((ImageGroupHolder) holder).secondImage, R.drawable.news_list_img_default, R.drawable.news_list_img_default);
                NewsImageLoader.loadImage(item.getImg_Paths()[2], ((ImageGroupHolder) holder).thirdImage, R.drawable.news_list_img_default, R.drawable.news_list_img_default);
            }

            ((ImageGroupHolder) holder).imgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Label", "yaowen");
                    map.put("Location", String.valueOf(position + 1));
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), NewsImageViewerActivity.class);
                    // The viewer receives the whole path array and the matching titles array, not
                    // only the three shown.
                    intent.putExtra("imageUrls", item.getImg_Paths());
                    intent.putExtra("titles", item.getMainTitles());
                    NewsLogHelper.logWithParams(v, "view.zt", "22", item.getNewsid(), map);
                    v.getContext().startActivity(intent);
                }
            });
        }
        // Runs for both row types, including when the header is hidden.
        holder.moduleNameView.setText(item.getGroup_title());
        // With a group sort of "2" and a total of 5 the text is "2/5". The span covers the length
        // of the sort string, so only "2" gets the accent color.
        SpannableStringBuilder textBuilder = new SpannableStringBuilder(item.getGroup_sort() + "/" + totalCount);
        textBuilder.setSpan(new ForegroundColorSpan(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_21_1)), 0, item.getGroup_sort().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.moduleIndexView.setText(textBuilder);

        return convertView;
    }

    /**
     * Called with the goto URL for link rows and with the news id for news rows; true selects
     * primaryTextColor.
     */
    public abstract boolean isRead(String id);

    /**
     * Header views common to both row layouts, which let the header code run on either holder.
     */
    static class BaseHolder {
        public RelativeLayout moduleLayout;
        public TextView moduleNameView;
        public TextView moduleIndexView;
    }

    /**
     * Views of an item type 0 row, plus the header fields.
     */
    static class NormalHolder extends BaseHolder {
        public RelativeLayout normalLayout;
        public ImageView newsImage;
        public TextView titleView;
        public TextView commentNumView;
        public TextView summaryView;
        public TextView typeView;
    }

    /**
     * Views of an item type 1 row: the clickable strip and its three images.
     */
    static class ImageGroupHolder extends BaseHolder {
        public LinearLayout imgLayout;
        ImageView firstImage;
        ImageView secondImage;
        ImageView thirdImage;
    }
}
