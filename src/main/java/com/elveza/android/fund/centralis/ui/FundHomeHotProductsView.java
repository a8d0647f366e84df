/*
 * Shows a horizontally scrolling row of product cards, each with a name, a yield rate colored by
 * its sign and a description line. init builds the scroll view and the card row once and hands
 * them to the base view. Each setData parses the module JSON and updates the heading, subtitle and
 * title "more" link through setTitleHintFoot. It then swaps all cards in container for new ones.
 * Card clicks open the item link with a log code that ends in the card's position among the cards
 * shown.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundHomeHotProductsBean;
import com.elveza.android.fund.centralis.ui.bean.FundHomeHotProductsItem;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.log.FundLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FundHomeHotProductsView extends FundHomeBaseItemView {
    private String title = null;
    private String moreText = null;
    private String subTitle = null;
    /**
     * The horizontal row inside the scroll view; setData adds and removes cards only here, and the
     * scroll view itself stays.
     */
    private LinearLayout container;

    public FundHomeHotProductsView(Context context) {
        super(context);
        init();
    }

    public FundHomeHotProductsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FundHomeHotProductsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Builds the scroll container once and sets it as the content. setData replaces the cards in
     * container.
     */
    private void init() {
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        // No overscroll glow, fading edge or scrollbar is drawn while the cards scroll.
        scrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        scrollView.setFadingEdgeLength(0);
        scrollView.setHorizontalFadingEdgeEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);

        // This vertical wrapper sits between the scroll view, which takes a single child, and the
        // horizontal row.
        LinearLayout scrollContainer = new LinearLayout(getContext());
        scrollContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(scrollContainer);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setBackgroundColor(Color.TRANSPARENT);
        // The row gets no left padding and the dip_15 resource padding on its top, right and
        // bottom.
        int padding = getResources().getDimensionPixelSize(R.dimen.dip_15);
        container.setPadding(0, padding, padding, padding);
        scrollContainer.addView(container);

        ArrayList<View> views = new ArrayList<View>();
        views.add(scrollView);
        setContentViews(views);
    }

    public void setData(String json) {
        FundLogger.debug("FundHomeHotProductsView", json);
        // A bean that fails to parse leaves the heading and all cards as they were.
        final FundHomeHotProductsBean bean = JsonUtil.fromJson(json, FundHomeHotProductsBean.class);
        if (bean == null) {
            return;
        }

        // 设置标题等信息
        setTitleHintFoot(bean);

        // 循环
        if (bean.getItems() == null) {
            // The headings are already updated, but with no item list the previous cards stay.
            return;
        }

        // Earlier cards are removed before the new ones are added.
        container.removeAllViews();
        // index counts only cards actually added, so for items [a, null, c] the cards log
        // jjsy.rmlc.cp0 and jjsy.rmlc.cp1 with no gap.
        int index = 0;
        for (FundHomeHotProductsItem item : bean.getItems()) {
            if (item == null) {
                continue;
            }

            FundLogger.debug("FundHomeHotProductsView", item.toString());

            ProductItemView itemView = new ProductItemView(getContext());
            // Each card gets its position, so a card click logs jjsy.rmlc.cp plus that position.
            itemView.bind(item, index++);
            container.addView(itemView);
        }
    }

    /**
     * Takes the bean as a FundHomeModule, the type that holds the title fields. The strings are
     * stored before super.refreshViews so the base view reads them through the getters.
     */
    private void setTitleHintFoot(final FundHomeModule module) {
        title = module.getTitle();
        moreText = module.getMoreText();
        subTitle = module.getSubTitle();

        getTitleMoreTextView().setText(moreText);

        super.refreshViews();

        // Each call replaces the listener, so the title "more" layout opens the latest module's
        // link, with jjsy.rmlc.more passed as logsession_preeventcode; a null link does nothing.
        getTitleMoreLayout().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                if (module.getMoreLink() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("logsession_preeventcode", "jjsy.rmlc.more");
                    LinkRouter.open(getContext(), module.getMoreLink(), bundle);
                }
            }
        });
    }

    @Override
    protected String getTitleName() {
        return title;
    }

    @Override
    protected String getTitleHint() {
        return subTitle;
    }

    /**
     * The title "more" part shows only when moreText has a value.
     */
    @Override
    protected boolean isTitleMoreVisible() {
        return !DisplayFormatUtil.isEmptyValue(moreText);
    }

    @Override
    protected boolean isFootMoreVisible() {
        return true;
    }

    @Override
    protected String getFootName() {
        return null;
    }

    private class ProductItemView extends LinearLayout {
        /**
         * Inflates the card layout into this LinearLayout; each setter looks up its TextView on
         * every call.
         */
        public ProductItemView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.f_home_hot_licai_item, this);
        }

        public void setName(String name) {
            TextView nameView = (TextView) findViewById(R.id.textview_name);
            nameView.setText(name);
        }

        /**
         * An empty rate shows "--" in black. A parsed rate colors both the number and the percent
         * view red above zero, green below zero and black at zero. For example, "3.456" shows 3.46
         * in red and "-0.5" shows -0.50 in green. Text that does not parse is shown as given, in
         * black.
         */
        public void setRate(String rate) {
            TextView rateView = (TextView) findViewById(R.id.textview_rate);
            TextView percentView = (TextView) findViewById(R.id.textview_percent);

            if (DisplayFormatUtil.isEmptyValue(rate)) {
                rateView.setText("--");
                rateView.setTextColor(Color.BLACK);
                return;
            }

            try {
                float rateFloat = Float.parseFloat(rate);

                Resources res = getResources();
                int color = Color.BLACK;
                if (rateFloat > 0) {
                    color = res.getColor(R.color.red_ff0000);
                } else if (rateFloat < 0) {
                    color = res.getColor(R.color.green_33cc33);
                }

                rateView.setTextColor(color);
                percentView.setTextColor(color);

                // "#0.00" keeps at least one integer digit and exactly two decimals, so 0.5 shows
                // as 0.50.
                DecimalFormat df = new DecimalFormat("#0.00");
                rateView.setText(df.format(rateFloat));
            } catch (Exception ex) {
                ex.printStackTrace();
                rateView.setText(rate);
                rateView.setTextColor(Color.BLACK);
                percentView.setTextColor(Color.BLACK);
            }
        }

        public void setMark(String mark) {
            TextView markView = (TextView) findViewById(R.id.textview_mark);
            markView.setText(mark);
        }

        public void bind(final FundHomeHotProductsItem item, final int index) {
            setName(item.getTitle());
            setRate(item.getYieldRate());
            setMark(item.getDescription());

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    if (item.getLink() == null) {
                        return;
                    }
                    // The position follows jjsy.rmlc.cp with no separator, so the third card shown
                    // logs jjsy.rmlc.cp2.
                    LinkRouter.openWithLog(context, item.getLink(), "jjsy.rmlc.cp" + index, "19", item.getLink().getLinkTo());
                }
            });
        }
    }
}
