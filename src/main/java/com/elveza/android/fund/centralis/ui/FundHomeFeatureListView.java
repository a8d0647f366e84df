/*
 * Builds a home-screen card that shows a fixed number of feature rows parsed from JSON. setData
 * works out the page size and orders the items into a circular queue, with the listed fund codes
 * first. It then inflates one row view per slot and calls bindNextItems to fill them.
 * bindNextItems and the change-button click share that queue and the row list, so each later call
 * shows the next page of items in rotation. The title, subtitle and header link come from the
 * parsed bean through the base-class hooks.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundFeatureListBean;
import com.elveza.android.fund.centralis.ui.bean.FundFeatureListBean.ItemsBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FundHomeFeatureListView extends FundHomeBaseItemView {

    /**
     * Rows and dividers in display order, handed to setContentViews; setData rebuilds this list on
     * each call.
     */
    ArrayList<View> contentViews = new ArrayList<>();
    private FundFeatureListBean featureBean;
    private static final int DEFAULT_PAGE_SIZE = 3;
    /**
     * Number of row slots; setData clamps it by the JSON value, the item count and the number of
     * fund codes.
     */
    private int pageSize = DEFAULT_PAGE_SIZE;
    /**
     * One inflated row per slot, without dividers; entry j here is slot j in bindNextItems.
     */
    private List<View> itemViews5 = new ArrayList<>();
    /**
     * Items waiting to be shown. bindNextItems takes each one from the head and puts it back on the
     * tail, so the order cycles.
     */
    private Queue<ItemsBean> pendingItems = new LinkedList<>();
    LinearLayout changeLayout;
    private ImageView changeImage;
    private AlphaAnimation alphaAnim;
    private Animation rotateAnim;

    public FundHomeFeatureListView(Context context) {
        super(context);
        init();
    }

    public FundHomeFeatureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FundHomeFeatureListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected boolean isFootMoreVisible() {
        return false;
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return true;
    }

    @Override
    protected String getTitleName() {
        // Falls back to an empty string before any data is set.
        return featureBean == null ? "" : featureBean.getTitle();
    }

    @Override
    protected String getTitleHint() {
        return featureBean == null ? "" : featureBean.getSubTitle();
    }

    @Override
    protected String getFootName() {
        return featureBean == null ? "" : featureBean.getMoreText();
    }

    public void setData(String data) {
        // Empty input keeps the current bean and views unchanged.
        if (DisplayFormatUtil.isEmptyValue(data)) {
            return;
        }

        // Any exception thrown while parsing or building is caught and ignored, so setData itself
        // never throws.
        try {
            featureBean = JsonUtil.fromJson(data, FundFeatureListBean.class);

            if (featureBean == null || featureBean.getItems() == null
                    || featureBean.getItems().size() == 0) {
                return;
            }

            List<ItemsBean> items = featureBean.getItems();
            try {
                // A negative value becomes 0 and a non-numeric one falls back to 3; the result is
                // then capped at the item count, so "5" with 4 items gives 4.
                pageSize = Integer.parseInt(featureBean.getPageSize());
                pageSize = pageSize > 0 ? pageSize : 0;
            } catch (NumberFormatException e) {
                pageSize = DEFAULT_PAGE_SIZE;
            }
            pageSize = pageSize < items.size() ? pageSize : items.size();
            String fundCodes = featureBean.getFundCodes();
            String[] fundCodeArray = null;
            if (!DisplayFormatUtil.isEmptyValue(fundCodes)) {
                fundCodeArray = fundCodes.split(",");
            }

            // Without fund codes, the first pageSize items supply the codes, so their own order is
            // kept; with codes, the slot count is also capped by how many codes were listed.
            if (fundCodeArray == null) {
                fundCodeArray = new String[pageSize];
                for (int i = 0; i < pageSize; i++) {
                    fundCodeArray[i] = items.get(i).getClType();
                }
            } else {
                pageSize = fundCodeArray.length > pageSize ? pageSize : fundCodeArray.length;
            }

            pendingItems = new LinkedList<>();
            // Moves every item whose clType matches code i into the queue and out of items;
            // scanning backwards stops a removal from shifting indices not yet visited, but puts
            // duplicates of one code in reverse order. With clTypes A,B,C,D, codes "C,A" and
            // pageSize 2, the queue becomes C, A and then the leftovers B, D.
            for (int i = 0; i < pageSize; i++) {
                for (int j = items.size() - 1; j >= 0; j--) {
                    if (fundCodeArray[i].equals(items.get(j).getClType())) {
                        pendingItems.offer(items.get(j));
                        items.remove(j);
                    }
                }
            }

            // Items not matched by any code follow in their original order.
            for (int i = 0; i < items.size(); i++) {
                pendingItems.offer(items.get(i));
            }

            bindMoreLink();

            // Both lists are cleared before rebuilding so a repeated setData doesn't append rows
            // twice.
            contentViews.clear();
            itemViews5.clear();

            for (int i = 0; i < pageSize; i++) {
                // 加载布局
                View itemView = LayoutInflater.from(getContext()).inflate(
                        R.layout.f_home_featurelist, null);

                // Each row is fixed at 100 dp high and fills the width.
                itemView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DisplayFormatUtil.dpToPx(getContext(), 100.0f)));

                // bindNextItems finds these views by slot index.
                itemViews5.add(itemView);
                contentViews.add(itemView);
                // Rows are separated by createDivider(15); the last row is followed by
                // getDivider() instead.
                if (i < pageSize - 1) {
                    contentViews.add(createDivider(15));
                } else {
                    contentViews.add(getDivider());
                }
            }

            bindNextItems();

            if (contentViews.size() > 0) {
                setContentViews(contentViews);
            }
            // The footer is hidden here, matching isFootMoreVisible returning false.
            getFootView().setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    //绑定列表项数据
    private void bindNextItems() {
        // Fills each slot with the item polled from the queue head and offers it back at the tail,
        // so the queue turns by pageSize per call. With queue C,A,B,D and two slots, the first
        // call shows C,A and leaves B,D,C,A; the next call shows B,D. An empty queue leaves the
        // slots as they are.
        for (int j = 0; j < pageSize; j++) {
            final ItemsBean item = pendingItems.poll();
            if (item == null) {
                continue;
            }
            final int index = j;
            View itemView = itemViews5.get(j);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);

            // An empty title, subtitle or period text leaves the previous text in the view, which
            // matters when a slot is rebound with another item.
            if (!DisplayFormatUtil.isEmptyValue(item.getTitle())) {
                tvTitle.setText(item.getTitle());
            }

            TextView tvSubTitle = (TextView) itemView.findViewById(R.id.tvSubtitle);
            if (!DisplayFormatUtil.isEmptyValue(item.getSubTitle())) {
                tvSubTitle.setText(item.getSubTitle());
            }
            tvSubTitle.setTextColor(DisplayFormatUtil.parseColorSafe(item.getSubColor()));

            TextView tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            if (!DisplayFormatUtil.isEmptyValue(item.getPeriodText())) {
                tvTime.setText(item.getPeriodText());
            }
            View view = itemView.findViewById(R.id.llRate);
            TextView tvRate = (TextView) itemView.findViewById(R.id.tvRate);
            // An empty yield is shown as "--" and an empty unit mark as an empty string.
            DisplayFormatUtil.setPercentByType(context, tvRate,
                    DisplayFormatUtil.isEmptyValue(item.getYieldRate()) ? "--" : item.getYieldRate(),
                    DisplayFormatUtil.isEmptyValue(item.getShowunitMark()) ? "" : item.getShowunitMark(), 3);
            //红色圆形背景
            view.setBackgroundResource(R.drawable.f_bg_circle_red);
            //设置颜色及粗细
            GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground().mutate();
            // mutate() gives this view its own drawable state, so resizing and restroking don't
            // change other views using the same resource; the circle is 60 dp square.
            gradientDrawable.setSize(DisplayFormatUtil.dpToPx(context, 60.0f), DisplayFormatUtil.dpToPx(context, 60.0f));
            // Dashed outline 2 px wide, with 8 px dashes and 5 px gaps, colored from the yield
            // value.
            gradientDrawable.setStroke(2, DisplayFormatUtil.colorHexForChange(item.getYieldRate()), 8, 5);

            // The listener captures this item and slot, so a click opens whatever was bound last;
            // it returns early on a rapid click or a missing link, and logs "jjsy.tsbd.zt" plus
            // the slot index, e.g. zt0 for the first row.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick())
                        return;
                    if (item.getLink() == null)
                        return;
                    if (item.getLink().getLinkTo() == null)
                        return;
                    String logCode = "jjsy.tsbd.zt" + index;
                    LinkRouter.openWithLog(context, item.getLink(),logCode,"19",item.getClType());
                }
            });
            pendingItems.offer(item);
        }
    }

    //绑定右边跳转
    private void bindMoreLink(){
        // Shows the header link only when moreText is non-empty, in a fixed blue with its image
        // hidden.
        if(featureBean == null || featureBean.getMoreText() == null || featureBean.getMoreText().length() <=0){
            getTitleMoreLayout().setVisibility(View.GONE);
        }else{
            getTitleMoreLayout().setVisibility(View.VISIBLE);
            getTitleMoreTextView().setText(featureBean.getMoreText());
            getTitleMoreTextView().setTextColor(context.getResources().getColor(R.color.blue_008AFF));
            getTitleMoreImgView().setVisibility(View.GONE);
        }

        // Listeners are attached only when a more link exists; they read the link again at click
        // time and open it after goBack and a click log.
        if(featureBean.getMoreLink() != null){
            getTitleMoreLayout().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CommonUtils.isRapidClick())
                        return;
                    if(featureBean.getMoreLink() == null)
                        return;
                    if(featureBean.getMoreLink().getLinkTo() == null)
                        return;

                    goBack();
                    EventLogger.logClick(context, "jjsy.tsbd.change");
                    LinkRouter.open(context, featureBean.getMoreLink());
                }
            });

            getFootView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick())
                        return;
                    if (featureBean.getMoreLink() == null)
                        return;
                    if (featureBean.getMoreLink().getLinkTo() == null)
                        return;

                    goBack();
                    EventLogger.logClick(context, "jjsy.tsbd.change");
                    LinkRouter.open(context,featureBean.getMoreLink());
                }
            });

        }
    }

    private void init() {

    }
    //生成换一批按钮
    private void initChangeButton() {
        // No change button is shown when the slot count equals the size of the item list.
        if (pageSize == featureBean.getItems().size()) {
            return;
        }
        changeLayout = (LinearLayout) getTitleView().findViewById(R.id.ll_fundhome_change);
        changeLayout.setVisibility(View.VISIBLE);
        changeImage = (ImageView) changeLayout.findViewById(R.id.ad_load);

        // A click spins the icon, fades each row in over 500 ms and rebinds the slots with the
        // next page; 500 ms later animHandler stops the spin.
        changeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick())
                    return;
                EventLogger.logClick(context, "jjsy.tsbd.change");
                changeImage.startAnimation(getRotateAnim());
                for (int i = 0; i < itemViews5.size(); i++) {
                    View view = itemViews5.get(i);
                    view.startAnimation(getAlphaAnim());
                }
                bindNextItems();
                animHandler.sendEmptyMessageDelayed(0, 500);
            }
        });

    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the view; any message clears the icon's animation.
     */
    Handler animHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            changeImage.clearAnimation();
        }

    };

    private Animation getRotateAnim() {
        // Loaded once and reused on every click.
        if (rotateAnim == null) {
            rotateAnim = AnimationUtils
                    .loadAnimation(getContext(), com.elveza.android.fund.cashpalm.R.anim.rotate_anim);
        }
        return rotateAnim;
    }

    private Animation getAlphaAnim() {
        if (alphaAnim == null) {
            // One instance is shared by every row, so all rows fade together from 0 to 1.
            alphaAnim = new AlphaAnimation(0.0f, 1.0f);
            alphaAnim.setDuration(500);
        }
        return alphaAnim;
    }

}
