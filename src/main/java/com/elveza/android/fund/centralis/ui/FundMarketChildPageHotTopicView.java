/*
 * Fills a fixed inflated layout of six topic labels from a JSON payload and turns the item at
 * index 4 into the footer's link. setData maps item indexes 0 to 3, 5 and 6 onto the six TextViews
 * held by TopicHolder, and bindTextView applies each item's colour, size, title and click link.
 * Label and footer clicks ignore rapid repeats and open the item link with a logged tag. They then
 * call setGoBack() when the context implements GoBackListener. The one inflated root is handed to
 * setContentViews on each successful setData.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundMarketChildPageFundHotTopicBean;
import com.elveza.android.fund.centralis.ui.bean.FundMarketChildPageFundHotTopicItem;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;

/**
 * Description：市场页优选主题基金模块(自定义)
 */
public class FundMarketChildPageHotTopicView extends FundHomeBaseItemView {

    private ArrayList<View> itemViews = new ArrayList<View>();

    private FundMarketChildPageFundHotTopicBean bean;

    private Context context8;

    /**
     * Built once in init; each setData rebinds the same six TextViews.
     */
    private TopicHolder holder;

    private View rootView;
    public FundMarketChildPageHotTopicView(Context context) {
        super(context);
        context8 = context;
        init();
    }

    public FundMarketChildPageHotTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        context8 = context;
        init();
    }

    public FundMarketChildPageHotTopicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        context8 = context;
        init();
    }

    private void init(){
        // Inflated with no parent, so it is not attached here; it reaches the screen through
        // setContentViews.
        rootView = LayoutInflater.from(context8).inflate(R.layout.f_view_layout_market_cp_hottopic_view,null);
        holder = new TopicHolder(rootView);
    }

    @Override
    protected String getTitleName() {
        return bean == null ? null : bean.getTitle();
    }

    @Override
    protected String getTitleHint() {
        return bean == null ? null : bean.getSubTitle();
    }

    @Override
    protected String getFootName() {
        // The footer text is fixed once a bean is parsed; it does not come from the payload.
        return bean == null ? null : "更多主题";
    }

    /**
     * Items past index 6 are ignored, and with fewer than five items this call sets no footer
     * listener. Example: with 7 items, labels come from items 0, 1, 2, 3, 5 and 6, and the footer
     * from item 4.
     */
    public void setData(String jsonData) {
        if(!TextUtils.isEmpty(jsonData)){
            bean = JsonUtil.fromJson(jsonData,FundMarketChildPageFundHotTopicBean.class);
            if(bean == null || bean.getItems().size() <= 0 || holder == null){
                return;
            }
            // Cleared so only the single root view is passed to setContentViews, not a copy per
            // call.
            itemViews.clear();
            for (int i = 0;i < bean.getItems().size();i++){
                final FundMarketChildPageFundHotTopicItem item = bean.getItems().get(i);
                if(i == 0){
                    bindTextView(i,holder.textUp1,item);
                }else if(i == 1){
                    bindTextView(i,holder.textUp2,item);
                }else if(i == 2){
                    bindTextView(i,holder.textUp3,item);
                }else if(i == 3){
                    bindTextView(i,holder.textBottom1,item);
                }else if(i == 4){
                    getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
                    getFootView().setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.isRapidClick()) {
                                return;
                            }
                            // Captures the index-4 item, so the footer opens that item's link with
                            // the tag "fund.topic.more".
                            LinkRouter.openWithLog(context8, item.getLink(),"fund.topic.more", "19", item.getLink().getLinkTo());
                            if (context8 instanceof GoBackListener) {
                                ((GoBackListener) context8).setGoBack();
                            }
                        }
                    });
                }else if(i == 5){
                    bindTextView(i,holder.textBottom2,item);
                }else if(i == 6){
                    bindTextView(i,holder.textBottom3,item);
                }
            }
            itemViews.add(holder.rootView);
            if(itemViews.size() > 0){
                setContentViews(itemViews);
            }
        }
    }


    /**
     * Colour falls back to black and size to 14 when missing or empty. The size string is parsed
     * as an integer and passed to setTextSize, which uses sp. A null title shows "---". llPo is
     * the item index and becomes the log-tag suffix; for example, item 5 logs
     * "fund.topic.title.5".
     */
    private void bindTextView(final int llPo,TextView view,final FundMarketChildPageFundHotTopicItem item){
        if(view == null || item == null){
            return;
        }
        view.setTextColor(item.getColor() != null && !item.getColor().equals("") ? Color.parseColor(item.getColor()) : Color.BLACK);
        view.setTextSize(item.getSize() != null && !item.getSize().equals("") ? Integer.parseInt(item.getSize()) : 14);
        view.setText(item.getTitle() != null ? item.getTitle() : "---");
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item != null){
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    LinkRouter.openWithLog(context8, item.getLink(),"fund.topic.title." + String.valueOf(llPo), "19", item.getLink().getLinkTo());
                    if (context8 instanceof GoBackListener) {
                        ((GoBackListener) context8).setGoBack();
                    }
                }
            }
        });
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    /**
     * Finds the six label views once in the inflated root: ids up_1 to up_3 and bottom_1 to
     * bottom_3.
     */
    class TopicHolder{

        View rootView;

        TextView textUp1;

        TextView textUp2;

        TextView textUp3;

        TextView textBottom1;

        TextView  textBottom2;

        TextView textBottom3;

        public TopicHolder(View view){
            rootView = view;
            textUp1 = (TextView) rootView.findViewById(R.id.up_1);
            textUp2 = (TextView) rootView.findViewById(R.id.up_2);
            textUp3 = (TextView) rootView.findViewById(R.id.up_3);
            textBottom1 = (TextView) rootView.findViewById(R.id.bottom_1);
            textBottom2 = (TextView) rootView.findViewById(R.id.bottom_2);
            textBottom3 = (TextView) rootView.findViewById(R.id.bottom_3);
        }
    }
}
