/*
 * Shows a titled block of hot-search entries laid out two per row, capped at maxLine entries, with
 * a link to the full hot-search list. setHotSearchList rebuilds the rows, and bindItem fills each
 * cell with the name, the label tag and a coloured rank number. A tap goes to the listeners added
 * through addOnItemClickListener or, when there are none, to defaultListener, which logs the click
 * and opens the entry's link.
 */
package com.elveza.android.fund.fundmarket.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.retrofit.bean.FundHotSearchBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;
import java.util.List;

public class FundHotSearchListLayout extends LinearLayout {

    /**
     * Caps entries, not rows: 4 entries fill 2 rows.
     */
    private final int maxLine = 4;
    private LinearLayout contentLayout;

    private TextView titleView;
    private TextView subTitleView;
    private ImageView rightIcon;
    private List<HotSearchItemListener> itemClickListeners;
    private HotSearchItemListener defaultListener = new HotSearchItemListener() {
        @Override
        public void onItemClick(FundHotSearchBean model) {
            super.onItemClick(model);
            // When the host context is a GoBackListener, it is flagged through setGoBack before
            // any navigation.
            if (getContext() instanceof GoBackListener) {
                GoBackListener goBackListener = (GoBackListener) getContext();
                goBackListener.setGoBack();

            }

            // The event context starts from the last search event name, and for handled types gets
            // a prefix chosen by label: label "话题" with code 12 gives
            // "Entrance:<name>;HuaTiID:12".
            String goBackStr = "Entrance:" + EventLogger.lastSearchEvent.getEventName() + ";";

            // A missing or non-numeric TYPE falls back to whatever default parseIntDefault
            // returns.
            int type = DisplayFormatUtil.parseIntDefault(model.getTYPE());

            // 类型为6、7、9时不处理
            if (type != 6 && type != 7 && type != 9) {

                if ("话题".equals(model.getLabel())) {
                    goBackStr += "HuaTiID:" + model.getCODE();

                } else if ("财富号".equals(model.getLabel())) {
                    goBackStr += "CaiFuHaoID:" + model.getCODE();
                } else {
                    goBackStr += "FundCode:" + model.getCODE();
                }

                String eventKey;
                String eventValue;
                // Labels "话题" and "财富号" log under "search.hot" and every other label under
                // "search.hot.pz"; eventValue is null in both branches.
                if ("话题".equals(model.getLabel()) || "财富号".equals(model.getLabel())) {
                    eventKey = "search.hot";
                    eventValue = null;
                } else {
                    eventKey = "search.hot.pz";
                    eventValue = null;
                }
                // 点击热门搜索记录
                EventLogger.logEventWithContext(getContext(), eventKey, null, eventValue, goBackStr);


                LinkRouter.open(getContext(), model.getLink());


            }


        }
    };
    private LinearLayout titleLayout;
    private LinearLayout titleContainer;

    public FundHotSearchListLayout(Context context) {
        super(context);
        initView();
    }

    public FundHotSearchListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public FundHotSearchListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.f_hot_search_list, this);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        titleView = (TextView) findViewById(R.id.textview_hot0);
        subTitleView = (TextView) findViewById(R.id.textview_hot1);
        rightIcon = (ImageView) findViewById(R.id.imageview_right);
        titleLayout = (LinearLayout) findViewById(R.id.titleView);
        titleContainer = (LinearLayout) findViewById(R.id.titleContainer);

        findViewById(R.id.allHotSearch).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FundHomeMoreLinkItem linkItem = new FundHomeMoreLinkItem();
                linkItem.setLinkType(1);
                // The "all" link always opens the same hot-search list route, whatever data is
                // shown.
                linkItem.setLinkTo("fund://page/searchhotlist");
                LinkRouter.open(getContext(), linkItem);
            }
        });
    }

    public void setHotSearchList(List<FundHotSearchBean> data) {
        // Old rows are removed first, so null or empty data leaves the block with no rows, and
        // isEmpty then returns true.
        contentLayout.removeAllViews();
        if (data == null || data.size() <= 0) {
            return;
        }
        List<FundHotSearchBean> dataList = data;
        if (data.size() > maxLine) {
            // subList is a view over the caller's list, not a copy.
            dataList = data.subList(0, maxLine);
        }

        // Rounds up to pairs: 3 entries give 1 + 1 = 2 rows, and the second row holds only its
        // left cell.
        int rowCount = dataList.size() / 2 + dataList.size() % 2;
        for (int row = 0; row < rowCount; row++) {
            if (row >= maxLine) {
                return;
            }
            // Inflated against this view for its layout params, but added to contentLayout below.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.f_hot_search_item, this, false);

            TextView contentView = (TextView) v.findViewById(R.id.textview_hot0);
            TextView tagView = (TextView) v.findViewById(R.id.textview_hot0_label);
            TextView indexView = (TextView) v.findViewById(R.id.index0);
            View rlLayout = v.findViewById(R.id.layout_hot0);
            int index = row * 2;
            bindItem(index, dataList.get(index), contentView, tagView, indexView, rlLayout);

            // The right cell is bound only when a second entry exists for this row.
            if (index + 1 < dataList.size()) {
                contentView = (TextView) v.findViewById(R.id.textview_hot1);
                indexView = (TextView) v.findViewById(R.id.index1);
                tagView = (TextView) v.findViewById(R.id.textview_hot1_label);
                rlLayout = v.findViewById(R.id.layout_hot1);
                bindItem(index + 1, dataList.get(index + 1), contentView, tagView, indexView, rlLayout);
            }
            // The first row hides its divider_h view, so dividers appear only between rows.
            if (row == 0) {
                v.findViewById(R.id.divider_h).setVisibility(GONE);
            }
            contentLayout.addView(v);
        }
    }


    /**
     * Reflects the last setHotSearchList call: true when that call got null or empty data.
     */
    public boolean isEmpty() {
        return contentLayout.getChildCount() == 0;
    }

    private void bindItem(final int position, final FundHotSearchBean model, TextView contentView, TextView tagView, TextView indexView, View rlLayout) {
        final Fund fund = new Fund(model.getNAME(), model.getCODE());
        // A name wrapped in angle brackets is rendered as HTML; any other name is shown as plain
        // text.
        if (fund.getmFundName() != null && fund.getmFundName().startsWith("<") && fund.getmFundName().endsWith(">")) {
            contentView.setText(Html.fromHtml(fund.getmFundName()));
        } else {
            contentView.setText(fund.getmFundName());
        }
        contentView.setLines(1);
        contentView.setEllipsize(TextUtils.TruncateAt.END);

        if (DisplayFormatUtil.isEmptyValue(model.getLabel())) {
            tagView.setVisibility(GONE);
        } else {
            tagView.setText(model.getLabel());
            tagView.setVisibility(VISIBLE);
            setTipColor(tagView);
        }

        // The rank shown is 1-based: position 0 shows "1".
        indexView.setText(position + 1 + "");
        int color = -16777216;
        // Positions 0 to 3 each get their own colour resource; a higher position keeps the initial
        // value.
        switch (position) {
            case 0:
                color = R.color.f_c14;
                break;
            case 1:
                color = R.color.f_c1;
                break;
            case 2:
                color = R.color.orange_ffa004;
                break;
            case 3:
                color = R.color.f_c8;
                break;
        }
        indexView.setTextColor(DisplayFormatUtil.getColorRes(color));

        rlLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap calls both onItemClick overloads, first without and then with the
                // position, either on the default listener or on every added listener in order.
                if (itemClickListeners == null || itemClickListeners.size() <= 0) {
                    defaultListener.onItemClick(model);
                    defaultListener.onItemClick(position, model);
                } else {
                    for (HotSearchItemListener listener : itemClickListeners) {
                        listener.onItemClick(model);
                        listener.onItemClick(position, model);
                    }
                }
            }
        });
    }

    public void setTipColor(View tipView) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.dip_2));
        // setAlpha takes 0 to 255, so 25 makes the tag background a faint tint of the red colour.
        drawable.setAlpha(25);
        drawable.setColor(getResources().getColor(R.color.red_ff4400));
        tipView.setBackgroundDrawable(drawable);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int title) {
        titleView.setText(getResources().getString(title));
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void showRightIcon(boolean show) {
        rightIcon.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightIconOnClickListener(OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }

    /**
     * Listeners accumulate, and adding the first one stops defaultListener from running on later
     * taps.
     */
    public void addOnItemClickListener(HotSearchItemListener itemListener) {
        if (itemClickListeners == null) {
            itemClickListeners = new ArrayList<>();
        }

        itemClickListeners.add(itemListener);

    }

    public LinearLayout getTitleLayout() {
        return titleLayout;
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public int getMaxLine() {
        return maxLine;
    }

    /**
     * Both methods are empty by default, so a subclass overrides only the one it needs; bindItem
     * calls both on every tap.
     */
    public static abstract class HotSearchItemListener {
        public void onItemClick(int index, FundHotSearchBean model) {

        }

        public void onItemClick(FundHotSearchBean model) {

        }
    }
}
