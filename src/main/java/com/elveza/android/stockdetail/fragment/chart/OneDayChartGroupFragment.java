/*
 * Hosts a minute chart child plus a buy/sell queue panel and a buy/deal detail panel, sizing its
 * root container and showing or hiding the panels for each stock and chart mode. onCreateView
 * shows or creates the minute and queue children, while each bind gets the deal child from
 * BuyDealFragmentFactory. onBindStock runs directly, or from onActivityCreated when the bind
 * arrived before the children existed. It copies the orientation and request tag parameters to the
 * children, lends this fragment's data bus to any child without one, and binds the stock. Mode
 * changes resize the root and forward the mode to the minute child and to the visible panels, and
 * activate/inactivate fan out to each child that exists.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.BuyDealFragmentFactory;
import com.elveza.android.stockdetail.index.StockDetailUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.LogUtil;
import com.elveza.stock.bean.Stock;

/**
 * 1.包含：分时fragment + 买卖盘or买卖队列面板 + 明细列表面板
 *
 * |---------分时分时分时分时分时----------|
 * |----买卖盘-----|---明细详情----|
 *
 */
public class OneDayChartGroupFragment extends ChartFragment {
    private static final LogUtil.Logger logger = LogUtil.getLogger("OneDayChartGroupFragment");
    /**
     * Cached mode written by resolveChartType; onBindStock passes it to children only after
     * calling resolveChartType, so that call must come first.
     */
    private ChartMode chartMode2 = ChartMode.MAIN_CHART;
    private Stock stock;
    /**
     * Set only in onBindStock; before the first bind it is false, so updateHeight then resolves to
     * -1.
     */
    private boolean isPortrait;

    // 分时fragment未创建时待绑定的标志
    private boolean pendingBind = false;

    // 根容器
    private ViewGroup rootView;

    private ViewGroup oneDayChartContainer;
    private ViewGroup queueChartContainer;
    private ViewGroup buySellDealContainer;



    /**
     * Still null until onCreateView runs; onBindStock uses that to defer binding.
     */
    private StockItemBaseFragment oneDayFragment;
    private StockItemBaseFragment buySellQueueFragment;
    /**
     * Replaced by the factory on every bind.
     */
    private StockItemBaseFragment buySellDealFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_one_day_chart_group, null);

        oneDayChartContainer = (ViewGroup) rootView.findViewById(R.id.one_day_chart_container);
        queueChartContainer = (ViewGroup) rootView.findViewById(R.id.queue_chart_container);
        buySellDealContainer = (ViewGroup) rootView.findViewById(R.id.buy_sell_and_deal_detail_chart_container);
        
        // 创建子图表fragment
        oneDayFragment = (StockItemBaseFragment) showOrCreateFragment(R.id
                .one_day_chart_container, OneDayChartFragment.class, "OneDayChartFragment");

        buySellQueueFragment = (StockItemBaseFragment) showOrCreateFragment(R.id
                .queue_chart_container, BuySellQueueChartFragment.class, "BuySellQueueFragment");

        // 截获touch事件
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replays a bind that onBindStock deferred because the minute child did not exist yet.
        if (pendingBind && null != stock) {
            onBindStock(stock);
        }
    }

    /**
     * 根据股票与图表模式，计算chart的高度
     */
    public int resolveChartType(Stock stock, boolean isPortrait) {
        // Side effect: refreshes chartMode2, which the callers then read.
        chartMode2 = getChartMode();

        // Example: portrait MAIN_CHART with a queue stock gives thresholdHeight, without one
        // chartHeight, compare modes give compareChartHeight; landscape or SELF_STOCK_LAND_CHART
        // gives -1, the value of MATCH_PARENT.
        if (isPortrait && chartMode2 != ChartMode.SELF_STOCK_LAND_CHART) {
            if (chartMode2 == ChartMode.COMPARE_CHART_NO2 || chartMode2 == ChartMode.COMPARE_CHART_NO1) {
                return StockChartGroupFragment.compareChartHeight;
            } else {

                if (StockDetailUtil.isShowBuySellQueue(stock)) {
                    return StockChartGroupFragment.thresholdHeight;
                } else {
                    return StockChartGroupFragment.chartHeight;
                }
            }
        } else {
            return -1;
        }
    }

    @Override
    protected void onBindStock(Stock stock) {

        this.stock = stock;

        if (null == oneDayFragment) {
            // Keeps the stock so onActivityCreated can bind it once the children exist.
            pendingBind = true;
            // 如果oneDayChartFragment还未创建成功,则退出,等待回调时在绑定
            return;
        } else {
            pendingBind = false;
        }
        
        // 当前的dealFragment
        StockItemBaseFragment curDealFragment = buySellDealFragment;

        // 创建对应股票的fragment
        buySellDealFragment = (StockItemBaseFragment) BuyDealFragmentFactory
                .createBuyDealFragment(stock, getChildFragmentManager(), R.id.buy_sell_and_deal_detail_chart_container);

        String chartOrientationType = (String) getParameter("KEY_CHART_ORIENTATION_TYPE");

        // Any other value, including null, counts as landscape.
        isPortrait = "CHART_ORIENTATION_PORTRAIT".equals(chartOrientationType);

        String reqsTagSuffix = getParameter("REQS_TAG_SUFFIX", "");

        // Must run before chartMode2 is handed to the children below.
        setContainerHeight(rootView, resolveChartType(this.stock, isPortrait));

        // An existing bus on the child is left in place; only a missing one is filled.
        if (((ChartFragment)oneDayFragment).getDataBus() == null) {
            ((ChartFragment) oneDayFragment).setDataBus(getDataBus());
        }

        oneDayFragment.setParameter("KEY_CHART_ORIENTATION_TYPE",
                chartOrientationType);
        ((ChartFragment) oneDayFragment).setChartMode(chartMode2);
        oneDayFragment.setParameter("REQS_TAG_SUFFIX", reqsTagSuffix);

        oneDayFragment.bindStock(stock);

        if(StockDetailUtil.isShowBuySellQueue(stock)){

            buySellQueueFragment.setParameter("KEY_CHART_ORIENTATION_TYPE",
                    chartOrientationType);

            buySellQueueFragment.bindStock(stock);

            ChartFragment chartFragment = (ChartFragment) buySellQueueFragment;

            if (chartFragment.getDataBus() == null) {
                chartFragment.setDataBus(getDataBus());
            }

            // The queue child stays bound in other modes, but its container shows only for
            // portrait MAIN_CHART.
            if (isPortrait && chartMode2 == ChartMode.MAIN_CHART) {
                queueChartContainer.setVisibility(View.VISIBLE);
            } else {
                queueChartContainer.setVisibility(View.GONE);
            }
        } else {
            // Stocks without a queue hide the panel and detach its data bus.
            queueChartContainer.setVisibility(View.GONE);
            ((ChartFragment)buySellQueueFragment).unbindDataBus();
        }

        if (StockDetailUtil.isShowBuySellDeal(stock)) {
            buySellDealFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", chartOrientationType);
            ((ChartFragment) buySellDealFragment).setChartMode(chartMode2);
            buySellDealFragment.setParameter("REQS_TAG_SUFFIX", reqsTagSuffix);
            buySellDealFragment.bindStock(stock);
            ViewGroup.LayoutParams layoutParams = buySellDealContainer.getLayoutParams();
            // isGangGu stocks get a 125dp deal column, others 115dp.
            if (stock.isGangGu()) {
                layoutParams.width = DensityUtil.dpToPx(125.0F);
                buySellDealContainer.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = DensityUtil.dpToPx(115.0F);
                buySellDealContainer.setLayoutParams(layoutParams);
            }

            buySellDealContainer.setVisibility(View.VISIBLE);

            ChartFragment fg = (ChartFragment) buySellDealFragment;

            if (fg.getDataBus() == null) {
                fg.setDataBus(getDataBus());
            }
        } else {
            buySellDealContainer.setVisibility(View.GONE);
            // Unbinds the instance held before this bind's factory call, not the new one.
            if (null != curDealFragment) {
                ((ChartFragment) curDealFragment).unbindDataBus();
            }
        }
    }

    @Override
    protected void onInactivate() {
        if (null != oneDayFragment) {
            oneDayFragment.inactivate();
        }

        if (null != buySellQueueFragment) {
            buySellQueueFragment.inactivate();
        }

        if (null != buySellDealFragment) {
            buySellDealFragment.inactivate();
        }
    }

    @Override
    protected void onActivate() {
        // Children stay inactive until a stock has been bound.
        if (getStock() == null) {
            return;
        }

        if (null != oneDayFragment) {
            oneDayFragment.activate();
        }

        if (null != buySellQueueFragment) {
            buySellQueueFragment.activate();
        }

        if (null != buySellDealFragment) {
            buySellDealFragment.activate();
        }
    }

    @Override
    protected void onChartModeChanged(ChartMode lastMode, ChartMode mode) {
        super.onChartModeChanged(lastMode, mode);
        // COMPARE_CHART_NO1 hides the queue and uses the compare height; MAIN_CHART recomputes
        // height, adding cover room when the quota config count exceeds one; other modes keep the
        // current layout.
        if (mode == ChartMode.COMPARE_CHART_NO1) {

            if (StockDetailUtil.isShowBuySellQueue(getStock())) {
                queueChartContainer.setVisibility(View.GONE);
            }

            setContainerHeight(rootView, StockChartGroupFragment.compareChartHeight);

        } else {
            if (mode == ChartMode.MAIN_CHART) {
                updateHeight(StockDetailUtil.getQuotaConfig().getQuotaNum() > 1);

                if (StockDetailUtil.isShowBuySellQueue(getStock())) {
                    queueChartContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        // 通知子fragment 模式变化
        if (null != oneDayFragment) {
            ((ChartFragment) oneDayFragment).changeChartMode(mode);
        }

        // 通知子fragment 模式变化
        if (null != buySellQueueFragment && queueChartContainer.getVisibility() == View.VISIBLE) {
            ((ChartFragment) buySellQueueFragment).changeChartMode(mode);
        }

        if (null != buySellDealFragment && buySellDealContainer.getVisibility() == View.VISIBLE) {
            ((ChartFragment) buySellDealFragment).changeChartMode(mode);
        }
    }

    private void setContainerHeight(ViewGroup targetContainer, int targetHeight) {

        if (null != targetContainer) {
            ViewGroup.LayoutParams lp = targetContainer.getLayoutParams();

            // Skips setLayoutParams, and the relayout it requests, when the height is unchanged.
            if (lp.height != targetHeight) {
                lp.height = targetHeight;
                targetContainer.setLayoutParams(lp);
            }
        }
    }


    /**
     * 设置副图stock
     *
     * @param stock
     */
    public void setCoverStock(Stock stock) {
        if (null != oneDayFragment) {
            // Overwrites the request tag suffix that onBindStock set, until the next bind sets it
            // again.
            oneDayFragment.setParameter("REQS_TAG_SUFFIX", "-cover");
            ((OneDayChartFragment) oneDayFragment).setCoverStock(stock);
        }
    }


    /**
     * Reloads the one-day data of a stock (the landscape page's current stock, after its chart
     * changed): binds it again and has the minute chart drop its data and ask anew.
     */
    public void updateStock(Stock stock) {
        // Rebinding first applies the new stock's parameters and panels before the minute child is
        // cleared and restarted.
        onBindStock(stock);
        if (null != oneDayFragment) {
            oneDayFragment.inactivate();
            oneDayFragment.reset();
            oneDayFragment.activate();
        }
    }

    // 显示副图时增加副图高度
    public void updateHeight(boolean isShowCover) {
        // Example: portrait MAIN_CHART without a queue gives chartHeight, plus 80dp with a cover;
        // a MATCH_PARENT (-1) result is left as is, since adding to it would give a small fixed
        // height.
        int height = resolveChartType(stock, isPortrait);
        if (isShowCover && height != ViewGroup.LayoutParams.MATCH_PARENT) {
            height += DensityUtil.dpToPx(80.0F);
        }
        setContainerHeight(rootView, height);
    }

}
