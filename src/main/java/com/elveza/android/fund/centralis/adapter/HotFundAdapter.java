/*
 * Lists hot funds from FundRateInfo entries. Each row shows the name, minimum purchase, period, a
 * coloured yield and a fee line in which the original rate is struck through next to the current
 * rate. Tapping the row logs an event and opens the fund's detail screen. Tapping the buy button
 * logs an event and, when no login is needed, records the current screen as the back target and
 * starts FundPurchaseActivity for that fund. The context must be an Activity, because buyFund
 * casts it.
 */
package com.elveza.android.fund.centralis.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.FundRateInfo;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.Vector;

public class HotFundAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * The adapter's own copy of the list. It has no setter, so showing new data means building a
     * new adapter.
     */
    private Vector<FundRateInfo> hotFunds = new Vector<FundRateInfo>();

    public HotFundAdapter(Context context, Vector<FundRateInfo> fundRateInfos) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Copies the elements into this adapter's vector, so later changes to the caller's Vector
        // do not reach the list.
        hotFunds.clear();
        hotFunds.addAll(fundRateInfos);
    }

    public int getCount() {
        return hotFunds.size();
    }

    public Object getItem(int position) {
        return hotFunds.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FundRateInfo rateInfo = hotFunds.get(position);
        HotFundViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hot_fund_item_layout, null);
            viewHolder = new HotFundViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HotFundViewHolder) convertView.getTag();
        }
        viewHolder.fundName.setText(rateInfo.getShortName());
        viewHolder.purchaseBase.setText(rateInfo.getMinSubscription() + "元起购");
        viewHolder.periodType.setText(rateInfo.getPeriodName());
        // The yield must be a numeric string: Double.parseDouble throws on null or text, which
        // fails the whole row.
        viewHolder.profit.setText(DisplayFormatUtil.formatDoubleToString(Double.parseDouble(rateInfo.getYield()), 2) + "%");
        // The colour resource is chosen from the raw yield string, so the sign of the yield
        // decides the text colour.
        viewHolder.profit.setTextColor(context.getResources().getColor(DisplayFormatUtil.defaultColorForChange(rateInfo.getYield())));
        // The three spaces only separate the two rates; buildStyledText splits them at the first
        // "%", so the source rate must end with "%" for the split to fall between them.
        SpannableString spannableString = buildStyledText(rateInfo.getSourceRate() + "   " + rateInfo.getRate());
        viewHolder.chargeRate.setText(spannableString);
        viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyFund(rateInfo);
            }
        });
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(context, "jjsy.hotfund.pinzhong");
                FundInfo fundInfo = new FundInfo();
                fundInfo.setCode(rateInfo.getFundCode());
                fundInfo.setName(rateInfo.getShortName());
                FundNavigator.FundDetailNavigator.startFundDetail(context, fundInfo);
            }
        });
        return convertView;
    }

    /**
     * Splits the text just after the first "%". The prefix is bold grey and struck through, and
     * the rest is bold black, both at the sp_17 size. For "1.50%   0.15%", indexOf gives 4, so
     * characters 0 to 4 are struck and grey and the remaining eight are black. With no "%",
     * indexOf returns -1, the first two spans are empty and the whole text shows black.
     */
    private SpannableString buildStyledText(String needToStyledText) {
        SpannableString spannableString = new SpannableString(needToStyledText);
        spannableString.setSpan(new StrikethroughSpan(), 0, needToStyledText.indexOf("%") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan("sans", Typeface.BOLD, context.getResources().getDimensionPixelSize(R.dimen.sp_17), ColorStateList.valueOf(Color.GRAY), ColorStateList.valueOf(Color.GRAY)), 0, needToStyledText.indexOf("%") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan("sans", Typeface.BOLD, context.getResources().getDimensionPixelSize(R.dimen.sp_17), ColorStateList.valueOf(Color.BLACK), ColorStateList.valueOf(Color.GRAY)), needToStyledText.indexOf("%") + 1, needToStyledText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Builds a minimal Fund with only the code and name and hands it to the purchase screen.
     * Nothing happens if needLogin reports that a login is required.
     */
    private void buyFund(FundRateInfo rateInfo) {
        EventLogger.logClick(context, "jjsy.hotfund.fundbuy");
        if (!ActivityUtil.needLogin((Activity)context)) {// 检测登入态

            Fund fund = new Fund();
            String fc = rateInfo.getFundCode();
            String fn = rateInfo.getShortName();

            fund.setmFundCode(fc);
            fund.setmFundName(fn);

            // Runs before the purchase screen starts, so the back record is already on the stack
            // when that screen opens.
            recordBackTarget();
            NavigationHelper.startFundActivity((Activity) context,
                    FundPurchaseActivity.class.getName(), fund);
        }
    }


    /**
     * Pushes a Bundle whose "back2" entry holds the current context's class name onto
     * ActivityBackStack.
     */
    public void recordBackTarget() {
        Bundle bundle = new Bundle();
        bundle.putString("back2",
                context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById lookups.
     */
    private class HotFundViewHolder {
        LinearLayout container;
        TextView fundName;
        TextView chargeRate;
        TextView periodType;
        TextView purchaseBase;
        TextView profit;
        Button buyButton;

        public HotFundViewHolder(View parentView) {
            container = (LinearLayout) parentView.findViewById(R.id.item);
            fundName = (TextView) parentView.findViewById(R.id.hot_fund_item_layout_fund_name);
            purchaseBase = (TextView) parentView.findViewById(R.id.hot_fund_item_layout_purchase_base);
            periodType = (TextView) parentView.findViewById(R.id.hot_fund_item_layout_period_type_name);
            profit = (TextView) parentView.findViewById(R.id.hot_fund_item_layout_profit);
            chargeRate = (TextView) parentView.findViewById(R.id.hot_fund_item_layout_charge_rate);
            buyButton = (Button) parentView.findViewById(R.id.hot_fund_item_layout_buy);
        }
    }
}
