/*
 * Builds a stock's fund-flow page with six parts: a bull/bear vote bar, a sector rank grid,
 * today's flow chart, recent daily flow bars, a chart of holding history with a touch crosshair,
 * and a list of recent trades. loadAll starts looping socket jobs bound to the fragment's
 * lifecycle, and each job's success callback fills its own adapter or chart layer. Server time and
 * holding history go through dataHandler into dateKey, timeHour and moneyFlowData, and
 * refreshCharts rebuilds the holding chart from them. loadBasicInfo must succeed before trade
 * details and holding history load, because it supplies the reference value, the digit count and
 * the two flags. Vote replies arrive as EventBus events matched by request id, and the order of
 * the sections follows the shared MainLayoutOrder, which stockObserver watches.
 */
package com.elveza.android.stockdetail.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.bkrank.BkRankProtocol;
import com.elveza.android.sdk.net.socket.protocol.dayflow5017.DayFlowTableProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5023.Protocol5023;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.TradeFlagType;
import com.elveza.android.sdk.net.socket.protocol.p6124.Protocol6124Fields;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.HoldingRecord;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.todayflow.TodayFlowProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.adapter.BkAdapter;
import com.elveza.android.stockdetail.adapter.DealAdapter;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawHelper;
import com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer;
import com.elveza.android.stockdetail.fragment.chart2.FundFlowChart;
import com.elveza.android.stockdetail.fragment.chart2.HolderPopupView;
import com.elveza.android.stockdetail.fragment.chart2.RecentBarChartView;
import com.elveza.android.stockdetail.fragment.chart2.TrendChartView;
import com.elveza.android.stockdetail.index.MainLayoutOrder;
import com.elveza.android.ui.BullBearBar;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.ThreadUtil;
import com.elveza.android.util.TimeManager;
import com.elveza.service.bean.BullishBearish;
import com.elveza.service.bean.BullishBearishResp;
import com.elveza.service.bean.BullishBearishWrite;
import com.elveza.service.bean.BullishBearishWriteResp;
import com.elveza.service.request.EventRequest;
import com.elveza.service.manager.request.VoteRequestManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Shared state across callbacks: fields written from job callbacks (flags, dayCount,
 * moneyFlowData) are read later by setLoadingState and refreshCharts, so the order in which
 * replies arrive decides what those methods see.
 */
public class MoneyFlowHSFragment extends StockItemBaseFragment {

    /**
     * Section containers found in initViews; getTagView maps each layout tag to one of them, and
     * they stay null until initViews runs, which makes the layout helpers return early.
     */
    private View contentContainer;
    private View loadingView;
    private View voteView;
    private View bkView;
    private View moneyFlowView;
    private View hsgtView;
    private View dealView;
    private BullBearBar bullBearBar;
    private GridView bkGrid;
    private ChartView todayTrendChart;
    private ChartView fiveDaysTrendChart;
    private ChartView hsgtVolumeChart;
    private TextView hsgtTitleView;
    private ListView dealDetailList;
    /**
     * Attached to bkGrid only when the first rank reply arrives; later replies just swap its items
     * and notify.
     */
    private final BkAdapter bkAdapter = new BkAdapter();

    /**
     * These layer objects are replaced with fresh instances in onReset, while hsgtVolumeLine and
     * the adapters are final and keep their state across stocks.
     */
    private FundFlowChart todayTrendData = new FundFlowChart();
    private RecentBarChartView fiveDaysTrendData = new RecentBarChartView();
    private TrendChartView hsgtVolumeData = new TrendChartView(1);
    private final HolderPopupView hsgtVolumeLine = new HolderPopupView(1);
    private final DealAdapter dealAdapter = new DealAdapter();

    /**
     * Raw daily holding history from loadHsgtHistory, stored by dataHandler message 1; it is null
     * until the first reply and after onReset, and refreshCharts does nothing while it is null.
     */
    private List<DataMap> moneyFlowData;

    /**
     * Re-lays out the sections whenever MainLayoutOrder notifies its observers; added in onCreate
     * and removed in onDestroy so the singleton holds no reference after the fragment is
     * destroyed.
     */
    private final Observer stockObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            layoutTags();
        }
    };

    /**
     * Request id of the latest vote query from loadStockTypeInfo; onEvent accepts a type 202 event
     * only when its requestId equals this value.
     */
    private int stockId;
    /**
     * Request id of the latest bull or bear vote; onEvent matches type 203 replies against it.
     */
    private int voteRequestId;

    //股票精度，时间参数
    private int dayCount = 2;
    /**
     * Both flags start at their "enabled" values and onReset restores them; loadBasicInfo
     * overwrites them from the server, and setLoadingState and loadBasicInfo show the holding
     * section when either one matches.
     */
    private HuGuTongFlag huGuTongFlag = HuGuTongFlag.HGT;
    private ShenGuTongFlag shenGuTongFlag = ShenGuTongFlag.SGT;
    /**
     * Filled by dataHandler from the time reply; dateKey 0 means no time reply yet, which
     * shouldDropLastPoint treats as unknown. onReset leaves both values unchanged.
     */
    private int dateKey = 0;
    private int timeHour = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with removal in onDestroy; EventBus delivers EventRequest
        // objects to onEvent only while registered.
        MainLayoutOrder.getInstance().addObserver(stockObserver);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainLayoutOrder.getInstance().deleteObserver(stockObserver);
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_moneyflow_hs, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, once the fragment's view exists, so getView is non-null in
        // initViews.
        initViews();
    }

    /**
     * Looks up every view, wires the vote, sector, chart-touch and title listeners, then lays out
     * the sections; the layout helpers and setLoadingState return early until this has run.
     */
    private void initViews() {
        final View self = getView();
        if (self == null) {
            return;
        }
        contentContainer = self.findViewById(R.id.rl_container);
        loadingView = self.findViewById(R.id.pb_loading);
        bullBearBar = (BullBearBar) self.findViewById(R.id.bull_bear_bar);
        // Each vote stores the new request id so that only the reply to the latest vote is shown;
        // with no bound stock nothing is sent and the previous id stays.
        bullBearBar.setListener(new BullBearBar.OnBullBearClickListener() {
            @Override
            public void onBullClick(View v) {
                EMLogEvent.w(v,"fx.btn.pankou.kz");
                if (getStock() != null) {
                    voteRequestId = VoteRequestManager.getInstance().vote(getStock().getStockNum(), 1).requestId;
                }
            }

            @Override
            public void onBearClick(View v) {
                EMLogEvent.w(v,"fx.btn.pankou.kd");
                if (getStock() != null) {
                    voteRequestId = VoteRequestManager.getInstance().vote(getStock().getStockNum(), -1).requestId;
                }
            }
        });
        voteView = self.findViewById(R.id.ll_vote);
        bkView = self.findViewById(R.id.ll_bk);
        moneyFlowView = self.findViewById(R.id.ll_moneyflow);
        hsgtView = self.findViewById(R.id.ll_hsgt_volume);
        dealView = self.findViewById(R.id.ll_deal);
        bkGrid = (GridView) self.findViewById(R.id.gv_bk);
        bkGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item (bad position) is ignored; otherwise the sector opens as its own
                // stock page, started by class name with the sector code and name wrapped in a
                // Stock.
                BkAdapter.BkItem bkItem = bkAdapter.getItem(position);
                if (bkItem != null) {
                    Stock bkStock = new Stock(bkItem.getCode(), bkItem.getName());
                    Intent intent = new Intent();
                    intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", bkStock);
                    intent.putExtra("fromGuba", true);
                    startActivity(intent);
                }
            }
        });
        todayTrendChart = (ChartView) self.findViewById(R.id.cv_mf_today_trend);
        fiveDaysTrendChart = (ChartView) self.findViewById(R.id.cv_mf_5days_trend);
        hsgtVolumeChart = (ChartView) self.findViewById(R.id.cv_hsgt_volume);
        dealDetailList = (ListView) self.findViewById(R.id.lv_deal_detail);
        // Stops the scrolling parent from intercepting later moves, so a drag after a long press
        // moves the crosshair instead of scrolling. The crosshair starts at the last coordinates
        // stored by the touch listener, and returning false reports the long press as not
        // consumed.
        hsgtVolumeChart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                longPressed = true;
                if (getStock() != null) {
                    if (StockCodeUtil.isHuGuTong(getStock().getStockNum())) {
                        EMLogEvent.w(getContext(), "fx.pk.hgt.djgb");
                    } else if (StockCodeUtil.isShenGuTong(getStock().getStockNum())) {
                        EMLogEvent.w(getContext(), "fx.pk.sgt.djgb");
                    }
                }
                updateCrosshair(lastTouchX, lastTouchY);
                return false;
            }
        });
        // Only records touches and schedules work, returning false so the chart's own handling and
        // long-press detection still run. One finger moving after a long press redraws the
        // crosshair; two fingers clear it on the next message; three or more, lifting or cancel
        // clear it after 1000 ms unless a redraw cancels the pending clear first.
        hsgtVolumeChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // updateCrosshair removes any pending clear message, so continuous
                        // one-finger movement keeps the crosshair alive after a long press.
                        if (event.getPointerCount() == 1) {
                            lastTouchX = event.getX();
                            lastTouchY = event.getY();
                            if (longPressed) {
                                if (getStock() != null) {
                                    if (StockCodeUtil.isHuGuTong(getStock().getStockNum())) {
                                        EMLogEvent.w(getContext(), "fx.pk.hgt.tdgb");
                                    } else if (StockCodeUtil.isShenGuTong(getStock().getStockNum())) {
                                        EMLogEvent.w(getContext(), "fx.pk.sgt.tdgb");
                                    }
                                }
                                updateCrosshair(lastTouchX, lastTouchY);
                            }
                        } else if (event.getPointerCount() == 2) {
                            delayUpdate(0);
                        } else {
                            delayUpdate(1000);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        delayUpdate(1000);
                        break;
                    case MotionEvent.ACTION_UP:
                        delayUpdate(1000);
                        break;
                }
                return false;
            }
        });
        // The title gets a right-hand drawable, and tapping it explains the holding ratio; the
        // dialog shows the Shanghai formula when the stock is Shanghai-linked and the Shenzhen
        // text in every other case, including when no stock is bound.
        hsgtTitleView = (TextView) self.findViewById(R.id.tv_hsgt_title);
        hsgtTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.moneyflow_more, 0);
        hsgtTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getStock() != null) {
                    if (StockCodeUtil.isHuGuTong(getStock().getStockNum())) {
                        EMLogEvent.w(getContext(), "fx.pk.hgt.wenhao");
                    } else if (StockCodeUtil.isShenGuTong(getStock().getStockNum())) {
                        EMLogEvent.w(getContext(), "fx.pk.sgt.wenhao");
                    }
                }
                String tips = "提示";
                String contentText = (getStock()!= null && StockCodeUtil.isHuGuTong(getStock().getStockNum())) ?
                        "持股比例=当日沪股通持股量/A股股本" : "持股比例=当日深股通持股量/A股股本";
                DialogUtil2.showDialog(getActivity(), tips,
                        contentText + "\n\n持股比例高，一定程度表明外资看好后市股价");
            }
        });
        // Called here because stockObserver may fire before initViews, when the section views are
        // still null and layoutTags stops at its first tag.
        layoutTags();
    }


    /**
     * Crosshair layer reused for every redraw; lastTouchX/lastTouchY hold the latest single-finger
     * position, and longPressed is set by the long click and cleared only by clearCrosshair.
     */
    CrosshairLayer touchMarker = new CrosshairLayer();
    private float lastTouchX;
    private float lastTouchY;
    private boolean longPressed = false;

    /**
     * Positions the crosshair from a screen point. It first cancels any pending clear, then
     * ignores points in the left or right chart margins. indexAt turns x into a data index, and a
     * negative index or negative y means no point. The marker takes that index, a y clamped to the
     * price area and three labels read from the chart data. The line layer's selected index comes
     * from hsgtVolumeData.initGestureDetector(), and the three layers are then put at position 0
     * of the chart.
     */
    private void updateCrosshair(float screenX, float screenY) {
        if (hsgtVolumeData == null) {
            return;
        }
        delayHandler.removeMessages(0);
        if (screenX < TrendChartView.LEFT_MARGIN ||
                screenX >= hsgtVolumeChart.getWidth() - TrendChartView.RIGHT_MARGIN) {
            return;
        }
        int idx = hsgtVolumeData.indexAt(screenX);
        if (idx < 0 || screenY < 0)
            return;
        touchMarker.setCrossX(idx);
        touchMarker.setCrossY(hsgtVolumeData.clampToPriceArea(screenY));
        touchMarker.setTopLabel(hsgtVolumeData.getSelectedDate());
        touchMarker.setLeftLabel(hsgtVolumeData.rateAt(screenY));
        touchMarker.setRightLabel(hsgtVolumeData.priceAt(screenY));
        hsgtVolumeLine.setSelectedIndex(hsgtVolumeData.initGestureDetector());

        hsgtVolumeChart.addLayersAt(0, new ChartView.ChartLayer[]{hsgtVolumeData, touchMarker, hsgtVolumeLine});
    }

    /**
     * Removing the pending message first keeps at most one scheduled clear; a delay of 0 clears on
     * the next pass of the handler's message queue.
     */
    public void delayUpdate(long delayTime) {
        delayHandler.removeMessages(0);
        delayHandler.sendEmptyMessageDelayed(0, delayTime);
    }

    /**
     * Acts only after a long press, so repeated scheduled clears are harmless. It resets both
     * selected indices to -1, removes the layers with ids 1 and 2, redraws the chart and clears
     * the flag.
     */
    private void clearCrosshair() {
        if (longPressed) {
            if (hsgtVolumeData != null) {
                hsgtVolumeData.setSelectedIndex(-1);
            }
            if (hsgtVolumeLine != null) {
                hsgtVolumeLine.setSelectedIndex(-1);
            }
            hsgtVolumeChart.removeLayerIds(new int[]{1});
            hsgtVolumeChart.removeLayerIds(new int[]{2});
            hsgtVolumeChart.refreshLayers();
            longPressed = false;
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment. Any message it receives clears the crosshair; delayUpdate only
     * sends what 0.
     */
    Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            clearCrosshair();
            super.handleMessage(msg);
        }
    };



    /**
     * Hands socket results to the looper of the thread that built the fragment. Message 0 carries
     * packed server time and message 1 the holding history, and both rebuild the chart so that
     * whichever arrives last is used; refreshCharts waits until a history has arrived.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Unpacks the Long built in loadTimeInfo: for 1512345678, division by
                    // 100000000 gives timeHour 15 and the remainder gives dateKey 12345678.
                    timeHour = (int) ((long) msg.obj / 100000000);
                    dateKey = (int) ((long) msg.obj % 100000000);
                    refreshCharts();
                    break;
                case 1:
                    // Unchecked cast of the list sent by loadHsgtHistory; a reply without a list
                    // stores null and refreshCharts then skips the rebuild.
                    moneyFlowData = (List<DataMap>)msg.obj;
                    refreshCharts();
                    break;
            }
        }
    };


    /**
     * Prepares for a new stock by making fresh layer objects and clearing every chart's layers, so
     * no old data stays drawn. It also drops the old history and restores the default digit count
     * and flags. stockId, the vote id, dateKey and timeHour are kept.
     */
    @Override
    protected void onReset() {
        todayTrendData = new FundFlowChart();
        fiveDaysTrendData = new RecentBarChartView();
        hsgtVolumeData = new TrendChartView(1);
        moneyFlowData = null;
        if (todayTrendChart != null) {
            todayTrendChart.clearLayers();
        }
        if (fiveDaysTrendChart != null) {
            fiveDaysTrendChart.clearLayers();
        }
        if (hsgtVolumeChart != null) {
            hsgtVolumeChart.clearLayers();
        }
        dayCount = 2;
        huGuTongFlag = HuGuTongFlag.HGT;
        shenGuTongFlag = ShenGuTongFlag.SGT;
    }

    @Override
    protected void onBindStock(Stock stock) {
        // Nothing is done for a missing stock or an empty code, so the spinner is not shown.
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockNum())) {
            return;
        }
        String stockCode = getStock().getStockNum();
        // Trade rows hide the direction column for codes starting with "SH" or "BI" and show it
        // for every other code.
        if (stockCode.startsWith("SH") || stockCode.startsWith("BI")) {
            dealAdapter.setDirectionVisible(false);
        } else {
            dealAdapter.setDirectionVisible(true);
        }
        // The spinner stays until loadBasicInfo or loadTradeDetail calls setLoadingState(false),
        // which also decides which sections are visible.
        setLoadingState(true);
    }

    /**
     * Loads only while the fragment is attached; with no stock bound it shows a short toast saying
     * there is no stock data.
     */
    @Override
    protected void onActivate() {
        if (isAdded()) {
            if (getStock() != null) {
                loadAll();
            } else {
                Toast.makeText(getContext(), "没有股票数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts a new set of looping jobs for every section; each is bound to the fragment's
     * lifecycle through bindLifecycle.
     */
    @Override
    public void refresh() {
        loadAll();
    }

    /**
     * Trade details and holding history are missing here because they are started from
     * loadBasicInfo's callback, which supplies the reference value, digit count and flags they
     * need.
     */
    private void loadAll() {
        loadTimeInfo();
        loadStockTypeInfo();
        loadBkRank();
        loadTodayFlow();
        load5DaysFlow();
        loadBasicInfo();
    }

    /**
     * Asks for server time with an empty parameter map; each success packs the hour and time value
     * into one Long for dataHandler message 0, and a null response is ignored.
     */
    private void loadTimeInfo() {
        DataMap timeParam = new DataMap();
        SocketJobBuilder.create(new Protocol5023(), "P5023_HS")
                .setRequestParam(timeParam)
                .enableLooping()
                .bindLifecycle(this)
                .setTimeoutMillis(LoopJob.defaultLife)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap dm = job.getResponse();
                        if (dm != null) {
                            int timeValue = dm.get(Protocol5023.timeKey).intValue();
                            int dealDate = dm.get(Protocol5023.tradeDateKey);
                            int[] hsTime = TimeManager.computeTime(timeValue, dealDate);
                            Message message = new Message();
                            message.what = 0;
                            // The hour is placed in the high decimal digits so that one Long
                            // carries both values (an int overflows from hour 22), and dataHandler splits them back with / and %
                            // 100000000. For example, hsTime[3] 9 and timeValue 12345678 give
                            // 912345678.
                            message.obj = hsTime[3] * 100000000L + timeValue;
                            dataHandler.sendMessage(message);
                        }
                    }
                })
                .build()
                .start();
    }

    /**
     * Requests daily-cycle records with fqt 0, up to 100 per page, using the market id derived
     * from the stock number and the plain code. Each success posts the record list as dataHandler
     * message 1. It is started from loadBasicInfo's callback only when one of the two flags
     * matches.
     */
    private void loadHsgtHistory() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockNum())) {
            return;
        }
        DataMap reqParam = new DataMap();
        reqParam.put(Protocol6124Fields.cycleKey, KlineCycleType.DAY);
        reqParam.put(Protocol6124Fields.fqtKey, 0);
        // 100 records are asked for, but refreshCharts keeps only the newest 91 and then removes
        // one more, so at most 90 are drawn.
        reqParam.put(Protocol6124Fields.pageSizeKey, (short) 100);
        reqParam.put(Protocol6124Fields.marketIdKey, StockCodeUtil.getMarketId(getStock().getStockNum()));
        reqParam.put(Protocol6124Fields.codeKey, getStock().getCode());
        SocketJobBuilder.create(new Protocol6124Fields(), "HSGT")
                .setRequestParam(reqParam)
                .enableLooping()
                .bindLifecycle(this)
                .setTimeoutMillis(LoopJob.defaultLife)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap dm = job.getResponse();
                        if (dm != null) {
                            List<DataMap> historyList = dm.get(Protocol6124Fields.listKey);
                            Message message = new Message();
                            message.what = 1;
                            message.obj = historyList;
                            dataHandler.sendMessage(message);
                        }
                    }
                })
                .build()
                .start();

    }

    /**
     * Only the request id is kept; the result arrives later as an EventBus event of type 202, and
     * onEvent uses this id to tell it apart from other queries.
     */
    private void loadStockTypeInfo() {
        if (getStock() != null && !TextUtils.isEmpty(getStock().getStockNum())) {
            stockId = VoteRequestManager.getInstance().query(getStock().getStockNum()).requestId;
        }
    }

    /**
     * Requests four fields for the stock. Each success reads the reference value, digit count and
     * both flags from the result map, then starts trade details with the reference value and digit
     * count. The flags are stored before the spinner is hidden so that setLoadingState sees the
     * new values when it decides which sections to show.
     */
    private void loadBasicInfo() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockNum())) {
            return;
        }
        DataMap params = new DataMap();
        params.put(PushProtocol.pushTypeKey, PushType.REQUEST);
        params.put(Protocol5056Fields.stockCodeKey, getStock().getStockNum());
        Packet2[] fields = new Packet2[] {
                Protocol5056Fields.shareCountKey,
                Protocol5056Fields.dayCountKey,
                Protocol5056Fields.huGuTongKey,
                Protocol5056Fields.shenGuTongKey
        };
        params.put(Protocol5056Fields.fieldKeys, fields);
        SocketJobBuilder.create(new Protocol5056Fields(), "MF_basic_info")
                .setRequestParam(params)
                .enableLooping()
                .setTimeoutMillis(LoopJob.defaultLife)
                .bindLifecycle(this)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap dataMap = job.getResponse();
                        long shareCount = dataMap.get(Protocol5056Fields.resultKey).get(Protocol5056Fields.shareCountKey);
                        dayCount = dataMap.get(Protocol5056Fields.resultKey).get(Protocol5056Fields.dayCountKey);
                        huGuTongFlag = dataMap.get(Protocol5056Fields.resultKey).get(Protocol5056Fields.huGuTongKey);
                        shenGuTongFlag = dataMap.get(Protocol5056Fields.resultKey).get(Protocol5056Fields.shenGuTongKey);
                        loadTradeDetail(shareCount, dayCount);
                        // Holding history and its digit settings are set up only when either flag
                        // matches; otherwise the holding section stays hidden and no history is
                        // requested.
                        if (huGuTongFlag == HuGuTongFlag.HGT || shenGuTongFlag == ShenGuTongFlag.SGT) {
                            loadHsgtHistory();
                            hsgtVolumeData.setPricePrecision(dayCount);
                            hsgtVolumeData.setVolumePrecision(dayCount);
                            hsgtVolumeData.setStock(getStock());
                            hsgtVolumeLine.setMinDigits(dayCount);
                            hsgtVolumeLine.setMaxDigits(dayCount);
                            hsgtVolumeLine.setStock(getStock());
                        }
                        // Hidden through ThreadUtil.runOnMainThread because it changes view
                        // visibility from a job callback.
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingState(false);
                            }
                        });
                    }
                })
                .build().start();
    }

    /**
     * Builds up to 30 trade rows, newest first, from the last 31 trades. prenum is the digit count
     * used to scale the price. Each price is coloured against shareCount: above it gets the up
     * colour, below it the down colour, equal the normal colour. The amount is coloured by the
     * trade flag, BUY up and SELL down. setVolume receives the scaled price text and setPrice the
     * raw volume as text.
     */
    private void loadTradeDetail(final long shareCount, final int prenum) {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockNum())) {
            return;
        }
        DataMap params = new DataMap();
        params.put(PushProtocol.pushTypeKey, PushType.REQUEST);
        params.put(Protocol5058Fields.stockCodeKey, getStock().getStockNum());
        Packet2[] fields = new Packet2[] {
                Protocol5058Fields.timeKey,
                Protocol5058Fields.priceKey,
                Protocol5058Fields.amountKey,
                Protocol5058Fields.volumeKey,
                Protocol5058Fields.flagKey
        };
        params.put(Protocol5058Fields.fieldKeys, fields);
        params.put(Protocol5058Fields.requestTypeKey, RequestType.COUNT);
        // One more trade than the 30 shown: with 31 replies (indices 0 to 30), rows are built for
        // indices 30 down to 1, so even the oldest shown row has an earlier price at index 0 for
        // its trend arrow.
        int increaseCount = 31;
        params.put(Protocol5058Fields.countKey, increaseCount);
        SocketJobBuilder.create(new Protocol5058Fields(), "MF_deal")
                .setRequestParam(params)
                .bindLifecycle(this)
                .setTimeoutMillis(MarketSessionLife.commRunning)
                .enableLooping()
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap[] dataList = job.getResponse().get(Protocol5058Fields.resultListKey);
                        final List<DealAdapter.DealItem> items = new ArrayList<>();
                        int length = dataList.length;
                        int upColor = ColorUtil.getColor(R.color.em_skin_color_20);
                        int downColor = ColorUtil.getColor(R.color.em_skin_color_19);
                        int normalColor = ColorUtil.getColor(R.color.em_skin_color_12);
                        // Walks from the newest trade backwards; with fewer than 31 replies, for
                        // example 5, all five become rows and the one at index 0 gets no trend.
                        for (int i = length - 1; i >= 0; i--) {
                            DealAdapter.DealItem item = new DealAdapter.DealItem();
                            DataMap data = dataList[i];
                            Integer time = data.get(Protocol5058Fields.timeKey);
                            Long price = data.get(Protocol5058Fields.priceKey);
                            Long amount = data.get(Protocol5058Fields.amountKey);
                            Long volume = data.get(Protocol5058Fields.volumeKey);
                            TradeFlagType tradeFlag = data.get(Protocol5058Fields.flagKey);
                            item.setTime(BuyDealDrawHelper.formatTime(time, true));
                            item.setVolume(NumberFormatUtil.formatScaledDivLong(price, prenum, prenum));
                            if (price > shareCount) {
                                item.setVolumeColor(upColor);
                            } else if (price < shareCount) {
                                item.setVolumeColor(downColor);
                            } else {
                                item.setVolumeColor(normalColor);
                            }
                            item.setAmount(NumberFormatUtil.formatWanYiNumber(amount.longValue()));
                            if (tradeFlag == TradeFlagType.BUY) {
                                item.setAmountColor(upColor);
                            } else if (tradeFlag == TradeFlagType.SELL) {
                                item.setAmountColor(downColor);
                            } else {
                                item.setAmountColor(normalColor);
                            }
                            item.setPrice(String.valueOf(volume));
                            // Trend compares the earlier trade's price with this one: an earlier
                            // price of 1000 against 1010 gives 1, against 990 gives -1, and equal
                            // prices leave the trend unset.
                            if (i != 0) {
                                Long lastPrice = dataList[i-1].get(Protocol5058Fields.priceKey);
                                if (lastPrice > price) {
                                    item.setTrend(-1);
                                } else if (lastPrice < price) {
                                    item.setTrend(1);
                                }
                            }
                            items.add(item);
                            if (items.size() == 30) {
                                break;
                            }
                        }
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingState(false);
                                dealAdapter.setItems(items);
                                // The adapter is attached on the first reply and only notified
                                // afterwards, which keeps the list's scroll position on refreshes.
                                if (dealDetailList.getAdapter() == null) {
                                    dealDetailList.setAdapter(dealAdapter);
                                } else {
                                    dealAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                })
                .build().start();
    }


    //当日资金流向
    private void loadTodayFlow() {
        // Copies the eight buy and sell totals, split by order size, into one FlowData object and
        // adds the today layer to its chart on every reply. A missing field would fail when it is
        // unboxed with longValue.
        if (getStock() != null && !TextUtils.isEmpty(getStock().getStockNum())) {
            DataMap params = new DataMap();
            params.put(TodayFlowProtocol.stockCodeKey, getStock().getStockNum());
            SocketJobBuilder.create(new TodayFlowProtocol(), "MF_today")
                    .setRequestParam(params)
                    .enableLooping()
                    .bindLifecycle(this)
                    .setTimeoutMillis(MarketSessionLife.commRunning)
                    .setRunOnSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataMap dm = job.getResponse();
                            Long superLargeIn = dm.get(TodayFlowProtocol.superLargeBuyKey);
                            Long superLargeOut = dm.get(TodayFlowProtocol.superLargeSellKey);
                            Long largeIn = dm.get(TodayFlowProtocol.largeBuyKey);
                            Long largeOut = dm.get(TodayFlowProtocol.largeSellKey);
                            Long mediumIn = dm.get(TodayFlowProtocol.mediumBuyKey);
                            Long mediumOut = dm.get(TodayFlowProtocol.mediumSellKey);
                            Long smallIn = dm.get(TodayFlowProtocol.smallBuyKey);
                            Long smallOut = dm.get(TodayFlowProtocol.smallSellKey);
                            FundFlowChart.FlowData flowData = new FundFlowChart.FlowData();
                            flowData.setSuperLargeBuy(superLargeIn.longValue());
                            flowData.setSuperLargeSell(superLargeOut.longValue());
                            flowData.setLargeBuy(largeIn.longValue());
                            flowData.setLargeSell(largeOut.longValue());
                            flowData.setMediumBuy(mediumIn.longValue());
                            flowData.setMediumSell(mediumOut.longValue());
                            flowData.setSmallBuy(smallIn.longValue());
                            flowData.setSmallSell(smallOut.longValue());
                            todayTrendData.setData(flowData);
                            todayTrendChart.addLayers(new ChartView.ChartLayer[]{todayTrendData});
                        }
                    })
                    .build()
                    .start();
        }
    }


    /**
     * Runs two looping jobs on the same chart object: one asks for 1 row and replaces only the
     * latest bar, and the other asks for 5 rows and replaces all bars. In both, a date's first
     * four characters are dropped for the label, so 12345678 shows as "5678", and dayFlow is both
     * the bar value and its text.
     */
    private void load5DaysFlow() {
        if (getStock() != null && !TextUtils.isEmpty(getStock().getStockNum())) {
            DataMap params = new DataMap();
            params.put(DayFlowTableProtocol.code, getStock().getStockNum());
            params.put(DayFlowTableProtocol.dueDate, 0);
            params.put(DayFlowTableProtocol.requestCount, (short) 1);
            SocketJobBuilder.create(new DayFlowTableProtocol(), "MF_5days_1")
                    .setRequestParam(params)
                    .enableLooping()
                    .bindLifecycle(this)
                    .setTimeoutMillis(MarketSessionLife.commRunning)
                    .setRunOnSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataMap dm = job.getResponse();
                            DataMap first = dm.get(DayFlowTableProtocol.tableData).get(0);
                            Integer date = first.get(DayFlowTableProtocol.date);
                            Integer dayFlow = first.get(DayFlowTableProtocol.dayFlow);
                            RecentBarChartView.DataPoint dataPoint = new RecentBarChartView.DataPoint();
                            dataPoint.setDate(String.valueOf(date).substring(4));
                            dataPoint.setLabel(String.valueOf(dayFlow));
                            dataPoint.setValue(dayFlow);
                            fiveDaysTrendData.setLatestEntry(dataPoint);
                            fiveDaysTrendChart.addLayers(new ChartView.ChartLayer[]{fiveDaysTrendData});
                        }
                    })
                    .build()
                    .start();

            DataMap params2 = new DataMap();
            params2.put(DayFlowTableProtocol.code, getStock().getStockNum());
            params2.put(DayFlowTableProtocol.dueDate, 0);
            params2.put(DayFlowTableProtocol.requestCount, (short) 5);
            SocketJobBuilder.create(new DayFlowTableProtocol(), "MF_5days_2")
                    .setRequestParam(params2)
                    .enableLooping()
                    .bindLifecycle(this)
                    .setTimeoutMillis(LoopJob.defaultLife)
                    .setRunOnSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataMap dm = job.getResponse();
                            List<DataMap> data = dm.get(DayFlowTableProtocol.tableData);
                            RecentBarChartView.DataPoint[] dataPoints;
                            // A reply without table data yields an empty array, so the loop is
                            // skipped and the chart is given no bars.
                            if (data == null) {
                                dataPoints = new RecentBarChartView.DataPoint[0];
                            } else {
                                dataPoints = new RecentBarChartView.DataPoint[data.size()];
                            }
                            Integer date;
                            Integer dayFlow;
                            RecentBarChartView.DataPoint dataPoint;
                            for (int i = 0; i < dataPoints.length; i++) {
                                date = data.get(i).get(DayFlowTableProtocol.date);
                                dayFlow = data.get(i).get(DayFlowTableProtocol.dayFlow);
                                dataPoint = new RecentBarChartView.DataPoint();
                                dataPoint.setDate(String.valueOf(date).substring(4));
                                dataPoint.setLabel(String.valueOf(dayFlow));
                                dataPoint.setValue(dayFlow);
                                dataPoints[i] = dataPoint;
                            }
                            fiveDaysTrendData.setEntries(dataPoints);
                            fiveDaysTrendChart.addLayers(new ChartView.ChartLayer[]{fiveDaysTrendData});
                        }
                    })
                    .build()
                    .start();
        }
    }


    //板块排名
    private void loadBkRank() {
        // B-shares get no sector request, which matches setLoadingState hiding the sector section
        // for them.
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockNum()) || getStock().isBShare()) {
            return;
        }
        DataMap param = new DataMap();
        param.put(BkRankProtocol.stockCodeKey, getStock().getStockNum());
        SocketJobBuilder.create(new BkRankProtocol(), "MF_BK")
                .setRequestParam(param)
                .enableLooping()
                .setTimeoutMillis(MarketSessionLife.commRunning)
                .bindLifecycle(this)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap dataMap = job.getResponse();
                        List<DataMap> dataList = dataMap.get(BkRankProtocol.listKey);
                        final List<BkAdapter.BkItem> bkItems = new ArrayList<>();
                        // Each sector becomes one grid item. The change text is formatted from the
                        // rank value scaled by the item's changeScale digits and followed by "%".
                        for (DataMap item : dataList) {
                            short precision = item.get(BkRankProtocol.changeScaleKey);
                            String bkName = item.get(BkRankProtocol.bkNameKey);
                            String bkCode = item.get(BkRankProtocol.bkCodeKey);
                            Integer bkRank = item.get(BkRankProtocol.rankKey);
                            BkAdapter.BkItem bkItem = new BkAdapter.BkItem();
                            bkItem.setName(bkName);
                            bkItem.setCode(bkCode);
                            bkItem.setRank(bkRank.intValue());
                            bkItem.setChange(NumberFormatUtil.formatScaledDivInt(bkRank.intValue(), precision, precision) + "%");
                            bkItems.add(bkItem);
                        }
                        // As with trade details, the adapter is attached on the first reply and
                        // only notified afterwards, through ThreadUtil.runOnMainThread.
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                bkAdapter.setItems(bkItems);
                                if (bkGrid.getAdapter() == null) {
                                    bkGrid.setAdapter(bkAdapter);
                                } else {
                                    bkAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                })
                .build()
                .start();
    }

    /**
     * Does nothing before initViews. While loading, content is INVISIBLE rather than GONE, so it
     * keeps its layout space behind the spinner. When loading ends, the sector section is hidden
     * for B-shares, and the holding section is shown only if a flag matches. The holding titles
     * pick Shanghai text when the stock is Shanghai-linked and Shenzhen text in every other case.
     * The pin buttons are then recomputed because section visibility may have changed.
     */
    private void setLoadingState(boolean loading) {
        if (contentContainer == null || loadingView == null) {
            return;
        }
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        contentContainer.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        if (!loading) {
            if (getStock() != null && getStock().isBShare()) {
                bkView.setVisibility(View.GONE);
            } else {
                bkView.setVisibility(View.VISIBLE);
            }
            if (huGuTongFlag == HuGuTongFlag.HGT || shenGuTongFlag == ShenGuTongFlag.SGT) {
                hsgtView.setVisibility(View.VISIBLE);
            } else {
                hsgtView.setVisibility(View.GONE);
            }
            if (getView() != null) {
                if (StockCodeUtil.isHuGuTong(getStock().getStockNum())) {
                    hsgtTitleView.setText("沪股通持股比例 ");
                    ((TextView)getView().findViewById(R.id.tv_hsgt_content)).setText("沪股通持股比例(左)");
                } else {
                    hsgtTitleView.setText("深股通持股比例 ");
                    ((TextView)getView().findViewById(R.id.tv_hsgt_content)).setText("深股通持股比例(左)");
                }
            }
            updateHsgtTagVisibility();
        }

    }

    /**
     * Walks the sections in shared order. Sections that are not visible hide their title button,
     * the first visible one hides it too, and later visible ones show it. For the order vote, bk
     * (gone), mf, the result is hidden, hidden, shown. An unknown tag or missing view stops the
     * walk, leaving later titles untouched.
     */
    private void updateHsgtTagVisibility() {//首个可见模块隐藏置顶按钮
        MainLayoutOrder layoutOrder = MainLayoutOrder.getInstance();
        boolean isShow = false;
        for (int i = 0; i < layoutOrder.getTagCount(); i++) {
            final String tag = layoutOrder.getTag(i);
            final View tagContentView = getTagView(tag);
            final View tagTitleView = getTagTitleView(tag);
            if (tagContentView == null || tagTitleView == null) {
                return;
            }
            if (tagContentView.getVisibility() != View.VISIBLE) {
                tagTitleView.setVisibility(View.INVISIBLE);
            } else {
                if (isShow) {
                    tagTitleView.setVisibility(View.VISIBLE);
                } else {
                    isShow = true;
                    tagTitleView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Chains the sections in shared order: each gets new MATCH_PARENT/WRAP_CONTENT params with a
     * BELOW rule on the previous section's id, and the first gets no rule, so it sits at the top.
     * Fresh params clear rules left from an earlier order. Titles after the first get a click
     * listener that logs and calls moveToFront with a captured copy of the loop index, since the
     * listener runs after the loop has finished.
     */
    private void layoutTags() {
        final MainLayoutOrder layoutOrder = MainLayoutOrder.getInstance();
        for (int i = 0; i < layoutOrder.getTagCount(); i++) {
            final int position = i;
            final String tag = layoutOrder.getTag(i);
            final View tagContentView = getTagView(tag);
            final View tagTitleView = getTagTitleView(tag);
            if (tagContentView == null || tagTitleView == null) {
                return;
            }
            final boolean first = i == 0;
            tagTitleView.setVisibility(first ? View.INVISIBLE : View.VISIBLE);
            RelativeLayout.LayoutParams lp = createLayoutParams();
            if (!first) {
                final View lastTagContentView = getTagView(layoutOrder.getTag(i - 1));
                if (lastTagContentView != null) {
                    lp.addRule(RelativeLayout.BELOW, lastTagContentView.getId());
                }
                tagTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTagClick(tag);
                        layoutOrder.moveToFront(position);
                    }
                });
            }
            tagContentView.setLayoutParams(lp);
        }
    }

    /**
     * Only the holding tag logs an event, Shanghai or Shenzhen by stock code; the other tags are
     * accepted and do nothing.
     */
    private void onTagClick(String tag) {
        switch (tag) {
            case "tag_vote"://涨跌分析
                break;
            case "tag_bk"://板块
                break;
            case "tag_mf":
                break;
            case "tag_hsgt"://HSGT
                if (getStock() != null) {
                    if (StockCodeUtil.isHuGuTong(getStock().getStockNum())) {
                        EMLogEvent.w(getContext(), "fx.pk.stick.hgt");
                    } else if (StockCodeUtil.isShenGuTong(getStock().getStockNum())) {
                        EMLogEvent.w(getContext(), "fx.pk.stick.sgt");
                    }
                }
                break;
            case "tag_deal"://成交明细
                break;
        }
    }

    /**
     * Unknown tags return null, and both layout loops stop at the first null.
     */
    private View getTagView(String tag) {
        View tagContentView = null;
        switch (tag) {
            case "tag_vote"://涨跌分析
                tagContentView = voteView;
                break;
            case "tag_bk"://板块
                tagContentView = bkView;
                break;
            case "tag_mf":
                tagContentView = moneyFlowView;
                break;
            case "tag_hsgt"://HSGT
                tagContentView = hsgtView;
                break;
            case "tag_deal"://成交明细
                tagContentView = dealView;
                break;
        }
        return tagContentView;
    }

    /**
     * Title views are looked up inside contentContainer on each call; before initViews this
     * returns null, which also stops the layout loops.
     */
    private View getTagTitleView(String tag) {
        View tagTitleView = null;
        if (contentContainer == null) {
            return null;
        }
        switch (tag) {
            case "tag_vote":
                tagTitleView = contentContainer.findViewById(R.id.tv_vote_top);
                break;
            case "tag_bk":
                tagTitleView = contentContainer.findViewById(R.id.tv_bk_top);
                break;
            case "tag_mf":
                tagTitleView = contentContainer.findViewById(R.id.tv_mf_top);
                break;
            case "tag_hsgt":
                tagTitleView = contentContainer.findViewById(R.id.tv_hsgt_top);
                break;
            case "tag_deal":
                tagTitleView = contentContainer.findViewById(R.id.tv_deal_top);
                break;
        }
        return tagTitleView;
    }


    /**
     * Handles EventBus events through the onEvent method-name convention. Type 202 with stockId is
     * the vote-count query, and type 203 with voteRequestId is the user's own vote. Each sets the
     * bar from the absolute bull and bear counts: x 30 and y 10 give 0.75 and 0.25, shown as
     * "75.00%" and "25.00%" with bar 75. Both counts 0 keep 0.5 each, which avoids dividing by
     * zero.
     */
    public void onEvent(EventRequest event) {
        if (event == null) {
            return;
        }
        if (event.type == 202 &&
                stockId == event.requestId) {
            if (!event.success) {
                return;
            }
            if (event.data == null) {
                return;
            }
            BullishBearishResp resp = (BullishBearishResp) event.data;
            // Only status 1 or -1 is shown for a query; any other status leaves the bar as it was.
            if (resp.getStatus() != 1 && resp.getStatus() != -1) {
                return;
            }
            BullishBearish data = resp.getData();
            float upNum = 0.5f;
            float downNum = 0.5f;
            float x = Math.abs(data.getTapeZ());
            float y = Math.abs(data.getTapeD());
            if (x != 0 || y != 0) {
                upNum = x / (x + y);
                downNum = y / (x + y);
            }
            // The cast truncates, so a share of 0.6667 gives a bar of 66.
            int bar = (int) (upNum * 100);
            DecimalFormat df = new DecimalFormat("0.00%");
            String upPercent = df.format(upNum);
            String downPercent = df.format(downNum);
            BullBearBar.BullBearData bullBearData = new BullBearBar.BullBearData();
            bullBearData.setBullText(upPercent);
            bullBearData.setBearText(downPercent);
            bullBearData.setBullPercent(bar);
            if (bullBearBar != null) {
                bullBearBar.setBullBearData(bullBearData);
            }
        } else if (event.type == 203 &&
                voteRequestId == event.requestId) {
            // A failed vote shows a toast only when errorType is not -1 and the message is
            // non-null; an empty message falls back to the default "vote failed" text.
            if (!event.success) {
                if (event.errorType != -1) {
                    if (event.message != null) {
                        String message = event.message;
                        DialogUtil2.showToast(TextUtils.isEmpty(message) ? "投票失败" : message, Gravity.CENTER, Toast.LENGTH_SHORT);
                    }
                }
                return;
            }
            if (event.data == null) {
                return;
            }
            BullishBearishWriteResp resp = (BullishBearishWriteResp) event.data;
            // The server rejected the vote: its message, or the default failure text, is shown and
            // the bar is left unchanged.
            if (resp.getStatus() != 1) {
                String message = resp.getMessage();
                DialogUtil2.showToast(TextUtils.isEmpty(message) ? "投票失败" : message, Gravity.CENTER, Toast.LENGTH_SHORT);
                return;
            }
            BullishBearishWrite data = resp.getData();
            String message = resp.getMessage();
            float upNum = 0.5f;
            float downNum = 0.5f;
            float x = Math.abs(data.getTapeZ());
            float y = Math.abs(data.getTapeD());
            if (x != 0 || y != 0) {
                upNum = x / (x + y);
                downNum = y / (x + y);
            }
            int bar = (int) (upNum * 100);
            DecimalFormat df = new DecimalFormat("0.00%");
            String upPercent = df.format(upNum);
            String downPercent = df.format(downNum);
            BullBearBar.BullBearData bullBearData = new BullBearBar.BullBearData();
            bullBearData.setBullText(upPercent);
            bullBearData.setBearText(downPercent);
            bullBearData.setBullPercent(bar);
            if (bullBearBar != null) {
                bullBearBar.setBullBearData(bullBearData);
            }
            // Shows the server's message after a successful vote, or the default success text when
            // that message is empty.
            DialogUtil2.showToast(TextUtils.isEmpty(message) ? "投票成功" : message, Gravity.CENTER, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Layout params are new on every call because layoutTags adds a different BELOW rule to each
     * section's params.
     */
    private static RelativeLayout.LayoutParams createLayoutParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns false when the list is empty or dateKey is still 0 (no time reply yet), and
     * refreshCharts then removes the newest record. Returns true when the newest record is more than
     * a day older than the server's day, or exactly a day with timeHour at least 8.
     */
    private boolean shouldDropLastPoint(ArrayList<HoldingRecord> dataList) {
        // An empty list or a missing server date never triggers the "true" path.
        if (dataList == null || dataList.size() < 1 || dateKey <= 0) {
            return false;
        }
        // days from the newest record to the server's day
        int compare = TimeManager.dateDiff(dataList.get(dataList.size() - 1).getDate() + "", dateKey + "");
        // For example, a newest record two days behind gives true; one day behind gives true at
        // timeHour 9 and false at timeHour 7.
        if (compare > 1) {
            return true;
        }
        if (compare == 1) {
            return timeHour >= 8;
        }
        return false;
    }

    /**
     * Rebuilds the holding chart from the newest 91 history records. Each record's change is its
     * volume minus the previous record's volume. Its ratio and colour compare that change with the
     * previous record's count. Then one record is trimmed, and the same list feeds the chart layer
     * and the popup line.
     */
    private void refreshCharts() {
        if (moneyFlowData == null) {
            return;
        }
        ArrayList<HoldingRecord> dataList = new ArrayList<>();
        // 100 records give start 9, keeping indices 9 to 99 (91 records); index 9 still takes its
        // change from index 8, even though index 8 is not drawn.
        int start = moneyFlowData.size() > 91 ? moneyFlowData.size() - 91 : 0;
        for (int i = start; i < moneyFlowData.size(); i++) {
            HoldingRecord hrd = new HoldingRecord();
            hrd.setDate(moneyFlowData.get(i).get(Protocol6124Fields.dateKey));
            hrd.setVolume(moneyFlowData.get(i).get(Protocol6124Fields.volumeKey));
            hrd.setAmount(moneyFlowData.get(i).get(Protocol6124Fields.amountKey));
            hrd.setPrice(moneyFlowData.get(i).get(Protocol6124Fields.priceKey));
            hrd.setCount(moneyFlowData.get(i).get(Protocol6124Fields.countKey));
            // Only the very first record of the whole history (reached when 91 or fewer exist) has
            // no predecessor. Its change equals its own volume, and comparing that value with
            // itself gives the neutral colour.
            if (i != 0) {
                hrd.setChange(hrd.getVolume() - moneyFlowData.get(i-1).get(Protocol6124Fields.volumeKey));
                hrd.setRatio(NumberFormatUtil.formatRatioInt(hrd.getChange(), moneyFlowData.get(i-1).get(Protocol6124Fields.countKey)));
                hrd.setColor(compareColor(hrd.getChange(), moneyFlowData.get(i-1).get(Protocol6124Fields.countKey)));
            } else {
                hrd.setChange(hrd.getVolume());
                hrd.setRatio(NumberFormatUtil.formatPercentLong(hrd.getChange(), hrd.getChange()));
                hrd.setColor(compareColor(hrd.getChange(), hrd.getChange()));
            }
            dataList.add(hrd);
        }
        // Either drops the oldest record, and only when 91 are kept, or drops the newest: 91
        // records become 90 in both cases. With fewer than 91 records and a true result, nothing
        // is removed.
        if (dataList.size() > 0) {
            if (shouldDropLastPoint(dataList)) {
                if (dataList.size() >= 91) {
                    dataList.remove(0);
                }
            } else {
                dataList.remove(dataList.size() - 1);
            }
        }
        // Two separate arrays are made from the same list, one for the chart layer and one for the
        // popup line. Only the chart layer is placed at position 0 here; the line layer is added
        // by updateCrosshair.
        hsgtVolumeData.setQuotes(dataList.toArray(new HoldingRecord[0]));
        hsgtVolumeLine.setHolderData(dataList.toArray(new HoldingRecord[0]));
        hsgtVolumeChart.addLayersAt(0, new ChartView.ChartLayer[]{hsgtVolumeData});
    }

    /**
     * Colour by comparison: r above r1 gives colour 20, below gives 19 (the same colours
     * loadTradeDetail uses for up and down) and equal gives 13_1. For example, a change of 500
     * against a previous count of 300 gives colour 20.
     */
    private static int compareColor(long r, long r1) {
        return (r > r1) ? ColorUtil.getColor(R.color.em_skin_color_20) : ((r < r1) ? ColorUtil.getColor(R.color.em_skin_color_19)
                : ColorUtil.getColor(R.color.em_skin_color_13_1));
    }
}
