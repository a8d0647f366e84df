/*
 * Renders a portfolio ad card. setBean fills the title, tag, name and manager texts, paints the
 * root with a rounded top-to-bottom gradient, and adds one FundCombiationAdEarningItem per
 * yield-rate entry to the stage rate row. All constructors inflate the layout through initView,
 * which must run before setBean because setBean uses the views it looks up. Empty texts collapse
 * their views, and the yield row holds at most three entries, with the middle one enlarged when
 * there are three.
 */
package com.elveza.android.fund.centralis.ui.subaccount;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundYieldRateBean;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundCombinationMarketAdBean;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 基金组合广告卡片
 */
public class FundCombinationMarketEndAdItem extends LinearLayout {
    private TextView titleView;
    private TextView portfolioNameView;
    private TextView tagView;
    private TextView managerView;
    private TextView detailView;
    private LinearLayout stageRateLayout;
    private LinearLayout rootLayout;
    private Context context;
    private CountDownTimer countDownTimer;

    public FundCombinationMarketEndAdItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public FundCombinationMarketEndAdItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FundCombinationMarketEndAdItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.f_item_combination_market_ad, this);
        rootLayout = findViewById(R.id.root);
        titleView = findViewById(R.id.title);
        portfolioNameView = findViewById(R.id.poretoliosName);
        tagView = findViewById(R.id.tag);
        stageRateLayout = findViewById(R.id.stage_rate);
        managerView = findViewById(R.id.manager_person);
        detailView = findViewById(R.id.FundBarText);
    }

    /**
     * Each call adds new children to stageRateLayout, and the children from earlier calls stay.
     */
    public void setBean(FundCombinationMarketAdBean bean) {
        titleView.setText(bean.getTitle());
        setText(tagView, bean.getTag());
        String[] strings = null;
        int[] color = null;
        // The color string must split on commas into exactly two parts, which become the
        // gradient's start and end. Color.parseColor throws IllegalArgumentException for a part it
        // cannot parse.
        if (bean.getColor() != null) {
            strings = bean.getColor().split(",");
            if (strings != null && strings.length == 2) {
                color = new int[strings.length];
                for (int i = 0; i < strings.length; i++) {
                    color[i] = Color.parseColor(strings[i]);
                }
            }
        }
        // fall back to the default red gradient when no valid color pair is given
        if (bean.getColor() == null || strings == null || strings.length != 2) {
            color = new int[]{Color.parseColor("#E83443"), Color.parseColor("#FF7359")};
        }
        // The gradient runs from the first color at the top to the second at the bottom, with
        // corners rounded by 6dp.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color);
        gradientDrawable.setCornerRadius(DisplayFormatUtil.dpToPx(context, 6.0F));
        rootLayout.setBackgroundDrawable(gradientDrawable);
        setText(portfolioNameView, bean.getPoretoliosName());
        setText(managerView, bean.getManagePerson());
        detailView.setText("查看详情");

        // The entries are chosen as follows. An empty list yields one default-constructed bean. A
        // list of more than three yields its first three. A list of one to three is used as it is.
        // A null list leaves nothing, so the row stays empty.
        List<FundYieldRateBean> yieldRateBeans = new ArrayList<>();
        if (bean.getYieldRateList() != null && bean.getYieldRateList().size() == 0) {
            yieldRateBeans.add(new FundYieldRateBean());
        }
        if (bean.getYieldRateList() != null && bean.getYieldRateList().size() > 3) {
            yieldRateBeans.addAll(bean.getYieldRateList().subList(0, 3));
        }
        if (bean.getYieldRateList() != null && bean.getYieldRateList().size() > 0 && bean.getYieldRateList().size() <= 3) {
            yieldRateBeans = bean.getYieldRateList();
        }
        if (yieldRateBeans.size() > 0) {
            for (int i = 0; i < yieldRateBeans.size(); i++) {
                FundCombiationAdEarningItem view = new FundCombiationAdEarningItem(context);
                view.setData(yieldRateBeans.get(i));
                // With one or two entries, every percent sign is 20dp. With three, the middle one
                // is 20dp and the two outer ones are 12dp.
                if (yieldRateBeans.size() == 1 || yieldRateBeans.size() == 2) {
                    view.setPercentSize(20);
                }
                if (yieldRateBeans.size() == 3) {
                    if (i == 0) {
                        view.setPercentSize(12);
                    }
                    if (i == 1) {
                        view.setPercentSize(20);
                    }
                    if (i == 2) {
                        view.setPercentSize(12);
                    }
                }
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                // Every entry except the last gets a 35dp right margin. With three entries, items
                // 0 and 1 get the margin and item 2 does not.
                if (i < yieldRateBeans.size() - 1)
                    layoutParams.rightMargin = DisplayFormatUtil.dpToPx(context, 35.0F);
                stageRateLayout.addView(view, layoutParams);
            }
        }
    }


    /**
     * Whole days are dropped before formatting. For example, 90061000 ms is 1 day, 1 hour, 1
     * minute and 1 second, and gives "01:01:01".
     */
    private String formatCountdown(long millis) {
        long hours = (millis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (millis % (1000 * 60)) / 1000;

        DecimalFormat df = new DecimalFormat("00");

        return df.format(hours) + ":" + df.format(minutes) + ":" + df.format(seconds);
    }

    /**
     * Unlike the earning item's setText, an empty message here uses GONE, so the view gives up its
     * space.
     */
    public void setText(TextView textView, String msg) {
        if (DisplayFormatUtil.isEmptyValue(msg)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(msg);
        }
    }


}
