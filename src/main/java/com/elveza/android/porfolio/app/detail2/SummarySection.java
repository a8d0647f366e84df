/*
 * Fills the shared detail header for a simulated portfolio from a VPfDetailInfo. It shows a "模拟"
 * badge in skin color 49 and hides the profit tip. The subscriber count becomes a link to the
 * subscriber list for that portfolio's zjzh. Unlike HoldingSection, it sets no labels and no total
 * profit rate here. The net value and win rate labels are built the same way as in HoldingSection,
 * through private copies of the same helpers.
 */
package com.elveza.android.porfolio.app.detail2;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.service.portfolio.bean.VPfDetailInfo;

import skin.lib.SkinManager;

public class SummarySection extends DetailSection {

    public SummarySection(Fragment fragment, @NonNull View root) {
        super(fragment, root);
    }

    /**
     * vInfo is final because the subscriber click listener captures it and reads getZjzh() when
     * clicked. A null vInfo returns early and leaves the views unchanged.
     */
    @Override
    public void bindVInfo(final VPfDetailInfo vInfo) {
        if (vInfo == null) {
            return;
        }

        userId = vInfo.getUserid();
        setName(vInfo.getZhuheName());
        typeView.setText("模拟");
        typeView.setTextColor(SkinManager.getSkinTheme().getColor(com.elveza.android.porfolio.R.color.em_skin_color_49));
        typeView.setBackgroundDrawable(SkinManager.getSkinTheme().getDrawable(com.elveza.android.porfolio.R.drawable.pf_bg_transparent_border_1px_color49_corner_3dp));
        // The third argument is 0 here and 1 in HoldingSection; its effect lives in the inherited
        // bindIntro.
        bindIntro(vInfo.getUserid(), vInfo.getZjzh(), 0, vInfo.getComment());
        // The tip is hidden for simulated portfolios, so no click handler is attached.
        tipView.setVisibility(View.GONE);

        followCountView.setText(new StringBuilder(vInfo.getConcerned()).append("人订阅"));
        followCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openSubscriberList(getContext(), vInfo.getZjzh());
            }
        });
        setDayProfit(vInfo.getRateDay());

        // One color is fetched once for both value labels.
        int colorValue = SkinManager.getSkinTheme().getColor(com.elveza.android.porfolio.R.color.em_skin_color_15_1);
        showNetValue(vInfo.getJZ(), colorValue);
        showWinRate(vInfo.getDealRate(), colorValue);
        bindUserAvatar(vInfo.isUserVIP(), vInfo.isEnterpriseV());
        bindUser(vInfo.getUidNick(), vInfo.getUidComment());
    }

    /**
     * For "1.2345" it shows "净值\n1.2345" and colors from index 2 to the end, which covers the
     * newline and the value.
     */
    private void showNetValue(String netValue, int colorValue) {
        netValue = orDefaultRate(netValue);
        CharSequence csq = new StringBuilder("净值").append("\n").append(netValue);
        SpannableString ss = new SpannableString(csq);
        ss.setSpan(new ForegroundColorSpan(colorValue), "净值".length(), csq.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        centerLabel.setText(ss);
    }

    /**
     * For "55.5" it shows "胜率\n55.5%"; the colored span covers everything after the two-character
     * caption.
     */
    private void showWinRate(String winRate, int colorValue) {
        winRate = orDefaultRate(winRate);
        CharSequence csq = new StringBuilder("胜率").append("\n").append(winRate).append("%");
        SpannableString ss = new SpannableString(csq);
        ss.setSpan(new ForegroundColorSpan(colorValue), "胜率".length(), csq.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rightLabel.setText(ss);
    }


}
