/*
 * Shows stock contest cards from the StockContestStyleItem given to setData, one card per entry in
 * getRows(). A card's title and "more" button both open the contest's list page. Each card also
 * has three fixed slots that show the top entries' name and value, and tapping a slot opens that
 * entry's info page. The view holder keeps each slot's layout, name, value and divider in cells,
 * so binding fills the slots by index and clears the ones past the row's data. Every tap is logged
 * through ButtonLogEvent with the holder's current adapter position before its URL opens.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.home.HomeViewUtil;
import com.elveza.android.logevent.ButtonLogEvent;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.UrlOpener;
import com.elveza.sdk.home.bean.StockContestStyleItem;

import java.util.List;

public class StockContestAdapter extends RecyclerView.Adapter {
    /**
     * Set only through setData; null means zero items.
     */
    private StockContestStyleItem stockContest;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ContestViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContestViewHolder(parent, viewType);
    }

    public ContestViewHolder createContestViewHolder(ViewGroup parent, int position) {
        // Inflated from the parent's context, so the adapter keeps no context of its own.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pager_home_contest,parent,false);
        return new ContestViewHolder(view);
    }

    public void bindViewHolder(final ContestViewHolder holder, final int position) {
        // Every row is cast to StockRankList, so a row of another type throws. A null row clears
        // the holder's earlier content and returns.
        final StockContestStyleItem.StockRankList rank = stockContest.getRows().get(position);
        if (rank == null) {
            holder.contestTitle.setText("");
            holder.contestImage.setImageResource(R.drawable.bg_home_contest);
            // Clearing the listeners stops taps on a blank card from opening the previous row's
            // links.
            holder.moreButton.setOnClickListener(null);
            holder.contestTitle.setOnClickListener(null);
            for (View[] cell : holder.cells) {
                ((TextView) cell[1]).setText("");
                ((TextView) cell[2]).setText("");
                cell[0].setOnClickListener(null);
            }
            return;
        }

        holder.contestTitle.setText(rank.getName());
        // The default card background shows until the image loads.
        ImageLoader.load(rank.getImageUrl(), holder.contestImage, R.drawable.bg_home_contest);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, since the position captured at bind can go stale after items
                // move; the captured position is still logged as the last argument.
                int adapterPosition = holder.getAdapterPosition();
                ButtonLogEvent.log("information", "contest.rank",
                        adapterPosition, HomeConfigManager.offsetPosition(adapterPosition),
                        adapterPosition, position);
                UrlOpener.open(v.getContext(), rank.getListUrl());
            }
        };
        holder.moreButton.setOnClickListener(clickListener);
        holder.contestTitle.setOnClickListener(clickListener);

        List<StockContestStyleItem.StockContestData> datas = rank.getList();
        // A null or empty list gives 0, so all three slots are cleared.
        int dataLength = CollectionUtil.isEmpty(datas) ? 0 : datas.size();
        // With 2 entries, slots 0 and 1 are filled and slot 2 gets empty text and no listener.
        for (int x = 0; x < holder.cells.length; x++) {
            if (x < dataLength) {
                final StockContestStyleItem.StockContestData data = datas.get(x);
                ((TextView) holder.cells[x][1]).setText(data.getName());
                ((TextView) holder.cells[x][2]).setText(data.getValue());
                // HomeViewUtil picks the value text color from the value string.
                HomeViewUtil.setValueColor((TextView) holder.cells[x][2], data.getValue());
                holder.cells[x][0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = holder.getAdapterPosition();
                        ButtonLogEvent.log("information", "contest.user",
                                adapterPosition, HomeConfigManager.offsetPosition(adapterPosition),
                                adapterPosition, data.getInfoUrl());
                        UrlOpener.open(v.getContext(), data.getInfoUrl());
                    }
                });
                // the last row has no divider below it
                if (x == holder.cells.length - 1) {
                    holder.cells[x][3].setVisibility(View.GONE);
                }
            } else {
                ((TextView) holder.cells[x][1]).setText("");
                ((TextView) holder.cells[x][2]).setText("");
                holder.cells[x][0].setOnClickListener(null);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Zero while no data or no rows have been set.
        return stockContest != null && stockContest.getRows() != null ? stockContest.getRows().size() : 0;
    }

    public void setData(StockContestStyleItem data) {
        stockContest = data;
        // Replaces the whole data set and rebinds every card.
        notifyDataSetChanged();
    }

    public static class ContestViewHolder extends RecyclerView.ViewHolder {
        TextView moreButton;
        TextView contestTitle;
        ImageView contestImage;
        RelativeLayout firstItem;
        RelativeLayout secondItem;
        RelativeLayout thirdItem;
        TextView firstRatio;
        TextView secondRatio;
        TextView thirdRatio;
        TextView firstName;
        TextView secondName;
        TextView thirdName;
        /**
         * Kept as a field but only read through cells[2][3].
         */
        View thirdDivider;

        // per row: item layout, name, ratio, divider
        View[][] cells = new View[3][4];

        /**
         * Each slot's children are looked up inside that slot's own layout, because the three
         * layouts reuse the same name, ratio and divider ids.
         */
        public ContestViewHolder(View itemView) {
            super(itemView);
            contestTitle = (TextView) itemView.findViewById(R.id.contest_title);
            contestImage = (ImageView) itemView.findViewById(R.id.contest_img);
            moreButton = (TextView) itemView.findViewById(R.id.more);

            firstItem = (RelativeLayout) itemView.findViewById(R.id.first_item);
            firstName = (TextView) firstItem.findViewById(R.id.name);
            firstRatio = (TextView) firstItem.findViewById(R.id.ratio);
            cells[0][0] = firstItem;
            cells[0][1] = firstName;
            cells[0][2] = firstRatio;
            cells[0][3] = firstItem.findViewById(R.id.divider);

            secondItem = (RelativeLayout) itemView.findViewById(R.id.second_item);
            secondName = (TextView) secondItem.findViewById(R.id.name);
            secondRatio = (TextView) secondItem.findViewById(R.id.ratio);
            cells[1][0] = secondItem;
            cells[1][1] = secondName;
            cells[1][2] = secondRatio;
            cells[1][3] = secondItem.findViewById(R.id.divider);

            thirdItem = (RelativeLayout) itemView.findViewById(R.id.third_item);
            thirdName = (TextView) thirdItem.findViewById(R.id.name);
            thirdRatio = (TextView) thirdItem.findViewById(R.id.ratio);
            cells[2][0] = thirdItem;
            cells[2][1] = thirdName;
            cells[2][2] = thirdRatio;
            cells[2][3] = thirdDivider = thirdItem.findViewById(R.id.divider);
        }
    }
}
