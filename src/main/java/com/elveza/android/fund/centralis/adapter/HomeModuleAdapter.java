/*
 * Builds the home screen as a RecyclerView of modules. Each module's view type is its own module
 * type number. onCreateViewHolder maps each known type constant to a holder that wraps either a
 * custom view built in code or an inflated layout, and any other number gets an empty placeholder
 * row. onBindViewHolder hands the module at that position to the holder through
 * BindableViewHolder.bindData, and refresh rebinds everything.
 */
package com.elveza.android.fund.centralis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.adapter.BindableViewHolder;
import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.headline.CoverFlowHolder;
import com.elveza.android.fund.centralis.headline.HeadlineSwitcher;
import com.elveza.android.fund.centralis.headline.HighEndAdHolder;
import com.elveza.android.fund.centralis.headline.HighendFMGridHolder;
import com.elveza.android.fund.centralis.headline.HomeModuleHolder;
import com.elveza.android.fund.centralis.headline.LimitedTimeHolder;
import com.elveza.android.fund.centralis.headline.SMStudyHolder;
import com.elveza.android.fund.centralis.headline.StockStrategyHolder;
import com.elveza.android.fund.centralis.ui.FundHighEndAdView;
import com.elveza.android.fund.centralis.ui.FundLimitedTimeView;
import com.elveza.android.fund.centralis.ui.FundSMStudyView;
import com.elveza.android.fund.centralis.ui.FundStockStrategyView;
import com.elveza.android.fund.ui.FundCoverFlow;

import java.util.List;

public class HomeModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 每个模块的类型id

    public static final int TYPE_HIGHEND_AD = 39; // 高端理财广告
    /**
     * TYPE_FIXED_TOP has no case in onCreateViewHolder, so modules of type 51 get the default
     * placeholder holder.
     */
    public static final int TYPE_SQUARE_GRID = 47; // 高端理财宫格
    public static final int TYPE_FIXED_TOP = 51; // 高端理财置顶
    public static final int TYPE_COVER_FLOW = 57; // 高端理财covelflow
    public static final int TYPE_STOCK_STRATEGY = 59; // 选股策略
    public static final int TYPE_SM_HEADLINE = 40001; // 私募精选 滚动新闻
    public static final int TYPE_LIMITED_TIME = 40002; // 私募精选 限时广告
    public static final int TYPE_SM_STUDY = 68; // 理财智慧-私募精选

    private Context context;
    private LayoutInflater inflater;
    private List<FundHomeModule> modules;

    public HomeModuleAdapter(Context context, List<FundHomeModule> modules) {
        this.context = context;
        // One inflater is created from the context and reused for every inflated module layout.
        inflater = LayoutInflater.from(this.context);
        // The list is kept by reference; changes to it appear only after refresh or another notify
        // call.
        this.modules = modules;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        switch (type) {
            // Custom module views are created in code rather than inflated, so they get no layout
            // params from the parent here.
            case TYPE_HIGHEND_AD: {
                FundHighEndAdView view = new FundHighEndAdView(context);
                return new HighEndAdHolder(context, view);
            }
            case TYPE_SM_STUDY: {
                FundSMStudyView view = new FundSMStudyView(context);
                return new SMStudyHolder(context, view);
            }
            case TYPE_SQUARE_GRID:
                // Inflated layouts use the parent with attachToRoot false, so the RecyclerView
                // attaches them itself.
                return new HighendFMGridHolder(context, inflater.inflate(R.layout.f_layout_square_gridview, parent, false));
            case TYPE_COVER_FLOW: {
                // The cover flow is configured before wrapping: a background colour, the high-end
                // background, and a top margin of dip_15 pixels.
                FundCoverFlow view = new FundCoverFlow(context);
                view.setBackgroundResource(R.color.f_c0);
                view.showHighendBG();
                view.setMarginTop(context.getResources().getDimensionPixelSize(R.dimen.dip_15));
                return new CoverFlowHolder(context, view);
            }
            case TYPE_STOCK_STRATEGY: {
                FundStockStrategyView view = new FundStockStrategyView(context);
                return new StockStrategyHolder(context, view);
            }
            case TYPE_SM_HEADLINE:
                return new HeadlineSwitcher(context, inflater.inflate(R.layout.f_layout_sm_headline, parent, false));
            case TYPE_LIMITED_TIME: {
                FundLimitedTimeView view = new FundLimitedTimeView(context);
                return new LimitedTimeHolder(context, view);
            }
            default: {
                // Any type number without a case, including TYPE_FIXED_TOP, gets the empty
                // placeholder layout.
                View v = inflater.inflate(R.layout.f_item_highendfm_empty, parent, false);
                return new HomeModuleHolder(v);
            }
        }
    }

    /**
     * Every holder created above must be a BindableViewHolder, or this cast throws a
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BindableViewHolder) holder).bindData(modules.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is read from module data, so a module's type number must equal one of the
        // constants above to get its own holder.
        int type = modules.get(position).getModuldType();
        return type;
    }

    @Override
    public int getItemCount() {
        // A null or empty list both count as zero items.
        return modules == null || modules.size() == 0 ? 0 : modules.size();
    }

    /**
     * Notifying a full data change rebinds every visible module.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

}
