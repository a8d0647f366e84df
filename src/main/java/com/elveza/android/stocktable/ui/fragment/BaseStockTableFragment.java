package com.elveza.android.stocktable.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.View;

import com.elveza.android.base.fragment.TitleBarFragment;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.ValueProvider;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableColumns;
import com.elveza.android.ui.tableview.TableStyles;
import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.stocktable.ui.view.table.SeparateTableView;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.tableview.TableViewAdapter;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import android.widget.Toast;

import com.elveza.android.util.Logger3;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state for stock table screens: the table view, adapter, column and sort info, and the
 * rotate animation on the title bar's right views.
 */
public class BaseStockTableFragment extends TitleBarFragment
{
    protected SeparateTableView tableView;
    /** 表格数据适配器 */
    protected TableViewAdapter tableLayout;
    protected TableStyles cellFormatter;
    /** 表格标题信息 */
    protected TableColumns columnInfo;
    /** 数据源 */
    protected DataMap dataSource;
    protected List<DataMap> stockList;
    /** 排序 */
    protected HeaderBuilder sortHelper;
    /** 标题栏 */
    protected EMTitleBar titleBar;
    protected ValueProvider<Short> shortDataCallback;
    protected Packet2 socketRequester;
    /**
     * Volatile so a change made on one thread is seen by threads that read isActive.
     */
    protected volatile boolean active = true;
    protected volatile boolean paused = false;
    protected HeaderCell.SortType sortType;
    protected int columnIndex;
    protected int sortDirection = 0;
    protected StringBuilder sortParam = new StringBuilder("0");
    protected String stockCode = "";
    protected boolean requested = false;

    /**
     * The window of a paged table (the DDE lists): the rows shown (dataList, from firstRow), the
     * rows asked for (pageSize from startIndex), the rows of a cache page, the rows of the whole
     * list on the server, and the sort column asked for (reqType).
     */
    protected List dataList = new ArrayList();
    protected int reqType;
    protected int firstRow = 0;
    protected int startIndex = 0;
    protected int pageSize = 20;
    protected int cacheDataCount = 20;
    protected int totalCount = 0;
    protected Toast toast;
    /** Set while the page loads for the first time; a return to it refreshes the rows shown. */
    protected boolean pendingLoad = false;
    /** Set once an answer has come. */
    protected boolean dataReady = false;
    /** The title shown, from the page's arguments. */
    protected String titleName;
    /** Set once the views are built; cleared when the page pauses, so a return shows progress. */
    protected boolean viewReady = false;
    /** The requests of the page now in flight, by the keys NetworkManager.send gives them. */
    protected java.util.HashMap<String, com.elveza.android.network.http.Request2> requestMap =
            new java.util.HashMap<String, com.elveza.android.network.http.Request2>();

    /** The order a ranked table opens with: 0, largest first (its down arrow). */
    protected static final byte DEFAULT_SORT_ORDER = 0;
    /** The orders of a sorted column: largest first (its down arrow), smallest first. */
    protected static final byte sortDesc = DEFAULT_SORT_ORDER;
    protected static final byte sortAsc = 1;
    /** The prices of the rows last shown, by code: a row whose price differs is marked changed. */
    protected java.util.Map<String, Integer> latestPrices = new java.util.HashMap<String, Integer>();
    /** Set once a request of the page has been answered with rows. */
    protected boolean requestSuccess = false;

    /** Rows of an answer are shown: the progress ends. */
    protected void onDataLoaded()
    {
        closeProgress();
    }

    /** A new sort starts again at the top of the list. */
    protected void clearSelection()
    {
        startIndex = 0;
        if (tableView != null)
        {
            tableView.resetVerticalPosition();
        }
    }

    /** The table's top and bottom progress bars: shown while rows lie above or below the window. */
    protected void refreshAdapter()
    {
        if (tableView != null)
        {
            tableView.setTopProgressBarVisibility(startIndex > 0 ? View.VISIBLE : View.GONE);
            tableView.setBottomProgressBarVisibility(startIndex + dataList.size() >= totalCount ? View.GONE : View.VISIBLE);
        }
    }

    protected void setupTitle(TitleBar titleBar, String title)
    {
        titleBar.setTitleName(title);
        titleBar.setActivity(mActivity);
    }

    /** Before each request of the window. */
    protected void loadData()
    {
        requested = true;
    }

    /** Loads the window again; resumed tells a return to the page from its first start. */
    public void refreshData(boolean resumed, String tag)
    {
        Logger3.log(tag, resumed ? "refresh on return" : "refresh");
        loadData();
    }

    /** A refresh of the page asked for by the user or the host. */
    public void onRefreshRequested()
    {
        loadData();
    }

    protected void showProgress()
    {
        startProgress();
    }

    /** Sends a request (or group) on this page's handler; its answer comes to httpCompleted. */
    @Override public void addRequest(com.elveza.android.network.http.Request2 request)
    {
        NetworkManager.send(request, this);
    }

    /** Drops the requests not answered yet and ends the progress. */
    protected void stopLoading()
    {
        NetworkManager.cancel(this);
        closeProgress();
    }

    /** An answer without rows: the progress ends with the data-empty note. */
    protected void showEmptyState()
    {
        failProgress(null);
    }

    /** Whether the page refreshes: set while it is the page shown over the others. */
    public void setActive(boolean active)
    {
        this.active = active;
    }

    @Override public boolean isActive()
    {
        return this.active;
    }

    // what 0 starts, what 1 stops the title bar refresh animation
    private Handler messageHandler = new Handler()
    {
        @Override public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    if(titleBar!= null)
                    {
                        AppCompatCheckedTextView view = titleBar.getRightSecondaryCtv();
                        // The primary right view is animated only when there is no secondary view.
                        // A secondary view that is hidden or shows text gets no animation, and the
                        // primary view is left alone.
                        if(view == null)
                            startRotateAnimation(titleBar.getRightCtv());
                        else if(view.getVisibility() == View.VISIBLE && (view.getText() == null || view.getText().equals("")) )
                        {
                            startRotateAnimation(titleBar.getRightSecondaryCtv());
                        }
                    }
                    break;
                case 1:
                    if(titleBar!= null)
                    {
                        AppCompatCheckedTextView view = titleBar.getRightSecondaryCtv();
                        if(view == null)
                            stopRotateAnimation(titleBar.getRightCtv());
                        else if(view.getVisibility() == View.VISIBLE && (view.getText() == null || view.getText().equals("")))
                        {
                            stopRotateAnimation(titleBar.getRightSecondaryCtv());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Goes through the handler so the animation runs on the handler's thread, whichever thread
     * calls this.
     */
    protected void postRightCtvShow()
    {
        messageHandler.sendEmptyMessage(0);
    }

    protected void postRightCtvHide()
    {
        messageHandler.sendEmptyMessage(1);
    }

    /**
     * Does nothing unless the stock has a non-blank code and name. The manager is passed along as
     * given.
     */
    protected void openStockActivity(NearStockManager nearstockManager, Stock stock)
    {
        if (stock == null || StringUtil.isBlank(stock.getCode()) || StringUtil.isBlank(stock.getStockName()))
        {
            return;
        }

        Intent intent = new Intent();
        // The activity is named by a string, so renaming it is not caught at compile time.
        intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);
        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearstockManager);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
