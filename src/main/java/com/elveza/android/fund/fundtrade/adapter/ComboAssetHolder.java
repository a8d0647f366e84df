/*
 * Binds one combination sub-account's asset summary into a recycled RecyclerView row and wires
 * every tap in that row. bind is the single entry point: it fills the totals or the no-asset
 * state, then the name and net value, tags, evaluation hint, in-transit trade and expiry tips, the
 * cached account fields, and the advanced-funds banner. The fields pendingTradeCount, subAccountNo
 * and subAccountName are written during bind and read later by the shared trade-history listener,
 * so a tap always uses the last bound asset. Each navigating tap pushes the current screen's class
 * name onto ActivityBackStack through recordBackNavigation.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.FundExpireProductsActivity;
import com.elveza.android.fund.fundtrade.bean.FundSubAccountAsset;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.WeexUrlHelper;

import java.util.ArrayList;
import java.util.List;

public class ComboAssetHolder extends RecyclerView.ViewHolder {
    private Context context;
    private TextView assetNumberView, earningYesterdayNumber, earningTotalNumber, assetTitle, earningYesterdayTitle, earningTotalTitle,
                     noAssetTitle, noAssetText, hintView, tradeHistoryTip, remindTextTip, subAccountNameView, subAccountManagerView,
                     netValueView, detailText, assetLoaningView;
    private LinearLayout subAccountTagSection, assetLoaningContainer;
    private View subAccountInfoSection, tradeHistorySection, remindSection, detailDot;
    /**
     * Copied from the last bound asset by bindSubAccountInfo and read by tradeHistoryClickListener
     * at tap time.
     */
    private String subAccountName, subAccountNo;
    private int pendingTradeCount; // 在途交易数量
    private FundHoldAdapter.OnLastTransactionListener listener;

    public void setListener(FundHoldAdapter.OnLastTransactionListener listener) {
        this.listener = listener;
    }

    /**
     * Only looks up child views and sets the advanced-funds tap handler; nothing is shown until
     * bind is called.
     */
    public ComboAssetHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        assetNumberView = itemView.findViewById(R.id.asset_number);
        assetLoaningContainer = itemView.findViewById(R.id.f_assets_loaning_container);
        // Only a BaseActivity supplies getDialogUtil, so any other context ignores the tap. The
        // message says that funds advanced during fast redemption or conversion can make the total
        // asset figure differ until the trade is confirmed.
        assetLoaningContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof BaseActivity){
                    BaseActivity baseActivity = (BaseActivity)context;
                    baseActivity.getDialogUtil().showMessageDialog("极速回活期宝、超级转换交易中，基金卖出交易未确认时，为方便您投资，我司先行为您垫付资金，期间总资产可能会有偏差，交易确认后即可恢复。");
                }
            }
        });
        assetLoaningView = itemView.findViewById(R.id.f_assets_loaning);

        earningYesterdayNumber = itemView.findViewById(R.id.earning_yesterday_number);
        earningTotalNumber = itemView.findViewById(R.id.earning_total_number);
        assetTitle = itemView.findViewById(R.id.asset_title);
        earningYesterdayTitle = itemView.findViewById(R.id.earning_yesterday_title);
        earningTotalTitle = itemView.findViewById(R.id.earning_total_title);

        noAssetTitle = itemView.findViewById(R.id.no_asset_title);
        noAssetText = itemView.findViewById(R.id.no_asset_text);

        subAccountInfoSection = itemView.findViewById(R.id.sub_account_info_section);
        subAccountNameView = itemView.findViewById(R.id.sub_account_name_view);
        subAccountManagerView = itemView.findViewById(R.id.sub_account_manager_text);
        netValueView = itemView.findViewById(R.id.net_value_text);
        subAccountTagSection = itemView.findViewById(R.id.sub_account_tag_section);
        detailText = itemView.findViewById(R.id.detail_text);
        detailDot = itemView.findViewById(R.id.detail_dot);
        hintView = itemView.findViewById(R.id.hint_view);

        tradeHistorySection = itemView.findViewById(R.id.trade_history_section);
        tradeHistoryTip = itemView.findViewById(R.id.trade_history_tip);
        remindSection = itemView.findViewById(R.id.remind_section);
        remindTextTip = itemView.findViewById(R.id.remind_text_tip);

    }


    /**
     * An empty asset only switches to the no-asset views; the amount and earnings views keep their
     * old text but are hidden. The sub-binders after the if/else run in both cases.
     */
    public void bind(final FundSubAccountAsset asset) {
        if (asset.isEmpty()) {
            setAssetVisibility(true, asset.getSubAccountTitle());

        } else {
            assetNumberView.setText(asset.getTotalAmount());
            // The flag selects the title "today's earnings" or "yesterday's earnings"; the number
            // below comes from the same field either way.
            if(asset.isYesOrTodayNatureProfit()){
                earningYesterdayTitle.setText("今日收益");
            }else{
                earningYesterdayTitle.setText("昨日收益");
            }
            earningYesterdayNumber.setText(asset.getTotalNatureDayProfit());
            earningTotalNumber.setText(asset.getTotalAccumulativeProfit());
            setAssetVisibility(false, asset.getSubAccountTitle());
        }
        bindSubAccount(asset);
        bindTags(asset);
        bindHint(asset);
        bindTradeHistoryAndRemind(asset);
        // Must run after bindTradeHistoryAndRemind, which makes remindSection unclickable; this
        // call turns it back on, so swapping the two leaves the remind row unclickable.
        bindSubAccountInfo(asset);
        bindLoaningAssets(asset);
    }

    /**
     * The banner appears only when the advanced amount is non-empty and parses to a value above
     * zero. "0" or "-3" hide it, and "1200.5" shows it formatted by DisplayFormatUtil with the
     * yuan suffix. A non-empty value is parsed with Double.valueOf, so it must be numeric.
     */
    private void bindLoaningAssets(final FundSubAccountAsset asset) {
        if(DisplayFormatUtil.isEmptyValue(asset.getAdvancedAmount()) || !(Double.valueOf(asset.getAdvancedAmount()) > 0)){
            assetLoaningContainer.setVisibility(View.GONE);
        }else{
            assetLoaningContainer.setVisibility(View.VISIBLE);
            assetLoaningView.setText(DisplayFormatUtil.formatNumberWithCommas(asset.getAdvancedAmount())+"元");
        }
    }

    /**
     * Caches the name and number for tradeHistoryClickListener, and re-enables the remind row that
     * bindTradeHistoryAndRemind disabled.
     */
    private void bindSubAccountInfo(final FundSubAccountAsset asset) {
        subAccountName = asset.getSubAccountName();
        subAccountNo = asset.getSubAccountNo();
        remindSection.setClickable(true);
    }


    /**
     * Switches the amount and earnings block and the no-asset block as a whole. The no-asset title
     * is replaced only when a non-empty title is given; otherwise the view keeps its current text.
     */
    private void setAssetVisibility(boolean isNoAsset, String title) {
        assetNumberView.setVisibility(isNoAsset ? View.GONE : View.VISIBLE);
        earningYesterdayNumber.setVisibility(isNoAsset ? View.GONE : View.VISIBLE);
        earningTotalNumber.setVisibility(isNoAsset ? View.GONE : View.VISIBLE);

        assetTitle.setVisibility(isNoAsset ? View.GONE : View.VISIBLE);
        earningYesterdayTitle.setVisibility(isNoAsset ? View.GONE : View.VISIBLE);
        earningTotalTitle.setVisibility(isNoAsset ? View.GONE : View.VISIBLE);

        noAssetText.setVisibility(isNoAsset ? View.VISIBLE : View.GONE);
        noAssetTitle.setVisibility(isNoAsset ? View.VISIBLE : View.GONE);
        if (isNoAsset && !DisplayFormatUtil.isEmptyValue(title)) {
            noAssetTitle.setText(title);
        }
    }


    /**
     * Type code 5 (see isSubAccountType) shows and opens the followed sub-account instead of the
     * asset's own, so the label and the tap target always switch together. The tap logs the event
     * with the chosen number before opening that detail page.
     */
    private void bindSubAccount(final FundSubAccountAsset asset) {
        if (isSubAccountType(asset)){
            subAccountNameView.setText(asset.getFollowSubAccountName());
        }else{
            subAccountNameView.setText(asset.getSubAccountName());
        }

        bindNetValue(asset.getSubAccountNavDate(), asset.getNav(), asset.getSubAccountNavRate());
        subAccountInfoSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordBackNavigation();
                if (isSubAccountType(asset)){
                    EventLogger.logContextEvent(context, "jjcp.combo.evaluate.detail", "19", asset.getFollowSubAccountNo());
                    FundNavigator.AdPageNavigator.openAdDetailById(context, asset.getFollowSubAccountNo());
                }else{
                    EventLogger.logContextEvent(context, "jjcp.combo.evaluate.detail", "19", asset.getSubAccountNo());
                    FundNavigator.AdPageNavigator.openAdDetailById(context, asset.getSubAccountNo());
                }
            }
        });
        // Runs last so the composite score text replaces whatever detailText held from a previous
        // row.
        bindDetailProfit(asset.getCompositeScore());
    }

    /**
     * Builds an HTML line "date：value  change" with value and change in one colour. A missing date
     * falls back to the label 净值 (net value). A missing value shows 1.0000 with --, and a missing
     * change shows --. The colour always comes from the raw change: "1.25" gives 1.25% in #FF6434,
     * "-0.8" gives -0.8% in #12B412, and null gives black.
     */
    private void bindNetValue(String netValueDate, String netValue, String increase) {
        if (DisplayFormatUtil.isEmptyValue(netValueDate)) {
            netValueDate = "净值";
        }
        String increaseText;
        if (DisplayFormatUtil.isEmptyValue(netValue)) {
            netValue = "1.0000";
            increaseText = "--";
        } else if (DisplayFormatUtil.isEmptyValue(increase)) {
            increaseText = "--";
        } else {
            increaseText = increase + "%";
        }
        // The two &nbsp; entities keep a visible gap between value and change, because HTML
        // collapses ordinary spaces.
        String text = netValueDate + "：<font color='" + getChangeColor(increase) + "'>" + netValue + "&nbsp;&nbsp;" + increaseText + "</font>";
        // API 24 added the flags overload of Html.fromHtml; older releases have only the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            netValueView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            netValueView.setText(Html.fromHtml(text));
        }
    }

    /**
     * Maps the sign of the parsed change to a colour: above zero #FF6434, below zero #12B412, and
     * zero black. Null or non-numeric text makes parseDouble throw, so it falls back to black; for
     * example, "--" gives #000000.
     */
    private String getChangeColor(String change) {
        try {
            double changeValue = Double.parseDouble(change);
            if (changeValue > 0) {
                return "#FF6434";
            } else if (changeValue < 0) {
                return "#12B412";
            } else {
                return "#000000";
            }
        } catch (Exception e) {
            return "#000000";
        }
    }


    /**
     * When an evaluation is present, it is shown inside a fixed HTML sentence with a coloured
     * prefix and a link-styled suffix; otherwise the hint is hidden. The tap builds a Weex page
     * URL from the sub-account number and starts the Weex activity by class name only when
     * canOpenWeex accepts it. If it does not, the tap does nothing and no back record is pushed.
     */
    private void bindHint(final FundSubAccountAsset asset) {
        if (!DisplayFormatUtil.isEmptyValue(asset.getEvaluation())) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(Html.fromHtml("<font color=#FF7748>点评：</font>" + asset.getEvaluation() + "，建议调整配置提升收益，<font color=#83A6CF>查看配置建议></font>"));
            hintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url= WeexUrlHelper.getAccountIndexUrl(asset.getSubAccountNo());
                    if (WeexUrlHelper.canOpenWeex(context, url)) {
                        Bundle bundle = WeexUrlHelper.buildWxBundle(url);
                        NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.hybrid.weex.activity.FundWxActivity", bundle);
                        recordBackNavigation();
                    }

                }
            });

        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners are set again on every bind. setOnClickListener also makes a view clickable, so
     * remindSection is made unclickable explicitly right after, until bindSubAccountInfo
     * re-enables it.
     */
    private void bindTradeHistoryAndRemind(final FundSubAccountAsset asset) {
        tradeHistorySection.setOnClickListener(tradeHistoryClickListener);
        remindSection.setOnClickListener(remindClickListener);
        remindSection.setClickable(false);

        // Kept for tradeHistoryClickListener, which adds btype "0" only when this is zero.
        pendingTradeCount = asset.getTotalOnWayCount();

        // A positive count, e.g. 3, reads "3笔在途交易" (3 trades in transit) in colour f_c1. Zero or a
        // negative count shows the no-transit text in f_c8.
        if (asset.getTotalOnWayCount() > 0) {
            tradeHistoryTip.setText(asset.getTotalOnWayCount() + "笔在途交易");
            tradeHistoryTip.setTextColor(context.getResources().getColor(R.color.f_c1));

        } else {
            tradeHistoryTip.setText("暂无在途交易");
            tradeHistoryTip.setTextColor(context.getResources().getColor(R.color.f_c8));
        }

        // The content is shown only when both the tip object and its content are non-null.
        // Otherwise the default text, which says nothing expires within 30 days, is shown in f_c8.
        if (asset.getLastExpiredDateTip() != null && asset.getLastExpiredDateTip().getTipContent() != null) {
            remindTextTip.setText(asset.getLastExpiredDateTip().getTipContent());
            remindTextTip.setTextColor(context.getResources().getColor(R.color.f_c1));
        } else {
            remindTextTip.setText("30天内无到期");
            remindTextTip.setTextColor(context.getResources().getColor(R.color.f_c8));
        }
    }

    /**
     * Created once per holder and reused across binds; it reads pendingTradeCount, subAccountNo
     * and subAccountName at tap time. It opens FundAdActivity by class name with html5type 4. The
     * sub-account extras are added only when both number and name are non-empty, so a half-filled
     * pair sends neither.
     */
    private View.OnClickListener tradeHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventLogger.logClick(context, "jjcp.combo.nav.query");
            recordBackNavigation();
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 4);
            if (pendingTradeCount == 0){
                intent.putExtra("btype", "0");
            }
            if (!DisplayFormatUtil.isEmptyValue(subAccountNo) && !DisplayFormatUtil.isEmptyValue(subAccountName)) {
                intent.putExtra("subAccountNo", subAccountNo);
                intent.putExtra("subAccountName", subAccountName);
            }
            context.startActivity(intent);

        }
    };

    /**
     * Opens the expiring-products list with fundtype "0" and takes nothing from the bound asset.
     */
    private View.OnClickListener remindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventLogger.logClick(context, "jjcp.combo.btn.djr");
            recordBackNavigation();

            Intent intent = new Intent(context, FundExpireProductsActivity.class);
            intent.putExtra("fundtype", "0");

            context.startActivity(intent);

        }
    };

    /**
     * Callers use this to choose the followed sub-account's name and number over the asset's own.
     */
    private boolean isSubAccountType(FundSubAccountAsset subAccountResult) {
        return subAccountResult.getType() == 5;
    }


    /**
     * Old tag views are removed first because the holder is reused across rows. The style tag,
     * when present, always gets an end margin, and the property and customise tags get one except
     * the last. With style A and tags B and C, the row is A(5dp) B(5dp) C; with only A, A keeps
     * its margin.
     */
    private void bindTags(FundSubAccountAsset asset) {
        subAccountTagSection.removeAllViews();
        subAccountTagSection.setVisibility(View.VISIBLE);

        String subAccountStyle = asset.getSubAccountStyle();
        if (!DisplayFormatUtil.isEmptyValue(subAccountStyle)) {
            addTag(subAccountStyle, R.color.f_c10, true);
        }
        List<String> tags = buildTagList(asset.getSubAccountProperty(), asset.getCustomizeProperty());
        for (int i = 0; i < tags.size(); i++) {
            addTag(tags.get(i), R.color.f_c10, i < tags.size() - 1);
        }
    }

    /**
     * Keeps the order property, then suitable, and drops empty values, so the list holds zero to
     * two entries.
     */
    private List<String> buildTagList(String property, String suitable) {
        List<String> tags = new ArrayList<>();
        if (!DisplayFormatUtil.isEmptyValue(property)) {
            tags.add(property);
        }

        if (!DisplayFormatUtil.isEmptyValue(suitable)) {
            tags.add(suitable);
        }
        return tags;
    }

    /**
     * Creates a 10dp text tag with 4dp by 1dp padding. The margin is set after addView because the
     * LinearLayout assigns default LayoutParams only when the view is added; before that,
     * getLayoutParams returns null and the cast would fail.
     */
    private void addTag(String text, int colorRes, boolean hasEndMargin) {
        if (DisplayFormatUtil.isEmptyValue(text)) return;
        int paddingHorizontal = DisplayFormatUtil.dpToPx(context, 4);
        int paddingVertical = DisplayFormatUtil.dpToPx(context, 1);
        TextView tagView = new TextView(context);
        tagView.setText(text);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        tagView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        tagView.setTextColor(context.getResources().getColor(colorRes));
        DisplayFormatUtil.applyTextColorBackground(context, tagView);
        subAccountTagSection.addView(tagView);

        if (hasEndMargin) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagView.getLayoutParams();
            params.setMargins(0, 0, DisplayFormatUtil.dpToPx(context, 5), 0);
        }
    }

    /**
     * When true, shows the dot with 有调仓 (position adjusted); otherwise it hides the dot and shows
     * 详情 (details).
     */
    private void bindAdjustmentFlag(boolean hasAdjusted) {
        if (hasAdjusted) {
            detailDot.setVisibility(View.VISIBLE);
            detailText.setText("有调仓");
        } else {
            detailDot.setVisibility(View.GONE);
            detailText.setText("详情");
        }
    }

    /**
     * An empty score shows 详情 in f_c7. Otherwise the score is shown with the suffix 分 in f_c17;
     * for example, "85" becomes "85分".
     */
    private void bindDetailProfit(String detailProfit) {
        if (DisplayFormatUtil.isEmptyValue(detailProfit)) {
            detailText.setText("详情");
            detailText.setTextColor(context.getResources().getColor(R.color.f_c7));
        } else {
            detailText.setText(detailProfit+"分");
            detailText.setTextColor(context.getResources().getColor(R.color.f_c17));

        }
    }


    /**
     * Records the current context's class name under the key back2 on ActivityBackStack; every tap
     * that leaves this row calls it.
     */
    private void recordBackNavigation() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
