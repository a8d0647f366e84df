/*
 * Static helpers that fill a CommonViewHolder for a news list item: the layout variant, the image
 * area, the tag and cleaned text. bindImages and bindImagesWithFallback choose between one large
 * image and a row of three by list size. bindTag styles the tag through setTagColor, which builds
 * an outlined rounded background with setRoundedBackground. Every method writes views found by
 * fixed ids, so the item layout has to contain news_bottom, img_group, news_img, img_first,
 * img_second, img_third and tag.
 */
package com.elveza.android.berlin.ui.home;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.privider.CommonViewHolder;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.ScreenUtil;
import com.elveza.config.HomeConfig;

import java.util.List;

/**
 * 资讯item数据binder
 */
public class NewsItemBinder {

    /**
     * pos picks one of three layouts. For 1, passing 0 clears the BELOW rule on news_bottom and
     * the padding is 13 dp all round. For 0 and 2, news_bottom sits below img_group with a 4 dp or
     * 10 dp top margin, and 0 also gets 14 dp bottom padding. Any other value sets the BELOW rule
     * but leaves margin and padding as a recycled holder had them. paddingTop holds the 13 dp used
     * on the left, top and right.
     */
    public static void applyLayout(int pos, CommonViewHolder holder) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getView(R.id.news_bottom).getLayoutParams();
        int paddingTop = DensityUtil2.dpToPx(13.0F);
        int paddingBottom = DensityUtil2.dpToPx(14.0F);
        if (pos == 1) {
            layoutParams.addRule(RelativeLayout.BELOW, 0);
            layoutParams.topMargin = 0;
            holder.itemView.setPadding(paddingTop, paddingTop, paddingTop, paddingTop);
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.img_group);
            if (pos == 0) {
                layoutParams.topMargin = DensityUtil2.dpToPx(4.0F);
                holder.itemView.setPadding(paddingTop, paddingTop, paddingTop, paddingBottom);
            } else if (pos == 2) {
                layoutParams.topMargin = DensityUtil2.dpToPx(10.0F);
                holder.itemView.setPadding(paddingTop, paddingTop, paddingTop, paddingTop);
            }
        }
    }

    /**
     * 判断是否有图，展示图片
     */
    public static void bindImages(List<String> images, CommonViewHolder holder) {
        // Both image views are hidden, so the item shows text only.
        if (CollectionUtil.isEmpty(images)) {
            holder.setVisible(R.id.news_img, false).setVisible(R.id.img_group, false);
        } else if (images.size() < 3) {
            // 不足三张图片，展示第一张大图
            holder.setVisible(R.id.news_img, true).setVisible(R.id.img_group, false);
            String url = images.get(0);
            ImageLoader.display(url, (ImageView) holder.getView(R.id.news_img), R.drawable.news_list_img_default);
        } else if (images.size() >= 3) {
            // 取前三张图，展示成 group 型样式
            holder.setVisible(R.id.news_img, false).setVisible(R.id.img_group, true);
            // The group height is 22.6% of the screen width less 30 dp. On a 1080 px screen at
            // density 3, w is 990 and the height is 223 px. Images past the third are ignored.
            int w = ScreenUtil.getScreenWidth(AppContext.getContext()) - DensityUtil2.dpToPx(30.0F);
            holder.getView(R.id.img_group).getLayoutParams().height = (int) (w * 0.226f);
            // 加载图片
            ImageLoader.display(images.get(0), (ImageView) holder.getView(R.id.img_first), R.drawable.news_list_img_default);
            ImageLoader.display(images.get(1), (ImageView) holder.getView(R.id.img_second), R.drawable.news_list_img_default);
            ImageLoader.display(images.get(2), (ImageView) holder.getView(R.id.img_third), R.drawable.news_list_img_default);
        }
    }

    /**
     * 判断是否有图，展示图片，带默认图
     */
    public static void bindImagesWithFallback(List<String> images, CommonViewHolder holder) {
        // Makes the same choice as bindImages; the only difference is the five-argument
        // ImageLoader.display call, which also passes news_ic_cfh_list_default.
        if (CollectionUtil.isEmpty(images)) {
            holder.setVisible(R.id.news_img, false).setVisible(R.id.img_group, false);
        } else if (images.size() < 3) {
            // 不足三张图片，展示第一张大图
            holder.setVisible(R.id.news_img, true).setVisible(R.id.img_group, false);
            String url = images.get(0);
            ImageLoader.display(url, (ImageView) holder.getView(R.id.news_img), R.drawable.news_list_img_default, R.drawable.news_list_img_default, R.drawable.news_ic_cfh_list_default);
        } else if (images.size() >= 3) {
            // 取前三张图，展示成 group 型样式
            holder.setVisible(R.id.news_img, false).setVisible(R.id.img_group, true);
            int w = ScreenUtil.getScreenWidth(AppContext.getContext()) - DensityUtil2.dpToPx(30.0F);
            holder.getView(R.id.img_group).getLayoutParams().height = (int) (w * 0.226f);
            // 加载图片
            ImageLoader.display(images.get(0), (ImageView) holder.getView(R.id.img_first), R.drawable.news_list_img_default, R.drawable.news_list_img_default, R.drawable.news_ic_cfh_list_default);
            ImageLoader.display(images.get(1), (ImageView) holder.getView(R.id.img_second), R.drawable.news_list_img_default, R.drawable.news_list_img_default, R.drawable.news_ic_cfh_list_default);
            ImageLoader.display(images.get(2), (ImageView) holder.getView(R.id.img_third), R.drawable.news_list_img_default, R.drawable.news_list_img_default, R.drawable.news_ic_cfh_list_default);
        }
    }

    /**
     * 是否展示标签
     * 标签颜色，默认橙色 ea5504
     */
    public static void bindTag(CommonViewHolder holder, List<String> tags, String tagColor) {
        // The tag shows only when the HomeConfig switch is on and the list has an entry, and only
        // the first tag is used. A blank color is replaced before setTagColor runs, so here the
        // tag is always styled.
        if (HomeConfig.showRecommendTag.get().booleanValue() && !CollectionUtil.isEmpty(tags)) {
            String tag = tags.get(0);
            holder.setVisible(R.id.tag, true).setText(R.id.tag, tag);
            tagColor = TextUtils.isEmpty(tagColor) ? "#ea5504" : tagColor;
            setTagColor((TextView) holder.getView(R.id.tag), tagColor);
        } else {
            holder.setVisible(R.id.tag, false);
        }
    }

    /**
     * An empty color leaves the view unchanged. Color.parseColor throws IllegalArgumentException
     * for a string it cannot read; that is caught and printed, and the view keeps its earlier text
     * color and background. On success the same color goes to the text and to a 1 px outline, with
     * a transparent fill and a 2 dp radius.
     */
    public static void setTagColor(TextView view, String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                int value = Color.parseColor(color);
                view.setTextColor(value);
                setRoundedBackground(view, value, 0, 1, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建圆角背景，描边
     */
    public static void setRoundedBackground(View view, int strokeColor, int solidColor, int borderWidth, int radius) {
        // A new drawable is built on each call. radius is given in dp and converted, while
        // borderWidth goes to setStroke as raw pixels.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DensityUtil2.dpToPx((float) radius));
        gradientDrawable.setStroke(borderWidth, strokeColor);
        gradientDrawable.setColor(solidColor);
        view.setBackgroundDrawable(gradientDrawable);
    }

    public static String cleanText(String s) {
        // Null is returned as is. trim does not remove U+3000, so leading and trailing ideographic
        // spaces are stripped separately. Newlines and both non-breaking-space entities are
        // removed everywhere, so U+3000 + "Hi\n&nbsp;" becomes "Hi".
        return s != null ?
                s.trim().replaceAll("^\u3000*", "")
                        .replaceAll("\u3000*$", "")
                        .replaceAll("\n", "")
                        .replaceAll("&nbsp;", "")
                        .replaceAll("&#160;", "") : s;
    }
}
