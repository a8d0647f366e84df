/*
 * Fills the shared detail header with a live portfolio's data, taken from an RPfDetail response.
 * bindRDetail fills the views and helpers inherited from DetailSection in one pass: the name, a
 * "实盘" type badge, the intro, labels, a tip that opens a profit explanation dialog, the total and
 * daily profit, the subscriber count, the net value and win rate labels, and the user avatar and
 * info. If getDetail() is null it returns before touching any view, so the previous contents stay.
 */
package com.elveza.android.porfolio.app.detail2;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elveza.android.porfolio.common.PfDialogHelper;
import com.elveza.service.portfolio.bean.RPfDetail;
import com.elveza.service.portfolio.bean.RPfNewDetailInfo;

import skin.lib.SkinManager;

public class HoldingSection extends DetailSection {

    public HoldingSection(Fragment fragment, @NonNull View root) {
        super(fragment, root);
    }

    @Override
    public void bindRDetail(RPfDetail rPfDetail) {
        final RPfNewDetailInfo pfDetailInfo = rPfDetail.getDetail();
        if (pfDetailInfo == null) {
            return;
        }

        // userId is an inherited field that this section sets from the response, so it must be
        // assigned on every successful bind.
        userId = pfDetailInfo.getUserid();
        setName(pfDetailInfo.getZuheName());
        typeView.setText("实盘");
        typeView.setTextColor(SkinManager.getSkinTheme().getColor(com.elveza.android.porfolio.R.color.em_skin_color_21));
        typeView.setBackgroundDrawable(SkinManager.getSkinTheme().getDrawable(com.elveza.android.porfolio.R.drawable.pf_bg_transparent_border_1px_color21_corner_3dp));
        // The third argument is 1 here and 0 in SummarySection; the inherited bindIntro decides
        // what it changes.
        bindIntro(pfDetailInfo.getUserid(), pfDetailInfo.getZjzh(), 1, pfDetailInfo.getComment());
        setLabels(rPfDetail.getLabel());
        // A new listener replaces the previous one on each bind. SummarySection hides this view
        // instead.
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfDialogHelper.showMessageDialog(getContext(), true, getResources().getString(com.elveza.android.porfolio.R.string.pf_profit_intro_title), getResources().getString(com.elveza.android.porfolio.R.string.pf_profit_intro));
            }
        });
        setProfitRate(pfDetailInfo.getRate());

        followCountView.setText(new StringBuilder(pfDetailInfo.getConcernCnt()).append("人订阅"));
        setDayProfit(pfDetailInfo.getRateDay());

        // One skin color is read once and shared by the net value and win rate labels, so both
        // value parts match.
        int colorValue = SkinManager.getSkinTheme().getColor(com.elveza.android.porfolio.R.color.em_skin_color_15_1);
        showNetValue(pfDetailInfo.getJZ(), colorValue);
        showWinRate(pfDetailInfo.getDealRate(), colorValue);
        bindUserAvatar(pfDetailInfo.isUserVIP(), pfDetailInfo.isEnterpriseV());
        bindUser(pfDetailInfo.getUidNick(), pfDetailInfo.getUidComment());
    }

    /**
     * The value first goes through the inherited orDefaultRate. For "1.2345" the text becomes
     * "净值\n1.2345" (9 chars). The span starts at "净值".length() = 2, so it colors the newline and
     * the value and leaves the caption in the default color.
     */
    private void showNetValue(String netValue, int colorValue) {
        netValue = orDefaultRate(netValue);
        CharSequence csq = new StringBuilder("净值").append("\n").append(netValue);
        SpannableString ss = new SpannableString(csq);
        ss.setSpan(new ForegroundColorSpan(colorValue), "净值".length(), csq.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        centerLabel.setText(ss);
    }

    /**
     * Same layout as showNetValue, with a trailing "%". For "55.5" the text is "胜率\n55.5%", and
     * the span runs from index 2 to the end, covering the newline, the value and the percent sign.
     */
    private void showWinRate(String winRate, int colorValue) {
        winRate = orDefaultRate(winRate);
        CharSequence csq = new StringBuilder("胜率").append("\n").append(winRate).append("%");
        SpannableString ss = new SpannableString(csq);
        ss.setSpan(new ForegroundColorSpan(colorValue), "胜率".length(), csq.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rightLabel.setText(ss);
    }

}
