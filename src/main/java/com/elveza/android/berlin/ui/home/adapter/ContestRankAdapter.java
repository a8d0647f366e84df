/*
 * Renders a contest leaderboard where each row shows a user's nickname, return rate and rank, with
 * a medal icon in place of the rank number for the first three data rows. The rank index comes
 * from the holder's layout position minus the header count. That index picks the medal and also
 * goes into the click log label built from the prefix given at construction. Tapping a row opens
 * that user's account page.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.berlin.R;
import com.elveza.android.intent.IntentFactory;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.service.portfolio.bean.HomePageContestItem;
import skin.lib.SkinManager;

import java.util.List;

public class ContestRankAdapter extends BaseQuickAdapter<HomePageContestItem, BaseViewHolder> {

    /**
     * Start of the log event label; the row's one-based rank is appended to it.
     */
    private String prefix;

    public ContestRankAdapter(int layoutResId, List data, String prefix) {
        super(layoutResId, data);
        this.prefix = prefix;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final HomePageContestItem item) {
        // rank index among the data rows, header views not counted
        final int position = helper.getLayoutPosition() - this.getHeaderLayoutCount();
        ((TextView)helper.getView(R.id.user_name)).setText(item.getUidNick());
        TextView profit = (TextView)helper.getView(R.id.profit);
        // The "- - -" rate gets its own fixed color; every other value uses the skin color.
        if ("- - -".equals(item.getRate())) {
            profit.setTextColor(this.mContext.getResources().getColor(R.color.color_2f5895));
        } else {
            profit.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20));
        }

        profit.setText(this.formatRate(item.getRate()));
        TextView rank = (TextView)helper.getView(R.id.rank);
        ImageView rank_icon = (ImageView)helper.getView(R.id.rank_icon);
        // the top three show a medal icon instead of the rank number
        rank.setVisibility(position < 3?4:0);
        // 4 and 0 are View.INVISIBLE and View.VISIBLE, so the hidden view keeps its space. With
        // one header, layout position 1 gives index 0: the rank text is hidden and the first medal
        // shows.
        rank_icon.setVisibility(position >= 3?4:0);
        if (position == 0) {
            rank_icon.setImageResource(R.drawable.shipan_rank1);
        } else if (position == 1) {
            rank_icon.setImageResource(R.drawable.shipan_rank2);
        } else if (position == 2) {
            rank_icon.setImageResource(R.drawable.shipan_rank3);
        }

        helper.setText(R.id.rank, item.getRanking());
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(IntentFactory.createAccountIntent(item.getZjzh()));
                // The label uses the one-based rank, so the first data row logs the prefix
                // followed by "1".
                EMLogEvent.w(v, ContestRankAdapter.this.prefix + (position + 1), "14", item.getUserid());
            }
        };
        helper.itemView.setOnClickListener(listener);
    }

    private String formatRate(String rate) {
        // Adds a percent sign only to a non-null value that is not "- - -" and has none yet:
        // "12.5" becomes "12.5%", while "12.5%", "- - -" and null come back unchanged.
        return rate != null && !"- - -".equals(rate) && !rate.contains("%")?rate + "%":rate;
    }
}
