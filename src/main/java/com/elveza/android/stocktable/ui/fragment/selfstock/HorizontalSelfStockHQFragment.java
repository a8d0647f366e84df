/*
 * Shows the user's own stock list as a landscape quote table next to a chart panel that follows
 * the selected row. The table is driven by SelfStockHqController across the lifecycle: created on
 * attach, initialised in onActivityCreated, started on resume, stopped on stop and destroyed on
 * destroy. The selected code lives in the static SelfStockSettings.selectedStockCode, which row
 * clicks and refreshSelectedStock both write and use to rebind the child chart fragment and
 * highlight the table. A drawer button toggles the chart panel. Local broadcasts request new data
 * only while the controller has a refresh pending, and the list's scroll position is kept in
 * SelfStockSettings.retryCount between pause and resume.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.lifecycle.KeepScreenOnManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.SelfSelectedChartGroupFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment;
import com.elveza.android.stocktable.controller.SelfStockHqController;
import com.elveza.android.stocktable.ui.view.table.UnitaryTableView;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.FragmentUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.SelfStockSettings;
import com.elveza.stock.selfstock.SelfStockSyncManager;

import java.util.ArrayList;

import skin.lib.SkinManager;

/**
 * 自选报价图表联动
 */
public class HorizontalSelfStockHQFragment extends AbsSelfStockFragment {
    private View rootView;
    private UnitaryTableView tableView;
    private SelfStockHqController tableController;

    private FrameLayout chartContainer;
    private ImageView drawerButton;
    private SelfSelectedChartGroupFragment chartFragment;

    /**
     * Registered in onAttach and unregistered in onDestroy.
     */
    private RefreshCastReceiver refreshReceiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        tableController = new SelfStockHqController(this, true);
        registerRefreshReceivers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_horizontal_selfstock_hq_layout, container, false);
        FrameLayout chartLayout = (FrameLayout) rootView.findViewById(R.id.indicatrix_fl);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) chartLayout.getLayoutParams();
        // The chart takes 56% of the longer screen side, so its width does not depend on which
        // orientation the metrics report. Example: 1920x1080 gives 1075 px.
        int screen_w = DensityUtil2.screenWidth();
        int screen_h = DensityUtil2.screenHeight();

        if (screen_w > screen_h) {
            layoutParams.width = (int) (screen_w * 0.56);
        } else {
            layoutParams.width = (int) (screen_h * 0.56);
        }
        chartLayout.setLayoutParams(layoutParams);
        // The chart fragment is placed in the same container whose width was just set.
        chartFragment = (SelfSelectedChartGroupFragment) addChildFragment(R.id.indicatrix_fl,
                SelfSelectedChartGroupFragment.class, "SelfSelectedChartGroupFragment");
        return rootView;
    }

    public Fragment addChildFragment(int resId, Class<? extends Fragment> clz, String tag) {
        return FragmentUtil.showFragment(getChildFragmentManager(), resId, clz, tag);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTableView();
        SelfStockSettings.enabled = true;
        tableController.init();
        // Starts with no refresh pending, so a refresh broadcast requests data only after the
        // controller sets the flag again.
        tableController.setRefreshPending(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        tableController.start();
        updateVisibleRowCount();
        KeepScreenOnManager.getInstance().enableForView(getView());

        // Restores the first visible row that onPause stored in retryCount.
        tableController.setFirstVisiblePosition(SelfStockSettings.retryCount);

        // If a sync is already running, the next one starts 15 s later; otherwise it starts at
        // once.
        if (SelfStockSyncManager.isSyncing()) {
            tableView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SelfStockSyncManager.startSync();
                }
            }, 15 * 1000);
        } else {
            SelfStockSyncManager.startSync();
        }

        // false means the stored selected code is looked up in the table, rather than the scroll
        // anchor being taken.
        refreshSelectedStock(false);
    }

    /**
     * With isScroll true, the table's anchor stock replaces the stored selected code, or sets it
     * to null if there is none. With false, the stored code is looked up instead. A found stock
     * rebinds the chart on the one-day view, shows the drawer button, opens the panel and
     * highlights the row. Otherwise the chart is deactivated, the panel is closed, the button is
     * hidden and the highlight is cleared.
     */
    public void refreshSelectedStock(boolean isScroll) {
        StockInfo anchorInfo;
        if (isScroll) {
            anchorInfo = tableController.getAnchorStock();
            SelfStockSettings.selectedStockCode = anchorInfo != null ? anchorInfo.getCodeWithMarket() : null;
        } else {
            anchorInfo = tableController.findStock(SelfStockSettings.selectedStockCode);
        }
        if (anchorInfo != null) {
            chartFragment.showChart(StockChartGroupFragment.StockChart.ONE_DAY);
            // The chart is deactivated before the new stock is bound and reactivated afterwards.
            chartFragment.setActive(false);
            chartFragment.bindStock(new Stock(anchorInfo.getCodeWithMarket(), anchorInfo.getName()));
            chartFragment.activate();

            if (drawerButton.getVisibility() != View.VISIBLE) {
                drawerButton.setVisibility(View.VISIBLE);
            }

            if (chartContainer.getVisibility() != View.VISIBLE) {
                // Opening the panel through performClick reuses the toggle listener, so the icon
                // switches and the expand event is logged.
                drawerButton.performClick();
            }
            tableController.setSelectedCode(SelfStockSettings.selectedStockCode);
        } else {
            chartFragment.inactivate();
            if (chartContainer.getVisibility() == View.VISIBLE) {
                drawerButton.performClick();
            }
            drawerButton.setVisibility(View.GONE);
            tableController.setSelectedCode((String) null);
        }
    }

    @Override
    public void onPause() {
        // Saves the list position before the chart is deactivated and the fragment pauses.
        SelfStockSettings.retryCount = tableView.getListViewFirstVisiblePosition();
        KeepScreenOnManager.getInstance().disableForView(getView());
        chartFragment.inactivate();
        super.onPause();
    }

    @Override
    public void onStop() {
        tableController.stop();
        KeepScreenOnManager.getInstance().disableForView(getView());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        unregisterRefreshReceivers();

        tableController.destroy();

        rootView = null;
        KeepScreenOnManager.getInstance().disableForView(getView());
        super.onDestroy();
    }

    /**
     * Wires the table's callbacks to the controller and sets up the drawer button that folds and
     * unfolds the chart container.
     */
    private void initTableView() {
        tableView = (UnitaryTableView) getView().findViewById(R.id.table_view);
        tableView.setPullToRefreshEnable(true);
        tableController.bindTableView(tableView, false);
        tableView.setOnTitleItemClickListener(new UnitaryTableView.OnTitleItemClickListener() {
            @Override
            public void onTitleClick() {
                // A plain title click passes null, which clears the sort item.
                tableController.setSortItem((UnitaryTableView.TitleItem) null);
            }

            @Override
            public void onTitleItemSelected(UnitaryTableView.TitleItem item) {
                tableController.setSortItem(item);
            }
        });
        tableView.setOnHorizontalScrollListener(new UnitaryTableView.OnHorizontalScrollListener() {
            @Override
            public void onScrolling(boolean scrolling) {
                tableController.setScrolling(scrolling);
            }
        });
        tableView.setOnVerticalScrollDataChangeListener(new UnitaryTableView.OnVerticalScrollDataChangeListener() {
            @Override
            public void onScrollingChanged(boolean scrolling) {
                tableController.setScrolling(scrolling);
            }

            @Override
            public void onScrollIdle() {
                // New data is requested only once vertical scrolling has come to rest.
                tableController.requestData();
            }
        });
        tableView.setOnRefreshDataListener(new UnitaryTableView.OnRefreshDataListener() {
            @Override
            public void onRefresh() {
                tableController.requestData();
                // Pull-to-refresh requests data at once, then calls triggerRefresh on the table
                // after 300 ms.
                tableView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tableView.triggerRefresh();
                    }
                }, 300);
            }
        });

        tableView.setOnItemClickListener(itemClickListener);

        chartContainer = (FrameLayout) getView().findViewById(R.id.indicatrix_fl);
        drawerButton = (ImageView) getView().findViewById(R.id.drawer_ib);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only GONE counts as closed; any other state is folded to GONE. The log tag is
                // chosen from the state before the toggle.
                int currentVis = chartContainer.getVisibility();
                if (currentVis == View.GONE) {
                    chartContainer.setVisibility(View.VISIBLE);
                    drawerButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.horizontal_selfstock_hq_fold));
                } else {
                    chartContainer.setVisibility(View.GONE);
                    drawerButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.horizontal_selfstock_hq_expand));
                }
                EMLogEvent.w(v, currentVis == View.GONE ? "zx.hp.zk" : "zx.hp.sq");
            }
        });
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores the click when the list is null or empty, or when the position lies past its
            // end.
            ArrayList<StockInfo> dataSource = tableController.getStockList(true);
            if (dataSource == null) {
                return;
            }
            int size = dataSource.size();
            if (size == 0 || position >= size) {
                return;
            }
            StockInfo item = dataSource.get(position);

            SelfStockSettings.selectedStockCode = item.getCodeWithMarket();
            tableController.setSelectedCode(SelfStockSettings.selectedStockCode);

            // The panel is opened directly here instead of through performClick, so no expand
            // event is logged for a row click.
            chartFragment.inactivate();
            chartFragment.bindStock(new Stock(item.getCodeWithMarket(), item.getName()));
            chartFragment.activate();

            if (chartContainer.getVisibility() != View.VISIBLE) {
                chartContainer.setVisibility(View.VISIBLE);
                drawerButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.horizontal_selfstock_hq_fold));
            }
        }
    };

    private void registerRefreshReceivers() {
        refreshReceiver = new RefreshCastReceiver();

        // Both actions share one receiver instance, and a single unregister call is made for it in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter("RECEIVE_REFRESH");
        IntentFilter initFilter = new IntentFilter("INIT_SUCCESS");

        LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), refreshReceiver, intentFilter);
        LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), refreshReceiver, initFilter);
    }

    private void unregisterRefreshReceivers() {
        try {
            if (refreshReceiver != null) {
                LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), refreshReceiver);
            }
        } catch (Exception ignored) {
        }
    }

    public class RefreshCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast triggers a request only while a refresh is pending, and clears the flag
            // first so later broadcasts do nothing until it is set again.
            if (tableController.isRefreshPending()) {
                tableController.setRefreshPending(false);
                tableController.requestData();
            }
        }
    }

    private void updateVisibleRowCount() {
        // Rows are counted from the screen height minus 79 dp, at 48 dp each, rounded up so a
        // partly visible row counts. Example at 3 px per dp: (1920 - 237) / 144 = 11.7, which
        // gives 12.
        int count = (int) Math.ceil((DensityUtil2.screenHeight() - DensityUtil2.dpToPx(79.0F)) * 1d / DensityUtil2.dpToPx(48.0F));
        tableController.setVisibleRowCount(count);
    }

    /**
     * After the reload and a new sync, the chart is rebound 300 ms later to the anchor stock of
     * the reloaded table.
     */
    public void reloadData(boolean reload) {
        tableController.reload(reload);
        SelfStockSyncManager.startSync();

        tableView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshSelectedStock(true);
            }
        }, 300);
    }

    public SelfStockHqController getTableController() {
        return tableController;
    }

}
