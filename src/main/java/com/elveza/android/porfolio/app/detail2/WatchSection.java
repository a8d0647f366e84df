/*
 * Fills the portfolio detail header from a CPfDetail: name, match-type badge, labels, profit rate,
 * subscriber count, daily and 5-day profit, ranking and user info. The intro view is hidden.
 * Because this class is a WatchSection, the DetailSection constructor loads the watch-section ad
 * list. The profit tip view uses this section as its click listener and opens an explanation
 * dialog.
 */
package com.elveza.android.porfolio.app.detail2;

import android.app.AlertDialog;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.common.ColorHelper;
import com.elveza.android.porfolio.common.PfDialogHelper;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.util.StringUtil;
import com.elveza.service.portfolio.bean.CPfDetail;
import com.elveza.service.portfolio.bean.CPfDetailInfo;
import com.elveza.service.portfolio.bean.PfLabel;

import skin.lib.SkinManager;

/**
 * Watch list detail section
 */
public class WatchSection extends DetailSection implements View.OnClickListener {

    public WatchSection(Fragment fragment, @NonNull View sectionView) {
        super(fragment, sectionView);
    }

    @Override
    public void bindDetail(CPfDetail detail) {
        // detail must be non-null; a null detail info leaves every view as it was.
        CPfDetailInfo detailInfo = detail.getDetailInfo();
        if (detailInfo != null) {
            // userId is set first because bindUserAvatar and the user-home click listeners read
            // it.
            userId = detailInfo.getUserid();
            //标题
            setName(detailInfo.getZuheName());
            //类型
            String type = detailInfo.getMatchName();
            // An empty type hides the badge. Match flag 1 uses the color24 style, flag 2 the
            // color20 style, and any other flag hides the badge even though its text was set.
            if (TextUtils.isEmpty(type)) {
                typeView.setVisibility(View.GONE);
            } else {
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(type);
                if (detailInfo.getMatchFlag() == 1) {
                    typeView.setTextColor(
                            SkinManager.getInstance().getColor(R.color.em_skin_color_24));
                    typeView.setBackgroundDrawable(
                            SkinManager.getInstance().getDrawable(R.drawable.shape_bg_transparent_border_1px_color24_corner_3dp));
                } else if (detailInfo.getMatchFlag() == 2) {
                    typeView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_20));
                    typeView.setBackgroundDrawable(
                            SkinManager.getInstance().getDrawable(R.drawable.pf_bg_transparent_border_1px_color20_corner_3dp));
                } else {
                    typeView.setVisibility(View.GONE);
                }
            }

            //简介
            introView.setVisibility(View.GONE);
            //标签
            PfLabel[] labels = detail.getLabelArray();
            setLabels(labels);

            //收益说明
            tipView.setOnClickListener(this);

            // Rates are formatted by the DetailSection helpers, and blank values show as "0.00".
            setProfitRate(detailInfo.getRate());
            followCountView.setText(new StringBuilder(detailInfo.getConcernCnt()).append("人订阅"));

            String dayRate = detailInfo.getRateDay();
            setDayProfit(dayRate);

            String rate5Day = detailInfo.getRate5Day();
            setFiveDayProfit(rate5Day);

            // The ranking label reuses the match type, for example "A排名".
            setRankText(type, detailInfo.getRanking());

            //user introduce
            bindUserAvatar(detailInfo.isUserVIP(), detailInfo.isEnterpriseV());
            bindUser(detailInfo.getUidNick(), detailInfo.getUidComment());
        }
    }

    @Override
    public void onClick(View v) {
        // Inflated without a parent because PfDialogHelper supplies the dialog that hosts the
        // view.
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.cpf_layout_profit_intro_dialog, null);

        PfDialogHelper.showDialog(getContext(), contentView, new PfDialogHelper.DialogViewBinder() {
            @Override
            public void bind(final AlertDialog dialog, View contentView) {
                TextView readMore = (TextView) contentView.findViewById(R.id.tv_read_more);
                readMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "Read more" opens the profit explanation page, then dismisses the
                        // dialog.
                        PfNavigator.openProfitIntro(v.getContext());
                        dialog.dismiss();
                    }
                });
                View confirm = contentView.findViewById(R.id.tv_confirm);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    private void setFiveDayProfit(String rate) {
        // Same layout as setDayProfit. For example, "0.8" gives "5日收益\n0.8%", colored from index 4
        // (the length of "5日收益") to the end; a blank rate shows "0.00%".
        String realRate = orDefaultRate(rate);
        CharSequence label = new StringBuilder("5日收益")
                .append("\n")
                .append(realRate).append("%");
        int color = ColorHelper.getRateColor(realRate);
        SpannableString spannable = new SpannableString(label);
        spannable.setSpan(new ForegroundColorSpan(color),
                "5日收益".length(),
                label.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        centerLabel.setText(spannable);
    }

    private void setRankText(String type, String rank) {
        String rankRealText;
        // A blank rank shows NumberFormatUtil.DASH.
        if (StringUtil.isBlank(rank)) {
            rankRealText = NumberFormatUtil.DASH;
        } else {
            rankRealText = rank;
        }
        String label;
        // An empty type gives the plain label "排名". For example, type "A" with rank "12" gives
        // "A排名\n12", and the fixed skin color (not a rate color) covers everything from index 3
        // onward.
        if (TextUtils.isEmpty(type)) {
            label = "排名";
        } else {
            label = type + "排名";
        }
        CharSequence text = new StringBuilder(label).append("\n").append(rankRealText);
        int color = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1);
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), label.length(),
                text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rightLabel.setText(spannable);
    }
}
