/*
 * Renders the trading section of a fund detail screen from a FundDetail: trade time, the confirm
 * and update lines, a list of trade tips, a row of action tags and two back-code tips. setDetail
 * stores the detail and shows the section only when isPit() is false and isSale() is true;
 * otherwise it hides it. Clicks on the tag row and on the "more" link go through onClick, which
 * needs the stored detail, so clicks before setDetail do nothing. reset hides the section and puts
 * placeholder text in the subscribe state and fee labels. The lifecycle and state callbacks of
 * FundDetailContract do nothing here.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.util.FundDetailUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.api.FundApiUrls;

public class FundDetailTradeInfo extends LinearLayout implements View.OnClickListener, FundDetailContract {

    private TextView tradeTimeView;
    private TextView confirmDateView;
    private TextView updateDateView;
    private LinearLayout tradeTipContainer;
    private LinearLayout tradeInfoContainer;
    private View tradeInfoDivider;

    private TextView kfrView;
    private TextView kfrTagView;
    private View kfrContainer;
    private TextView dqrView;
    private View dqrContainer;
    private TextView fbqView;
    private View fbqContainer;
    private TextView bbqView;
    private View bbqContainer;
    private TextView subscribeStateView;
    private TextView subscribeFeeTagView;
    private TextView subscribeFeeView;
    private TextView subscribeConfirmDateTagView;
    private TextView subscribeConfirmDateView;
    private TextView redemptionConfirmDateTagView;
    private TextView redemptionConfirmDateView;

    private View tagContainer;
    private TextView hqbView;
    private LinearLayout hqbLayout;
    private TextView hqbQuickView;
    private LinearLayout hqbQuickLayout;
    private TextView transferView;
    private LinearLayout transferLayout;
    private View backTipView;
    private View feeBackTipView;

    private TextView moreTradeInfoView;

    /**
     * Last detail passed to setDetail; it is null until then, which onClick checks.
     */
    private FundDetail detail;

    /**
     * Constructor context, used by setDetail to inflate the tip rows.
     */
    private Context context;

    public FundDetailTradeInfo(Context context) {
        super(context);
        initView(context);
    }

    public FundDetailTradeInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this LinearLayout and caches every child view once, so setDetail
     * and reset only update their text and visibility.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.f_view_fund_detail_trade_info, this);
        tradeTimeView = findViewById(R.id.tv_trade_time);
        confirmDateView = findViewById(R.id.tv_trade_confirm_date);
        updateDateView = findViewById(R.id.tv_trade_update_date);
        tradeTipContainer = findViewById(R.id.ll_trade_tip_container);
        tradeInfoContainer = findViewById(R.id.ll_detail_trade_info_container);
        tradeInfoDivider = findViewById(R.id.trade_info_divider);

        kfrView = findViewById(R.id.f_detail_trade_info_kfr);
        kfrTagView = findViewById(R.id.f_detail_trade_info_kfr_tag);
        kfrContainer = findViewById(R.id.f_detail_trade_info_kfr_container);

        dqrView = findViewById(R.id.f_detail_trade_info_dqr);
        dqrContainer = findViewById(R.id.f_detail_trade_info_dqr_container);

        fbqView = findViewById(R.id.f_detail_trade_info_fbq);
        fbqContainer = findViewById(R.id.f_detail_trade_info_fbq_container);

        bbqView = findViewById(R.id.f_detail_trade_info_bbq);
        bbqContainer = findViewById(R.id.f_detail_trade_info_bbq_container);

        subscribeStateView = findViewById(R.id.f_detail_subscribe_state);

        subscribeFeeTagView = findViewById(R.id.f_detail_subscribe_fee_tag);
        subscribeFeeView = findViewById(R.id.f_detail_subscribe_fee);

        subscribeConfirmDateTagView = findViewById(R.id.f_detail_subscribe_confirm_date_tag);
        subscribeConfirmDateView = findViewById(R.id.f_detail_subscribe_confirm_date);

        redemptionConfirmDateTagView = findViewById(R.id.f_detail_redemption_confirm_date_tag);
        redemptionConfirmDateView = findViewById(R.id.f_detail_redemption_confirm_date);

        tagContainer = findViewById(R.id.f_detail_trade_info_tag_container);

        hqbView = findViewById(R.id.f_detail_hqb);
        hqbLayout = findViewById(R.id.f_detail_hqb_layout);
        hqbQuickView = findViewById(R.id.f_detail_hqb_quick);
        hqbQuickLayout = findViewById(R.id.f_detail_hqb_quick_layout);
        transferView = findViewById(R.id.f_detail_transfer);
        transferLayout = findViewById(R.id.f_detail_transfer_layout);

        backTipView = findViewById(R.id.f_detail_trade_info_back_tip);
        feeBackTipView = findViewById(R.id.f_detail_subscribe_fee_back_tip);

        moreTradeInfoView = findViewById(R.id.f_more_trade_info);


        // Both clickable views share this listener; onClick tells them apart by view id.
        tagContainer.setOnClickListener(this);
        moreTradeInfoView.setOnClickListener(this);
        this.context = context;
    }

    @Override
    public void setDetail(FundDetail detail) {
        this.detail = detail;
        // Precondition: detail is non-null, because it is dereferenced at once.
        if (!detail.isPit() && detail.isSale()) {
            setVisibility(VISIBLE);
            tradeTimeView.setText(detail.getCURRENTDAYMARK());

            // With no BUYMARK, both lines come from SSBCFDAY in yyyy-MM-dd form, shortened to
            // MM-dd. The confirm line adds the weekday name in parentheses, and the update line
            // adds "净值更新后".
            if (DisplayFormatUtil.isEmptyValue(detail.getBUYMARK())) {
                confirmDateView.setText(DisplayFormatUtil.reformatDate(detail.getSSBCFDAY(), "yyyy-MM-dd", "MM-dd") + "(" + DisplayFormatUtil.weekdayName(detail.getSSBCFDAY()) + ")");
                updateDateView.setText(DisplayFormatUtil.reformatDate(detail.getSSBCFDAY(), "yyyy-MM-dd", "MM-dd") + "净值更新后");
            } else {
                // BUYMARK is split at its first "|": "A|B" puts "A" on the confirm line and "B" on
                // the update line. A BUYMARK without "|" leaves both labels as they were.
                if (detail.getBUYMARK().contains("|")) {
                    String tag1 = DisplayFormatUtil.safeSubstring(detail.getBUYMARK(), 0, detail.getBUYMARK().indexOf("|"));
                    String tag2 = DisplayFormatUtil.safeSubstring(detail.getBUYMARK(), detail.getBUYMARK().indexOf("|") + 1, detail.getBUYMARK().length());
                    confirmDateView.setText(tag1);
                    updateDateView.setText(tag2);
                }
            }

            if (detail.getTRADEMARKLIST() != null && detail.getTRADEMARKLIST().size() > 0) {
                tradeTipContainer.setVisibility(VISIBLE);
                // Rows are rebuilt from scratch on each call, so calling setDetail again does not
                // stack duplicate tips.
                tradeInfoContainer.removeAllViews();
                for (int index = 0; index < detail.getTRADEMARKLIST().size(); index++) {
                    View tradeInfoItem = LayoutInflater.from(context).inflate(R.layout.f_view_fund_detail_trade_info_tip_item, null, false);
                    TextView tradeInfoView = tradeInfoItem.findViewById(R.id.tv_trade_info);
                    tradeInfoView.setText(detail.getTRADEMARKLIST().get(index));

                    // This local shadows the field of the same name and refers to the divider
                    // inside the row just inflated.
                    View tradeInfoDivider = tradeInfoItem.findViewById(R.id.trade_info_divider);
                    // Only the last row hides its divider: with three tips, rows 0 and 1 show one
                    // and row 2 does not.
                    tradeInfoDivider.setVisibility(index == detail.getTRADEMARKLIST().size() - 1 ? GONE : VISIBLE);
                    tradeInfoContainer.addView(tradeInfoItem);
                }
            } else {
                tradeTipContainer.setVisibility(GONE);
            }

            // HK funds hide the whole tag row. For other funds, each tag's enabled state comes
            // from the matching capability check on the detail.
            if (detail.isHK()) {
                tagContainer.setVisibility(GONE);
            } else {
                tagContainer.setVisibility(VISIBLE);
                hqbView.setEnabled(detail.canCashBuy());
                hqbQuickView.setEnabled(detail.canQuickBackCash());
                // For HQB funds the labels change and the transfer tag is removed. The quick-cash
                // tag then gets twice the layout weight of the first tag.
                if (detail.isHQB()) {
                    hqbView.setText("买基金");
                    hqbQuickView.setText("极速取现，最快1秒到账");

                    ((LinearLayout.LayoutParams) hqbLayout.getLayoutParams()).weight = 1;
                    ((LinearLayout.LayoutParams) hqbQuickLayout.getLayoutParams()).weight = 2;

                    transferView.setVisibility(GONE);
                    transferLayout.setVisibility(GONE);
                } else {
                    // Other funds show the transfer tag as well, enabled only when canTransfer()
                    // is true.
                    hqbView.setText("活期宝转入");
                    hqbQuickView.setText("极速回活期宝");
                    transferView.setVisibility(VISIBLE);
                    transferLayout.setVisibility(VISIBLE);
                    transferView.setEnabled(detail.canTransfer());
                }
            }

            // Both back tips appear together, only when the back code is non-empty;
            // TextUtils.isEmpty counts null as empty.
            boolean showBackTip = !TextUtils.isEmpty(detail.getBackCode());
            backTipView.setVisibility(showBackTip ? VISIBLE : GONE);
            feeBackTipView.setVisibility(showBackTip ? VISIBLE : GONE);


        } else {
            setVisibility(GONE);
        }

    }

    @Override
    public void reset() {
        // Only the subscribe state and fee labels get the placeholder; all other labels keep their
        // text until the next setDetail.
        setVisibility(GONE);
        String emptyText = getResources().getString(R.string.value_none);
        subscribeStateView.setText(emptyText);
        subscribeFeeView.setText(emptyText);

    }

    /**
     * No view state is saved or restored, and resume, refresh and pause need no work for this
     * section.
     */
    @Override
    public void onRestoreState(FundDetailFragment.FundDetailState detailState) {

    }

    @Override
    public void onSaveState(FundDetailFragment.FundDetailState detailState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onClick(View view) {
        // Guards against clicks that arrive before any setDetail call.
        if (detail == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.f_more_trade_info) {
            // Logs an event tagged with the fund code, then opens the buyinfo.html page for this
            // fund.
            EventLogger.logContextEvent(getContext(), "pz.xx.buy", "5", detail.getFundCode());
            FundDetailUtil.openDetailPage(getContext(), detail, "buyinfo.html", -1);
        } else if (id == R.id.f_detail_trade_info_tag_container) {
            // Logs the click and opens help entry q_890, separate from the q_891 entry used by the
            // subscribe-process view.
            EventLogger.logClick(getContext(), "pz.xx.gn");
            FundNavigator.AdPageNavigator.openTitledPage(getContext(), "帮助中心", FundApiUrls.helpMobUrl + "m/q_890.html");
        }
    }
}
