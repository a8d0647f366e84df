/*
 * Shows a titled section built from JSON: an optional ad image with a divider, then one two-line
 * row per item, and a footer that opens the bean's more-link. setData throws away every held view
 * and rebuilds the child list. notifyDataChanged parses the new JSON first and rebinds the
 * existing rows only when the new data has the same shape. The stored bean, the ad view and the
 * row holders are the state shared between these two paths.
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
import com.elveza.android.fund.centralis.ui.bean.FundCombinationBean;
import com.elveza.android.fund.centralis.ui.bean.FundCombinationItem;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;

/**
 * 组合页面
 */


public class FundHomeCombinationView extends FundHomeBaseItemView {


    /**
     * Non-null only while the current data has a non-empty image URL; canUpdateInPlace compares
     * its presence with the new data.
     */
    private FundHomeSingleAdImageView adView;
    /**
     * Ordered children passed to setContentViews: the ad and its divider first, then each item row
     * followed by a divider.
     */
    private ArrayList<View> itemViews4 = new ArrayList<>();
    /**
     * One holder per item row, in the same order as the bean's items, so updateItemViews can pair
     * them by index.
     */
    private ArrayList<ItemHolder> itemHolders = new ArrayList<>();

    /**
     * Latest parsed data; the title, hint and footer getters read it, and a null bean yields null
     * text.
     */
    private FundCombinationBean combinationBean;


    public FundHomeCombinationView(Context context) {
        super(context);
        init();
    }

    public FundHomeCombinationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FundHomeCombinationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    @Override
    protected String getTitleName() {
        return combinationBean == null ? null:combinationBean.getTitle();
    }

    @Override
    protected String getTitleHint() {
        return combinationBean == null ? null : combinationBean.getSubTitle();
    }

    @Override
    protected String getFootName() {
        return combinationBean == null ? null:combinationBean.getMoreText();
    }

    /**
     * All three collections are reset before parsing, so each call builds from scratch; a null,
     * unparsable or empty payload leaves the child list empty and setContentViews is skipped.
     */
    public void setData(final String json) {

        itemViews4.clear();
        itemHolders.clear();
        adView = null;
        if (json != null) {
            combinationBean = JsonUtil.fromJson(json, FundCombinationBean.class);
            if (combinationBean != null) {
                if (combinationBean.getImageUrl() != null && combinationBean.getImageUrl().length() > 0) {
                    adView = new FundHomeSingleAdImageView(context);
                    itemViews4.add(adView);
                    itemViews4.add(getDivider());
                    // The cast fails if the ad view's layout params are absent or of another type;
                    // the exception is swallowed and the margins stay as they were.
                    try {
                        ((LinearLayout.LayoutParams) adView.getLayoutParams()).setMargins(0, 0, 0, 0);
                    } catch (Exception ignored) {
                    }
                    bindAdImage();
                }
                if (combinationBean.getItems() != null && combinationBean.getItems().size() > 0) {
                    int count = combinationBean.getItems().size();

                    // With 3 items the rows come out as item0, 15-unit divider, item1, 15-unit
                    // divider, item2, standard divider.
                    for (int i = 0; i < count; i++) {
                        itemViews4.add(createItemView(combinationBean.getItems().get(i), i));

                        if (i == count - 1) {
                            itemViews4.add(getDivider());
                        } else {
                            itemViews4.add(createDivider(15));
                        }
                    }
                }
            }
        }
        // The footer is styled and given a listener only when there is content to show.
        if (itemViews4.size() > 0) {
            setContentViews(itemViews4);

            getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);

            getFootView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is read at click time, so after notifyDataChanged the footer opens
                    // the new more-link.
                    if(CommonUtils.isRapidClick() || combinationBean == null){
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("logsession_preeventcode", "jjsy.zhb.more");
                    LinkRouter.open(context, combinationBean.getMoreLink(),bundle);
                }
            });
        }

    }


    /**
     * The ad click opens the same more-link as the footer, but without the log bundle.
     */
    private void bindAdImage() {
        if (adView != null && combinationBean.getImageUrl() != null && combinationBean.getImageUrl().length() > 0) {

            adView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CommonUtils.isRapidClick() || combinationBean == null){
                        return;
                    }
                    LinkRouter.open(context, combinationBean.getMoreLink());
                }
            });
            adView.loadImage(combinationBean.getImageUrl(),200L);
        }
    }


    /**
     * The new bean is stored before refreshViews runs. The method then picks an in-place rebind or
     * a full rebuild; a null json goes straight to setData, which clears the section.
     */
    public void notifyDataChanged(final String json) {
        if (json != null) {
            combinationBean = JsonUtil.fromJson(json, FundCombinationBean.class);
            super.refreshViews();
            if (canUpdateInPlace()) {
                updateItemViews();
                bindAdImage();
            } else {
                setData(json);
            }
        } else {
            setData(json);
        }
    }


    /**
     * 现有的子视图与新数据结构一致时才可原地刷新
     */
    private boolean canUpdateInPlace() {
        boolean can = combinationBean != null;
        if (can && (combinationBean.getItems() == null || combinationBean.getItems().size() != itemHolders.size())) {
            can = false;
        }
        if (can && adView == null && combinationBean.getImageUrl() != null && combinationBean.getImageUrl().length() > 0) {
            can = false;
        }
        if (can && adView != null && (combinationBean.getImageUrl() == null || combinationBean.getImageUrl().length() == 0)) {
            can = false;
        }

        return can;
    }

    /**
     * Rebinding also replaces each row's click listener, so clicks use the new items and their
     * positions.
     */
    private void updateItemViews() {
        if (itemHolders != null && itemHolders.size() > 0) {
            if (combinationBean != null && combinationBean.getItems() != null) {
                if (itemHolders.size() == combinationBean.getItems().size()) {
                    for (int i = 0; i < itemHolders.size(); i++) {
                        bindItemView(itemHolders.get(i), combinationBean.getItems().get(i), i);
                    }
                }
            }
        }
    }


    /**
     * Inflated against the content view only so the layout params fit it; the row is attached
     * later through setContentViews.
     */
    private View createItemView(final FundCombinationItem this_combination, int index) {
        View root = getLayoutInflater().inflate(R.layout.f_home_right_two_line_item, getContentView(), false);
        ItemHolder itemHolder = new ItemHolder();
        itemHolder.rootView = root;
        itemHolder.leftTopText = (TextView) root.findViewById(R.id.f_left_top);
        itemHolder.leftBottomText = (TextView) root.findViewById(R.id.f_left_bottom);
        itemHolder.rightTopText = (TextView) root.findViewById(R.id.f_right_top);
        itemHolder.rightBottomText = (TextView) root.findViewById(R.id.f_right_bottom);
        itemHolder.rightBottomText1 = (TextView) root.findViewById(R.id.f_right_bottom_1);
        itemHolder.rightBottomText2 = (TextView) root.findViewById(R.id.f_right_bottom_2);
        root.setTag(itemHolder);
        itemHolders.add(itemHolder);
        bindItemView(itemHolder, this_combination, index);
        return root;
    }

    /**
     * Text size is set on both branches so that a reused row never keeps an earlier size. A
     * five-character period shows at 12dip and a six-character one at 10dip. A click does nothing
     * when the item has no link; otherwise it logs with the row index, so the third row uses the
     * suffix 2.
     */
    private void bindItemView(ItemHolder itemHolder, final FundCombinationItem this_combination, final int finalI) {
        DisplayFormatUtil.setPercentText(context, itemHolder.leftTopText, this_combination.getYieldRate());
        String s = DisplayFormatUtil.emptyIfInvalid(this_combination.getPeriodText());
        itemHolder.leftBottomText.setText(s);
        if (s.length() >= 6) {
            itemHolder.leftBottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            itemHolder.leftBottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        itemHolder.rightTopText.setText(DisplayFormatUtil.emptyIfInvalid(this_combination.getPortfoliosName()));
        itemHolder.rightBottomText.setText(DisplayFormatUtil.emptyIfInvalid(this_combination.getFundCompany()));

        itemHolder.rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isRapidClick()){
                    return;
                }
                if (this_combination.getLink() == null) {
                    return;
                }
                String tag = "jjsy.zhb.zh" + finalI;

                LinkRouter.openWithLog(context, this_combination.getLink(), tag, "19", this_combination.getLink().getLinkTo());
            }
        });
    }

    private void init() {
    }


    /**
     * Cached child views of one inflated row, stored as the row's tag and in itemHolders.
     */
    class ItemHolder {
        View rootView;
        TextView leftTopText;
        TextView leftBottomText;
        TextView rightTopText;
        TextView rightBottomText;
        TextView rightBottomText1;
        TextView rightBottomText2;
    }


}
