/*
 * Fills the holding-list row views in a HoldViewHolder from a FundSummary. bindItem sets the
 * shared name, code and asset fields, dispatches to bindHoldDetail or bindHoldZhbDetail by runtime
 * type, then binds the explain panel and the row click. HoldDetail tips are laid out as wrapped
 * rows of small tags: layoutTips resets the row fields and may place a pending-transaction tag,
 * then addTipViews fills rows until each would overflow. hideDivider and setListener change
 * behaviour for every later bind, so they are set before binding starts.
 */
package com.elveza.android.fund.fundtrade.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.HoldViewHolder;
import com.elveza.android.fund.fundtrade.bean.FundExplainBean;
import com.elveza.android.fund.fundtrade.bean.FundSummary;
import com.elveza.android.fund.fundtrade.bean.HoldDetail;
import com.elveza.android.fund.fundtrade.bean.HoldZhbDetail;
import com.elveza.android.fund.fundtrade.bean.Tip;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;

public class FundTipsViewBinder {

    private Context context;
    private Resources resources;


    /**
     * currentRow, needNewRow and remainingWidth are scratch state for one tips block. layoutTips
     * resets them and addTipViews consumes them, so addTipViews is only valid right after
     * layoutTips.
     */
    private LinearLayout currentRow;
    private boolean needNewRow;
    /**
     * Fixed at construction from the screen width; remainingWidth counts down from it as tags are
     * placed in a row.
     */
    private float maxRowWidth;
    private float remainingWidth;
    /**
     * One LayoutParams instance each for rows and for tags, shared by every row and tag this
     * binder creates.
     */
    private LinearLayout.LayoutParams rowParams;
    private LinearLayout.LayoutParams tagParams;
    /**
     * An empty GradientDrawable set as background on plain labels. It replaces any highlighted
     * background the recycled label had from a previous bind.
     */
    private GradientDrawable tipBackground;
    /**
     * Stays false until hideDivider() is called. Only HoldDetail rows read it; HoldZhbDetail rows
     * always show the total-earning layout.
     */
    private boolean hideDivider;
    /**
     * Called by every row click with the adapter position captured at bind time; set through
     * setListener.
     */
    ItemClickListener listener;

    public FundTipsViewBinder(Context context) {
        this.context = context;
        resources = context.getResources();
        // The row budget is the full screen width minus 30dp, in pixels. For example, a 1080px
        // screen at density 3 gives 1080 - 90 = 990px.
        maxRowWidth = DeviceUtil.getScreenWidth(this.context) - DisplayFormatUtil.dpToPx(this.context, 30);
        rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(0, DisplayFormatUtil.dpToPx(this.context, 5), 0, 0);
        tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 5dp left margin on each tag matches the 5dp that the width accounting adds to each
        // measured tag width.
        tagParams.setMargins(DisplayFormatUtil.dpToPx(this.context, 5), 0, 0, 0);
        tipBackground = new GradientDrawable();
    }

    public void bindItem(HoldViewHolder holder, final FundSummary summary, final int position) {
        holder.productName.setText(summary.getFundName());
        holder.productCode.setText(summary.getFundCode());
        holder.assetView.setText(DisplayFormatUtil.formatNumberWithCommas(summary.getTotalAmount()));
        // The font size depends on the numeric amount through judgeTextSize, so larger amounts can
        // get a smaller size in the same view.
        holder.assetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, summary.judgeTextSize(summary.getTotalAmountDouble()));
        // Only these two subtypes get earnings and tips bound. Any other FundSummary gets only the
        // common fields and the explain panel.
        if (summary instanceof HoldDetail) {
            HoldDetail detail = (HoldDetail) summary;
            bindHoldDetail(holder, detail);
        } else if (summary instanceof HoldZhbDetail) {
            HoldZhbDetail detail = (HoldZhbDetail) summary;
            bindHoldZhbDetail(holder, detail);
        }
        bindExplain(holder, summary);
        // A new listener is attached on each bind, so the captured position always matches the
        // latest bind of this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
    }

    /**
     * Binds earnings, total profit, the tips rows and the optional fortune coupon for a regular
     * holding. Every view is set in both branches so recycled holders do not keep values from a
     * previous row.
     */
    public void bindHoldDetail(HoldViewHolder holder, final HoldDetail detail) {
        // When the profit is flagged as updated, the label gets side padding, a highlight colour
        // and a tinted background. Otherwise padding is cleared and the plain shared background is
        // restored.
        if(detail.isYesOrTodayProfit()){

            holder.lastEarningLabel.setText("今日收益已更新");
            holder.lastEarningLabel.setPadding(DisplayFormatUtil.dpToPx(context,5),0,DisplayFormatUtil.dpToPx(context,5),0);
            holder.lastEarningLabel.setTextColor(context.getResources().getColor(R.color.f_c17));
            DisplayFormatUtil.applyTextColorBackground(context,holder.lastEarningLabel);
        }else{

            holder.lastEarningLabel.setText("昨日收益");
            holder.lastEarningLabel.setPadding(0,0,0,0);
            holder.lastEarningLabel.setTextColor(context.getResources().getColor(R.color.f_c7));
            // View.setBackground exists from API 16 (JELLY_BEAN); older devices fall back to the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                holder.lastEarningLabel.setBackground(tipBackground);
            }else{
                holder.lastEarningLabel.setBackgroundDrawable(tipBackground);
            }
        }
        holder.lastEarningView.setText(DisplayFormatUtil.formatSignedNumber(detail.getNaturalDayProfit()));
        // The colour resource is chosen from the sign of the day's profit by
        // defaultColorForChange.
        holder.lastEarningView.setTextColor(context.getResources().getColor(DisplayFormatUtil.defaultColorForChange(detail.getNaturalDayProfit())));
        holder.lastEarningView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, detail.judgeTextSize(detail.getNaturalDayProfitDouble()));

        holder.totalEarningView.setText(DisplayFormatUtil.formatNumberWithCommas(detail.getFdProfit()));
        holder.totalEarningView.setTextColor(context.getResources().getColor(detail.getFdProfitColor()));
        holder.totalEarningView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, detail.judgeTextSize(detail.getFdProfitDouble()));
        if (hideDivider) {
            holder.totalEarningLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.totalEarningLayout.setVisibility(View.VISIBLE);
        }
        // Passes the pending-transaction count together with the tips, so a row with no tips but
        // pending transactions still shows a tips block.
        layoutTips(detail.getOnWayTransactionCount(), detail.getTips(),holder.tipsLayout);

        // The coupon block is shown only when a fortune exists and its company name is not empty.
        if (detail.getFortune() == null || DisplayFormatUtil.isEmptyValue(detail.getFortune().getFundCompanyName())) {
            holder.couponLayout.setVisibility(View.GONE);
        } else {
            holder.couponLayout.setVisibility(View.VISIBLE);
            holder.couponView.setText(detail.getFortune().getFundCompanyName());
            holder.couponEnableView.setText(detail.getFortune().getFortuneDesc());
            DisplayFormatUtil.applyTextColorBackground(context, holder.couponEnableView);
            // The same drawable serves as placeholder while loading and as the image shown on
            // error.
            ImageUtils.loadPicassoRequest(context,
                    detail.getFortune().getFundCompanyLog())
                    .placeholder(R.drawable.f_pic_no_load_default)
                    .error(R.drawable.f_pic_no_load_default)
                    .into(holder.couponIcon);
            holder.couponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is checked when the user clicks, not at bind time; an empty URL
                    // makes the click do nothing.
                    if (DisplayFormatUtil.isEmptyValue(detail.getFortune().getFortuneUrl())) {
                        return;
                    }
                    if (context != null) {
                        EventLogger.logClick(context, "jjcp.cfh.kq");
                    }
                    // The back target is pushed before the activity starts, so the record exists
                    // when the new screen opens.
                    saveBackTarget();
                    Intent intent = new Intent();
                    // The target activity is named by a string, so this module compiles without a
                    // reference to that class; the URL goes in the "commonurl" extra.
                    intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    intent.putExtra("commonurl", detail.getFortune().getFortuneUrl());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds the daily and total profit for this holding type. It always hides the coupon and
     * always shows the total-earning layout, whatever hideDivider says.
     */
    public void bindHoldZhbDetail(HoldViewHolder holder, final HoldZhbDetail detail) {
        holder.lastEarningLabel.setText("最新日收益");
        holder.lastEarningLabel.setPadding(0,0,0,0);
        holder.lastEarningLabel.setTextColor(context.getResources().getColor(R.color.f_c7));
        holder.lastEarningLabel.setBackgroundDrawable(tipBackground);
        holder.couponLayout.setVisibility(View.GONE);
        holder.totalEarningLayout.setVisibility(View.VISIBLE);


        holder.lastEarningView.setText(DisplayFormatUtil.formatSignedNumber(detail.getDailyProfit()));
        holder.lastEarningView.setTextColor(context.getResources().getColor(DisplayFormatUtil.defaultColorForChange(detail.getDailyProfit())));
        holder.lastEarningView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, detail.judgeTextSize(detail.getDailyProfitDouble()));

        holder.totalEarningView.setText(DisplayFormatUtil.formatNumberWithCommas(detail.getTotalProfit()));
        holder.totalEarningView.setTextColor(context.getResources().getColor(DisplayFormatUtil.defaultColorForChange(detail.getTotalProfit())));
        holder.totalEarningView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, detail.judgeTextSize(detail.getTotalProfitDouble()));

        // At most one tip is shown here, with its own LayoutParams, and no row wrapping is done.
        if (detail.getZhtip() != null) {
            holder.tipsLayout.setVisibility(View.VISIBLE);
            holder.tipsLayout.removeAllViews();
            final Tip tip = detail.getZhtip();
            TextView tipView = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DisplayFormatUtil.dpToPx(context, 5);
            params.topMargin = DisplayFormatUtil.dpToPx(context, 5);
            tipView.setLayoutParams(params);
            tipView.setPadding(DisplayFormatUtil.dpToPx(context, 5), 0, DisplayFormatUtil.dpToPx(context, 5), 0);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tipView.setText(tip.getTipContent());
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse.
            tipView.setTextColor(Color.parseColor(tip.getTipColour()));
            DisplayFormatUtil.applyTextColorBackground(context, tipView);
            holder.tipsLayout.addView(tipView);
        } else {
            holder.tipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares a fresh first row and the row state, optionally places the pending-transaction tag,
     * then hands off to addTipViews to place the tips and attach rows.
     */
    private void layoutTips(int OnWayTransactionCount, ArrayList<Tip> tips,LinearLayout tipsLayout) {
        // The block is hidden only when both are absent: no tips and a count of exactly 0. A count
        // of 2 with no tips still shows a block with only the pending tag.
        if ((tips == null || tips.size() <= 0) && OnWayTransactionCount == 0) {
            tipsLayout.setVisibility(View.GONE);
            return;
        }
        tipsLayout.setVisibility(View.VISIBLE);
        tipsLayout.removeAllViews();
        currentRow = new LinearLayout(context);
        currentRow.setLayoutParams(rowParams);
        needNewRow = false;
        // Row state must be reset here because the fields still hold the results of the previous
        // row's layout.
        remainingWidth = maxRowWidth;
        if (OnWayTransactionCount > 0) {
            TextView tagView = new TextView(context);
            tagView.setPadding(DisplayFormatUtil.dpToPx(context, 5), 0, DisplayFormatUtil.dpToPx(context, 5), 0);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            tagView.setText(OnWayTransactionCount +"笔交易待确认");
            tagView.setTextColor(Color.parseColor("#ff6434"));
            DisplayFormatUtil.applyTextColorBackground(context, tagView);
            // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth returns the tag's
            // natural width before it is attached.
            tagView.measure(0, 0);
            tagView.setLayoutParams(tagParams);
            currentRow.addView(tagView);
            // The pending tag is never checked against the width; it is always the first child of
            // the first row.
            remainingWidth -= (tagView.getMeasuredWidth() + DisplayFormatUtil.dpToPx(context, 5));
        }
        addTipViews(tips,tipsLayout);
    }

    // Wraps tip tags into rows that fit the available width
    private void addTipViews(ArrayList<Tip> tips,LinearLayout tipsLayout) {
        // With no tips, the first row is attached at once, holding only the pending tag.
        if (tips != null && tips.size() > 0) {
            for (int i = 0; i < tips.size(); ++i) {
                // A row marked full on the previous pass is attached now, before a new empty row
                // takes its place.
                if (needNewRow) {
                    tipsLayout.addView(currentRow);
                    currentRow = new LinearLayout(context);
                    currentRow.setLayoutParams(rowParams);
                    needNewRow = false;
                }
                final Tip tip = tips.get(i);
                TextView tagView = new TextView(context);
                tagView.setPadding(DisplayFormatUtil.dpToPx(context, 5), 0, DisplayFormatUtil.dpToPx(context, 5), 0);
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                tagView.setText(tip.getTipContent());
                tagView.setTextColor(Color.parseColor(tip.getTipColour()));
                DisplayFormatUtil.applyTextColorBackground(context, tagView);
                // Each tag is measured before placement so its width can be compared with the
                // space left in the row.
                tagView.measure(0, 0);
                // The tag plus its margin no longer fits a row that already holds tags. Mark the
                // row full and restore the full width.
                if (currentRow.getChildCount() > 0 && remainingWidth < tagView.getMeasuredWidth() + DisplayFormatUtil.dpToPx(context, 5)) {
                    // Decrementing i makes the loop retry the same tip on the next pass, in a new
                    // row. The TextView built for this attempt is dropped and a new one is made.
                    // Example: 60px left and a 50px tag plus 10px margin fits exactly, since 60 <
                    // 60 is false; a 51px tag would move to the next row.
                    needNewRow = true;
                    i--;
                    remainingWidth = maxRowWidth;
                } else {
                    tagView.setLayoutParams(tagParams);
                    currentRow.addView(tagView);
                    remainingWidth -= (tagView.getMeasuredWidth() + DisplayFormatUtil.dpToPx(context, 5));
                    // The last row is attached only when the final tip lands in it. Earlier rows
                    // are attached by the needNewRow step at the top of the loop.
                    if (i == tips.size() - 1) {
                        tipsLayout.addView(currentRow);
                    }
                }
            }
        } else {
            // Attaches the row layoutTips prepared when there are no tips to add.
            tipsLayout.addView(currentRow);
        }
    }

    /**
     * Shows the explain panel only when the summary has an explain with a non-empty title.
     * Otherwise the panel is hidden.
     */
    private void bindExplain(HoldViewHolder holder,FundSummary summary) {
        if(holder == null|| summary == null){
            return;
        }
        if(summary.getFundExplain()==null||summary.getFundExplain().getExplainTitle()==null||
                "".equals(summary.getFundExplain().getExplainTitle())){
            holder.reportContainer.setVisibility(View.GONE);
        }else{
            final FundExplainBean explain = summary.getFundExplain();
            holder.reportContainer.setVisibility(View.VISIBLE);
            // Types "0" to "3" each set their own tag text, background and colour, and "2" and "3"
            // share one background. Any other type leaves the tag view as it was.
            if("0".equals(explain.getExplainType())){
                holder.reportTagView.setText("市场");
                holder.reportTagView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_product_report_market));
                holder.reportTagView.setTextColor(resources.getColor(R.color.f_F45454));
            }else if("1".equals(explain.getExplainType())){
                holder.reportTagView.setText("必读");
                holder.reportTagView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_product_report_read));
                holder.reportTagView.setTextColor(resources.getColor(R.color.f_FF700E));
            }else if("2".equals(explain.getExplainType())){
                holder.reportTagView.setText("月报");
                holder.reportTagView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_product_report_unscramble));
                holder.reportTagView.setTextColor(resources.getColor(R.color.f_5682F6));
            }else if("3".equals(explain.getExplainType())){
                holder.reportTagView.setText("解读");
                holder.reportTagView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_product_report_unscramble));
                holder.reportTagView.setTextColor(resources.getColor(R.color.f_5682F6));
            }
            // Titles longer than 15 characters are cut to their first 15 characters plus "...". A
            // 20-character title shows 15 characters and the ellipsis; a 15-character title is
            // shown whole.
            if(explain.getExplainTitle().length()>15){
                holder.reportTitleView.setText(DisplayFormatUtil.safeSubstring(explain.getExplainTitle(),0,15)+"...");
            }else{
                holder.reportTitleView.setText(explain.getExplainTitle());
            }
            holder.reportTimeView.setText(explain.getCreateTime());
            holder.reportContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that CommonUtils.isRapidClick flags are dropped, so only one
                    // navigation starts.
                    if (CommonUtils.isRapidClick()){
                        return;
                    }
                    saveBackTarget();
                    // Routes through LinkRouter with fixed log identifiers and the link serialized
                    // to JSON as extra log data.
                    LinkRouter.openWithLog(context , explain.getLink(), "jjcp.jdnr.0", "19",JsonUtil.toJson(explain.getLink()));
                }
            });
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * One-way switch with no method to turn it back off. It affects only HoldDetail rows bound
     * after the call.
     */
    public void hideDivider() {
        hideDivider = true;
    }

    /**
     * Pushes a bundle holding the hosting context's class name under "back2" onto
     * ActivityBackStack. Both click handlers call it just before leaving this screen.
     */
    public void saveBackTarget() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
