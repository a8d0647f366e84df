/*
 * Shows an auto-scrolling carousel of topic cards parsed from a JSON string inside the base item
 * view, with the footer hidden and an optional title "more" link. setData ignores blank input and
 * data without items, leaving the view as it was, which stays hidden if it was built with the
 * three-argument constructor. Before building cards it stores each item's original index on the
 * bean, then appends the item list to itself until it has at least five entries. It creates one
 * card view and holder per entry. A card click compares the pager's current page with the holder's
 * value to choose between opening the item's link and moving to the next page.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.IntValueHolder;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundMultImageBean;
import com.elveza.android.fund.ui.FundCoverFlow;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;

import java.util.ArrayList;
import java.util.List;

public class FundHomeMultImageView extends FundHomeBaseItemView {


    FundCoverFlow coverFlow;
    FundMultImageBean data;

    LinearLayout contentLayout;
    ArrayList<View> contentViews = new ArrayList<View>();
    private ArrayList<TopicItemHolder> holders = new ArrayList<TopicItemHolder>();
    private Context viewContext;

    public FundHomeMultImageView(Context context) {
        super(context);
        this.saveContext(context);
    }

    public FundHomeMultImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.saveContext(context);
    }

    public FundHomeMultImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.saveContext(context);
        // Only this constructor hides the view up front; setData shows it once valid data arrives.
        this.setVisibility(View.GONE);
    }

    private void saveContext(Context context) {
        this.viewContext = context;
    }

    @Override
    protected String getTitleName() {
        return this.data.getTitle();
    }

    @Override
    protected String getFootName() {
        return null;
    }

    @Override
    protected String getTitleHint() {
        return this.data.getSubTitle();
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return true;
    }

    @Override
    protected boolean shouldShowContent() {
        return false;
    }

    public void setData(String topicStr) {
        if (DisplayFormatUtil.isEmptyValue(topicStr)) {
            return;
        }
        FundMultImageBean parsed = JsonUtil.fromJson(topicStr, FundMultImageBean.class);
        if (parsed == null || parsed.getItems() == null || parsed.getItems().size() == 0) {
            return;
        }
        // The data field is replaced only after the checks above pass, so rejected input keeps the
        // previous data and views.
        data = parsed;
        contentViews.clear();
        View titleLayoutBottom = getTitleHintLayout().findViewById(R.id.f_tittle_layout_bottom_divider);
        titleLayoutBottom.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        // Inflated without a parent, so the carousel is given explicit layout params below: 170dp
        // tall with a pager height of 140dp.
        View muitimageView = LayoutInflater.from(viewContext).inflate(R.layout.f_home_muitimage_view, null);
        coverFlow = (FundCoverFlow) muitimageView.findViewById(R.id.f_cover_flow);
        List<View> items = new ArrayList<View>();
        List<FundMultImageBean.ItemsBean> currItems = data.getItems();

        // The indexes are stored before the list is repeated, so the click log can report an
        // item's place in the original JSON list.
        for (int i = 0; i < data.getItems().size(); i++) {
            FundMultImageBean.ItemsBean bean = data.getItems().get(i);
            if (bean != null) {
                bean.setPosition(i);
            }
        }

        // currItems was read from getItems before this loop. At most five passes run, stopping
        // once the size reaches five. When getItems returns the same list each time, every pass
        // doubles it: one item becomes 8, three become 6, and four become 8.
        for (int j = 0; j < 5 && data.getItems().size() < 5; j++) {
            data.getItems().addAll(currItems);
        }

        for (int i = 0; i < data.getItems().size(); i++) {
            items.add(createTopicView(data.getItems().get(i), i));
        }

        // If any setter fails, the error is printed and the inflated view is still added below.
        try {
            coverFlow.setPagerHeight(DisplayFormatUtil.dpToPx(viewContext, 140));
            LinearLayout.LayoutParams indexLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayFormatUtil.dpToPx(viewContext, 170));
            coverFlow.setLayoutParams(indexLP);
            //设置轮播图片列表
            coverFlow.setViewList(items);
            //设置轮播指示器是否显示
            coverFlow.setIndicatorVisibility(View.GONE);
            //设置轮播左边margin
            coverFlow.setLeftMargin(0);
            //设置轮播右边margin
            coverFlow.setRightMargin(DisplayFormatUtil.dpToPx(viewContext, 80));
            //设置自动轮播时间 ms
            coverFlow.setAutoScrollPeriod(3 * 1000);
            //设置轮播照片间距
            coverFlow.setPageMargin(-DisplayFormatUtil.dpToPx(viewContext, 15));
            //设置是否轮播
            coverFlow.setAutoScroll(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentViews.add(muitimageView);


        if (contentViews.size() > 0) {
            setContentViews(contentViews);
            // The listener is attached only when a more link exists at this point. It checks again
            // on click because data may have been replaced since.
            if (data.getMoreLink() != null) {
                getTitleMoreLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isRapidClick()) {
                            return;
                        }
                        if (data.getMoreLink() == null) {
                            return;
                        }
                        LinkRouter.openWithLog(viewContext, data.getMoreLink(), "jjsy.ryht.more", "19", data.getMoreLink().getLinkTo());

                    }
                });
            }

            getFootView().setVisibility(View.GONE);
        }
        // When more text is present the title "more" area shows it in blue without its image.
        // Otherwise the area is hidden even if a listener was attached above.
        if (data != null && data.getMoreText() != null
                && data.getMoreText().length() > 0) {
            getTitleMoreLayout().setVisibility(View.VISIBLE);
            getTitleMoreTextView().setText(data.getMoreText());
            getTitleMoreTextView().setTextColor(viewContext.getResources().getColor(R.color.blue_008AFF));
            getTitleMoreImgView().setVisibility(View.GONE);
        } else {
            getTitleMoreLayout().setVisibility(View.GONE);
        }
    }

    /**
     * Inflated without a parent; the holder is tagged on the view and appended to holders before
     * binding.
     */
    private View createTopicView(FundMultImageBean.ItemsBean itemsBean, int position) {
        View rootView = this.getLayoutInflater().inflate(R.layout.f_home_hot_topic_item, null,
                false);
        TopicItemHolder holder = new TopicItemHolder();
        holder.root = rootView;
        holder.titleView = (TextView) rootView.findViewById(R.id.f_topic_name);
        holder.descView = (TextView) rootView.findViewById(R.id.f_topic_des);
        holder.lookCountView = (TextView) rootView.findViewById(R.id.f_topic_look_count);
        holder.replyCountView = (TextView) rootView.findViewById(R.id.f_topic_reply_count);
        rootView.setTag(holder);
        holders.add(holder);
        this.bindTopicView(holder, itemsBean, position);
        return rootView;
    }

    private void bindTopicView(final TopicItemHolder holder, final FundMultImageBean.ItemsBean itemsBean, final int position) {
        String titleStr = DisplayFormatUtil.emptyIfInvalid(itemsBean.getTitle());
        if (titleStr != null) {
            // Any '#' in the title becomes a space, and the text is then wrapped in grey '#' marks
            // rendered through Html; for example "a#b" shows as grey "#", then "a b", then grey
            // "#".
            String redTitle = titleStr.replace("#", " ");
            String titleAll = "<font color=\"#999999\">#</font>" + redTitle + "<font color=\"#999999\">#</font>";
            holder.titleView.setText(Html.fromHtml(titleAll));
        } else {
            holder.titleView.setText(Html.fromHtml(""));
        }

        holder.descView.setText(DisplayFormatUtil.emptyIfInvalid(itemsBean.getSummary()));
        holder.lookCountView.setText(DisplayFormatUtil.emptyIfInvalid(itemsBean.getClickCount()));
        holder.replyCountView.setText(DisplayFormatUtil.emptyIfInvalid(itemsBean.getParticipantCount()));

        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                // Only a tap on the card at the pager's current page, judged by the holder's
                // value, opens the link; a tap on any other card advances the pager by one page.
                if (coverFlow != null && coverFlow.getmViewPager() != null && coverFlow.getmViewPager().getCurrentItem() == holder.value) {
                    if (data.getItems().get(position).getLink() == null) {
                        return;
                    }
                    FundHomeMultImageView.this.goBack();
                    try {
                        // The item is read at the expanded-list position, but the log code uses
                        // the stored original index. When the repeated entries are the same beans,
                        // the sixth card of three originals logs "jjsy.ryht.zt2".
                        LinkRouter.openWithLog(
                                getContext(),
                                data.getItems().get(
                                        position).getLink(),
                                "jjsy.ryht.zt"
                                        + data.getItems().get(position).getPosition(), "19",
                                data.getItems().get(position).getLink().getLinkTo());
                    } catch (Exception e) {

                    }
                } else {
                    if (coverFlow != null && coverFlow.getmViewPager() != null) {
                        try {
                            // Smooth-scrolls one page forward from the current page; any exception
                            // is ignored.
                            coverFlow.getmViewPager().setCurrentItem(coverFlow.getmViewPager().getCurrentItem() + 1, true);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });
    }

    /**
     * Gets its value field from IntValueHolder; the click handler compares that value with the
     * pager's current page.
     */
    class TopicItemHolder extends IntValueHolder {
        View root;
        TextView titleView;
        TextView descView;
        TextView lookCountView;
        TextView replyCountView;
    }

}
