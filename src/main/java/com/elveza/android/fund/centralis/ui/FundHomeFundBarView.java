/*
 * Renders the fund-bar section of the home page: a list of post rows, each with title, abstract,
 * author, VIP badge, like and comment counts and avatar, plus an optional footer link. setData
 * parses the JSON into a FundHomeFundBarBean, copies its fields through getData and inflates fresh
 * rows with createItemViews. notifyDataSetChanged parses the same way, but when the new item count
 * equals the number of existing holders it rebinds those rows in place through rebindItems instead
 * of inflating again. An absent bean or an empty item array clears the section in both paths.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundHomeFundBarBean;
import com.elveza.android.fund.centralis.ui.bean.FundHomeFundBarItem;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.ui.circleportrait.FundRoundCornerImageView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;

/**
 * 基金吧
 */
public class FundHomeFundBarView extends FundHomeBaseItemView {

    /**
     * Starts empty and falls back to the default name when the bean's title is empty.
     */
    private String title = "";
    private String subTitle;
    private String moreText;
    /**
     * Items of the latest parsed bean; rebindItems' click listeners read this array at tap time,
     * so they follow later updates.
     */
    FundHomeFundBarItem items[];
    private FundHomeFundBarBean bean;
    ArrayList<View> contentViews = new ArrayList<View>();
    private ImageLoader2 imageLoader;
    /**
     * Holders in item order, refilled by createItemViews; their count decides between rebinding
     * and rebuilding.
     */
    ArrayList<BarItemHolder> itemHolders = new ArrayList<BarItemHolder>();

    public FundHomeFundBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FundHomeFundBarView(Context context) {
        this(context, null);
    }

    public FundHomeFundBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected String getTitleName() {
        return title;
    }

    @Override
    protected String getTitleHint() {
        return subTitle;
    }

    @Override
    protected String getFootName() {
        return moreText;
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    public void setData(String jsonStr) {
        // A parse failure, missing items or zero items all reach clearViews before getData runs,
        // so items, title and texts keep their previous values while the section is cleared.
        bean = JsonUtil.fromJson(jsonStr, FundHomeFundBarBean.class);
        if (bean == null || bean.getItems() == null || bean.getItems().length == 0) {
            clearViews();
            return;
        }
        getData();
        createItemViews();
    }

    private void getData() {
        items = bean.getItems();
        title = bean.getTitle();
        if (DisplayFormatUtil.isEmptyValue(title)) {
            title = "基金吧";
        }
        subTitle = bean.getSubTitle();
        moreText = bean.getMoreText();

    }

    /**
     * Created on first use and reused for every later image load.
     */
    private ImageLoader2 getAsyncImageLoader() {
        if (this.imageLoader == null) {
            this.imageLoader = new ImageLoader2("news");
        }
        return imageLoader;
    }

    /**
     * Creates one holder per item in item order. rebindItems relies on holder i matching items[i].
     */
    private void createItemViews() {
        // Both lists are emptied first, so a rebuild never keeps rows from an earlier bind.
        itemHolders.clear();
        contentViews.clear();
        for (int i = 0; i < items.length; i++) {
            final FundHomeFundBarItem item = items[i];
            final View viewItem = getLayoutInflater().inflate(R.layout.f_fundhome_fundbar_item_layout, getContentView(), false);
            final BarItemHolder holder = new BarItemHolder(viewItem);
            // Copied into a final local so the click listener logs the row's index, e.g. the third
            // row logs jjsy.jjba.ht.2.
            final int position = i;

            holder.titleView.setText(item.getTitle());
            if (DisplayFormatUtil.isEmptyValue(item.getPostAbstract())) {
                holder.subtitleView.setVisibility(GONE);
            } else {
                holder.subtitleView.setVisibility(VISIBLE);
            }
            holder.subtitleView.setText(item.getPostAbstract());
            holder.userNameView.setText(item.getUserNickname());
            holder.vipIconView.setVisibility(item.getUserV() == 0 ? View.VISIBLE : GONE);
            // setVipIcon sets visibility again from userV, so its result is what shows: 1 and 2
            // pick a badge, any other value hides it.
            setVipIcon(holder.vipIconView, item.getUserV());
            holder.commentCountView.setText(buildCountText(item));
            loadUserHeadImage(item.getUserId(), holder.headImageView);
            viewItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    // Rows without a link ignore taps.
                    if (item.getLink() == null)
                        return;
                    String log = "jjsy.jjba.ht." + position;
                    LinkRouter.openWithLog(context, item.getLink(), log, "19", item.getLink().getLinkTo());
                }
            });

            contentViews.add(viewItem);
            // Each row is followed by a divider, createDivider(15) between rows and getDivider
            // after the last, so n items yield 2n content views.
            contentViews.add(i == items.length - 1 ? getDivider() : createDivider(15));
            itemHolders.add(holder);

        }
        setContentViews(contentViews);
        final FundHomeMoreLinkItem moreLinkItem = bean.getMoreLink();
        // The footer becomes clickable only when both the text and the link are present. This path
        // never hides the footer, unlike rebindItems.
        if (!DisplayFormatUtil.isEmptyValue(moreText) && moreLinkItem != null) {
            getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
            getFootView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("logsession_preeventcode", "jjsy.jjba.more");
                    LinkRouter.open(context, bean.getMoreLink(), bundle);
                }
            });
        }

    }

    private String buildCountText(FundHomeFundBarItem item) {
        String countText = "";
        // The zero checks use getLike and getComment while the text uses the Value getters.
        // Examples: like 0 and comment 4 give only the comment text with 评; like 3 and comment 0
        // give only the like text with 赞; both non-zero give both joined by "  |  "; both zero
        // give an empty string.
        if (item.getLike() == 0 && item.getComment() != 0) {
            countText = item.getCommentValue() + "评";
        } else if (item.getLike() != 0 && item.getComment() == 0) {
            countText = item.getLikeValue() + "赞";
        } else if (item.getLike() != 0 && item.getComment() != 0) {
            countText = item.getLikeValue() + "赞" + "  |  " + item.getCommentValue() + "评";
        }
        return countText;
    }

    public void notifyDataSetChanged(String jsonStr) {
        bean = JsonUtil.fromJson(jsonStr, FundHomeFundBarBean.class);
        if (bean == null || bean.getItems() == null || bean.getItems().length == 0) {
            clearViews();
            return;
        }
        getData();
        // Example: three rows on screen and three new items reuse the rows; four new items inflate
        // everything again.
        if (itemHolders.size() == items.length) {
            rebindItems();
        } else {
            createItemViews();
        }
    }

    /**
     * 复用已有条目视图重新绑定数据
     */
    private void rebindItems() {
        // Relies on holder i having been built for position i by createItemViews, with the sizes
        // checked by the caller.
        for (int i = 0; i < items.length; i++) {
            BarItemHolder holder = itemHolders.get(i);
            holder.titleView.setText(items[i].getTitle());
            holder.subtitleView.setVisibility(DisplayFormatUtil.isEmptyValue(items[i].getPostAbstract()) ? GONE : VISIBLE);
            holder.subtitleView.setText(items[i].getPostAbstract());
            holder.userNameView.setText(items[i].getUserNickname());
            setVipIcon(holder.vipIconView, items[i].getUserV());
            holder.commentCountView.setText(buildCountText(items[i]));
            loadUserHeadImage(items[i].getUserId(), holder.headImageView);

            final int position = i;
            // Replaces the listener set at creation; this one opens the link through
            // LinkRouter.open without the log tag, reading items[position] when tapped.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    LinkRouter.open(context, items[position].getLink());
                }
            });
        }
        final FundHomeMoreLinkItem moreLinkItem = bean.getMoreLink();
        // The footer tap set here opens the more link without the pre-event bundle used at
        // creation.
        if (!DisplayFormatUtil.isEmptyValue(moreText) && moreLinkItem != null) {
            getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
            getFootView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    LinkRouter.open(context, bean.getMoreLink());
                }
            });
        } else {
            getFootView().setVisibility(GONE);
        }
        // Called after rebinding in place, where createItemViews calls setContentViews instead.
        refreshViews();
    }

    private void setVipIcon(View view, int userV) {
        if (userV == 1) {
            view.setBackgroundResource(R.drawable.icon_vip_blue);
            view.setVisibility(View.VISIBLE);
        } else if (userV == 2) {
            view.setBackgroundResource(R.drawable.icon_vip);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Empty URLs are skipped, leaving whatever the view already shows. A drawable returned
     * directly by the loader is shown at once; the listener covers images that arrive later, and a
     * null result in either path changes nothing.
     */
    public void loadImage(String imageUrl, final FundRoundCornerImageView imageView, boolean circularCorns) {
        if (DisplayFormatUtil.isEmptyValue(imageUrl)) {
            return;
        }
        Drawable mDrawable;
        mDrawable = getAsyncImageLoader().loadWithListener(context, imageUrl, circularCorns, circularCorns,
                new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void imageLoaded(Drawable drawable, String imgUrl, String imgPath) {
                        if (drawable != null) {
                            imageView.setNewDrawable(drawable);
                            imageView.invalidate();
                        }
                    }
                });
        if (mDrawable != null) {
            imageView.setNewDrawable(mDrawable);
            imageView.invalidate();
        }
    }


    private void loadUserHeadImage(String userId, FundRoundCornerImageView imageView) {
        if (DisplayFormatUtil.isEmptyValue(userId)) {
            return;
        }
        // isOther is true when userId differs from the signed-in user's passport id, and it is
        // passed as both corner flags of loadImage.
        boolean isOther = !AccountManager.getInstance().getUser().getPassportId(context).equals(userId);
        String headImageUrl = ImageUtils.buildImageUrl(userId, 50);
        loadImage(headImageUrl, imageView, isOther);
    }

    /**
     * Holds the child views of one row so rebindItems can rebind data without inflating it again.
     */
    class BarItemHolder {
        TextView titleView;
        TextView subtitleView;
        TextView userNameView;
        TextView vipIconView;
        TextView commentCountView;
        FundRoundCornerImageView headImageView;
        /**
         * Root row view; rebindItems replaces its click listener.
         */
        View itemView;

        public BarItemHolder(View view) {
            itemView = view;
            titleView = (TextView) itemView.findViewById(R.id.tv_fundhome_bar_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_fundhome_bar_subtitle);
            userNameView = (TextView) itemView.findViewById(R.id.tv_fundhome_bar_username);
            vipIconView = (TextView) itemView.findViewById(R.id.tv_fundhome_bar_vipicon);
            commentCountView = (TextView) itemView.findViewById(R.id.tv_fundhome_bar_comment_count);
            headImageView = (FundRoundCornerImageView) itemView.findViewById(R.id.iv_fundhome_bar_headimg);
        }
    }

}
