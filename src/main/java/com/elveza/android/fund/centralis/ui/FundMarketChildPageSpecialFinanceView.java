/*
 * Renders a horizontally scrolling row of tappable cards from a JSON payload, under the title,
 * hint and footer text that the base item view reads through the overridden getters. The
 * constructors inflate a container layout once and put a HorizontalScrollView holding a horizontal
 * LinearLayout inside it. setData parses the JSON into a bean, rebuilds one card per non-null item
 * in that row, and hands the inflated root to setContentViews. The getters return null until
 * setData has parsed a bean, and each card's click opens the item's link with a position-based log
 * key.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundMarketChildPageFundSpBean;
import com.elveza.android.fund.centralis.ui.bean.FundMarketChildPageFundSpItem;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;

public class FundMarketChildPageSpecialFinanceView extends FundHomeBaseItemView {

    /**
     * Horizontal row inside the scroll view; setData clears it and refills it with card views.
     */
    private LinearLayout itemContainer;
    private FundMarketChildPageFundSpBean data;
    private Context context;
    /**
     * Inflated container layout that setData appends to contentViews and passes to
     * setContentViews.
     */
    private View rootView;

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    @Override
    protected String getTitleName() {
        // These getters return null until setData has parsed a bean.
        return data == null ? null : data.getTitle();
    }

    @Override
    protected String getTitleHint() {
        return data == null ? null : data.getSubTitle();
    }

    @Override
    protected String getFootName() {
        return data == null ? null : data.getMoreText();
    }

    public FundMarketChildPageSpecialFinanceView(Context context) {
        super(context);
        // The field must be set before init, because init reads it to get the inflater.
        this.context = context;
        init();
    }

    public FundMarketChildPageSpecialFinanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FundMarketChildPageSpecialFinanceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so it stays detached until it reaches setContentViews.
        rootView = inflater.inflate(R.layout.f_view_layout_market_cp_specialfinance_view, null);

        LinearLayout ll_content_list_final = (LinearLayout) rootView.findViewById(R.id.ll_content_list);
        HorizontalScrollView sView = new HorizontalScrollView(getContext());
        sView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        sView.setFadingEdgeLength(0);
        sView.setHorizontalFadingEdgeEnabled(false);
        sView.setHorizontalScrollBarEnabled(false);
        itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        itemContainer.setBackgroundColor(Color.TRANSPARENT);
        // 15dp becomes pixels for the left, top and bottom padding; there is no right padding, so
        // the last card's 10dp right margin is the only space at the row's end.
        int padding = DisplayFormatUtil.dpToPx(context, 15.0F);
        itemContainer.setPadding(padding, padding, 0, padding);
        sView.addView(itemContainer);
        ll_content_list_final.addView(sView);
    }

    /**
     * setData appends rootView here on each rebuild and passes the whole list to setContentViews.
     */
    private ArrayList<View> contentViews = new ArrayList<View>();

    public void setData(String data) {

        // A null or empty string returns early, leaving the previous bean and cards in place.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        FundLogger.warn("FundMarketChildPageSpecialFinanceView", data);

        // The bean is replaced before the item check, so with an empty item list the getters
        // reflect the new bean while the old cards stay.
        this.data = JsonUtil.fromJson(data, FundMarketChildPageFundSpBean.class);

        if (this.data == null || this.data.getItems().size() <= 0) {
            return;
        }

        if (itemContainer != null) {

            // Clears the row first so that repeated calls replace the cards instead of stacking
            // them.
            itemContainer.removeAllViews();
            for (int i = 0; i < this.data.getItems().size(); i++) {
                final FundMarketChildPageFundSpItem item = this.data.getItems().get(i);
                // Null entries get no card, but i still advances, so later log keys keep their
                // original positions: for items [A, null, B], B logs "fund.tslc.title.2".
                if (item != null) {

                    View itemView = LayoutInflater.from(context).inflate(R.layout.f_view_layout_market_cp_specialfinance_view_item, null);
                    LinearLayout ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
                    TextView tv_top = (TextView) itemView.findViewById(R.id.tv_top);
                    TextView tv_bottom = (TextView) itemView.findViewById(R.id.tv_bottom);

                    // An empty or missing card color counts as "1". Values "1" to "4" pick the
                    // spbg_N background and its matching text color; any other value keeps text
                    // color "#7F59DE" and the layout's own background.
                    String cardColor = "1";
                    if (!TextUtils.isEmpty(item.getCardColor())) {
                        cardColor = item.getCardColor();
                    }
                    String textColor = "#7F59DE";
                    if (cardColor.equals("1")) {
                        textColor = "#7F59DE";
                        ll_content.setBackgroundDrawable(getResources().getDrawable(R.drawable.spbg_1));
                    } else if (cardColor.equals("2")) {
                        textColor = "#DC9E3B";
                        ll_content.setBackgroundDrawable(getResources().getDrawable(R.drawable.spbg_2));
                    } else if (cardColor.equals("3")) {
                        textColor = "#F61CFF";
                        ll_content.setBackgroundDrawable(getResources().getDrawable(R.drawable.spbg_3));
                    } else if (cardColor.equals("4")) {
                        textColor = "#E05FAE";
                        ll_content.setBackgroundDrawable(getResources().getDrawable(R.drawable.spbg_4));
                    }

                    // Color and text are applied only for a non-empty title or subtitle; otherwise
                    // the item layout's defaults remain.
                    if (!TextUtils.isEmpty(item.getTitle())) {
                        tv_top.setTextColor(Color.parseColor(textColor));
                        tv_top.setText(item.getTitle());
                    }
                    if (!TextUtils.isEmpty(item.getSubTitle())) {
                        tv_bottom.setTextColor(Color.parseColor(textColor));
                        tv_bottom.setText(item.getSubTitle());
                    }
                    // Captures the loop index as a final value for the listener.
                    final int x = i;
                    ll_content.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (item != null) {
                                // Ignores taps that come too quickly after the previous one.
                                if (CommonUtils.isRapidClick()) {
                                    return;
                                }
                                // Passes the position-based key, the fixed "19" argument and the
                                // link's linkTo value along with the link; the third item logs
                                // "fund.tslc.title.2".
                                LinkRouter.openWithLog(context, item.getLink(), "fund.tslc.title." + String.valueOf(x), "19",item.getLink().getLinkTo());
                                // A hosting context that implements GoBackListener is told after
                                // navigation starts.
                                if (context instanceof GoBackListener) {
                                    ((GoBackListener) context).setGoBack();
                                }
                            }
                        }
                    });

                    if (itemView != null) {
                        // Cards wrap their content and are spaced by a 10dp right margin.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0, 0, DisplayFormatUtil.dpToPx(context, 10.0F), 0);
                        itemContainer.addView(itemView, lp);
                    }
                }
            }
            if (rootView != null) {
                contentViews.add(rootView);
                if (contentViews.size() > 0) {
                    setContentViews(contentViews);
                }
            }
        }

    }

}
