/*
 * Renders a vertical timeline of DecisionGroup entries. Each row shows a time, a title with a fold
 * icon, an optional image, link and description, and a nested grid of related stocks. setGroups
 * copies the data and collects every group's related stocks into relevantStocks, so
 * updateChangeRatio can patch them by code. It also unfolds the first group and picks the
 * highlighted one. The view type (first, last or middle) decides which connector segments around
 * the dot are shown, and selectedPosition decides the dot and time style. Folding is stored on the
 * group and applied by rebinding the row.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.Link;
import com.elveza.android.stocktable.bean.RelevantStock;
import com.elveza.android.stocktable.ui.fragment.decision.api.model.DecisionGroup;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间线adapter
 */

public class TimelineAdapter extends RecyclerView.Adapter {

    /**
     * Created lazily and also used as the context source for the image and link click handlers.
     */
    private LayoutInflater inflater;
    private final List<DecisionGroup> groups;
    /**
     * Holds the same RelevantStock objects the groups hold, so changes made through it show up
     * when the groups' rows are rebound.
     */
    private final List<RelevantStock> relevantStocks;
    /**
     * View types are based on position only: the first row, the last row, and everything in
     * between.
     */
    private final int viewTypeFirst = 0;
    private final int viewTypeLast = 1;
    private final int viewTypeMiddle = 2;
    /**
     * The index of the highlighted group. It defaults to 0 and changes only through setGroups or
     * setSelectedPosition.
     */
    private int selectedPosition = 0;

    public TimelineAdapter() {
        groups = new ArrayList<>();
        relevantStocks = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTimelineViewHolder((TimelineViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTimelineViewHolder(parent, viewType);
    }

    public void setGroups(List<DecisionGroup> groupData) {
        // A null argument keeps the old data, while an empty list clears it. No notification is
        // sent here, so the caller must refresh.
        if (null == groupData) {
            return;
        }
        groups.clear();
        groups.addAll(groupData);
        //update关联个股
        relevantStocks.clear();
        for (DecisionGroup group : groups) {
            relevantStocks.addAll(group.getRelevantStocks());
        }
        //过滤默认选择项
        boolean hasSelected;
        // Only group 0 is unfolded here, and the loop stops at the first group with a non-empty
        // select flag. For example, flags "", "", "x", "y" give selectedPosition 2. If no flag is
        // set, selectedPosition keeps its previous value.
        for (int i = 0; i < groups.size(); i++) {
            DecisionGroup group = groups.get(i);
            //第一条默认展开
            if (i == 0) {
                group.setFolded(false);
            }
            //过滤默认选择的item
            hasSelected = !TextUtils.isEmpty(group.getSelectFlag());
            if (hasSelected) {
                selectedPosition = i;
                break;
            }
        }
    }

    public List<DecisionGroup> getGroups() {
        return groups;
    }

    public void updateChangeRatio(String market, String value) {
        // Every entry with that code is updated, so a stock that appears in several groups changes
        // everywhere. No rows are rebound here.
        if (!TextUtils.isEmpty(market) && !relevantStocks.isEmpty()) {
            for (RelevantStock item : relevantStocks) {
                if (market.equals(item.getCodeWithMarket())) {
                    item.setChangeRatio(value);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With a single group, position 0 is both first and last, and the first check wins. That
        // row hides the upper segment and shows the lower one.
        if (position == 0) {
            return viewTypeFirst;
        } else if (position == groups.size() - 1) {
            return viewTypeLast;
        } else {
            return viewTypeMiddle;
        }
    }

    /**
     * 创建viewHolder
     */
    public TimelineViewHolder createTimelineViewHolder(ViewGroup parent, int viewType) {
        if (null == inflater) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        final View view = inflater.inflate(R.layout.list_item_index_fluctuation, parent, false);
        final TimelineViewHolder holder = new TimelineViewHolder(view);
        // The listener is created once per holder, so it reads the holder's position at click time
        // instead of capturing the bound one.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 is the right-hand compound drawable. Binding clears it when folding is
                // disabled, so clicks on those titles do nothing.
                if (null != holder.titleView.getCompoundDrawables()[2]) {
                    // A visible detail area means the row is expanded, so storing isExpanded as
                    // the folded flag flips the state.
                    boolean isExpanded = holder.detailLayout.getVisibility() == View.VISIBLE;//当前展开状态
                    int position = holder.getAdapterPosition();
                    DecisionGroup group = getGroup(position);
                    if (null != group) {
                        group.setFolded(isExpanded);
                        // Rebinding reads isFolded again. A position of -1 makes getGroup return
                        // null, so no notification happens.
                        notifyItemChanged(position);
                    }
                }
            }
        });
        return holder;
    }

    /**
     * 绑定viewHolder
     */
    public void bindTimelineViewHolder(TimelineViewHolder viewHolder, final int position) {
        DecisionGroup group = getGroup(position);
        if (null == group) {
            return;
        }
        String time = group.getTime();
        String title = group.getTitle();
        final List<String> imageUrls = group.getImageUrls();
        final List<Link> links = group.getLinks();
        String desc = group.getDesc();
        final List<RelevantStock> stocks = group.getRelevantStocks();
        //折叠icon
        if (group.isFoldDisabled()) {
            viewHolder.titleView.setCompoundDrawables(null, null, null, null);
            viewHolder.detailLayout.setVisibility(View.VISIBLE);
        } else {
            boolean isFold = group.isFolded();
            // A folded group shows the unfold icon, and an expanded one shows the fold icon.
            Drawable icon = ColorUtil
                    .getDrawable(isFold ? R.drawable.ic_unfold_group : R.drawable.ic_fold_group);
            viewHolder.titleView
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            viewHolder.detailLayout.setVisibility(isFold ? View.GONE : View.VISIBLE);
        }
        // Empty values are written as "" so a recycled row never keeps the previous group's text.
        if (!TextUtils.isEmpty(time)) {
            viewHolder.timeView.setText(time);
        } else {
            viewHolder.timeView.setText("");
        }
        if (!TextUtils.isEmpty(title)) {
            viewHolder.titleView.setText(title);
        } else {
            viewHolder.titleView.setText("");
        }
        //配图
        if (imageUrls.isEmpty()) {
            viewHolder.trendIcon.setVisibility(View.GONE);
        } else {
            viewHolder.trendIcon.setVisibility(View.VISIBLE);
            ImageLoader.load(imageUrls.get(0).trim(), viewHolder.trendIcon);
            viewHolder.trendIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer is started from the inflater's context and given a one-element
                    // URL array with start index 0.
                    if (null != inflater) {
                        String[] urls = new String[]{imageUrls.get(0).trim()};
                        Intent intent = new Intent();
                        intent.putExtra("imageUrls", urls);
                        intent.putExtra("pos", 0);
                        intent.setClassName(AppContext.getContext(), "com.elveza.android.news.activity.NewsImageViewerActivity");
                        inflater.getContext().startActivity(intent);
                    }
                }
            });
        }
        //落地页
        if (links.isEmpty()) {
            viewHolder.linkView.setVisibility(View.GONE);
        } else {
            viewHolder.linkView.setVisibility(View.VISIBLE);
            viewHolder.linkView.setText(links.get(0).getText());
            viewHolder.linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the first link, trimmed, in the h5 module with zoom enabled.
                    if (null != inflater) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", links.get(0).getLink().trim());
                        bundle.putBoolean("supportzoom", true);
                        ModuleFacade.openPage(inflater.getContext(), ModuleNames.h5Module, bundle);
                    }
                }
            });
        }
        //详情
        if (TextUtils.isEmpty(desc)) {
            viewHolder.descView.setVisibility(View.GONE);
        } else {
            viewHolder.descView.setVisibility(View.VISIBLE);
            viewHolder.descView.setText(desc);
        }
        //更新关联个股
        if (stocks.isEmpty()) {
            viewHolder.stockGrid.setVisibility(View.GONE);
        } else {
            viewHolder.stockGrid.setVisibility(View.VISIBLE);
            // Every holder's grid gets a RelevantStockAdapter in its constructor, so this branch
            // runs for every holder built here. requestLayout makes the grid measure itself again
            // inside the reused row.
            ListAdapter adapter = viewHolder.stockGrid.getAdapter();
            if (adapter instanceof RelevantStockAdapter) {
                ((RelevantStockAdapter) adapter).setStocks(stocks);
                ((RelevantStockAdapter) adapter).notifyDataSetChanged();
                viewHolder.stockGrid.requestLayout();
            }
        }
        //时间线
        int viewType = getItemViewType(position);
        if (viewType == viewTypeFirst) {
            viewHolder.dotAboveView.setVisibility(View.INVISIBLE);
            viewHolder.dotBelowView.setVisibility(View.VISIBLE);
        } else if (viewType == viewTypeLast) {
            viewHolder.dotAboveView.setVisibility(View.VISIBLE);
            viewHolder.dotBelowView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.dotAboveView.setVisibility(View.VISIBLE);
            viewHolder.dotBelowView.setVisibility(View.VISIBLE);
        }
        //选中状态
        applyDotStyle(viewHolder, selectedPosition == position);
    }

    public DecisionGroup getGroup(int position) {
        // An out-of-range position returns null instead of throwing.
        return position < 0 || position >= groups.size() ? null : groups.get(position);
    }

    /**
     * Looks up all child views once per holder, so binding does no view searching.
     */
    public static class TimelineViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView titleView;
        View dotAboveView;
        View dotBelowView;
        View dotView;
        View detailLayout;
        ImageView trendIcon;
        TextView linkView;
        TextView descView;
        GridView stockGrid;

        TimelineViewHolder(View view) {
            super(view);
            timeView = view.findViewById(R.id.tv_time);
            titleView = view.findViewById(R.id.tv_title);
            dotAboveView = view.findViewById(R.id.time_line_dot_above);
            dotBelowView = view.findViewById(R.id.time_line_dot_below);
            dotView = view.findViewById(R.id.time_line_dot);
            detailLayout = view.findViewById(R.id.ll_fluctuation_detail);
            trendIcon = view.findViewById(R.id.iv_trend);
            linkView = view.findViewById(R.id.tv_link);
            descView = view.findViewById(R.id.tv_desc);
            stockGrid = view.findViewById(R.id.gv_stock);
            // Each holder gets its own nested adapter, which binding later feeds through
            // setStocks.
            RelevantStockAdapter adapter = new RelevantStockAdapter();
            stockGrid.setAdapter(adapter);
        }
    }

    /**
     * 设置时间点样式
     */
    private void applyDotStyle(TimelineViewHolder viewHolder, boolean isSelected) {
        // A selected row gets the highlighted time color, the text background and the selected
        // dot. Other rows get a transparent time background and the normal dot.
        if (isSelected) {
            viewHolder.timeView.setTextColor(ColorUtil
                    .getColor(R.color.em_skin_color_12_1));
            viewHolder.timeView.setBackgroundDrawable(ColorUtil
                    .getDrawable(R.drawable.timeline_text_bg));
            viewHolder.dotView.setBackgroundDrawable(
                    ColorUtil.getDrawable(R.drawable.timeline_dot_bg_select));
        } else {
            viewHolder.timeView.setTextColor(ColorUtil
                    .getColor(R.color.em_skin_color_12));
            viewHolder.timeView.setBackgroundDrawable(ColorUtil
                    .getDrawable(R.color.transparent));
            viewHolder.dotView.setBackgroundDrawable(ColorUtil
                    .getDrawable(R.drawable.timeline_dot_bg_normal));
        }
    }

    /**
     * 定位到指定位置
     */
    public boolean setSelectedPosition(int position) {
        // Out-of-range positions are rejected with false. Otherwise the old and new rows are both
        // rebound, so the old one loses its highlight. For example, moving from 0 to 3 rebinds
        // rows 0 and 3.
        if (position < 0 || position >= getItemCount()) {
            return false;
        }
        int lastSelected = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(lastSelected);
        notifyItemChanged(selectedPosition);
        return true;
    }
}
