/*
 * Binds a single simulated-portfolio or stock-contest message into the shared news row layout.
 * Info type 1800 is treated as a contest and anything else as a portfolio. That choice sets the
 * title prefix, the log tag and which activity opens with the item's zjzh. The total rate shows as
 * a coloured, formatted ratio beside a fixed "收益率" caption, and both are hidden when the rate is
 * empty.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.home.HomeViewUtil;
import com.elveza.android.berlin.ui.home.ItemActionListener;
import com.elveza.android.intent.IntentFactory;
import com.elveza.android.logevent.ButtonLogEvent;
import com.elveza.sdk.home.FlowTypeChecks;
import com.elveza.sdk.home.bean.PortfolioStyleItem;

public class SinglePortfolioItemProvider extends ClosableItemProvider<PortfolioStyleItem> {

    public SinglePortfolioItemProvider(ItemActionListener<? super PortfolioStyleItem> listener) {
        super(listener);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_news;
    }

    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, final PortfolioStyleItem item) {
        super.onBindViewHolder(holder, item);
        // The brief caption and the ratio view depend on the same check, so they appear and
        // disappear together.
        holder.setVisible(R.id.brief, !TextUtils.isEmpty(item.getTotalRate()))
                .setVisible(R.id.ratio, !TextUtils.isEmpty(item.getTotalRate()))
                .setVisible(R.id.label, !TextUtils.isEmpty(item.getLabel()));

        // Captured as final so the click handler sends the user to the same kind of screen the
        // title advertised.
        final boolean isContest = FlowTypeChecks.isType1800(item.getInfoType());
        StringBuilder message = new StringBuilder();
        if (isContest) {
            message.append("炒股大赛: ");
        } else {
            message.append("模拟组合: ");
        }
        // With zuheName "X", mmbz "Y" and stkName "Z", the title reads "模拟组合: X Y Z", or "炒股大赛: X
        // Y Z" for contests. A null part appends the text "null".
        message.append(item.getZuheName())
                .append(" ")
                .append(item.getMmbz())
                .append(" ")
                .append(item.getStkName());
        holder.setText(R.id.brief, "收益率")
                .setText(R.id.news_title, message.toString())
                .setText(R.id.label, item.getLabel());
        // The colour is applied before the text, both taken from the raw rate string through
        // HomeViewUtil.
        TextView ratio = holder.getView(R.id.ratio);
        HomeViewUtil.setRateColor(ratio, item.getTotalRate());
        ratio.setText(HomeViewUtil.formatRate(item.getTotalRate()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, and the same position is passed raw and
                // through offsetPosition in both log branches.
                int position = holder.getAdapterPosition();
                if (isContest) {
                    ButtonLogEvent.log("information", "contest.message", position, HomeConfigManager.offsetPosition(position));
                    v.getContext().startActivity(IntentFactory.createContestIntent(item.getZjzh()));
                } else {
                    ButtonLogEvent.log("information", "portfolio.message", position, HomeConfigManager.offsetPosition(position));
                    v.getContext().startActivity(IntentFactory.createPortfolioIntent(item.getZjzh()));
                }
            }
        });
    }
}
