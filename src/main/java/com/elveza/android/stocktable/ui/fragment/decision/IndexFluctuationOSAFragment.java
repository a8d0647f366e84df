/*
 * Shows index fluctuation groups for one trade date, held in the shared calendar, with a chart
 * child fragment above the list. The refresh task on the main-thread handler requests the date's
 * data right away and then every ten minutes. Results come back through EventBus to onEvent and
 * are matched against the id of the latest request. A date result moves the calendar to the
 * returned date, fills the adapter and chart, and, if the fragment is active, starts the polling
 * task that requests change ratios for the listed stocks every five seconds. A local "select_item"
 * broadcast scrolls the list to a chosen group.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.FluctuationChartFragment;
import com.elveza.android.stocktable.adapter.TimelineAdapter;
import com.elveza.android.stocktable.bean.RelevantStock;
import com.elveza.android.stocktable.helper.EventLogger;
import com.elveza.android.stocktable.ui.fragment.decision.api.request.FluctuationRequester;
import com.elveza.android.stocktable.ui.fragment.decision.api.model.DecisionGroup;
import com.elveza.android.stocktable.ui.fragment.decision.api.model.FluctuationDateResult;
import com.elveza.android.stocktable.ui.fragment.decision.api.model.RelevantStockResult;
import com.elveza.android.stocktable.ui.fragment.decision.api.model.ResultEvent;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.LogUtil.Logger2;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 指数异动
 */
public class IndexFluctuationOSAFragment extends StockItemBaseFragment {
    /**
     * Picks which of the list, the loading spinner or the tappable hint text is visible;
     * showStatusMessage maps each value to view visibilities.
     */
    private enum Status {
        LOADING, EMPTY, FAILED, NORMAL
    }
    private final String tag = "IndexFluctuationOSAFragment";
    /**
     * The selected trade date. The date picker and handleDateResult change only its year, month
     * and day, so the time of day set at creation stays. getDateParam and isSameDate read it.
     */
    private final Calendar calendar = Calendar.getInstance();
    private RecyclerView recyclerView;
    /**
     * Owns the groups shown in the list; getStockCodes reads them to build the polling request.
     */
    private final TimelineAdapter adapter = new TimelineAdapter();
    private ProgressBar loadingView;
    private TextView emptyView;
    /**
     * Id of the newest date/list request. onEvent drops results whose id differs, so a response to
     * an earlier request is ignored once a newer one has been sent.
     */
    private int listRequestId = Integer.MIN_VALUE; // 列表请求id
    private int detailRequestId = Integer.MIN_VALUE; // 异动个股数据请求id
    /**
     * Both repeating tasks and the list refresh in handleListResult run through this main-looper
     * handler, so removeCallbacks on it cancels their pending runs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Each run sends a new list request for the current calendar date and then schedules
            // itself again, so only removeCallbacks ends the cycle.
            loadListId(getDateParam());
            // 10 * 60 * 1000 = 600000 ms, so the list is reloaded every ten minutes.
            handler.postDelayed(this, 10 * 60 * 1000);
        }
    };
    /**
     * 交易时间中，各个股涨跌幅轮询任务
     */
    private final PollingTask pollingTask = new PollingTask() {
        // Updated to the current time on each isSameDate call; isSameDate compares year, month and
        // day only, ignoring time of day.
        private final Calendar now = Calendar.getInstance();

        // True only when the calendar's year, month and day match today's. A past date picked in
        // the dialog makes this false and stops polling after the first run.
        private boolean isSameDate() {
            now.setTimeInMillis(System.currentTimeMillis());
            int currentYear = now.get(Calendar.YEAR);
            int currentMonth = now.get(Calendar.MONTH);
            int currentDay = now.get(Calendar.DATE);
            int calendarYear = calendar.get(Calendar.YEAR);
            int calendarMonth = calendar.get(Calendar.MONTH);
            int calendarDay = calendar.get(Calendar.DATE);
            return currentYear == calendarYear &&
                    currentMonth == calendarMonth &&
                    currentDay == calendarDay;
        }

        @Override
        public void run() {
            // The first run after startPolling always sends a request, whatever the time or date,
            // so a past date still gets its change ratios once.
            if (firstRun) {
                loadDetailId(getDateParam(), getStockCodes());
                firstRun = false;
            } else {
                // Returning here skips the postDelayed below, which ends the polling chain until
                // startPolling is called again.
                if (!TimeManager.isCommRunning()) {
                    return;
                }
                if (!isSameDate()) {
                    return;
                }
                loadDetailId(getDateParam(), getStockCodes());
            }
            // Schedules the next run 5 * 1000 = 5000 ms later.
            handler.postDelayed(this, 5 * 1000);
        }
    };

    /**
     * 轮询任务
     */
    private abstract static class PollingTask implements Runnable {
        /**
         * Set back to true by startPolling so that each restart sends its first request without
         * the time and date checks.
         */
        boolean firstRun = true;
    }
    private TextView dateView;
    /**
     * Created once; showChart places this same instance in the container, and the other methods
     * call it only after isAdded shows it is attached.
     */
    private final FluctuationChartFragment chartFragment = new FluctuationChartFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onEvent to receive ResultEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        IntentFilter intentFilter = new IntentFilter("select_item");
        LocalBroadcastUtil.registerReceiver(getContext(), selectReceiver, intentFilter);
        // The first list request is sent before any view exists; showStatusMessage does nothing
        // until bindViews has set its views.
        startRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastUtil.unregisterReceiver(getContext(), selectReceiver);
        // Removes both repeating tasks from the handler so neither runs after the fragment is
        // destroyed.
        stopRefresh();
        stopPolling();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index_fluctuation, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews(getView());
        // Runs after bindViews, once the layout containing fl_chart_container has been inflated.
        showChart();
    }

    private void showChart() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Shows the chart in non-realtime mode; its trade date is set later in handleDateResult.
        chartFragment.setRealtime(false);
        fragmentManager.beginTransaction()
                .replace(R.id.fl_chart_container, chartFragment)
                .commitAllowingStateLoss();
    }

    @SuppressWarnings("ConstantConditions")
    private void bindViews(View container) {
        // With no root view, no fields are assigned, and showStatusMessage keeps returning early.
        if (container != null) {
            dateView = (TextView) container.findViewById(R.id.tv_fluctuation_date);
            // Display format for the date label, matching the yyyy-MM-dd text that
            // handleDateResult writes.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(
                            getContext(), DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker,
                                                      int year, int month, int dayOfMonth) {
                                    int currentYear = calendar.get(Calendar.YEAR);
                                    int currentMonth = calendar.get(Calendar.MONTH);
                                    int currentDay = calendar.get(Calendar.DATE);
                                    // Choosing the date already shown closes the dialog without
                                    // reloading.
                                    if (year == currentYear && month == currentMonth && dayOfMonth == currentDay) {
                                        return;
                                    }
                                    // DatePicker and Calendar both count months from zero, so the
                                    // values can be passed straight through.
                                    calendar.set(year, month, dayOfMonth);
                                    dateView.setText(sdf.format(calendar.getTime()));
                                    showStatus(Status.LOADING);
                                    // Restarts the ten-minute cycle from now with a request for
                                    // the new date. Polling is not restarted here;
                                    // handleDateResult restarts it when the new groups arrive.
                                    startRefresh();
                                    EventLogger.logDpydDateEvent();
                                }
                            },
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    // Stops the user from picking a date later than now.
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    datePickerDialog.show();
                }
            });

            recyclerView = (RecyclerView) container.findViewById(R.id.rv_index_fluctuation);
            recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
            loadingView = (ProgressBar) container.findViewById(R.id.pb_loading);
            emptyView = (TextView) container.findViewById(R.id.tv_empty_hint);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStatus(Status.LOADING);
                    // Retry sends a single list request and leaves the ten-minute schedule as it
                    // is.
                    loadListId(getDateParam());
                }
            });
        }
    }

    @Override
    public void refresh() {
        startRefresh();
        // The chart is activated only when it is attached and already has a stock; otherwise the
        // call is skipped.
        if (chartFragment.isAdded() && chartFragment.getStock() != null) {
            chartFragment.activate();
        }
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // Polling runs only while the fragment is active; onInactivate stops it.
        startPolling();

        if (chartFragment.isAdded() && chartFragment.getStock() != null) {
            chartFragment.activate();
        }
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();
        stopPolling();

        if (chartFragment.isAdded() && chartFragment.getStock() != null) {
            chartFragment.inactivate();
        }
    }

    /**
     * 开始刷新异动日期和列表
     */
    private void startRefresh() {
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    /**
     * 停止刷新异动日期和列表
     */
    private void stopRefresh() {
        handler.removeCallbacks(refreshTask);
    }

    /**
     * 开始个股涨跌幅轮询
     */
    private void startPolling() {
        // Removing any pending run first keeps a single polling chain, so repeated calls do not
        // stack up five-second loops.
        handler.removeCallbacks(pollingTask);
        pollingTask.firstRun = true;
        handler.post(pollingTask);
    }

    /**
     * 停止个股涨跌幅轮询
     */
    private void stopPolling() {
        handler.removeCallbacks(pollingTask);
    }

    /**
     * 请求结果回调
     *
     * @param event 请求结果
     */
    public void onEvent(ResultEvent event) {
        // Each request id is compared on its own, so an event is handled as a date result, a stock
        // result, or neither.
        if (event == null) {
            return;
        }
        // Any exception thrown while handling a result is logged and swallowed, which can leave
        // the screen partly updated.
        try {
            if (event.requestId == listRequestId) {
                handleDateResult(event);
            }
            if (event.requestId == detailRequestId) {
                handleListResult(event);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * 处理异动个股涨跌幅结果
     *
     * @param event 事件
     */
    private void handleListResult(ResultEvent event) {
        if (event.success) {
            Object obj = event.data;
            if (obj instanceof RelevantStockResult) {
                RelevantStockResult stocks = (RelevantStockResult) obj;
                List<RelevantStock> relevantStocks = stocks.getData();
                // An empty or missing list leaves the current ratios and status unchanged.
                if (relevantStocks == null || relevantStocks.isEmpty()) {
                    return;
                }
                for (RelevantStock relevantStock : relevantStocks) {
                    // The adapter is updated by code-with-market, the same key getStockCodes sent
                    // in the request.
                    adapter.updateChangeRatio(relevantStock.getCodeWithMarket(), relevantStock.getChangeRatio());
                }
                // The list redraw is posted to the main handler and runs once per result, after
                // all ratios are stored.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } else {
            // A failed ratio request is only logged; the list keeps its last values and the next
            // poll tries again.
            if (!TextUtils.isEmpty(event.message)) {
                Logger2.e("FluctuationApi", event.message);
            }
        }
    }

    /**
     * 处理异动日期结果
     *
     * @param event 事件
     */
    private void handleDateResult(ResultEvent event) {
        if (event.success) {
            Object obj = event.data;
            if (obj instanceof FluctuationDateResult) {
                FluctuationDateResult dateResult = (FluctuationDateResult) obj;
                FluctuationDateResult.FluctuationInfo point = dateResult.getData();
                // Each failure below shows the tappable hint, so tapping emptyView sends a new
                // list request.
                if (point == null) {
                    showStatusMessage(Status.FAILED, "数据为空，点击重试");
                    return;
                }
                String dateStr = point.getDate();
                if (TextUtils.isEmpty(dateStr)) {
                    showStatusMessage(Status.FAILED, "日期为空，点击重试");
                    return;
                }
                // Parses the server date and copies it into the calendar field by field.
                // Date.getYear counts years from 1900, so 1900 is added, and Date.getMonth counts
                // from zero like Calendar.MONTH.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = sdf.parse(dateStr);
                    calendar.set(Calendar.YEAR, date.getYear() + 1900);
                    calendar.set(Calendar.MONTH, date.getMonth());
                    calendar.set(Calendar.DATE, date.getDate());
                } catch (ParseException e) {
                    showStatusMessage(Status.FAILED, "日期格式错误，点击重试");
                    return;
                }
                dateView.setText(dateStr);
                // Must run after the calendar update above, so the chart gets the new date as the
                // eight digits of yyyyMMdd read as a long.
                chartFragment.setTradeDate(Long.parseLong(getDateParam()));
                // The group list is replaced entirely; getStockCodes reads it the next time
                // polling runs.
                adapter.setGroups(point.getDecisionGroups());
                if (adapter.getGroups().isEmpty()) {
                    showStatus(Status.EMPTY);
                } else {
                    showStatus(Status.NORMAL);
                    chartFragment.updateChart(point.getDecisionGroups());
                    // Polling starts only when there are groups and the fragment is active; with
                    // no groups, getStockCodes would be empty and no request is sent anyway.
                    if (isActive()) {
                        startPolling();
                    }
                }
                // The first successful result attaches the adapter. Later results redraw the list
                // and scroll back to the top when it has groups.
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                    if (!adapter.getGroups().isEmpty()) {
                        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                    }
                }
            }
        } else {
            String message = event.message;
            // The server message is converted by ResultEvent.toErrorHint before it is shown in the
            // retry hint.
            showStatusMessage(Status.FAILED, ResultEvent.toErrorHint(message));
            if (!TextUtils.isEmpty(event.message)) {
                Logger2.e("FluctuationApi", event.message);
            }
        }
    }

    /**
     * 获取格式化为yyyyMMdd的日期字符串
     *
     * @return 参数字符串
     */
    private String getDateParam() {
        // Eight-digit yyyyMMdd form of the calendar date, used for both requests and as the
        // chart's trade date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(calendar.getTime());
    }

    /**
     * 获取股票代码
     *
     * @return 股票代码列表，以逗号分割
     */
    private String getStockCodes() {
        // Joins every non-empty code in all groups with commas, then removes the final comma, so
        // codes A and B give "A,B," and then "A,B". With no codes the result is "", and
        // loadDetailId then sends nothing.
        StringBuilder stockCodes = new StringBuilder();
        for (DecisionGroup group : adapter.getGroups()) {
            for (RelevantStock stock : group.getRelevantStocks()) {
                if (!TextUtils.isEmpty(stock.getCodeWithMarket())) {
                    stockCodes.append(stock.getCodeWithMarket()).append(",");
                }
            }
        }
        if (stockCodes.length() > 0) {
            stockCodes.deleteCharAt(stockCodes.length() - 1);
        }
        return stockCodes.toString();
    }

    /**
     * 加载列表
     *
     * @param date 日期参数
     */
    private void loadListId(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        // Keeps only the newest id, which onEvent matches to pick handleDateResult.
        listRequestId = FluctuationRequester.getInstance().requestFluctuation(date).requestId;
    }

    /**
     * 加载个股涨跌幅
     *
     * @param date 异动日期
     * @param codes 代码列表
     */
    private void loadDetailId(String date, String codes) {
        // No request is sent without a date or codes, and detailRequestId keeps its previous
        // value.
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(codes)) {
            return;
        }
        detailRequestId = FluctuationRequester.getInstance().requestRelevantStocks(date, codes).requestId;
    }

    /**
     * 选中滚动到某一组
     *
     * @param position 组的位置
     */
    private void scrollToPosition(int position) {
        // Scrolls only when the adapter accepts the position.
        if (adapter.setSelectedPosition(position)) {
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, position);
        }
    }

    private final BroadcastReceiver selectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !"select_item".equals(intent.getAction())) {
                return;
            }
            // A broadcast without select_position selects group 0.
            int position = intent.getIntExtra("select_position", 0);
            scrollToPosition(position);
        }
    };

    /**
     * 设置显示状态
     * @param status 状态值
     */
    private void showStatus(Status status) {
        showStatusMessage(status, null);
    }

    /**
     * 设置显示状态以及错误信息
     *
     * @param status 状态值
     * @param message 错误信息
     */
    private void showStatusMessage(Status status, String message) {
        // Does nothing until bindViews has found all three views.
        if (loadingView == null || emptyView == null || recyclerView == null) {
            return;
        }

        switch (status) {
            case LOADING:
                // INVISIBLE keeps the list's layout space while the spinner or hint is shown.
                recyclerView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            case FAILED:
                recyclerView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(message)) {
                    emptyView.setText(message);
                } else {
                    emptyView.setText("加载失败，点击重试");
                }
                break;
            case EMPTY:
                recyclerView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("暂无异动消息");
                break;
            case NORMAL:
                recyclerView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
        }
    }
}
