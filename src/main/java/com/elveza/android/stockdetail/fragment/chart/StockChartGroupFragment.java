/*
 * Hosts a stock's detail chart area: a tab bar of chart periods, a price board, an optional second
 * chart comparing another stock, a scrolling important-event banner and a price-alert notice. A
 * tab click goes through onIndexClick to syncChart, which calls showChart on every fragment in
 * groupFragments; showChart reuses or creates one child fragment per chart type, keeps it in
 * chartFragments and inactivates the rest. Child fragments share this instance's DataBus, and
 * their messages arrive in onDataChanged. The compare stock is kept in shared preferences under
 * the main stock's number. onCreateView must run before binding or activation, because initViews
 * creates priceBoardFragment.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.activity.WarningSettingActivity;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.DataBus;
import com.elveza.android.data.DataMap;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.push.logic.eastmoney.bean.MarketMessage;
import com.elveza.android.push.helper.MessageStore;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.HistoryMinDialogFragment;
import com.elveza.android.ui.AutoVerticalScrollTextView;
import com.elveza.android.ui.HKMarginTradeBar;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.LogFactory;
import com.elveza.account.AccountManager;
import com.elveza.config.StockNewsListConfig;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.service.bean.ImportantEventResp;
import com.elveza.service.news.api.NewsApi;
import com.elveza.service.news.event.NewsEvent;
import com.elveza.stock.bean.Stock;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockChartGroupFragment extends ChartFragment implements DialogInterface.OnDismissListener, IndexBar.OnIndexClickListener {

    private static final LogFactory.Logger logger = LogFactory.getLogger("StockChartGroupFragment");

    /**
     * Shared by every instance because it is static; onReset recomputes it. For example, a 1920 px
     * tall screen gives 960.
     */
    public static int chartHeight = (DensityUtil2.screenHeight() / 2);

    /**
     * If dpToPx(240) returned 720, a 1920 px screen would give (1920 - 720) / 2 = 600. Both the
     * main and the compare container use this height while compare mode is on.
     */
    public static int compareChartHeight = ((DensityUtil2.screenHeight() - DensityUtil2.dpToPx(240.0F)) / 2);

    public static int thresholdHeight = (DensityUtil2.screenHeight() * 3 / 5);

    /**
     * Runs in parallel with mainCharts. onIndexClick uses the tab index for both arrays, so the
     * two must keep the same length and order.
     */
    public static final String[] mainButtonKeys = { "fx.btn.fx", "fx.btn.wuri", "fx.btn.rik", "fx.btn.zhouk",
            "fx.btn.yuek", "fx.btn.more" };

    /**
     * Runs in parallel with minuteCharts and chartNames, all eight long. The period dialog's item
     * index selects from all three.
     */
    public static final String[] minuteButtonKeys = { "fx.btn.fz1", "fx.btn.fz5", "fx.btn.fz15", "fx.btn.fz30",
                                                     "fx.btn.fz60", "fx.btn.fz120", "fx.btn.jik", "fx.btn.niank" };

    public static final StockChart[] mainCharts = { StockChart.ONE_DAY, StockChart.FIVE_DAY, StockChart.KLINE_DAY,
            StockChart.KLINE_WEEK, StockChart.KLINE_MONTH, StockChart.KLINE_MINUTE };

    public static final StockChart[] minuteCharts = { StockChart.KLINE_MINUTE_1, StockChart.KLINE_MINUTE_5,
            StockChart.KLINE_MINUTE_15, StockChart.KLINE_MINUTE_30, StockChart.KLINE_MINUTE_60,
            StockChart.KLINE_MINUTE_120, StockChart.KLINE_SEASON, StockChart.KLINE_YEAR };

    /**
     * Static fields initialize in textual order, so this line and chartNames must stay below the
     * arrays they read. Moving them above would make indexOfChart read a null array. Its value
     * here is 5, the position of KLINE_MINUTE.
     */
    public static final int klineMinuteIndex = indexOfChart(mainCharts, StockChart.KLINE_MINUTE);

    /**
     * These are the labels of the list dialog opened by the last tab. Position i corresponds to
     * minuteCharts[i].
     */
    public static final String[] chartNames = StockChart.toChartNames(minuteCharts);

    private ViewGroup rootView;

    private PriceBoardFragment priceBoardFragment;

    private ViewGroup priceBoardContainer;

    private HKMarginTradeBar marginTradeBar;

    private ViewGroup importantEventLayout;

    private AutoVerticalScrollTextView importantEventText;

    private Button closeImportantEventButton;

    private ViewGroup notifyLayout;

    private TextView notifyButton;

    private ImageView closeNotifyButton;

    private IndexBar indexBar;

    private ViewGroup chartContainer;

    /**
     * Every fragment in this array is switched together when a tab is picked. It is null until
     * setGroupFragments is called, and then syncChart shows nothing.
     */
    private StockChartGroupFragment[] groupFragments;

    /**
     * One bus is created per instance in initViews. It is handed to the price board, every chart
     * child and the compare title, so their data reaches onDataChanged.
     */
    private DataBus fragmentListener;

    private Stock stock;

    /**
     * This chart is shown by onActivate when no chart has been shown yet. setDefaultChart ignores
     * null.
     */
    private StockChart defaultChart = StockChart.ONE_DAY;

    private StockChart selectedChart;

    /**
     * This is the chart fragment most recently passed through showChart. It is null until the
     * first activation or tab switch.
     */
    private StockItemBaseFragment mainChartFragment;

    /**
     * Holds one fragment per chart type, filled by showChart. showChart uses it to inactivate
     * every chart except the selected one.
     */
    private HashMap<StockChart, StockItemBaseFragment> chartFragments = new HashMap<StockChart, StockItemBaseFragment>();

    /**
     * Holds the lastKLineKey flag from the most recent switchHistoryTimeKey message. It decides
     * whether the next-day button shows the "latest K-line" toast.
     */
    private boolean latestDataReached;

    private HistoryMinDialogFragment historyMinDialog;

    private ViewGroup compareChartArea;

    private ViewGroup compareChartContainer;

    private StockTitleChartFragment titleChartFragment;

    /**
     * Holds the request id returned by requestImportantEvent. onEvent ignores NewsEvents whose
     * requestId differs.
     */
    public int importantEventStatus;

    private StockItemBaseFragment compareChartFragment;

    /**
     * Set from the saved compare stock in onBindStock and from saveCompareStock. showChart uses
     * it, together with isCompareShowing, to pick the compare layout.
     */
    private boolean compareMode;

    /**
     * This field and alignLock are looked up in updateAlignViews. Until showCompare has run once
     * they are null, so handleTitleChartClickEvent relies on compare having been shown first.
     */
    TextView alignStockName;

    ImageView alignLock;

    /**
     * Mirrors whether the compare stock is saved in preferences. handleTitleChartClickEvent
     * toggles it together with the lock icon.
     */
    boolean alignLocked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is paired with unregister in onDestroy. EventBus delivers NewsEvent to onEvent
        // while the fragment is registered.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.stock_chart_group, container, false);
        initViews();
        logger.d("onCreateView! " + this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scrolling text is stopped here as well as in hideImportantEvent, so scrolling does
        // not continue past destruction.
        importantEventText.stopScroll();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        // The bus must exist before showOrCreateFragment below, because the price board is given
        // it straight away.
        fragmentListener = new DataBus();
        setDataBus(fragmentListener);

        priceBoardContainer = (ViewGroup) rootView.findViewById(R.id.price_board_container);
        marginTradeBar = (HKMarginTradeBar) rootView.findViewById(R.id.hk_margin_trade_bar);

        importantEventLayout = (ViewGroup) rootView.findViewById(R.id.imp_event_layout);
        importantEventText = (AutoVerticalScrollTextView) rootView.findViewById(R.id.imp_scroll_tv);
        closeImportantEventButton = (Button) rootView.findViewById(R.id.close_imp_event_button);

        notifyLayout = (ViewGroup) rootView.findViewById(R.id.notify_layout);
        notifyButton = (TextView) rootView.findViewById(R.id.notify_button);
        closeNotifyButton = (ImageView) rootView.findViewById(R.id.close_notify_button);

        indexBar = (IndexBar) rootView.findViewById(R.id.index_bar);
        chartContainer = (ViewGroup) rootView.findViewById(R.id.chart_container);

        // The container is set to at least half the screen height (chartHeight), which is computed
        // once the class loads.
        chartContainer.setMinimumHeight(chartHeight);

        // 页签
        indexBar.setButtons(StockChart.toChartNames(mainCharts));
        // The "more" tab is marked here. It opens a period list instead of showing a chart itself.
        indexBar.setMarked(klineMinuteIndex, true);
        indexBar.setOnIndexClickListener(this);

        closeImportantEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close time is stored in seconds under a key made of the user id and the
                // stock number, cache version 1. loadImportantEvent reads back exactly the same
                // key, so both must change together.
                CacheManager.forKey("imp_event_close_time")
                        .withKey2("user" + AccountManager.user.getUID())
                        .withKey3("stock_num" + stock.getStockNum())
                        .withVersion(1)
                        .save(System.currentTimeMillis() / 1000);

                hideImportantEvent();
            }
        });

        closeNotifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyLayout.setVisibility(View.GONE);
                // The stored alert message for this stock is removed, so loadNotify will not bring
                // the notice back on the next bind.
                MessageStore.removeMessage(stock.getStockNum(), getContext());
            }
        });

        notifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = getActivity();
                // The field is read into a local, so the null check and the later use see the same
                // stock.
                Stock stock = StockChartGroupFragment.this.stock;

                if (ctx == null || stock == null) {
                    return;
                }

                // The warning-settings screen opens only when requireLoginWithText returns false.
                // The code code number (1) and the prompt text are passed through unchanged.
                if (!BaseActivity.requireLoginWithText(((BaseActivity) ctx), "温馨提示", "账号登录后才能使用股价提醒功能", 1)) {
                    Intent intent = new Intent();
                    intent.setClass(ctx, WarningSettingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("stockCode", stock.getStockNum());
                    bundle.putSerializable("stockName", stock.getStockName());
                    intent.putExtras(bundle);
                    ctx.startActivity(intent);
                }
            }
        });

        // The price board is attached under a fixed tag. showOrCreateFragment can therefore return
        // an existing instance, for example after recreation, and it is rebound to this bus either
        // way.
        priceBoardFragment = (PriceBoardFragment) showOrCreateFragment(R.id.price_board_container,
                PriceBoardFragment.class, "PriceBoardFragment");
        priceBoardFragment.setDataBus(fragmentListener);
    }

    public void setGroupFragments(StockChartGroupFragment[] groupFragments) {
        this.groupFragments = groupFragments;
    }

    /**
     * This is a linear search by identity. It returns the first position of chart in charts, or -1
     * when it is absent, as for every minute-period chart within mainCharts.
     */
    public static int indexOfChart(StockChart[] charts, StockChart chart) {
        for (int i = 0; i < charts.length; i++) {
            if (chart == charts[i]) {
                return i;
            }
        }
        return -1;
    }

    public void setDefaultChart(StockChart chart) {
        if (chart != null) {
            defaultChart = chart;
        }
    }

    public StockChart getSelectedChart() {
        return selectedChart;
    }

    /**
     * The tab bar, the child fragment, the container height and the chart mode are switched to the
     * given chart. The method returns the new main chart fragment.
     */
    public synchronized StockItemBaseFragment showChart(StockChart chart) {
        int index = indexOfChart(mainCharts, chart);

        // A chart that is not on the main tabs is shown by relabelling the "more" tab. Names
        // longer than three characters lose their last character: "15分钟" becomes "15分", while
        // "1分钟" and "季K" stay unchanged.
        if (index == -1) {// 分钟K线被选中
            String kLineName = chart.name.length() <= 3 ? chart.name : chart.name.substring(0, chart.name.length() - 1);
            indexBar.setButtonText(klineMinuteIndex, kLineName);
            indexBar.setPressed(klineMinuteIndex);
        } else {// 其他开线被选中
            // Picking a main tab restores the "more" tab's own label, undoing any minute-period
            // label left from an earlier choice.
            indexBar.setButtonText(klineMinuteIndex, StockChart.KLINE_MINUTE.name);
            indexBar.setButtonText(index, chart.name);
            indexBar.setPressed(index);
        }

        // Each chart type owns one fragment tag in chart_container, so switching back to a type
        // reuses its fragment.
        final String tag = ("TAG-" + chart.name);

        // This is checked before showOrCreateFragment. True means the fragment already existed, so
        // its mode is changed with changeChartMode; a newly created fragment only gets
        // setChartMode.
        boolean needChangeMode = hasFragment(R.id.chart_container, tag);

        ChartFragment fragment = (ChartFragment) showOrCreateFragment(R.id.chart_container, chart.clazz, tag);

        // 根据当前组件显示状态微调子组件内容
        if (!isCompareShowing() && !compareMode) {
            // One-day and every K-line chart wrap their content. The other charts, five-day and
            // demo, use the fixed chartHeight. resetChartHeight repeats this rule.
            if (chart == StockChart.ONE_DAY || chart.clazz == KLineChartFragment.class) {
                setViewHeight(chartContainer, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                setViewHeight(chartContainer, chartHeight);
            }

            if (needChangeMode && fragment.getChartMode() != ChartFragment.ChartMode.MAIN_CHART) {
                fragment.changeChartMode(ChartFragment.ChartMode.MAIN_CHART);
            } else {
                fragment.setChartMode(ChartFragment.ChartMode.MAIN_CHART);
            }

        } else {
            // In compare mode the main chart shares the screen with the compare chart, so both use
            // compareChartHeight.
            setViewHeight(chartContainer, compareChartHeight);

            if (needChangeMode && fragment.getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO1) {
                fragment.changeChartMode(ChartFragment.ChartMode.COMPARE_CHART_NO1);
            } else {
                fragment.setChartMode(ChartFragment.ChartMode.COMPARE_CHART_NO1);
            }

        }

        // 设置参数
        if (chart.params != null) {
            // The chart type's fixed parameters, such as the K-line type and minute count, are
            // copied onto the fragment. Chart types with no params skip this step.
            for (Map.Entry<String, Object> entry : chart.params.entrySet()) {
                fragment.setParameter(entry.getKey(), entry.getValue());
            }
        }

        fragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
        fragment.bindStock(stock);
        fragment.setClickListener(getClickListener());
        // The listener is removed from whatever bus the fragment holds before this group's bus is
        // assigned. A reused fragment therefore does not remain subscribed to its earlier bus.
        if (fragment.getDataBus() != null) {
            fragment.getDataBus().unsubscribe(fragment.getDataListener());
        }
        fragment.setDataBus(fragmentListener);
        priceBoardFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");

        chartFragments.put(chart, fragment);
        mainChartFragment = fragment;
        selectedChart = chart;

        // Only the newly selected chart stays active. Every other cached chart is inactivated, and
        // onIndexClick activates the selected one afterwards.
        for (Map.Entry<StockChart, StockItemBaseFragment> entry : chartFragments.entrySet()) {
            if (entry.getKey() != chart) {
                entry.getValue().inactivate();
            }
        }

        return mainChartFragment;
    }

    @Override
    public void onIndexClick(int index) {
        // A click is logged only for tab indices covered by mainButtonKeys, which has six entries
        // matching the six tabs.
        if (index < mainButtonKeys.length) {
            EMLogEvent.w(getContext(), mainButtonKeys[index]);
        }

        // Leaving the daily K-line clears its kept cross line and resets the cross-line time to 0.
        // This undoes what handleData set when the history dialog opened.
        if (mainChartFragment != null && selectedChart == StockChart.KLINE_DAY) {
            mainChartFragment.setParameter("keep_cross_line", false);
            ((KLineChartFragment) mainChartFragment).setCrossLineTime(0L);
        }

        if (index == StockChartGroupFragment.klineMinuteIndex) {
            // The press is given back to the previously pressed tab, so the "more" tab does not
            // look selected until a period is actually chosen in the dialog.
            indexBar.setPressed(indexBar.getLastIndex());

            DialogUtil2.showListDialog(getActivity(), "K线周期", chartNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // The item index selects from minuteButtonKeys, minuteCharts and chartNames
                    // together, which is why the three stay parallel.
                    EMLogEvent.w(getContext(), minuteButtonKeys[item]);
                    syncChart(minuteCharts[item]);
                    mainChartFragment.activate();
                    refreshCompareChart();
                }
            });
        } else {
            syncChart(mainCharts[index]);
            mainChartFragment.activate();
            // After the main chart changes, the compare chart is rebuilt for the same period, so
            // both charts show the same chart type.
            refreshCompareChart();
        }

        // 关闭日K线十天当季弹窗
        if (historyMinDialog != null && historyMinDialog.isVisible()) {
            historyMinDialog.dismiss();
        }
    }

    private void syncChart(StockChart chart) {
        // showChart is called on every group fragment. When the array is missing or empty, nothing
        // changes.
        if (groupFragments != null && groupFragments.length > 0) {
            for (StockChartGroupFragment fragment : groupFragments) {
                fragment.showChart(chart);
            }
        }
    }

    private void setViewHeight(ViewGroup view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Layout params are reassigned only when the height actually differs, which avoids an
        // extra layout pass when the value is unchanged.
        if (params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    private void loadImportantEvent(final String eventCode) {
        // The cache read and the network request run off the UI thread. The result comes back as a
        // NewsEvent through EventBus, handled in onEvent.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                // When the banner was never closed for this user and stock, the close time is -1.
                // The request receives that value unchanged.
                long closeTime = CacheManager.forKey("imp_event_close_time")
                        .withKey2("user" + AccountManager.user.getUID())
                        .withKey3("stock_num" + stock.getStockNum())
                        .withVersion(1)
                        .get(long.class, -1L);

                importantEventStatus = NewsApi.getInstance().requestImportantEvent(eventCode, closeTime).requestId;
            }
        });
    }

    public void onEvent(NewsEvent event) {
        // Events from other requests are skipped by comparing request ids. Only type 300 is
        // handled.
        if (event.requestId == importantEventStatus) {
            switch (event.type) {
                case 300:
                    if (event.success) {
                        @SuppressWarnings("unchecked")
                        List<ImportantEventResp.DataBean> lst = (List<ImportantEventResp.DataBean>) event.data;
                        // Each line is built as the item's time, two spaces, then its content. A
                        // failed or empty response falls through to hideImportantEvent.
                        if (lst.size() > 0) {
                            List<String> dataList = new ArrayList<String>();
                            for (int i = 0; i < lst.size(); i++) {
                                dataList.add(lst.get(i).getTime() + "  " + lst.get(i).getContent());
                            }

                            importantEventText.setDataList(dataList);
                            showImportantEvent();

                            break;
                        }
                    }

                    hideImportantEvent();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The layout is made visible and scrolling starts only on the transition from hidden, so
     * repeated calls do not restart the scroll.
     */
    private void showImportantEvent() {
        if (importantEventLayout != null) {
            if (importantEventLayout.getVisibility() != View.VISIBLE) {
                importantEventLayout.setVisibility(View.VISIBLE);
                importantEventText.startScroll();
            }
        }
    }

    /**
     * This is the counterpart of showImportantEvent. Scrolling stops only when the layout was
     * visible.
     */
    private void hideImportantEvent() {
        if (importantEventLayout != null) {
            if (importantEventLayout.getVisibility() == View.VISIBLE) {
                importantEventLayout.setVisibility(View.GONE);
                importantEventText.stopScroll();
            }
        }
    }

    private void loadNotify(final Stock stock) {
        if (stock == null) {
            return;
        }

        // The stored message is loaded on a plain background thread. The views are updated back on
        // the UI thread.
        new Thread() {
            @Override
            public void run() {
                final MarketMessage message = MessageStore.loadMessage(stock.getStockNum(), getContext());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message != null) {
                            String detail = message.getShowDetail(false);

                            if (detail != null) {
                                int split = detail.indexOf(20110);// 20110 即“于”字
                                // Text is cut only when the marker character appears after
                                // position 0. The text after it is kept.
                                if (split > 0) {
                                    detail = detail.substring(split + 1);
                                }

                                // The hour and minute are joined by a colon. They are put at the
                                // front only when the detail does not already contain that time
                                // string.
                                String time = message.getHour() + ":" + message.getMinute();

                                if (detail.indexOf(time) < 0) {
                                    detail = time + detail;
                                }
                            }

                            // A null detail is passed through unchanged, and the notice is still
                            // made visible whenever a message exists.
                            notifyButton.setText(detail);
                            notifyLayout.setVisibility(View.VISIBLE);
                        } else {
                            notifyLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.start();

    }

    public void updateOneDayStock(Stock stock) {
        // Only the one-day chart receives live stock updates here. For every other chart type the
        // call does nothing.
        if (selectedChart == StockChart.ONE_DAY) {
            ((OneDayChartGroupFragment) mainChartFragment).updateStock(stock);
        }
    }

    public void showCompareStock(Stock stock) {
        if (stock != null) {
            showCompare(stock, false);
        }
    }

    /**
     * The second chart is shown for cmpStock below the main chart. fromSync is true when the call
     * comes from onActivate restoring a saved compare stock, and false when the user picked the
     * stock.
     */
    private void showCompare(Stock cmpStock, boolean fromSync) {
        if (cmpStock != null) {
            // The compare area is inflated from its ViewStub only on the first call. Later calls
            // reuse the found views and the title fragment.
            if (compareChartArea == null) {
                ViewStub stub = (ViewStub) rootView.findViewById(R.id.cmp_chart_stub);
                stub.setVisibility(View.VISIBLE);

                compareChartArea = (ViewGroup) rootView.findViewById(R.id.cmp_chart_area);
                compareChartContainer = (ViewGroup) rootView.findViewById(R.id.cmp_chart_container);

                titleChartFragment = (StockTitleChartFragment) showOrCreateFragment(R.id.cmp_price_board,
                        StockTitleChartFragment.class, "TAG-StockTitleChartFragment");
                titleChartFragment.setDisplayMode(2);
            }

            updateAlignViews(fromSync);

            // The compare stock's name is shortened to at most five characters (plus "...") when
            // it is too wide.
            alignStockName.setText(truncateName(cmpStock.getStockName(), 5));

            // The compare chart uses the same chart class and parameters as the selected main
            // chart, so both show the same period.
            compareChartFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.cmp_chart_container,
                    getSelectedChart().clazz, "TAG-" + getSelectedChart().name);
            ((ChartFragment) compareChartFragment).setChartMode(ChartFragment.ChartMode.COMPARE_CHART_NO2);

            if (getSelectedChart().params != null) {
                for (Map.Entry<String, Object> entry : getSelectedChart().params.entrySet()) {
                    compareChartFragment.setParameter(entry.getKey(), entry.getValue());
                }
            }

            setViewHeight(compareChartContainer, compareChartHeight);
            setViewHeight(chartContainer, compareChartHeight);

            compareChartArea.setVisibility(View.VISIBLE);

            // On the restore path the main chart is not switched here, because showChart has
            // already chosen the compare mode when compareMode was true.
            if (mainChartFragment != null && !fromSync) {
                ((ChartFragment) mainChartFragment).changeChartMode(ChartFragment.ChartMode.COMPARE_CHART_NO1);
            }

            if (titleChartFragment.getDataBus() != null) {
                titleChartFragment.getDataBus().unsubscribe(titleChartFragment.getDataListener());
            }
            titleChartFragment.setDataBus(fragmentListener);
            // The title fragment and the compare chart get the "-compare" suffix on their request
            // tags, which keeps their requests apart from the main chart's.
            titleChartFragment.setParameter("REQS_TAG_SUFFIX", "-compare");

            // Inactivating, then binding, then activating makes the fragment restart its data for
            // the new stock.
            titleChartFragment.inactivate();
            titleChartFragment.bindStock(cmpStock);
            titleChartFragment.activate();

            compareChartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
            compareChartFragment.setParameter("REQS_TAG_SUFFIX", "-compare");

            compareChartFragment.inactivate();
            compareChartFragment.bindStock(cmpStock);
            compareChartFragment.activate();

        }
    }

    private void removeFragment(String tag) {
        StockItemBaseFragment fragment = (StockItemBaseFragment) seekFragment(tag);
        if (fragment != null) {
            try {
                // Any exception from the transaction is ignored. For example, commit after the
                // state has been saved throws IllegalStateException; in that case the fragment
                // simply stays attached and nothing crashes.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            } catch (Exception e) {
            }
        }
    }

    private String truncateName(String stockName, int count) {
        double num = 0;
        for (char ch : stockName.toCharArray()) {
            if ('一' <= ch && ch <= '\u9fa5') {
                num++;
            } else {
                num += 0.5;
            }
        }

        if (num > 6 && stockName.length() > count) {
            return stockName.substring(0, count) + "...";
        }

        return stockName;
    }

    /**
     * The compare area is hidden, the main chart height is restored, the fragment tagged for the
     * selected chart is removed, and the main chart goes back to MAIN_CHART mode.
     */
    private void hideCompare() {
        if (compareChartArea != null) {
            compareChartArea.setVisibility(View.GONE);

            resetChartHeight();

            removeFragment("TAG-" + getSelectedChart().name);
        }

        if (mainChartFragment != null) {
            ((ChartFragment) mainChartFragment).changeChartMode(ChartFragment.ChartMode.MAIN_CHART);
        }
    }

    private void resetChartHeight() {
        // This applies the same height rule as showChart outside compare mode.
        if (getSelectedChart() == StockChart.ONE_DAY || getSelectedChart().clazz == KLineChartFragment.class) {
            setViewHeight(chartContainer, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            setViewHeight(chartContainer, chartHeight);
        }
    }

    private void refreshCompareChart() {
        // A rebuild happens only while compare is set up and its area is not GONE. onReset hides
        // the area with GONE, so after a reset period changes no longer rebuild the compare chart.
        if (compareChartFragment != null && compareChartArea != null && compareChartArea.getVisibility() != View.GONE) {
            ((ChartFragment) mainChartFragment).changeChartMode(ChartFragment.ChartMode.COMPARE_CHART_NO1);

            setViewHeight(chartContainer, compareChartHeight);

            // The compare stock is read from the old fragment before it is replaced, so the new
            // chart type shows the same stock.
            Stock compareStock = compareChartFragment.getStock();

            final String tag = "TAG-" + getSelectedChart().name;
            compareChartFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.cmp_chart_container,
                    getSelectedChart().clazz, tag);
            ((ChartFragment) compareChartFragment).setChartMode(ChartFragment.ChartMode.COMPARE_CHART_NO2);

            compareChartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
            compareChartFragment.setParameter("REQS_TAG_SUFFIX", "-compare");

            // 设置参数
            if (getSelectedChart().params != null) {
                for (Map.Entry<String, Object> entry : getSelectedChart().params.entrySet()) {
                    compareChartFragment.setParameter(entry.getKey(), entry.getValue());
                }
            }

            compareChartFragment.inactivate();
            compareChartFragment.bindStock(compareStock);
            compareChartFragment.activate();
        }
    }

    private boolean isCompareShowing() {
        // All three parts must exist and the area must be visible. A hidden or never-inflated
        // compare area counts as not showing.
        return (compareChartArea != null && compareChartArea.getVisibility() == View.VISIBLE)
                && (compareChartFragment != null) && (titleChartFragment != null);
    }

    @Override
    protected void onDataChanged(DataMap data) {
        // The data keys are checked independently, so one message can trigger full-screen, open
        // the history dialog and update its time in a single call.
        DataMap dataMap = data.get(OneDayChartFragment.fullScreenKey);
        if (dataMap != null && getClickListener() != null) {
            getClickListener().onClick(rootView);
        }

        DataMap intent = data.get(PriceBoardFragment.openHistoryKey);
        if (intent != null) {
            handleData(intent);
        }

        DataMap tempData = data.get(PriceBoardFragment.switchHistoryTimeKey);
        if (tempData != null) {
            // The time is forwarded only to a history dialog that is currently visible. The
            // latestDataReached flag is updated whether or not a dialog is open.
            Long clickedTime = tempData.get(PriceBoardFragment.dateLongKey);
            if (clickedTime != null && historyMinDialog != null && historyMinDialog.isVisible()) {
                historyMinDialog.updateTime(clickedTime);
            }

            Boolean reached = tempData.get(PriceBoardFragment.lastKLineKey);
            if (reached != null) {
                latestDataReached = reached;
            }
        }

    }

    private void handleData(DataMap data) {
        // While a history dialog is visible, further open requests are ignored. Otherwise a new
        // dialog is created from the stock, the actual and display precision, and the time in the
        // message.
        if (historyMinDialog != null && historyMinDialog.isVisible()) {

        } else {
            historyMinDialog = new HistoryMinDialogFragment();

            Stock stock = data.get(PriceBoardFragment.stockKey);
            int prec = data.get(PriceBoardFragment.actualPrecisionKey);
            int defPrec = data.get(PriceBoardFragment.displayPrecisionKey);
            long time = data.get(PriceBoardFragment.dateLongKey);

            if (getActivity() != null) {
                historyMinDialog.setData(stock, prec, defPrec, time);
                historyMinDialog.setDismissListener(this);
                this.historyMinDialog.show(getActivity().getSupportFragmentManager(), "HistoryMinDialogFragment");
                // On the daily K-line the cross line is kept while the dialog is open. onDismiss
                // and onIndexClick clear it again.
                if (mainChartFragment != null && selectedChart == StockChart.KLINE_DAY) {
                    mainChartFragment.setParameter("keep_cross_line", true);
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the history dialog releases the daily K-line's kept cross line and resets its
        // time to 0.
        if (mainChartFragment != null && selectedChart == StockChart.KLINE_DAY) {
            mainChartFragment.setParameter("keep_cross_line", false);
            ((KLineChartFragment) mainChartFragment).setCrossLineTime(0L);
        }
    }

    public void handleHistoryChartClickEvent(View view) {
        int id = view.getId();
        // Previous-day and next-day work only on the daily K-line. Clicks on any other chart do
        // nothing.
        if (id == R.id.pre_day) {
            if (mainChartFragment != null && selectedChart == StockChart.KLINE_DAY) {
                ((KLineChartFragment) mainChartFragment).showPreviousDay();
            }
        } else if (id == R.id.nex_day) {
            if (mainChartFragment != null && selectedChart == StockChart.KLINE_DAY) {
                ((KLineChartFragment) mainChartFragment).showNextDay();

                // latestDataReached comes from the last switchHistoryTimeKey received in
                // onDataChanged.
                if (latestDataReached) {
                    Toast.makeText(AppContext.get(), "已请求至最新K线", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.close_dialog) {
            if (historyMinDialog != null && historyMinDialog.isVisible()) {
                historyMinDialog.dismiss();
            }
        }
    }

    @Override
    protected void onReset() {
        // The static heights are recomputed from the current screen height. Because they are
        // shared, every instance uses the new values from its next layout change.
        chartHeight = DensityUtil2.screenHeight() / 2;

        thresholdHeight = (DensityUtil2.screenHeight() * 3 / 5);

        compareChartHeight = (DensityUtil2.screenHeight() - DensityUtil2.dpToPx(240.0F)) / 2;

        // The compare area is hidden but its fragments stay attached. isCompareShowing becomes
        // false, so the next onActivate tries to restore the saved compare stock.
        if (compareChartArea != null) {
            compareChartArea.setVisibility(View.GONE);

            resetChartHeight();
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        this.stock = stock;

        // Compare mode is on whenever a compare stock is saved for this stock number.
        compareMode = getCompareStock() != null;

        // 通知
        loadNotify(this.stock);

        if (mainChartFragment != null) {
            if (compareMode) {
                ((ChartFragment) mainChartFragment).setChartMode(ChartFragment.ChartMode.COMPARE_CHART_NO1);
            } else {
                ((ChartFragment) mainChartFragment).setChartMode(ChartFragment.ChartMode.MAIN_CHART);
            }
            mainChartFragment.bindStock(stock);
        }
        // The compare chart and the title fragment are given the main stock here. showCompare
        // later rebinds them to the compare stock.
        if (compareChartFragment != null) {
            compareChartFragment.bindStock(stock);
        }
        if (titleChartFragment != null) {
            titleChartFragment.bindStock(stock);
        }
        // priceBoardFragment is never null-checked. It exists only after initViews, so binding
        // before onCreateView would fail.
        priceBoardFragment.bindStock(stock);
        if (marginTradeBar != null) {
            marginTradeBar.bindStock(stock);
        }
    }

    @Override
    protected void onInactivate() {
        if (mainChartFragment != null) {
            mainChartFragment.inactivate();
        }
        if (compareChartFragment != null) {
            compareChartFragment.inactivate();
        }
        if (titleChartFragment != null) {
            titleChartFragment.inactivate();
        }
        priceBoardFragment.inactivate();
        if (historyMinDialog != null && historyMinDialog.isVisible()) {
            // dismissAllowingStateLoss lets the dialog close even if the activity state has
            // already been saved, where dismiss would throw IllegalStateException.
            historyMinDialog.dismissAllowingStateLoss();
        }

        hideImportantEvent();
    }

    @Override
    protected void onActivate() {
        // On the first activation the default chart is shown across the whole group.
        // mainChartFragment is then expected to be set before it is activated below.
        if (mainChartFragment == null) {
            syncChart(defaultChart);
        }

        if (compareChartFragment != null) {
            compareChartFragment.activate();

        }
        if (titleChartFragment != null) {
            titleChartFragment.activate();
        }
        mainChartFragment.activate();
        priceBoardFragment.activate();

        // The saved compare stock is restored after the current UI work, marked as coming from
        // sync. When no stock is saved, showCompare receives null and does nothing.
        if (!isCompareShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCompare(getCompareStock(), true);
                }
            });
        }

        // The important-event request is made only when the news configuration flag is set.
        if (StockNewsListConfig.stockItemImportantNoticeRequestFlag.get()) {
            loadImportantEvent(stock.getStockNum());
        }

    }

    private void updateAlignViews(boolean fromSync) {
        if (compareChartArea != null) {
            alignStockName = ((TextView) compareChartArea.findViewById(R.id.align_stock_name));
            alignLock = ((ImageView) compareChartArea.findViewById(R.id.align_lock));

            // The lock shows as locked only when a saved compare stock is being restored. A
            // compare stock the user just picked starts unlocked until the lock is tapped.
            if (getCompareStock() != null && fromSync) {
                alignLock.setImageDrawable(ColorUtil.getDrawable(R.drawable.align_lock));
                alignLocked = true;
            } else {
                alignLock.setImageDrawable(ColorUtil.getDrawable(R.drawable.align_unlock));
                alignLocked = false;
            }
        }
    }

    public void handleTitleChartClickEvent(View view) {
        int id = view.getId();
        // Closing compare also deletes the saved compare stock, so it is not restored on the next
        // activation.
        if (id == R.id.align_close) {
            hideCompare();
            saveCompareStock(false);
        } else if (id == R.id.align_switch) {
            FragmentActivity context = getActivity();
            if (context instanceof StockActivity) {
                ((StockActivity) context).switchCompareStock(0);
            }
        } else if (id == R.id.align_lock) {
            // The lock toggles between saving the current compare stock for this stock and
            // deleting it. The icon and alignLocked follow that state.
            if (alignLocked) {
                alignLock.setImageDrawable(ColorUtil.getDrawable(R.drawable.align_unlock));
                saveCompareStock(false);
                alignLocked = false;
            } else {
                alignLock.setImageDrawable(ColorUtil.getDrawable(R.drawable.align_lock));
                saveCompareStock(true);
                alignLocked = true;
            }
        }
    }

    private Stock getCompareStock() {
        // The value is stored as "number@name" under the main stock's number. For example, "X@Y"
        // gives new Stock("X", "Y"), in the same order that saveCompareStock writes. An empty
        // value, a value without "@", or one with extra "@" characters yields null.
        String cmp = AppContext.get().getSharedPreferences("cmp_stock_file", Context.MODE_PRIVATE)
                .getString(stock.getStockNum(), "");
        if (!TextUtils.isEmpty(cmp)) {
            String[] arr = cmp.split("@");
            if (arr.length == 2) {
                return new Stock(arr[0], arr[1]);
            }
        }

        return null;
    }

    private void saveCompareStock(boolean save) {
        // compareMode follows the saved state. The write uses apply, which commits to disk
        // asynchronously.
        compareMode = save;

        if (!save) {
            AppContext.get().getSharedPreferences("cmp_stock_file", Context.MODE_PRIVATE).edit()
                    .remove(stock.getStockNum()).apply();
        } else {
            // The stock saved is the one bound to the compare chart. This requires
            // compareChartFragment to exist, which the lock button guarantees by being inside the
            // compare area.
            Stock cmp = compareChartFragment.getStock();
            AppContext.get().getSharedPreferences("cmp_stock_file", Context.MODE_PRIVATE).edit()
                    .putString(stock.getStockNum(), cmp.getStockNum() + "@" + cmp.getStockName()).apply();
        }
    }
    /**
     * Each chart type has a tab label, the fragment class that draws it, and optional fixed
     * parameters that showChart and the compare paths copy onto that fragment. The params maps
     * belong to the singleton constants, so they are shared by every use.
     */
    public static enum StockChart {
        ONE_DAY("分时", OneDayChartGroupFragment.class), FIVE_DAY("五日", FiveDayChartFragment.class),
        KLINE_DAY("日K", KLineChartFragment.class, new HashMap<String, Object>() {
            {
                // KEY_K_LINE_TYPE separates the K-line periods: 0 to 5 as listed here, with 3
                // meaning minute bars, whose length comes from KEY_K_LINE_MINUTE_NUMBER.
                put("KEY_K_LINE_TYPE", 0);
            }
        }), KLINE_WEEK("周K", KLineChartFragment.class, new HashMap<String, Object>() {
            {
                put("KEY_K_LINE_TYPE", 1);
            }
        }), KLINE_MONTH("月K", KLineChartFragment.class, new HashMap<String, Object>() {
            {
                put("KEY_K_LINE_TYPE", 2);
            }
        }), KLINE_MINUTE("更多", null),
        KLINE_MINUTE_1("1分钟", KLineChartFragment.class, new HashMap<String, Object>() {
            {
                put("KEY_K_LINE_TYPE", 3);
                put("KEY_K_LINE_MINUTE_NUMBER", 1);
            }
        }), KLINE_MINUTE_5("5分钟", KLineChartFragment.class, new HashMap<String, Object>() {
            {
                put("KEY_K_LINE_TYPE", 3);
                put("KEY_K_LINE_MINUTE_NUMBER", 5);
            }
        }), KLINE_MINUTE_15("15分钟", KLineChartFragment.class, new HashMap<String, Object>() {
            {
                put("KEY_K_LINE_TYPE", 3);
                put("KEY_K_LINE_MINUTE_NUMBER", 15);
            }
        }), KLINE_MINUTE_30("30分钟", KLineChartFragment.class, new HashMap<String, Object>() {
            {
                put("KEY_K_LINE_TYPE", 3);
                put("KEY_K_LINE_MINUTE_NUMBER", 30);
            }
        }), KLINE_MINUTE_60("60分钟", KLineChartFragment.class, new HashMap<String, Object>() {
            {
                put("KEY_K_LINE_TYPE", 3);
                put("KEY_K_LINE_MINUTE_NUMBER", 60);
            }
        }), KLINE_MINUTE_120("120分钟", KLineChartFragment.class, new HashMap<String, Object>() {
            {
                put("KEY_K_LINE_TYPE", 3);
                put("KEY_K_LINE_MINUTE_NUMBER", 120);
            }
        }), KLINE_SEASON("季K", KLineChartFragment.class, new HashMap<String, Object>() {
            {
                put("KEY_K_LINE_TYPE", 4);
            }
        }), KLINE_YEAR("年K", KLineChartFragment.class, new HashMap<String, Object>() {
            {
                put("KEY_K_LINE_TYPE", 5);
            }
        }),
        /**
         * This constant is in neither tab array. It can be shown only through setDefaultChart or a
         * direct showChart call.
         */
        DEMO("测试", DemoChartFragment.class);

        public final String name;

        public final Class<? extends StockItemBaseFragment> clazz;

        public final HashMap<String, Object> params;

        private StockChart(String name, Class<? extends StockItemBaseFragment> clazz) {
            this(name, clazz, null);
        }

        private StockChart(String name, Class<? extends StockItemBaseFragment> clazz, HashMap<String, Object> params) {
            this.name = name;
            this.clazz = clazz;
            this.params = params;
        }

        /**
         * The labels are returned in the same order as the given charts. An empty argument gives
         * an empty array.
         */
        public static String[] toChartNames(StockChart... charts) {
            String[] names = new String[charts.length];
            for (int i = 0; i < charts.length; i ++) {
                names[i] = charts[i].name;
            }

            return names;
        }
    }
}
