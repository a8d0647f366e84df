/*
 * Builds a home-page card from a JSON string: an optional ad image with a divider, then one row
 * per item with dividers between rows, and a footer that opens the bean's "more" link. setData
 * discards every earlier view and holder and builds the list from scratch. notifyDataChanged
 * parses the new JSON and rebinds the existing rows and ad in place when the item count and ad
 * presence still match; otherwise it rebuilds through setData. itemHolders stays parallel to the
 * bean's item list by index. Click listeners read treasureBean when clicked, so they follow later
 * updates.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundHomeIndexTreasureBean;
import com.elveza.android.fund.centralis.ui.bean.FundHomeIndexTreasureItemBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;

import java.util.ArrayList;

public class FundHomeIndexTreasureView extends FundHomeBaseItemView {
    private FundHomeIndexTreasureBean treasureBean;
    /**
     * Ordered views handed to setContentViews; content views and dividers alternate.
     */
    private ArrayList<View> contentViews = new ArrayList<>();
    /**
     * One holder per built row, in item order; canPatchViews compares its size with the new item
     * count and updateItemViews rebinds by index.
     */
    private ArrayList<TreasureItemHolder> itemHolders = new ArrayList<>();

    /**
     * Null means the current layout was built without an ad; canPatchViews uses this to detect an
     * ad appearing or disappearing.
     */
    private FundHomeSingleAdImageView adImageView;

    private int spacing;

    /**
     * Caches the text views of one inflated row so a rebind needs no further findViewById lookups.
     */
    class TreasureItemHolder {
        View rootView;
        TextView leftTop;
        TextView leftBottom;
        TextView rightTop;
        TextView rightBottom;
        TextView rightBottomSub1;
        TextView rightBottomSub2;

    }

    public FundHomeIndexTreasureView(Context context) {
        super(context);

        init();
    }

    public FundHomeIndexTreasureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();

    }

    public FundHomeIndexTreasureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();

    }

    private void init(){
        spacing = DisplayFormatUtil.dpToPx(context, 15);
    }

    @Override
    protected String getTitleName() {
        // Title, hint and footer text stay null until a bean has been parsed.
        if (treasureBean == null)
            return null;
        return treasureBean.getTitle();
    }

    @Override
    protected String getTitleHint() {
        if (treasureBean == null)
            return null;
        return treasureBean.getSubTitle();
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    @Override
    protected String getFootName() {
        if (treasureBean == null)
            return null;
        return treasureBean.getMoreText();
    }

    public void setData(String mData) {
        // Reset first so that the lists and the ad reference describe only the views built by this
        // call.
        contentViews.clear();
        itemHolders.clear();
        adImageView = null;
        if (mData != null) {
            treasureBean = JsonUtil.fromJson(mData, FundHomeIndexTreasureBean.class);
            if (treasureBean != null) {
                // 广告位
                if (treasureBean.getImageUrl() != null && treasureBean.getImageUrl().length() > 0) {
                    adImageView = new FundHomeSingleAdImageView(context);
                    contentViews.add(adImageView);
                    contentViews.add(getDivider());
                    // Margins are reset only when the ad's params are LinearLayout.LayoutParams;
                    // any exception, such as null params, is ignored and the ad keeps its default
                    // layout.
                    try {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adImageView.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                    } catch (Exception e) {
                    }

                    bindAdImage();
                }

                // 追加主体
                if (treasureBean.getItems() != null && treasureBean.getItems().size() > 0) {
                    final int size = treasureBean.getItems().size();
                    for (int i = 0; i < size; i++) {
                        contentViews.add(createItemView(treasureBean.getItems().get(i), i));
                        // The last row gets the full divider; rows in between get
                        // createDivider(15).
                        if (i == size - 1) {
                            contentViews.add(getDivider());
                        } else {
                            contentViews.add(createDivider(15));
                        }
                    }
                }

            }
        }

        // With no content, for example null input or a bean with neither an image nor items,
        // setContentViews and the footer setup are skipped.
        if (contentViews.size() > 0) {

            setContentViews(contentViews);

            getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
            getFootView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastDoubleClick()) {
                        Bundle b = new Bundle();
                        // The footer carries its event code in a Bundle; treasureBean is read when
                        // clicked, not when the listener is created.
                        b.putString("logsession_preeventcode", "jjsy.hot3.zsb.more");
                        LinkRouter.open(context, treasureBean.getMoreLink(), b);
                    }
                }
            });
        }


    }

    /**
     * Runs both on a fresh build and on a patch, so a changed image URL is reloaded and the click
     * target follows the current bean. It does nothing when no ad view exists.
     */
    private void bindAdImage() {
        if (adImageView != null) {
            if (treasureBean.getImageUrl() != null && treasureBean.getImageUrl().length() > 0) {
                adImageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isFastDoubleClick()) {
                            return;
                        }
                        LinkRouter.open(context, treasureBean.getMoreLink());
                    }
                });
                adImageView.loadImage(treasureBean.getImageUrl(), 200);
            }

        }
    }

    /**
     * Parses the JSON before canPatchViews so the comparison is between the new bean and the views
     * that already exist. Null input goes to setData, which clears the views, holders and ad
     * reference.
     */
    public void notifyDataChanged(String mData) {
        if (mData != null) {
            treasureBean = JsonUtil.fromJson(mData, FundHomeIndexTreasureBean.class);
            super.refreshViews();

            // 是否应该替换view
            if (!canPatchViews()) {
                setData(mData);
            } else {
                // 如果可以，则只更新itemview和广告
                updateItemViews();
                bindAdImage();
            }
        } else {
            setData(mData);
        }

    }

    /**
     * 是否可以更新已有的view
     */
    private boolean canPatchViews() {
        boolean b = true;
        if (treasureBean == null) {
            return false;
        }

        // 条数改变了
        if (treasureBean != null && (treasureBean.getItems() == null ? 0 : treasureBean.getItems().size()) != itemHolders.size()) {
            b = false;
        }

        // 原先没广告，现在有广告了
        if (adImageView == null && treasureBean.getImageUrl() != null && treasureBean.getImageUrl().length() > 0) {
            b = false;
        }

        // 原先有广告，现在没广告了
        if (adImageView != null && (treasureBean.getImageUrl() == null || treasureBean.getImageUrl().length() == 0)) {
            b = false;
        }

        return b;
    }

    /**
     * 更新百宝云箱的item
     */
    private void updateItemViews() {
        // Repeats the size match so indexing never runs past either list; an empty holder list
        // does nothing.
        if (itemHolders != null && itemHolders.size() > 0 && treasureBean != null && treasureBean.getItems() != null && itemHolders.size() == treasureBean.getItems().size()) {
            for (int i = 0; i < itemHolders.size(); i++) {
                bindItemView(itemHolders.get(i), treasureBean.getItems().get(i), i);
            }
        }
    }

    /**
     * 生成百宝云箱的item
     */
    private View createItemView(final FundHomeIndexTreasureItemBean bean, int index) {
        // Inflated with attachToRoot false so the caller controls where the row is added through
        // contentViews.
        View rootView = getLayoutInflater().inflate(R.layout.f_home_right_two_line_item, getContentView(), false);
        TreasureItemHolder holder = new TreasureItemHolder();
        holder.rootView = rootView;
        holder.leftTop = (TextView) rootView.findViewById(R.id.f_left_top);
        holder.leftBottom = (TextView) rootView.findViewById(R.id.f_left_bottom);
        holder.rightTop = (TextView) rootView.findViewById(R.id.f_right_top);
        holder.rightBottom = (TextView) rootView.findViewById(R.id.f_right_bottom);
        holder.rightBottomSub1 = (TextView) rootView.findViewById(R.id.f_right_bottom_1);
        holder.rightBottomSub2 = (TextView) rootView.findViewById(R.id.f_right_bottom_2);

        rootView.setTag(holder);
        // Holders are appended in creation order, which must match the item index for
        // updateItemViews.
        itemHolders.add(holder);

        bindItemView(holder, bean, index);

        return rootView;
    }

    /**
     * Sets all texts and replaces the click listener on each call, so a patched row opens the new
     * bean's link.
     */
    private void bindItemView(TreasureItemHolder holder, final FundHomeIndexTreasureItemBean bean, final int index) {
        DisplayFormatUtil.setPercentText(context, holder.leftTop, bean.getRate());

        String text = DisplayFormatUtil.emptyIfInvalid(bean.getPeriodText());
        holder.leftBottom.setText(text);
        // Period text of 6 or more characters shrinks to 10dip, otherwise 12dip; a 5-character
        // text stays at 12.
        if (text.length() >= 6) {
            holder.leftBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            holder.leftBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }

        holder.rightTop.setText(DisplayFormatUtil.emptyIfInvalid(bean.getName()));
        holder.rightBottom.setText(DisplayFormatUtil.emptyIfInvalid(bean.getDescription()));

        holder.rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Rows without a link ignore clicks; the event code adds the index, so row 2 logs
                // "jjsy.hot3.zsb2".
                if (bean.getLink() == null) {
                    return;
                }
                LinkRouter.openWithLog(context, bean.getLink(), "jjsy.hot3.zsb" + index, "19", bean.getLink().getLinkTo());
            }
        });
    }

}
