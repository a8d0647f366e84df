/*
 * Binds portfolio ranking rows through BaseQuickAdapter, which inflates the layout id given to the
 * constructor and calls convert for each VPfRankItem. convert fills the name, the type, a feature
 * metric and its caption, and the total profit. It then colours the metric and opens the portfolio
 * screen on tap. The feature value and caption are picked together from the item's master value by
 * the two type checks.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.berlin.R;
import com.elveza.android.intent.IntentFactory;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.ActionEvent;
import com.elveza.service.portfolio.bean.VPfRankItem;
import skin.lib.SkinManager;

import java.util.List;

public class PortfolioRankAdapter extends BaseQuickAdapter<VPfRankItem, BaseViewHolder> {

    public PortfolioRankAdapter(int layoutResId, List<VPfRankItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final VPfRankItem item) {
        // Percentages go through formatPercent, so values already carrying a % sign are left
        // alone. The feature metric takes skin colour 13 for the win-rate type and skin colour 20
        // otherwise.
        holder.setText(R.id.zuhe_name, item.getZuheName()).setText(R.id.zuhe_type, item.getMasterType())
                .setText(R.id.feature_profit, getFeatureValue(item)).setText(R.id.feature_name, getFeatureName(item))
                .setText(R.id.total_profit, formatPercent(item.getYkRate()));

        ((TextView) holder.getView(R.id.feature_profit)).setTextColor(
                isWinRateType(item.getMasterValue()) ?
                        SkinManager.getSkin().getColor(R.color.em_skin_color_13) :
                        SkinManager.getSkin().getColor(R.color.em_skin_color_20)
        );

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getAdapterPosition is read at click time and shifted by one, so the first row is
                // logged as 1.
                EMLogEvent.wPortfolio(v, String.format(ActionEvent.ZHDR_WZ_FORMAT,
                        holder.getAdapterPosition() + 1), item.getZjzh());

                // mContext comes from BaseQuickAdapter, and the item's zjzh value selects the
                // portfolio to open.
                mContext.startActivity(IntentFactory.createPortfolioIntent(item.getZjzh()));
            }
        };
        holder.itemView.setOnClickListener(clickListener);
    }

    /**
     * Defaults to the app rate. The max-retrace type shows the win percent instead, and the
     * win-rate type shows the max retrace rate. getFeatureName picks the matching captions.
     */
    private CharSequence getFeatureValue(VPfRankItem data) {
        String value = data.getRateForApp();
        if (isMaxRetraceType(data.getMasterValue())) {
            value = data.getWinPrecent();
        } else if (isWinRateType(data.getMasterValue())) {
            value = data.getMaxRetraceRate();
        }

        return formatPercent(value);
    }

    private CharSequence getFeatureName(VPfRankItem data) {
        String name = data.getRateTitle();
        if (isMaxRetraceType(data.getMasterValue())) {
            // The caption for the 60-day win rate, paired with the value chosen in
            // getFeatureValue.
            name = "60日胜率";
        } else if (isWinRateType(data.getMasterValue())) {
            name = "最大回撤";
        }

        return name;
    }

    private boolean isWinRateType(String type) {
        return String.valueOf(164010).equals(type);
    }

    private boolean isMaxRetraceType(String type) {
        return String.valueOf(164011).equals(type);
    }

    /**
     * "12.5" becomes "12.5%", "12.5%" is returned unchanged, and null stays null.
     */
    private String formatPercent(String percent) {
        if (percent != null && !percent.contains("%")) {
            percent += "%";
        }
        return percent;
    }
}
