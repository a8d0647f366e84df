/*
 * Shows a list of fund bar posts built from a JSON string as one module, or hides the module when
 * the JSON has no items. setData parses the JSON into fundBarBean. readBean then copies the header
 * texts and converts each item into a FundBarListBean. createItemViews builds one FundBarItemView
 * per converted bean, puts dividers between them and hands the list to the base view. fromPage,
 * set through setFromPage, picks the event-code prefix for every click log; if it is never set it
 * stays 0, which is PAGE_HOME.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundHomeFundBarBean;
import com.elveza.android.fund.centralis.ui.bean.FundHomeFundBarItem;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.ui.FundBarItemView;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;

import java.util.ArrayList;
import java.util.List;

public class FundHomeNewFundBarView extends FundHomeBaseItemView {
    public static final int PAGE_HOME = 0;
    public static final int PAGE_FUND = 1;
    /**
     * Defaults to 0, which equals PAGE_HOME. Any value other than the two constants gives an empty
     * log prefix and no page segment on post clicks.
     */
    private int fromPage;
    private FundHomeFundBarBean fundBarBean;
    private FundHomeFundBarItem[] items;
    private ArrayList<View> contentViews = new ArrayList<>();
    private ArrayList<FundBarListBean> barBeans = new ArrayList<>();
    private String title = "";
    private String subTitle;
    private String moreText;

    public FundHomeNewFundBarView(Context context) {
        super(context);
    }
    public FundHomeNewFundBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public FundHomeNewFundBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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

    /**
     * @param fromPage {@link #PAGE_HOME} or {@link #PAGE_FUND}
     */
    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

    public void setData(String json) {
        fundBarBean = JsonUtil.fromJson(json, FundHomeFundBarBean.class);
        // A null parse result, a null item array or an empty one hides the whole module, and no
        // views are rebuilt in that case.
        if (fundBarBean == null || fundBarBean.getItems() == null || fundBarBean.getItems().length == 0) {
            hideModule();
        } else {
            // readBean must run first, because it fills barBeans, which createItemViews iterates.
            readBean();
            createItemViews();
        }
    }

    private void readBean() {
        items = fundBarBean.getItems();
        title = fundBarBean.getTitle();
        // A missing or empty title falls back to a fixed label.
        if (DisplayFormatUtil.isEmptyValue(title))
            title = "基金吧";
        subTitle = fundBarBean.getSubTitle();
        moreText = fundBarBean.getMoreText();
        // Both lists are cleared so that a second setData replaces the earlier posts instead of
        // appending to them.
        barBeans.clear();
        contentViews.clear();
        for (int i = 0; i < items.length; i++) {
            barBeans.add(toBarListBean(items[i]));
        }
    }

    /**
     * Maps one JSON item onto the bean that FundBarItemView renders. The post title is copied
     * unless titleIsShow is -1, so -1 leaves it unset. Like and comment counts are cast to int,
     * and isFund is fixed at 1. User info is copied field by field only when present, so a null
     * postUserInfo leaves both the user bean and userIdLink unset.
     */
    private FundBarListBean toBarListBean(FundHomeFundBarItem modelItem) {
        FundBarListBean barBean = new FundBarListBean();
        barBean.setPostId(modelItem.getPostId());
        if (modelItem.getTitleIsShow() != -1)
            barBean.setPostTitle(modelItem.getTitle());
        barBean.setContent(modelItem.getPostAbstract());
        barBean.setPostLikeCount((int) modelItem.getLike());
        barBean.setPostCommentCount((int) modelItem.getComment());
        barBean.setPublishTime(modelItem.getPublishTime());
        barBean.setPostFrom(modelItem.getPostFrom());
        barBean.setIsFund(1);
        barBean.setPic(toPicBeans(modelItem.getPic()));
        barBean.setHomeLink(modelItem.getLink());
        barBean.setPostFromLink(modelItem.getPostFromLink());
        barBean.setFundHoldStateNew(modelItem.getFundHoldStateNew());
        barBean.setFundProfitState(modelItem.getFundProfitState());
        barBean.setCode(modelItem.getCode());
        if (modelItem.getPostUserInfo() != null) {
            barBean.setUserIdLink(modelItem.getPostUserInfo().getUserIdLink());
            FundBarListBean.PostUserInfoBean user = new FundBarListBean.PostUserInfoBean();
            user.setNiCheng(modelItem.getPostUserInfo().getNiCheng());
            user.setPassportId(modelItem.getPostUserInfo().getPassportId());
            user.setUserV(modelItem.getPostUserInfo().getUserV());
            user.setGender(modelItem.getPostUserInfo().getGender());
            user.setMgrId(modelItem.getPostUserInfo().getMgrId());
            user.setIntroduce(modelItem.getPostUserInfo().getIntroduce());
            user.setIsV(modelItem.getPostUserInfo().getIsV());
            user.setStype(modelItem.getPostUserInfo().getStype());
            barBean.setPostUserInfo(user);
        }
        return barBean;
    }


    /**
     * Returns an empty list for a null array, never null. The filename, s100 and s500 of each
     * picture bean are all filled from the item's s500 value, and the ratio is copied as well.
     */
    private List<FundBarListBean.PicBean> toPicBeans(FundHomeFundBarItem.PicItem[] models) {
        List<FundBarListBean.PicBean> picList = new ArrayList<>();
        if (models == null)
            return picList;
        for (int i = 0; i < models.length; i++) {
            FundBarListBean.PicBean bean = new FundBarListBean.PicBean();
            bean.setFilename(models[i].getS500());
            bean.setS100(models[i].getS500());
            bean.setS500(models[i].getS500());
            bean.setPicRatio(models[i].getPicRatio());
            picList.add(bean);
        }
        return picList;
    }

    private void createItemViews() {
        for (int i = 0; i < barBeans.size(); i++) {
            final FundBarListBean bean = barBeans.get(i);
            // Captured per iteration so each listener logs its own zero-based post position.
            final int index = i;
            FundBarItemView itemView = new FundBarItemView(getContext());
            itemView.setType(2);
            itemView.disableBarNameClick();
            itemView.disableHeadNameClick();
            itemView.setBean(bean);
            itemView.setItemClickListener(new FundBarItemView.ItemClickListener() {
                @Override
                public void onPostClick() {
                    // Post clicks add a page segment after the base prefix. For example, the third
                    // post logs as jjsy.jjba.ht.2 on PAGE_HOME and as fund.jjb.jjht.2 on
                    // PAGE_FUND.
                    String prefix = getLogPrefix();
                    if (fromPage == PAGE_HOME) {
                        prefix += "ht.";
                    } else if (fromPage == PAGE_FUND) {
                        prefix += "jjht.";
                    }
                    EventLogger.logContextEvent(getContext(), prefix + index, "26", bean.getPostId());
                }

                @Override
                public void onHeadClick() {
                    EventLogger.logContextEvent(getContext(), getLogPrefix() + "lz.yhnc", "27", bean.getPostUserInfo().getPassportId());
                }

                @Override
                public void onContentClick() {
                    EventLogger.logContextEvent(getContext(), getLogPrefix() + "allnr", "26", bean.getPostId());
                }

                @Override
                public void onExtraClick() {
                    EventLogger.logContextEvent(getContext(), getLogPrefix() + "bar", "25", "of" + bean.getCode());
                }
            });
            contentViews.add(itemView);

            // Every post is followed by a divider: createDivider(15) between posts and the base
            // getDivider() after the last one. Three posts therefore give six views: post,
            // divider, post, divider, post, divider.
            contentViews.add(i == barBeans.size() - 1 ? getDivider() : createDivider(15));
        }
        setContentViews(contentViews);
        final FundHomeMoreLinkItem moreLink = fundBarBean.getMoreLink();
        // The footer gets a pressed background and a click listener only when both the footer text
        // and a more link exist.
        if (!DisplayFormatUtil.isEmptyValue(moreText) && moreLink != null) {
            getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
            getFootView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeated taps are dropped before routing. The bundle carries the more
                    // event code to the page that LinkRouter opens.
                    if (CommonUtils.isRapidClick())
                        return;
                    Bundle bundle = new Bundle();
                    bundle.putString("logsession_preeventcode", getLogPrefix() + "more");
                    LinkRouter.open(context, fundBarBean.getMoreLink(), bundle);
                }
            });
        }
    }

    /**
     * Base event prefix for each source page. Unknown fromPage values return an empty string, so
     * their events start with the suffix alone.
     */
    private String getLogPrefix() {
        if (fromPage == PAGE_HOME) {
            return "jjsy.jjba.";
        } else if (fromPage == PAGE_FUND) {
            return "fund.jjb.";
        }
        return "";
    }

}
