/*
 * Binds the IPO carousel row. A MarqueeLayout cycles the IPO entries, and a PointTips dot strip
 * follows the selected position. The first bind of a holder creates the IpoMarqueeAdapter and
 * configures the dots; later binds of that recycled holder give the existing adapter the new rows.
 * A tap logs the click and opens the h5 module with the configured IPO URL.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.adapter.IpoMarqueeAdapter;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.view.MarqueeLayout;
import com.elveza.android.berlin.ui.view.BaseListAdapter;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.ButtonLogEvent;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.ui.PointTips;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.AppContext;
import com.elveza.config.IpoConfig;
import com.elveza.sdk.home.bean.IpoData;
import com.elveza.sdk.home.bean.IpoStyleItem;

import java.util.List;

public class IPOItemViewProvider extends BaseItemProvider<IpoStyleItem> {

    @Override
    protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder viewHolder) {

    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_ipo;
    }

    @Override
    protected void onBindViewHolder(CommonViewHolder holder, final IpoStyleItem item) {
        MarqueeLayout ipoView = (MarqueeLayout) holder.getView(R.id.ipo_list);
        final PointTips pointTips = (PointTips) holder.getView(R.id.point_tips);

        // The marquee keeps its adapter across binds, so whether an adapter is present tells if
        // this holder was already set up.
        BaseListAdapter adapter = ipoView.getAdapter();
        List<IpoData> data = item.getRows();
        // Null rows leave the holder exactly as it was, including any adapter data and click
        // listener from an earlier bind.
        if (data != null) {
            if (adapter == null) {
                ipoView.setAdapter(new IpoMarqueeAdapter(data));
                pointTips.setPointMargin(DensityUtil2.dpToPx(4.0F));
                pointTips.setPointHeight(DensityUtil2.dpToPx(4.0F));
                pointTips.setResPointNormal(R.drawable.point_ipo_unselected);
                pointTips.setResPointSelected(R.drawable.point_ipo_selected);
                // The selection listener is installed only on first setup. It captures this
                // holder's PointTips, which stays the same view for the holder's lifetime.
                ipoView.setOnItemSelectedListener(new MarqueeLayout.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {
                        pointTips.setCurrent(position);
                    }
                });
            } else {
                // The cast relies on only IpoMarqueeAdapter ever being set on this marquee.
                IpoMarqueeAdapter ipoAdapter = (IpoMarqueeAdapter) adapter;
                ipoAdapter.setData(data);
                ipoAdapter.notifyDataSetChanged();
            }
            pointTips.setPointSize(data.size());
            // Example: 3 rows give three visible dots with the first selected; 1 row or none hides
            // the dots.
            if (data.size() > 1) {
                pointTips.setVisibility(View.VISIBLE);
                pointTips.setCurrent(0);
            } else {
                pointTips.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind that has rows, and the position is read at tap
            // time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    ButtonLogEvent.logClick("information", "ipo", position,
                            HomeConfigManager.offsetPosition(position));
                    Bundle bundle = new Bundle();
                    bundle.putString("url", IpoConfig.ipoUrl.get());
                        // The h5 page is opened with the application context and receives the URL
                        // under the key "url".
                        ModuleFacade.openPage(
                                AppContext.get(),
                                ModuleNames.h5Module,
                                bundle
                        );
                }
            });
        }
    }
}
