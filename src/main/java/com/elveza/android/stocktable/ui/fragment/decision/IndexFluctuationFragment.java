/*
 * Shows the fluctuation groups of a chosen trading date as a list beside a chart, and keeps the
 * related stocks' change ratios current. Two kinds of request go to FluctuationRequester. The date
 * request loads the groups for selectedDate; it runs at creation, every ten minutes, on a new date
 * and on retry. The stock request sends the groups' comma-joined codes for their change ratios; it
 * runs every five seconds while the page is active, after its first run only in trading hours and
 * only for today. Answers come back as EventBus ResultEvents, and each is applied only when its id
 * matches the last one issued of its kind. Both timers and all view updates run on one main-looper
 * handler.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.android.util.TimeManager;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IndexFluctuationFragment extends QuoteTabBaseFragment {

    private final String tag = "IndexFluctuationFragment";

    /**
     * Starts as today. It is changed by the date picker and then replaced by the date the server
     * answers with; getDateString formats it for every request.
     */
    private final Calendar selectedDate = Calendar.getInstance();

    private TextView dateView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyHint;
    private final TimelineAdapter adapter = new TimelineAdapter();

    /**
     * Holds the id of the latest request of each kind, with MIN_VALUE meaning none sent yet. An
     * answer to an earlier request of the same kind no longer matches and is ignored.
     */
    private int dateRequestId = Integer.MIN_VALUE;
    private int fluctuationRequestId = Integer.MIN_VALUE;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 定时请求所选日期的异动数据，每10分钟一次
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Fetches first and then reschedules itself every 600000 ms, ten minutes. Every caller
            // removes pending runs before posting, so only one chain runs.
            fetchDateRequestId(getDateString());
            mainHandler.postDelayed(this, 600000);
        }
    };
    // 定时请求股票的涨跌幅，每5秒更新一次
    private final PeriodicTask periodicTask = new PeriodicTask() {
        // Reset to the current time on every isSameDay call, so it compares against today.
        private final Calendar now = Calendar.getInstance();
        // Compares year, month and day of the current time with selectedDate, ignoring the time of
        // day.
        private boolean isSameDay() {
            now.setTimeInMillis(System.currentTimeMillis());
            int nowYear = now.get(Calendar.YEAR);
            int nowMonth = now.get(Calendar.MONTH);
            int nowDay = now.get(Calendar.DAY_OF_MONTH);
            int y = selectedDate.get(Calendar.YEAR);
            int m = selectedDate.get(Calendar.MONTH);
            int d = selectedDate.get(Calendar.DAY_OF_MONTH);
            return nowYear == y && nowMonth == m && nowDay == d;
        }

        @Override
        public void run() {
            // The first run fetches unconditionally, so a past date still gets its change ratios
            // once. Later runs fetch only while trading is on and the selected date is today.
            if (firstRun) {
                // 首次加载
                fetchRequestId(getDateString(), collectStockCodes());
                firstRun = false;
            } else {
                if (!TimeManager.isCommRunning()) {
                    return;
                }
                // 选择其他日期不刷新
                if (!isSameDay()){
                    return;
                }
                // 开盘时间每5秒刷新
                fetchRequestId(getDateString(), collectStockCodes());
            }

            // This is reached only after a fetch: the early returns above end the chain. It starts
            // again only through startPeriodic or a new date result.
            mainHandler.postDelayed(this, 5000);
        }
    };

    private final FluctuationChartFragment chartFragment = new FluctuationChartFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. The date refresh starts before any view
        // exists, so the first answer can arrive before bindViews.
        EventBus.getDefault().register(this);

        IntentFilter filter = new IntentFilter("select_item");
        LocalBroadcastUtil.registerReceiver(getContext(), selectReceiver, filter);

        startRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastUtil.unregisterReceiver(getContext(), selectReceiver);
        // Both handler chains are removed, so no task runs after the fragment is gone.
        stopRefresh();
        stopPeriodic();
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
        showChart();
    }

    private void showChart() {
        // Puts the chart in its container. commitAllowingStateLoss lets the commit go ahead even
        // after the state has been saved.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_chart_container, chartFragment)
                .commitAllowingStateLoss();
    }

    private void bindViews(View view) {
        if (view != null) {
            dateView = (TextView) view.findViewById(R.id.tv_fluctuation_date);
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on selectedDate. Its maximum is now, so no future date can
                    // be chosen.
                    DatePickerDialog dlg = new DatePickerDialog(getContext(), DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            int y = selectedDate.get(Calendar.YEAR);
                            int m = selectedDate.get(Calendar.MONTH);
                            int d = selectedDate.get(Calendar.DAY_OF_MONTH);
                            // Acts only on a real change: it shows loading and restarts the
                            // refresh chain, so the new date is fetched at once and the ten-minute
                            // timer starts over.
                            if (year != y || monthOfYear != m || dayOfMonth != d) {
                                selectedDate.set(year, monthOfYear, dayOfMonth);
                                dateView.setText(dateFormat.format(selectedDate.getTime()));
                                showStatus(Status.LOADING);
                                mainHandler.removeCallbacks(refreshTask);
                                mainHandler.post(refreshTask);
                                EventLogger.logDpydDateEvent();
                            }
                        }
                    }, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
                    dlg.getDatePicker().setMaxDate(System.currentTimeMillis());
                    dlg.show();
                }
            });

            recyclerView = (RecyclerView) view.findViewById(R.id.rv_index_fluctuation);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
            emptyHint = (TextView) view.findViewById(R.id.tv_empty_hint);
            // The empty hint doubles as a retry button that fetches the selected date again.
            emptyHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStatus(Status.LOADING);
                    fetchDateRequestId(getDateString());
                }
            });
        }
    }


    @Override
    public void setActive(boolean active) {
        super.setActive(active);

        if (active) {
            startPeriodic();
            if (chartFragment.isAdded() && chartFragment.getStock() != null) {
                chartFragment.activate();
            }
        } else {
            stopPeriodic();
            if (chartFragment.isAdded() && chartFragment.getStock() != null) {
                chartFragment.inactivate();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the active state after a return, because onPause stops the chain but leaves
        // the active flag set.
        if (this.isActive()) {
            this.setActive(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPeriodic();
        if (isActive()) {
            if (chartFragment.isAdded() && chartFragment.getStock() != null) {
                chartFragment.inactivate();
            }
        }
    }

    private void startRefresh() {
        mainHandler.removeCallbacks(refreshTask);
        mainHandler.post(refreshTask);
    }

    private void stopRefresh() {
        mainHandler.removeCallbacks(refreshTask);
    }

    private void startPeriodic() {
        // firstRun is reset so the first pass fetches whatever the time or date.
        mainHandler.removeCallbacks(periodicTask);
        periodicTask.firstRun = true;
        mainHandler.post(periodicTask);
    }

    private void stopPeriodic() {
        mainHandler.removeCallbacks(periodicTask);
    }

    private final BroadcastReceiver selectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("select_item".equals(intent.getAction())) {
                    // A broadcast without a position scrolls to row 0.
                    int position = intent.getIntExtra("select_position", 0);
                    IndexFluctuationFragment.this.scrollToPosition(position);
                }
            }
        }
    };

    private enum Status {
        LOADING,
        EMPTY,
        FAILED,
        NORMAL
    }

    public void onEvent(ResultEvent event) {
        if (event == null) {
            return;
        }
        // The two id checks are separate, and any exception in applying a result is logged instead
        // of reaching EventBus.
        try {
            if (event.requestId == dateRequestId) {
                this.applyDateResult(event);
            }
            if (event.requestId == fluctuationRequestId) {
                this.applyRelevantStocks(event);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * 应用股票涨跌幅
     *
     * @param event 事件结果
     */
    private void applyRelevantStocks(ResultEvent event) {
        if (event.success) {
            Object data = event.data;
            if (data instanceof RelevantStockResult) {
                RelevantStockResult result = (RelevantStockResult) data;
                List<RelevantStock> list = result.getData();
                // An empty or missing list leaves the shown ratios as they are.
                if (list == null || list.isEmpty()) {
                    return;
                }
                for (RelevantStock stock : list) {
                    // Ratios are stored in the adapter by market-prefixed code. The redraw is
                    // posted to the main handler, so it happens on the UI thread whatever thread
                    // delivered the event.
                    adapter.updateChangeRatio(stock.getCodeWithMarket(), stock.getChangeRatio());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } else {
            if (!TextUtils.isEmpty(event.message)) {
                Logger2.e("FluctuationApi", event.message);
            }
        }
    }

    /**
     * 应用日期结果
     *
     * @param event 事件结果
     */
    private void applyDateResult(ResultEvent event) {
        if (event.success) {
            Object data = event.data;
            if (data instanceof FluctuationDateResult) {
                FluctuationDateResult result = (FluctuationDateResult) data;
                FluctuationDateResult.FluctuationInfo info = result.getData();
                // A missing body or date shows a failure that can be tapped to retry; the list and
                // chart keep their old content.
                if (info == null) {
                    showStatusMessage(Status.FAILED, "数据为空，点击重试");
                    return;
                } else {
                    String dateString = info.getDate();
                    if (TextUtils.isEmpty(dateString)) {
                        showStatusMessage(Status.FAILED, "日期为空，点击重试");
                        return;
                    }
                    // 更新日期选择
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // The deprecated Date getters give the year counted from 1900, hence the
                        // added 1900. The server's date replaces the picked one, so the label and
                        // later requests use the date actually answered.
                        Date date = sdf.parse(dateString);
                        selectedDate.set(Calendar.YEAR, date.getYear() + 1900);
                        selectedDate.set(Calendar.MONTH, date.getMonth());
                        selectedDate.set(Calendar.DAY_OF_MONTH, date.getDate());
                    } catch (ParseException e) {
                        showStatusMessage(Status.FAILED, "日期格式错误，点击重试");
                        return;
                    }
                    dateView.setText(dateString);

                    // 更新图表
                    chartFragment.setTradeDate(Long.parseLong(getDateString()));

                    // 显示数据
                    adapter.setGroups(info.getDecisionGroups());
                    // With no groups the page shows the empty note and the periodic chain is not
                    // restarted. With groups, the chart is redrawn and the chain restarts with
                    // firstRun, so the new codes get ratios at once.
                    if (adapter.getGroups().isEmpty()) {
                        showStatus(Status.EMPTY);
                    } else {
                        showStatus(Status.NORMAL);
                        // 有数据时才更新图表并重新开始定时刷新
                        chartFragment.updateChart(info.getDecisionGroups());
                        mainHandler.removeCallbacks(periodicTask);
                        periodicTask.firstRun = true;
                        mainHandler.post(periodicTask);
                    }
                    // The adapter is attached on the first result; after that the list is
                    // refreshed in place and scrolled back to the top.
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                        if (!adapter.getGroups().isEmpty()) {
                            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                        }
                    }
                }
            }
        } else {
            String errMsg = event.message;
            // The failure text comes from ResultEvent.toErrorHint on the server message.
            showStatusMessage(Status.FAILED, ResultEvent.toErrorHint(errMsg));
            if (!TextUtils.isEmpty(event.message)) {
                Logger2.e("FluctuationApi", event.message);
            }
        }
    }

    private String getDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(selectedDate.getTime());
    }


    /**
     * Joins the market-prefixed codes of all groups with commas, skipping empty ones, and drops
     * the trailing comma; codes A and B give "A,B". It returns an empty string when there are no
     * groups.
     */
    private String collectStockCodes() {
        StringBuilder sb = new StringBuilder();
        for (DecisionGroup group : adapter.getGroups()) {
            for (RelevantStock stock : group.getRelevantStocks()) {
                if (!TextUtils.isEmpty(stock.getCodeWithMarket())) {
                    sb.append(stock.getCodeWithMarket()).append(",");
                }
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();

    }

    private void fetchDateRequestId(String date) {
        if (!TextUtils.isEmpty(date)) {
            dateRequestId = FluctuationRequester.getInstance().requestFluctuation(date).requestId;
        }
    }

    /**
     * Nothing is sent without a date or codes, so before the first date result the periodic task
     * only reschedules itself, and the previous id stays.
     */
    private void fetchRequestId(String date, String stockCodes) {
        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(stockCodes)) {
            fluctuationRequestId = FluctuationRequester.getInstance().requestRelevantStocks(date, stockCodes).requestId;
        }
    }

    private void scrollToPosition(int position) {
        // Scrolls only when the adapter accepts the position as its new selection.
        if (adapter.setSelectedPosition(position)) {
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, position);
        }
    }

    private void showStatus(Status status) {
        showStatusMessage(status, null);
    }

    private void showStatusMessage(Status status, String msg) {
        // Does nothing until bindViews has run, so a result that arrives early changes no view.
        if (progressBar == null || emptyHint == null || recyclerView == null) {
            return;
        }
        switch (status) {
            case NORMAL:
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                emptyHint.setVisibility(View.GONE);
                break;
            case LOADING:
                recyclerView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                emptyHint.setVisibility(View.GONE);
                break;
            case EMPTY:
                recyclerView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
                emptyHint.setVisibility(View.VISIBLE);
                emptyHint.setText("暂无异动消息");
                break;
            case FAILED:
                recyclerView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
                emptyHint.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(msg)) {
                    emptyHint.setText(msg);
                } else {
                    emptyHint.setText("加载失败，点击重试");
                }
                break;
        }
    }

    /**
     * firstRun is a plain field, so startPeriodic and applyDateResult can reset it from outside
     * the task.
     */
    abstract static class PeriodicTask implements Runnable {
        boolean firstRun = true;
    }
}
