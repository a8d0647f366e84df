/*
 * Fragment that shows a stock's capital-flow sections (today's flow, a five-day bar chart, three
 * daily holding-style trend charts and a bull-bear block) and keeps them filled from looping
 * socket jobs. onActivate calls requestAllData, which starts the time, today, five-day and
 * basic-info jobs. The basic-info callback sets the precision and availability flags and only then
 * starts the three trend requests. Their callbacks, and the time callback, post to dataHandler,
 * which stores the lists and rebuilds the charts. Section order comes from the HkLayoutOrder
 * singleton. Long-press crosshairs are drawn by updateCrosshair and removed later through
 * uiHandler messages whose what is the chart type.
 */
package com.elveza.android.stockdetail.fragment;

import com.elveza.android.data.NumberFormatUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5023.Protocol5023;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5512.Protocol5512Fields;
import com.elveza.android.sdk.net.socket.protocol.p5521.P5521;
import com.elveza.android.sdk.net.socket.protocol.p5521.dto.MinuteCycleType;
import com.elveza.android.sdk.net.socket.protocol.p5525.P5525;
import com.elveza.android.sdk.net.socket.protocol.p6100.KlineHistoryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.p6124.Protocol6124Fields;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.HoldingRecord;
import com.elveza.android.sdk.net.socket.protocol.p6125.P6125;
import com.elveza.android.sdk.net.socket.protocol.klinehistory2.P6126;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart2.HolderPopupView;
import com.elveza.android.stockdetail.fragment.chart2.TrendChartView;
import com.elveza.android.stockdetail.fragment.chart2.RecentBarChartView;
import com.elveza.android.stockdetail.fragment.chart2.FundFlowChart;
import com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer;
import com.elveza.android.stockdetail.index.HkLayoutOrder;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.ThreadUtil;
import com.elveza.android.util.DialogUtil2;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The three trend charts share one numbering that runs through the touch listeners,
 * updateCrosshair, scheduleCrosshairHide, uiHandler and clearCrosshair: 1 is the chart under the
 * ggt fields, 2 the short chart and 3 the broker chart. Each chart has its own touch position,
 * data list, series, popup series, crosshair and long-press flag.
 */
public class MoneyFlowHKFragment extends StockItemBaseFragment {
    /**
     * Spinner shown while setSectionVisibility(true) is in effect; it and containerView are null
     * until initViews runs, and setSectionVisibility does nothing while either is null.
     */
    private View loadingView;
    private View containerView;

    /**
     * Section roots, looked up by tag in findTagView so that bindStickyTags and updateDividers can
     * reorder them and show or hide their dividers.
     */
    private View moneyFlowView;
    private View ggtVolumeView;
    private View shortView;
    private View brokerView;
    private View bullBearView;
    private TextView ggtTitleView;
    private TextView shortTitleView;
    private TextView brokerTitleView;

    /**
     * Chart views that receive the layers below; todayFlowData and fiveDaysFlowData are replaced
     * with new instances in onReset, so callbacks must read the fields each time instead of
     * keeping a reference.
     */
    private ChartView todayTrendChart;
    private ChartView fiveDaysTrendChart;
    private FundFlowChart todayFlowData = new FundFlowChart();
    private RecentBarChartView fiveDaysFlowData = new RecentBarChartView();

    /**
     * Last touch coordinates on the chart of type 1, written on ACTION_DOWN and on one-finger
     * ACTION_MOVE; the long-click listener reads them because View.OnLongClickListener gets no
     * event coordinates.
     */
    private float ggtTouchDownX;
    private float ggtTouchDownY;
    private ChartView ggtVolumeChart;
    /**
     * Raw rows from the type 1 response; null until the first response and again after onReset,
     * and refreshGgtChart does nothing while it is null.
     */
    private List<DataMap> ggtData;
    /**
     * Replaced in onReset, while the popup series on the next line is final and is kept across
     * resets.
     */
    private TrendChartView ggtSeries = new TrendChartView(1);
    /**
     * Gets its digits and stock in the basic-info callback and its data and selected index from
     * refreshGgtChart and updateCrosshair.
     */
    private final HolderPopupView ggtAverageSeries = new HolderPopupView(1);
    com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer ggtCrosshair = new CrosshairLayer();
    /**
     * Set by the long click and read on ACTION_MOVE so the crosshair follows the finger;
     * clearCrosshair acts only while it is true and then clears it, so a hide message that arrives
     * without a long press changes nothing.
     */
    private boolean ggtLongPressed = false;

    /**
     * Touch state for the type 2 chart, used exactly as the type 1 fields above.
     */
    private float shortTouchDownX;
    private float shortTouchDownY;
    private ChartView shortChart;
    private List<DataMap> shortData;
    private TrendChartView shortSeries = new TrendChartView(2);
    private final HolderPopupView shortAverageSeries = new HolderPopupView(2);
    com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer shortCrosshair = new CrosshairLayer();
    private boolean shortLongPressed = false;

    /**
     * Touch state for the type 3 chart, used exactly as the type 1 fields above.
     */
    private float brokerTouchDownX;
    private float brokerTouchDownY;
    private ChartView brokerChart;
    private List<DataMap> brokerData;
    private TrendChartView brokerSeries = new TrendChartView(3);
    private final HolderPopupView brokerAverageSeries = new HolderPopupView(3);
    com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer brokerCrosshair = new CrosshairLayer();
    private boolean brokerLongPressed = false;

    /**
     * Price and volume digits passed to the series and popup series; both default to 2 until the
     * basic-info response overwrites them and are set back to 2 in onReset.
     */
    private int decimalPlaces = 2;
    private int volumeDecimalPlaces = 2;
    /**
     * Both start true so the sections stay visible until the basic-info response says otherwise;
     * setSectionVisibility and requestBasicInfo read them.
     */
    private boolean hasGgtFlag = true;
    private boolean hasShortFlag = true;
    /**
     * The bull-bear section is visible only when this is above 0; it defaults to 1 and is replaced
     * by the basic-info response.
     */
    private int marketFlag = 1;

    /**
     * Computed in onActivate from the stock code; when true the basic-info callback starts none of
     * the three trend requests and setSectionVisibility hides four sections.
     */
    private boolean isIndexOrFund = false; // 是否是港股指数/基金

    /**
     * Both are 0 until the first time message reaches dataHandler, and onReset leaves them as they
     * are; while the date is 0 or less shouldAppendToday returns false, so each refresh drops the
     * newest record.
     */
    private int lastTradeDate = 0;
    private int lastTradeHour = 0;

    /**
     * Child fragment for the warrants container; it is created once in initViews and then follows
     * this fragment's bindStock, activate, inactivate and refresh calls.
     */
    private RelevantWarrantsFragment relevantWarrantsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy; the anonymous observer holds a reference to
        // this fragment, so without the removal the singleton would keep the fragment reachable
        // after it is destroyed.
        HkLayoutOrder.getInstance().addObserver(dataObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HkLayoutOrder.getInstance().deleteObserver(dataObserver);
    }

    private final Observer dataObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // Any change announced by HkLayoutOrder re-lays out the sections; before initViews,
            // findTagView and findTagTopView return null and the loop stops at once.
            bindStickyTags();
        }
    };


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_moneyflow_hk, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreateView because initViews reads getView(), which is only
        // set after onCreateView returns.
        initViews();
    }

    /**
     * Finds every view, wires the three charts' long-press and touch handling and the three title
     * help dialogs, creates the child fragment and applies the current section order.
     */
    private void initViews() {
        View view = getView();
        if (view == null) {
            // Without a view there is nothing to bind and every view field stays null, which the
            // null guards elsewhere rely on.
            return;
        }

        loadingView = view.findViewById(R.id.pb_loading);
        containerView = view.findViewById(R.id.rl_container);
        moneyFlowView = view.findViewById(R.id.ll_moneyflow);
        ggtVolumeView = view.findViewById(R.id.ll_ggt_volume);
        shortView = view.findViewById(R.id.ll_short);
        brokerView = view.findViewById(R.id.ll_broker);
        bullBearView = view.findViewById(R.id.ll_bullbear);
        todayTrendChart = (ChartView) view.findViewById(R.id.cv_mf_today_trend);
        fiveDaysTrendChart = (ChartView) view.findViewById(R.id.cv_mf_5days_trend);
        ggtVolumeChart = (ChartView) view.findViewById(R.id.cv_ggt_volume);
        ggtVolumeChart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stops the scrolling parent from taking the following moves as a scroll, so the
                // drag moves the crosshair instead.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                ggtLongPressed = true;
                EMLogEvent.w(getContext(), "fx.pk.ggt.djgb");
                // Uses the point saved on ACTION_DOWN or the last move, because the long-click
                // callback carries no coordinates.
                updateCrosshair(1, ggtTouchDownX, ggtTouchDownY);
                // Returning false means the long click is not reported as consumed.
                return false;
            }
        });
        // The listener always returns false so the view keeps its own touch handling, including
        // the long-click detection that sets ggtLongPressed.
        ggtVolumeChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        ggtTouchDownX = event.getX();
                        ggtTouchDownY = event.getY();
                        break;
                    // One finger updates the point and moves the crosshair if a long press is
                    // active; two fingers hide it at once; with three or more the case falls
                    // through to ACTION_UP and hides it after one second.
                    case MotionEvent.ACTION_MOVE:
                        if (event.getPointerCount() == 1) {
                            ggtTouchDownX = event.getX();
                            ggtTouchDownY = event.getY();
                            if (ggtLongPressed) {
                                EMLogEvent.w(getContext(), "fx.pk.ggt.tdgb");
                                updateCrosshair(1, ggtTouchDownX, ggtTouchDownY);
                            }
                            break;
                        }
                        if (event.getPointerCount() == 2) {
                            // A zero delay still goes through the handler, so the crosshair is
                            // cleared on the next loop pass, not inside this event.
                            scheduleCrosshairHide(1, 0L);
                            break;
                        }
                        // more than two pointers: hide as on ACTION_UP
                    case MotionEvent.ACTION_UP:
                        // The one-second delay leaves the crosshair on screen briefly after the
                        // finger lifts; a later updateCrosshair for the same type removes this
                        // pending message.
                        scheduleCrosshairHide(1, 1000L);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        scheduleCrosshairHide(1, 1000L);
                        break;
                }
                return false;
            }
        });

        // Same touch and long-press pattern as the type 1 chart, with type 2 and its own fields.
        shortChart = (ChartView) view.findViewById(R.id.cv_short);
        shortChart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                shortLongPressed = true;
                EMLogEvent.w(getContext(), "fx.pk.mkcjbl.djgb");
                updateCrosshair(2, shortTouchDownX, shortTouchDownY);
                return false;
            }
        });
        shortChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        shortTouchDownX = event.getX();
                        shortTouchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getPointerCount() == 1) {
                            shortTouchDownX = event.getX();
                            shortTouchDownY = event.getY();
                            if (shortLongPressed) {
                                EMLogEvent.w(getContext(), "fx.pk.mkcjbl.tdgb");
                                updateCrosshair(2, shortTouchDownX, shortTouchDownY);
                            }
                            break;
                        }
                        if (event.getPointerCount() == 2) {
                            scheduleCrosshairHide(2, 0L);
                            break;
                        }
                        // more than two pointers: hide as on ACTION_UP
                    case MotionEvent.ACTION_UP:
                        scheduleCrosshairHide(2, 1000L);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        scheduleCrosshairHide(2, 1000L);
                        break;
                }
                return false;
            }
        });

        // Same touch and long-press pattern as the type 1 chart, with type 3 and its own fields.
        brokerChart = (ChartView) view.findViewById(R.id.cv_broker);
        brokerChart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                brokerLongPressed = true;
                EMLogEvent.w(getContext(), "fx.pk.jjscg.djgb");
                updateCrosshair(3, brokerTouchDownX, brokerTouchDownY);
                return false;
            }
        });
        brokerChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        brokerTouchDownX = event.getX();
                        brokerTouchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getPointerCount() == 1) {
                            brokerTouchDownX = event.getX();
                            brokerTouchDownY = event.getY();
                            if (brokerLongPressed) {
                                EMLogEvent.w(getContext(), "fx.pk.jjscg.tdgb");
                                updateCrosshair(3, brokerTouchDownX, brokerTouchDownY);
                            }
                            break;
                        }
                        if (event.getPointerCount() == 2) {
                            scheduleCrosshairHide(3, 0L);
                            break;
                        }
                        // more than two pointers: hide as on ACTION_UP
                    case MotionEvent.ACTION_UP:
                        scheduleCrosshairHide(3, 1000L);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        scheduleCrosshairHide(3, 1000L);
                        break;
                }
                return false;
            }
        });

        ggtTitleView = (TextView) view.findViewById(R.id.tv_ggt_title);
        // Puts the drawable on the right of the title text to mark it as tappable; the tap logs an
        // event and opens a help dialog.
        ggtTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.moneyflow_more, 0);
        ggtTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(getContext(), "fx.pk.ggt.wenhao");
                DialogUtil2.showDialog(getActivity(), "提示", "\u6301\u80a1\u6bd4\u4f8b=\u5f53\u65e5\u5185\u5730\u6e2f\u80a1\u901a\u6301\u80a1\u91cf/\u5df2\u53d1\u884c\u80a1\u6570\n\n\u6301\u80a1\u6bd4\u4f8b\u9ad8\uff0c\u4e00\u5b9a\u7a0b\u5ea6\u8868\u660e\u5185\u5730\u6295\u8d44\u8005\u770b\u597d\u540e\u5e02\u80a1\u4ef7");
            }
        });

        shortTitleView = (TextView) view.findViewById(R.id.tv_short_title);
        shortTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.moneyflow_more, 0);
        shortTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(getContext(), "fx.pk.mkcjbl.wenhao");
                DialogUtil2.showDialog(getActivity(), "提示", "\u5356\u7a7a\u6bd4\u4f8b=\u5356\u7a7a\u80a1\u6570/\u6210\u4ea4\u80a1\u6570\n\n\u5356\u7a7a\u6bd4\u4f8b\u9ad8\uff0c\u4e00\u65b9\u9762\u53cd\u6620\u6295\u8d44\u8005\u770b\u8dcc\u540e\u5e02\u80a1\u4ef7\uff0c\u53e6\u4e00\u65b9\u9762\u56e0\u540e\u671f\u9700\u4e70\u5165\u80a1\u7968\u5e73\u4ed3\uff0c\u4e5f\u4f1a\u523a\u6fc0\u540e\u5e02\u80a1\u4ef7\u63d0\u5347");
            }
        });

        brokerTitleView = (TextView) view.findViewById(R.id.tv_broker_title);
        brokerTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.moneyflow_more, 0);
        brokerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(getContext(), "fx.pk.jjscg.wenhao");
                DialogUtil2.showDialog(getActivity(), "提示", "\u7ecf\u7eaa\u5546\u6301\u80a1\u6bd4\u4f8b=\u7ecf\u7eaa\u5546\u6301\u80a1\u6570/\u5df2\u53d1\u884c\u80a1\u6570\n\n\u7ecf\u7eaa\u5546\u6301\u80a1\u6bd4\u4f8b\u9ad8\uff0c\u4e00\u5b9a\u7a0b\u5ea6\u8868\u660e\u673a\u6784\u6295\u8d44\u8005\u770b\u597d\u540e\u5e02\u80a1\u4ef7");
            }
        });

        // The null check means a repeated initViews call keeps the child fragment already held in
        // the field.
        if (relevantWarrantsFragment == null) {
            relevantWarrantsFragment = (RelevantWarrantsFragment) showOrCreateFragment(R.id.relevant_warrants_container, RelevantWarrantsFragment.class, "RelevantWarrantsFragment");
        }

        // Applies the current section order now that the section views and dividers exist.
        bindStickyTags();
    }

    // type: 1 = GGT holding chart, 2 = short selling chart, 3 = broker holding chart
    private void updateCrosshair(int type, float touchX, float touchY) {
        if (type == 1) {
            if (null == ggtSeries) {
                return;
            }
            // Removing the pending hide first keeps a crosshair that is being dragged from
            // vanishing when an earlier one-second timer fires.
            uiHandler.removeMessages(type);
            // Touches in the left margin or the right margin are ignored. For example, with
            // LEFT_MARGIN 40 a touch at x = 30 returns here and leaves the crosshair unchanged.
            if (touchX < TrendChartView.LEFT_MARGIN || touchX >= ggtVolumeChart.getWidth() - TrendChartView.RIGHT_MARGIN) {
                return;
            }
            // A negative index means the x position maps to no record, for example while the
            // series has no quotes yet.
            int crossX = ggtSeries.indexAt(touchX);
            if (crossX < 0 || touchY < 0) {
                return;
            }
            ggtCrosshair.setCrossX(crossX);
            // The y value is clamped into the series' price area, so the horizontal line never
            // leaves the plot, while the side labels use the raw touchY.
            ggtCrosshair.setCrossY(ggtSeries.clampToPriceArea(touchY));
            ggtCrosshair.setTopLabel(ggtSeries.getSelectedDate());
            ggtCrosshair.setLeftLabel(ggtSeries.rateAt(touchY));
            ggtCrosshair.setRightLabel(ggtSeries.priceAt(touchY));
            // The popup series shows the same record as the series by taking the index that the
            // series returns here.
            ggtAverageSeries.setSelectedIndex(ggtSeries.initGestureDetector());
            // The series, crosshair and popup series are added together at index 0 as one array.
            ggtVolumeChart.addLayersAt(0, new ChartView.ChartLayer[]{ggtSeries, ggtCrosshair, ggtAverageSeries});
        } else if (type == 2) {
            if (null == shortSeries) {
                return;
            }
            uiHandler.removeMessages(type);
            if (touchX < TrendChartView.LEFT_MARGIN || touchX >= shortChart.getWidth() - TrendChartView.RIGHT_MARGIN) {
                return;
            }
            int crossX = shortSeries.indexAt(touchX);
            if (crossX < 0 || touchY < 0) {
                return;
            }
            shortCrosshair.setCrossX(crossX);
            shortCrosshair.setCrossY(shortSeries.clampToPriceArea(touchY));
            shortCrosshair.setTopLabel(shortSeries.getSelectedDate());
            shortCrosshair.setLeftLabel(shortSeries.rateAt(touchY));
            shortCrosshair.setRightLabel(shortSeries.priceAt(touchY));
            shortAverageSeries.setSelectedIndex(shortSeries.initGestureDetector());
            shortChart.addLayersAt(0, new ChartView.ChartLayer[]{shortSeries, shortCrosshair, shortAverageSeries});
        } else if (type == 3) {
            if (null == brokerSeries) {
                return;
            }
            uiHandler.removeMessages(type);
            if (touchX < TrendChartView.LEFT_MARGIN || touchX >= brokerChart.getWidth() - TrendChartView.RIGHT_MARGIN) {
                return;
            }
            int crossX = brokerSeries.indexAt(touchX);
            if (crossX < 0 || touchY < 0) {
                return;
            }
            brokerCrosshair.setCrossX(crossX);
            brokerCrosshair.setCrossY(brokerSeries.clampToPriceArea(touchY));
            brokerCrosshair.setTopLabel(brokerSeries.getSelectedDate());
            brokerCrosshair.setLeftLabel(brokerSeries.rateAt(touchY));
            brokerCrosshair.setRightLabel(brokerSeries.priceAt(touchY));
            brokerAverageSeries.setSelectedIndex(brokerSeries.initGestureDetector());
            brokerChart.addLayersAt(0, new ChartView.ChartLayer[]{brokerSeries, brokerCrosshair, brokerAverageSeries});
        }
    }

    /**
     * Only one hide message per chart is pending at a time: the old one is removed before the new
     * delay is set, so the latest call decides when the crosshair goes.
     */
    public void scheduleCrosshairHide(int type, long delayMillis) {
        uiHandler.removeMessages(type);
        uiHandler.sendEmptyMessageDelayed(type, delayMillis);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, and
     * each message's what is the chart type passed to scheduleCrosshairHide.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            clearCrosshair(msg.what);
            super.handleMessage(msg);
        }
    };

    /**
     * Clears the crosshair of the given type only if a long press is active: it resets both
     * selections to -1, removes layers 1 and 2 from the chart, redraws, and ends the long press so
     * later moves stop drawing.
     */
    private void clearCrosshair(int type) {
        if (type == 1) {
            if (ggtLongPressed) {
                if (null != ggtSeries) {
                    ggtSeries.setSelectedIndex(-1);
                }
                if (ggtAverageSeries != null) {
                    ggtAverageSeries.setSelectedIndex(-1);
                }
                // Layer ids are removed one call at a time, each with a one-element array, and
                // refreshLayers then redraws once.
                ggtVolumeChart.removeLayerIds(new int[]{1});
                ggtVolumeChart.removeLayerIds(new int[]{2});
                ggtVolumeChart.refreshLayers();
                ggtLongPressed = false;
            }
        } else if (type == 2) {
            if (shortLongPressed) {
                if (null != shortSeries) {
                    shortSeries.setSelectedIndex(-1);
                }
                if (shortAverageSeries != null) {
                    shortAverageSeries.setSelectedIndex(-1);
                }
                shortChart.removeLayerIds(new int[]{1});
                shortChart.removeLayerIds(new int[]{2});
                shortChart.refreshLayers();
                shortLongPressed = false;
            }
        } else if (type == 3) {
            if (brokerLongPressed) {
                if (null != brokerSeries) {
                    brokerSeries.setSelectedIndex(-1);
                }
                if (brokerAverageSeries != null) {
                    brokerAverageSeries.setSelectedIndex(-1);
                }
                brokerChart.removeLayerIds(new int[]{1});
                brokerChart.removeLayerIds(new int[]{2});
                brokerChart.refreshLayers();
                brokerLongPressed = false;
            }
        }
    }

    /**
     * Called when the bound stock changes. It drops all chart data and layers and restores the
     * flags to their defaults, so no section shows the previous stock's values until new responses
     * arrive.
     */
    @Override
    protected void onReset() {
        // New layer objects are made instead of being emptied, so a callback for the old stock
        // that is still running writes into objects no longer attached to any chart.
        todayFlowData = new FundFlowChart();
        fiveDaysFlowData = new RecentBarChartView();
        ggtSeries = new TrendChartView(1);
        shortSeries = new TrendChartView(2);
        brokerSeries = new TrendChartView(3);
        ggtData = null;
        shortData = null;
        brokerData = null;
        // Each chart is null-checked because a reset can come before initViews has found the
        // views.
        if (todayTrendChart != null) todayTrendChart.clearLayers();
        if (fiveDaysTrendChart != null) fiveDaysTrendChart.clearLayers();
        if (ggtVolumeChart != null) ggtVolumeChart.clearLayers();
        if (shortChart != null) shortChart.clearLayers();
        if (brokerChart != null) brokerChart.clearLayers();

        decimalPlaces = 2;
        volumeDecimalPlaces = 2;
        hasGgtFlag = true;
        hasShortFlag = true;
        marketFlag = 1;
        isIndexOrFund = false;
    }

    @Override
    protected void onBindStock(Stock stock) {
        // With no stock or an empty code nothing is bound and the loading state is not shown.
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockNum())) {
            return;
        }

        getStock().getStockNum();

        if (relevantWarrantsFragment != null) {
            // The child fragment gets the same stock so the warrants list matches this fragment.
            relevantWarrantsFragment.bindStock(stock);
        }

        // Shows the spinner and hides the container until the first response callback calls
        // setSectionVisibility(false).
        setSectionVisibility(true);
    }

    @Override
    protected void onActivate() {
        // Nothing starts until the fragment is added, because requests bind their lifecycle to it
        // and callbacks update its views.
        if (isAdded()) {
            if (getStock() != null) {
                // Set before requestAllData, because the basic-info callback and
                // setSectionVisibility read it to skip and hide the trend sections.
                isIndexOrFund = StockCodeUtil.isHkStockType5(getStock().getStockNum()) || StockCodeUtil.isHkStockType6(getStock().getStockNum());

                if (relevantWarrantsFragment != null) {
                    relevantWarrantsFragment.setActive(true);
                }

                requestAllData();
            } else {
                Toast.makeText(getContext(), "没有股票数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts every request again and refreshes the child; unlike onActivate it keeps the
     * isIndexOrFund value it already has.
     */
    @Override
    public void refresh() {
        if (isAdded()) {
            if (relevantWarrantsFragment != null) {
                relevantWarrantsFragment.refresh();
            }

            requestAllData();
        }
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();
        if (relevantWarrantsFragment != null) {
            relevantWarrantsFragment.setActive(false);
        }
    }

    /**
     * Starts only four jobs; the three trend requests listed in the comment start later, from the
     * basic-info callback, once the flags are known.
     */
    private void requestAllData() {
        // 1. 时间戳信息
        // 2. 今日资金流向
        // 3. 5日资金流向
        // 4. 悉数数据
        // 5. 港股通
        // 6. 卖空
        // 7. 经纪商

        requestTimeData();
        // Today's flow and the five-day jobs run only for stocks whose isGangGu() is true, while
        // the time and basic-info jobs run for any stock with a code.
        requestTodayData();
        requestFiveDaysData();
        requestBasicInfo();
    }

    /**
     * Looping server-time job that runs until cancelled and is tied to this fragment's lifecycle.
     * Each response gives dataHandler the date and hour that shouldAppendToday needs to decide
     * whether the newest daily record is kept.
     */
    private void requestTimeData() {
        SocketJobBuilder.create(new Protocol5023(), "P5023_HK")
                .setRequestParam(new DataMap())
                .enableLooping()
                .bindLifecycle(MoneyFlowHKFragment.this)
                .setTimeoutMillis(LoopJob.UNTIL_CANCELLED)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap map = job.getResponse();
                        // A null response is ignored, so the last known date and hour stay in
                        // effect.
                        if (map != null) {
                            int updatetime = map.get(Protocol5023.timeKey);
                            int[] parts = TimeManager.computeTime(updatetime, map.get(Protocol5023.tradeDateKey));
                            Message message = new Message();
                            message.what = 0;
                            // The hour is packed above the eight decimal digits of the date so one
                            // Long carries both (an int overflows from hour 22); dataHandler splits
                            // it again with / and % 100000000. For example, hour 9 and date digits
                            // 12345678 give 912345678.
                            message.obj = updatetime + parts[3] * 100000000L;
                            dataHandler.sendMessage(message);
                        }
                    }
                }).build().start();
    }

    /**
     * Two looping jobs feed one bar layer: the P5521 job sets the latest day's entry and the daily
     * history job sets up to five past entries. Each callback adds the layer again and ends the
     * loading state, so the chart shows as soon as either job answers.
     */
    private void requestFiveDaysData() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockNum())) {
            return;
        }

        if (getStock().isGangGu()) {
            DataMap request1 = new DataMap();
            request1.put(PushProtocol.PUSH_TYPE, PushType.REQUEST);
            request1.put(P5521.STOCK_CODE, getStock().getStockNum());
            request1.put(P5521.CYCLE_TYPE, MinuteCycleType.DAY);
            request1.put(P5521.FIELDS, new Packet2[]{P5521.TIME, P5521.TURNOVER_SUM});
            // The request starts at position 0 and names only the time and turnover-sum fields,
            // which the callback reads from the first row.
            request1.put(P5521.START_POSITION, 0L);
            SocketJobBuilder.create(new P5521(), "P5521_MF_5days_1")
                    .setRequestParam(request1)
                    .enableLooping()
                    .bindLifecycle(MoneyFlowHKFragment.this)
                    .setTimeoutMillis(MarketSessionLife.hk)
                    .setRunOnSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataMap map = job.getResponse();
                            List<DataMap> list = map.get(P5521.DATA_LIST);
                            // Only the first row is used; an empty or missing list leaves the
                            // previous latest entry in place.
                            if (list != null && list.size() > 0) {
                                DataMap dataMap = list.get(0);
                                Long dayRawMinute = dataMap.get(P5521.TIME);
                                Long dayRawTurnoverSum = dataMap.get(P5521.TURNOVER_SUM);
                                RecentBarChartView.DataPoint dp = new RecentBarChartView.DataPoint();
                                // The label keeps characters 2 to 5 of the time digits, so
                                // "1234567890" gives "3456"; a value shorter than six digits would
                                // make substring throw.
                                dp.setDate(String.valueOf(dayRawMinute).substring(2, 6));
                                dp.setLabel(String.valueOf(dayRawTurnoverSum));
                                // The turnover sum is unboxed, so the row must contain it.
                                dp.setValue(dayRawTurnoverSum.longValue());
                                fiveDaysFlowData.setLatestEntry(dp);
                            }
                            // The layer is added even when no row came back, so the chart still
                            // gets the layer.
                            fiveDaysTrendChart.addLayers(new ChartView.ChartLayer[]{fiveDaysFlowData});
                            // Posted with ThreadUtil.runOnUiThread so the visibility change runs
                            // on the UI thread, whichever thread runs this callback.
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setSectionVisibility(false);
                                }
                            });
                        }
                    }).build().start();

            DataMap request2 = new DataMap();
            // The code sent to the daily history protocol is the market id and the stock code
            // joined with an underscore.
            String marketId = StockCodeUtil.getMarketId(getStock().getStockNum()) + "_" + getStock().getCode();
            request2.put(KlineHistoryProtocol.code, marketId);
            request2.put(KlineHistoryProtocol.cycle, KlineCycleType.DAY);
            request2.put(KlineHistoryProtocol.dueDate, Integer.valueOf(0));
            // The fee byte is 1 when SocketManager.needFeeServer() is true and 0 otherwise.
            request2.put(KlineHistoryProtocol.fee, (byte) (SocketManager.needFeeServer() ? 1 : 0));
            // Asks for five daily records, one per bar.
            request2.put(KlineHistoryProtocol.requestCount, (short) 5);
            SocketJobBuilder.create(new KlineHistoryProtocol(), "P6100_MF_5days_2")
                    .setRequestParam(request2)
                    .enableLooping()
                    .bindLifecycle(MoneyFlowHKFragment.this)
                    .setTimeoutMillis(LoopJob.UNTIL_CANCELLED)
                    .setRunOnSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataMap map = job.getResponse();
                            List<DataMap> list = map.get(KlineHistoryProtocol.tableData);
                            if (list != null) {
                                List<RecentBarChartView.DataPoint> entries = new ArrayList<RecentBarChartView.DataPoint>();
                                for (DataMap dataMap : list) {
                                    Integer dayRawDate = dataMap.get(KlineHistoryProtocol.recordDate);
                                    Integer dayRawTurnover = dataMap.get(KlineHistoryProtocol.moneyFlowTrend);
                                    RecentBarChartView.DataPoint dp = new RecentBarChartView.DataPoint();
                                    // The bar label drops the first four date digits, so
                                    // "12345678" becomes "5678".
                                    dp.setDate(String.valueOf(dayRawDate).substring(4));
                                    dp.setLabel(String.valueOf(dayRawTurnover));
                                    dp.setValue(dayRawTurnover.intValue());
                                    entries.add(dp);
                                }
                                // The whole entry set is replaced on each response, so old bars
                                // never pile up across loops.
                                fiveDaysFlowData.setEntries(entries.toArray(new RecentBarChartView.DataPoint[0]));
                            }
                            fiveDaysTrendChart.addLayers(new ChartView.ChartLayer[]{fiveDaysFlowData});
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setSectionVisibility(false);
                                }
                            });
                        }
                    }).build().start();
        }
    }

    /**
     * Looping job for today's flow that reads eight buy and sell totals from the first row into
     * one FlowData. Each total is unboxed, so the row must carry all eight fields.
     */
    private void requestTodayData() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockNum())) {
            return;
        }

        if (getStock().isGangGu()) {
            DataMap request1 = new DataMap();
            request1.put(PushProtocol.PUSH_TYPE, PushType.REQUEST);
            request1.put(P5525.STOCK_CODE, getStock().getStockNum());
            request1.put(P5525.FIELDS, new Packet2[]{
                    P5525.SUPER_LARGE_BUY,
                    P5525.SUPER_LARGE_SELL,
                    P5525.LARGE_BUY,
                    P5525.LARGE_SELL,
                    P5525.MEDIUM_BUY,
                    P5525.MEDIUM_SELL,
                    P5525.SMALL_BUY,
                    P5525.SMALL_SELL,
            });
            SocketJobBuilder.create(new P5525(), "P5525_MF_today")
                    .setRequestParam(request1)
                    .enableLooping()
                    .bindLifecycle(MoneyFlowHKFragment.this)
                    .setTimeoutMillis(MarketSessionLife.hk)
                    .setRunOnSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataMap map = job.getResponse();
                            List<DataMap> list = map.get(P5525.DATA_LIST);
                            if (list != null && list.size() > 0) {
                                DataMap dataMap = list.get(0);
                                Long tocayRawLargeBuy = dataMap.get(P5525.SUPER_LARGE_BUY);
                                Long tocayRawLargeSell = dataMap.get(P5525.SUPER_LARGE_SELL);
                                Long tocayRawBigBuy = dataMap.get(P5525.LARGE_BUY);
                                Long tocayRawBigSell = dataMap.get(P5525.LARGE_SELL);
                                Long tocayRawMidleBuy = dataMap.get(P5525.MEDIUM_BUY);
                                Long tocayRawMidleSell = dataMap.get(P5525.MEDIUM_SELL);
                                Long tocayRawSmallBuy = dataMap.get(P5525.SMALL_BUY);
                                Long tocayRawSmallSell = dataMap.get(P5525.SMALL_SELL);
                                FundFlowChart.FlowData todayRawFlowData = new FundFlowChart.FlowData();
                                todayRawFlowData.setSuperLargeBuy(tocayRawLargeBuy.longValue());
                                todayRawFlowData.setSuperLargeSell(tocayRawLargeSell.longValue());
                                todayRawFlowData.setLargeBuy(tocayRawBigBuy.longValue());
                                todayRawFlowData.setLargeSell(tocayRawBigSell.longValue());
                                todayRawFlowData.setMediumBuy(tocayRawMidleBuy.longValue());
                                todayRawFlowData.setMediumSell(tocayRawMidleSell.longValue());
                                todayRawFlowData.setSmallBuy(tocayRawSmallBuy.longValue());
                                todayRawFlowData.setSmallSell(tocayRawSmallSell.longValue());
                                todayFlowData.setData(todayRawFlowData);
                            }
                            // As with the five-day chart, the layer is added even when the list is
                            // empty, and the loading state ends either way.
                            todayTrendChart.addLayers(new ChartView.ChartLayer[]{todayFlowData});
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setSectionVisibility(false);
                                }
                            });
                        }
                    }).build().start();
        }
    }

    /**
     * Looping job for the stock's basic fields. Each response updates the precision and section
     * flags, starts the trend requests the flags allow, passes the precision to those series, and
     * then updates section visibility from the new flags.
     */
    private void requestBasicInfo() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockNum())) {
            return;
        }

        DataMap map = new DataMap();
        map.put(PushProtocol.PUSH_TYPE, PushType.REQUEST);
        map.put(Protocol5512Fields.stockCode, getStock().getStockNum());
        map.put(Protocol5512Fields.requestFields, new Packet2[]{
                Protocol5512Fields.volume,
                Protocol5512Fields.precision,
                Protocol5512Fields.volumeScale,
                Protocol5512Fields.HU_GANG_TONG_FLAG,
                Protocol5512Fields.SHEN_GU_TONG_FLAG,
                Protocol5512Fields.shortSellFlag,
                Protocol5512Fields.bullBearFlag,
        });
        SocketJobBuilder.create(new Protocol5512Fields(), "P5512_MF_basic_info")
                .setRequestParam(map)
                .enableLooping()
                .setTimeoutMillis(LoopJob.UNTIL_CANCELLED)
                .bindLifecycle(MoneyFlowHKFragment.this)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap data = job.getResponse();

                        data.get(Protocol5512Fields.quote).get(Protocol5512Fields.volume).longValue();
                        // precision and volumeScale come back as numbers narrowed to short and
                        // stored as digit counts.
                        decimalPlaces = data.get(Protocol5512Fields.quote).get(Protocol5512Fields.precision).shortValue();
                        volumeDecimalPlaces = data.get(Protocol5512Fields.quote).get(Protocol5512Fields.volumeScale).shortValue();
                        // The section under the ggt fields is available when either connect flag
                        // matches its constant.
                        hasGgtFlag = data.get(Protocol5512Fields.quote).get(Protocol5512Fields.HU_GANG_TONG_FLAG) == HuGangTongFlag.HGT
                                || data.get(Protocol5512Fields.quote).get(Protocol5512Fields.SHEN_GU_TONG_FLAG) == ShenGuTongFlag.SGT;
                        // Only a short-sell flag byte equal to 1 enables the short section.
                        hasShortFlag = data.get(Protocol5512Fields.quote).get(Protocol5512Fields.shortSellFlag).byteValue() == 1;
                        marketFlag = data.get(Protocol5512Fields.quote).get(Protocol5512Fields.bullBearFlag).intValue();

                        // Indexes and funds get none of the three trend requests, which matches
                        // setSectionVisibility hiding their sections.
                        if (!isIndexOrFund) {
                            if (hasGgtFlag) {
                                // The request is started before the digits are set; its answer
                                // reaches refreshGgtChart through dataHandler.
                                requestGgtData();

                                // 设定小数显示位数
                                ggtSeries.setPricePrecision(decimalPlaces);
                                ggtSeries.setVolumePrecision(volumeDecimalPlaces);
                                ggtSeries.setStock(getStock());
                                ggtAverageSeries.setMinDigits(decimalPlaces);
                                ggtAverageSeries.setMaxDigits(volumeDecimalPlaces);
                                ggtAverageSeries.setStock(getStock());
                            }

                            if (hasShortFlag) {
                                requestShortData();

                                shortSeries.setPricePrecision(decimalPlaces);
                                shortSeries.setVolumePrecision(volumeDecimalPlaces);
                                shortSeries.setStock(getStock());
                                shortAverageSeries.setMinDigits(decimalPlaces);
                                shortAverageSeries.setMaxDigits(volumeDecimalPlaces);
                                shortAverageSeries.setStock(getStock());
                            }

                            // The broker request depends on the code not being a derivative, the
                            // same test setSectionVisibility uses, so a broker section is never
                            // shown without its request.
                            if (!StockCodeUtil.isHkDerivativeCode(getStock().getStockNum())) {
                                requestBrokerData();

                                brokerSeries.setPricePrecision(decimalPlaces);
                                brokerSeries.setVolumePrecision(volumeDecimalPlaces);
                                brokerSeries.setStock(getStock());
                                brokerAverageSeries.setMinDigits(decimalPlaces);
                                brokerAverageSeries.setMaxDigits(volumeDecimalPlaces);
                                brokerAverageSeries.setStock(getStock());
                            }
                        }

                        // Visibility is updated after the flags so each section matches the newest
                        // basic-info response.
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setSectionVisibility(false);
                            }
                        });
                    }
                }).build().start();

    }

    /**
     * Looping daily-record request for the type 1 chart, asking for 100 records with the fqt field
     * set to 0; the list goes to dataHandler with what 1 even when it is null.
     */
    private void requestGgtData() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockNum())) {
            return;
        }

        DataMap map = new DataMap();
        map.put(Protocol6124Fields.cycleKey, com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType.DAY);
        map.put(Protocol6124Fields.fqtKey, Integer.valueOf(0));
        // Up to 100 records are requested while refreshGgtChart keeps only the last 91, so the
        // extra rows only give the first kept record a previous row.
        map.put(Protocol6124Fields.pageSizeKey, (short) 100);
        map.put(Protocol6124Fields.marketIdKey, StockCodeUtil.marketIdOf(getStock().getStockNum()));
        map.put(Protocol6124Fields.codeKey, getStock().getCode());
        SocketJobBuilder.create(new Protocol6124Fields(), "P6124_GGT")
                .setRequestParam(map)
                .enableLooping()
                .bindLifecycle(MoneyFlowHKFragment.this)
                .setTimeoutMillis(LoopJob.UNTIL_CANCELLED)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap map = job.getResponse();
                        if (map != null) {
                            List<DataMap> list = map.get(Protocol6124Fields.listKey);
                            Message message = new Message();
                            message.what = 1;
                            message.obj = list;
                            dataHandler.sendMessage(message);
                        }
                    }
                }).build().start();
    }

    /**
     * Looping daily-record request for the short chart, 100 records ending at time 0, posted to
     * dataHandler with what 2.
     */
    private void requestShortData() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockNum())) {
            return;
        }

        DataMap map = new DataMap();
        map.put(P6126.KLINE_TYPE, com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType.DAY);
        map.put(P6126.END_TIME, Integer.valueOf(0));
        map.put(P6126.COUNT, (short) 100);
        // The market id is wrapped in a Long for this protocol, while the type 1 request stores
        // the value of marketIdOf directly.
        map.put(P6126.MARKET_ID, Long.valueOf(StockCodeUtil.marketIdOf(getStock().getStockNum())));
        map.put(P6126.CODE, getStock().getCode());
        SocketJobBuilder.create(new P6126(), "P6126_HKShort")
                .setRequestParam(map)
                .enableLooping()
                .bindLifecycle(MoneyFlowHKFragment.this)
                .setTimeoutMillis(LoopJob.UNTIL_CANCELLED)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap map = job.getResponse();
                        if (map != null) {
                            List<DataMap> list = map.get(P6126.DATA_LIST);
                            Message message = new Message();
                            message.what = 2;
                            message.obj = list;
                            dataHandler.sendMessage(message);
                        }
                    }
                }).build().start();
    }

    /**
     * Looping daily-record request for the broker chart, same parameters as the short request,
     * posted to dataHandler with what 3.
     */
    private void requestBrokerData() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockNum())) {
            return;
        }

        DataMap map = new DataMap();
        map.put(P6125.KLINE_TYPE, com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType.DAY);
        map.put(P6125.END_TIME, Integer.valueOf(0));
        map.put(P6125.COUNT, (short) 100);
        map.put(P6125.MARKET_ID, Long.valueOf(StockCodeUtil.marketIdOf(getStock().getStockNum())));
        map.put(P6125.CODE, getStock().getCode());
        SocketJobBuilder.create(new P6125(), "P6125_HKBroker")
                .setRequestParam(map)
                .enableLooping()
                .bindLifecycle(MoneyFlowHKFragment.this)
                .setTimeoutMillis(LoopJob.UNTIL_CANCELLED)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap map = job.getResponse();
                        if (map != null) {
                            List<DataMap> list = map.get(P6125.DATA_LIST);
                            Message message = new Message();
                            message.what = 3;
                            message.obj = list;
                            dataHandler.sendMessage(message);
                        }
                    }
                }).build().start();
    }

    // what: 0 = server time (hour * 100000000 + date), 1 = GGT data, 2 = short selling data, 3 = broker data
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // All stored lists and trade-time fields are written here on the handler's thread, so
            // the refresh methods always read them from that one thread.
            switch (msg.what) {
                case 0:
                    lastTradeHour = (int) ((long) msg.obj / 100000000);
                    lastTradeDate = (int) ((long) msg.obj % 100000000);
                    // A new time can change whether the newest record is kept, so all three charts
                    // are rebuilt; refresh methods whose list is still null do nothing.
                    refreshGgtChart();
                    refreshShortChart();
                    refreshBrokerChart();
                    break;
                case 1:
                    // The list may be null; refreshGgtChart then leaves the chart as it was.
                    ggtData = (List<DataMap>) msg.obj;
                    refreshGgtChart();
                    break;
                case 2:
                    shortData = (List<DataMap>) msg.obj;
                    refreshShortChart();
                    break;
                case 3:
                    brokerData = (List<DataMap>) msg.obj;
                    refreshBrokerChart();
                    break;
            }
        }
    };

    /**
     * With isLoading true it shows the spinner and makes the container INVISIBLE, which keeps its
     * layout space. With false it hides the spinner, shows each section according to the flags and
     * the stock code, and then fixes the dividers.
     */
    private void setSectionVisibility(boolean isLoading) {
        if (containerView == null || loadingView == null) {
            return;
        }

        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        containerView.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);

        if (!isLoading) {
            if (isIndexOrFund) {
                ggtVolumeView.setVisibility(View.GONE);
                shortView.setVisibility(View.GONE);
                brokerView.setVisibility(View.GONE);
                bullBearView.setVisibility(View.GONE);
            } else {
                if (hasGgtFlag) {
                    ggtVolumeView.setVisibility(View.VISIBLE);
                } else {
                    ggtVolumeView.setVisibility(View.GONE);
                }
                if (hasShortFlag) {
                    shortView.setVisibility(View.VISIBLE);
                } else {
                    shortView.setVisibility(View.GONE);
                }
                // Reads getStock() directly, so it must only run with false while a stock is
                // bound; the callers run only after requests that checked the stock.
                if (!StockCodeUtil.isHkDerivativeCode(getStock().getStockNum())) {
                    brokerView.setVisibility(View.VISIBLE);
                } else {
                    brokerView.setVisibility(View.GONE);
                }
                if (marketFlag > 0) {
                    bullBearView.setVisibility(View.VISIBLE);
                } else {
                    bullBearView.setVisibility(View.GONE);
                }
            }

            // Dividers depend on which sections ended up visible, so this must follow the
            // visibility changes above.
            updateDividers();
        }
    }

    /**
     * Walks the sections in HkLayoutOrder's order and hides the top divider of every hidden
     * section and of the first visible one. For example, with order mf, ggt, short and mf hidden,
     * the mf and ggt dividers are hidden and only the short divider shows.
     */
    private void updateDividers() {
        HkLayoutOrder slayer = HkLayoutOrder.getInstance();
        boolean firstPartVisible = false;
        for (int i = 0; i < slayer.getTagCount(); i++) {
            String tag = slayer.getTag(i);
            View layer = findTagView(tag);
            View dividerTop = findTagTopView(tag);
            // The first unknown tag, or a view not yet found, stops the walk and leaves later
            // dividers as they were.
            if (layer == null || dividerTop == null) {
                break;
            }

            if (layer.getVisibility() != View.VISIBLE) {
                dividerTop.setVisibility(View.INVISIBLE);
            } else if (!firstPartVisible) {
                firstPartVisible = true;
                dividerTop.setVisibility(View.INVISIBLE);
            } else {
                dividerTop.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stacks the sections in HkLayoutOrder's order by placing each one below the view of the
     * previous tag, and gives every section after the first a divider click that logs the tag and
     * calls moveToFront with its position. The observer set in onCreate runs this method again
     * whenever the singleton notifies.
     */
    private void bindStickyTags() {
        HkLayoutOrder slayer = HkLayoutOrder.getInstance();
        for (int i = 0; i < slayer.getTagCount(); i++) {
            String tag = slayer.getTag(i);
            View layer = findTagView(tag);
            View dividerTop = findTagTopView(tag);
            if (layer == null || dividerTop == null) {
                break;
            }

            boolean isTop = i == 0;
            // The first section in the order has no divider above it, so it cannot be moved to the
            // front again.
            dividerTop.setVisibility(isTop ? View.INVISIBLE : View.VISIBLE);

            // 改变各模块的布局
            RelativeLayout.LayoutParams params = createTagLayoutParams();
            if (!isTop) {
                View prev = findTagView(slayer.getTag(i - 1));
                if (prev != null) {
                    // If the previous tag has no view the section gets no BELOW rule and sits at
                    // the top of the RelativeLayout.
                    params.addRule(RelativeLayout.BELOW, prev.getId());
                }

                // 设置点击事件
                final int position = i;
                dividerTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logStickyTag(tag);
                        slayer.moveToFront(position);
                    }
                });
            }
            layer.setLayoutParams(params);
        }
    }

    /**
     * Logs the divider click for each tag; "tag_mf" logs nothing and unknown tags are ignored.
     */
    private void logStickyTag(String tag) {
        switch (tag) {
            case "tag_mf":
                break;
            case "tag_ggt":
                EMLogEvent.w(getContext(), "fx.pk.stick.ggt");
                break;
            case "tag_short":
                EMLogEvent.w(getContext(), "fx.pk.stick.mkcjbl");
                break;
            case "tag_broker":
                EMLogEvent.w(getContext(), "fx.pk.stick.jjscg");
                break;
            case "tag_bullbear":
                EMLogEvent.w(getContext(), "fx.pk.wlnx.zhiding");
                break;
        }
    }

    /**
     * Returns null for unknown tags and for views not yet found, which ends the loops in
     * bindStickyTags and updateDividers.
     */
    private View findTagView(String tag) {
        switch (tag) {
            case "tag_mf":
                return moneyFlowView;
            case "tag_ggt":
                return ggtVolumeView;
            case "tag_short":
                return shortView;
            case "tag_broker":
                return brokerView;
            case "tag_bullbear":
                return bullBearView;
        }
        return null;
    }

    private View findTagTopView(String tag) {
        // Dividers are searched inside the container, so before initViews every tag gives null.
        if (containerView == null) {
            return null;
        }
        switch (tag) {
            case "tag_mf":
                return containerView.findViewById(R.id.tv_mf_top);
            case "tag_ggt":
                return containerView.findViewById(R.id.tv_ggt_top);
            case "tag_short":
                return containerView.findViewById(R.id.tv_short_top);
            case "tag_broker":
                return containerView.findViewById(R.id.tv_broker_top);
            case "tag_bullbear":
                return containerView.findViewById(R.id.tv_bullbear_top);
        }
        return null;
    }

    /**
     * Whether the newest record is kept, judged from the last trade date and hour.
     */
    private boolean shouldAppendToday(ArrayList<HoldingRecord> records) {
        boolean result = false;
        // No records or no known trade date gives false, so the caller drops the newest record.
        if (null == records || records.size() < 1 || lastTradeDate <= 0) {
            return result;
        }
        // The day gap runs from the newest record's date to the last trade date, both passed as
        // strings.
        int daysDiff = TimeManager.dateDiff(records.get(records.size() - 1).getDate() + "", lastTradeDate + "");
        // A gap above one day keeps the newest record at any hour; a gap of exactly one keeps it
        // only from hour 8 on. For example, gap 1 at hour 9 gives true, gap 1 at hour 7 gives
        // false, and a gap of 0 or less gives false.
        if (daysDiff > 1) {
            result = true;
        } else if (daysDiff == 1) {
            result = lastTradeHour >= 8;
        }
        return result;
    }

    /**
     * Rebuilds the type 1 chart from ggtData: it keeps the last 91 rows, fills a HoldingRecord for
     * each and trims one record, then hands copies to the series and popup series and puts the
     * series at the front of the chart.
     */
    private void refreshGgtChart() {
        if (ggtData != null) {
            ArrayList<HoldingRecord> records = new ArrayList<HoldingRecord>();
            int fromIndex = 0;
            // For example, 100 rows give fromIndex 9 and 91 records; the trim below then leaves
            // 90, whichever way shouldAppendToday decides.
            if (ggtData.size() > 91) {
                fromIndex = ggtData.size() - 91;
            }
            for (int i = fromIndex; i < ggtData.size(); i++) {
                HoldingRecord quote = new HoldingRecord();
                quote.setDate(ggtData.get(i).get(Protocol6124Fields.dateKey).intValue());
                quote.setValue(ggtData.get(i).get(Protocol6124Fields.volumeKey).longValue());
                // The ratio is value times 10000 over the count field, with the count floored at 1
                // so a zero count cannot divide by zero; value 250 over count 10000 gives 250,
                // meaning 2.5%.
                quote.setRatio(quote.getValue() * 10000L / Math.max(1L, ggtData.get(i).get(Protocol6124Fields.countKey)));
                quote.setAmount(ggtData.get(i).get(Protocol6124Fields.amountKey).longValue());
                quote.setClosePrice(ggtData.get(i).get(Protocol6124Fields.priceKey).intValue());
                // The test is against 0, not fromIndex, so the first kept record still compares
                // with the row before it when older rows were skipped.
                if (i != 0) {
                    quote.setChange(quote.getValue() - ggtData.get(i - 1).get(Protocol6124Fields.volumeKey).longValue());
                    // The percent text and the color both use the change and the previous row's
                    // price field.
                    quote.setChangeRateText(NumberFormatUtil.formatPercentLong(quote.getChange(), ggtData.get(i - 1).get(Protocol6124Fields.priceKey).intValue()));
                    quote.setColor(colorForChange(quote.getChange(), ggtData.get(i - 1).get(Protocol6124Fields.priceKey).intValue()));
                } else {
                    // The very first row has no previous row: its change is its own value, and
                    // comparing that value with itself gives the neutral color.
                    quote.setChange(quote.getValue());
                    quote.setChangeRateText(NumberFormatUtil.formatPercentLong(quote.getChange(), quote.getChange()));
                    quote.setColor(colorForChange(quote.getChange(), quote.getChange()));
                }
                records.add(quote);
            }

            if (records.size() > 0) {
                // Without a newer trade time the last record is dropped. Otherwise the oldest is
                // dropped once there are 91, so the chart never shows more than 90 records.
                if (!shouldAppendToday(records)) {
                    records.remove(records.size() - 1);
                } else {
                    if (records.size() >= 91) {
                        records.remove(0);
                    }
                }
            }

            // The series and popup series each get their own array copy of the records.
            ggtSeries.setQuotes(records.toArray(new HoldingRecord[0]));
            ggtAverageSeries.setHolderData(records.toArray(new HoldingRecord[0]));
            ggtVolumeChart.addLayersAt(0, new ChartView.ChartLayer[]{ggtSeries});
        }
    }

    /**
     * Rebuilds the short chart in the same way as refreshGgtChart, with the change taken from the
     * short-volume field and the ratio taken as short volume times 10000 over value.
     */
    private void refreshShortChart() {
        if (shortData != null) {
            ArrayList<HoldingRecord> records = new ArrayList<HoldingRecord>();
            int fromIndex = 0;
            if (shortData.size() > 91) {
                fromIndex = shortData.size() - 91;
            }
            for (int i = fromIndex; i < shortData.size(); i++) {
                HoldingRecord quote = new HoldingRecord();
                quote.setDate(shortData.get(i).get(P6126.DATE).intValue());
                quote.setClosePrice(shortData.get(i).get(P6126.CLOSE_PRICE).intValue());
                quote.setValue(shortData.get(i).get(P6126.VALUE).longValue());
                quote.setChange(shortData.get(i).get(P6126.SHORT_VOLUME).longValue());
                // A zero value gives a ratio of 0 instead of dividing by zero.
                quote.setRatio(quote.getValue() == 0L ? 0L : quote.getShortVolume() * 10000L / quote.getValue());
                if (i != 0) {
                    quote.setChangeRateText(NumberFormatUtil.formatPercentLong(quote.getChange(), shortData.get(i - 1).get(P6126.CLOSE_PRICE).intValue()));
                    quote.setColor(colorForChange(quote.getChange(), shortData.get(i - 1).get(P6126.CLOSE_PRICE).intValue()));
                } else {
                    quote.setChangeRateText(NumberFormatUtil.formatPercentLong(quote.getChange(), quote.getChange()));
                    quote.setColor(colorForChange(quote.getChange(), quote.getChange()));
                }
                records.add(quote);
            }

            if (records.size() > 0) {
                if (!shouldAppendToday(records)) {
                    records.remove(records.size() - 1);
                } else {
                    if (records.size() >= 91) {
                        records.remove(0);
                    }
                }
            }

            shortSeries.setQuotes(records.toArray(new HoldingRecord[0]));
            shortAverageSeries.setHolderData(records.toArray(new HoldingRecord[0]));
            shortChart.addLayersAt(0, new ChartView.ChartLayer[]{shortSeries});
        }
    }

    /**
     * Rebuilds the broker chart in the same way, with the value taken from the hold-volume field
     * and the ratio from getHoldingRatio; this method sets no change, so the percent text and
     * color use whatever getChange returns.
     */
    private void refreshBrokerChart() {
        if (brokerData != null) {
            ArrayList<HoldingRecord> records = new ArrayList<HoldingRecord>();
            int fromIndex = 0;
            if (brokerData.size() > 91) {
                fromIndex = brokerData.size() - 91;
            }
            for (int i = fromIndex; i < brokerData.size(); i++) {
                HoldingRecord quote = new HoldingRecord();
                quote.setDate(brokerData.get(i).get(P6125.DATE).intValue());
                quote.setClosePrice(brokerData.get(i).get(P6125.CLOSE_PRICE).intValue());
                quote.setValue(brokerData.get(i).get(P6125.HOLD_VOLUME));
                quote.setRatio(quote.getHoldingRatio());
                if (i != 0) {
                    quote.setChangeRateText(NumberFormatUtil.formatPercentLong(quote.getChange(), brokerData.get(i - 1).get(P6125.CLOSE_PRICE).intValue()));
                    quote.setColor(colorForChange(quote.getChange(), brokerData.get(i - 1).get(P6125.CLOSE_PRICE).intValue()));
                } else {
                    quote.setChangeRateText(NumberFormatUtil.formatPercentLong(quote.getChange(), quote.getChange()));
                    quote.setColor(colorForChange(quote.getChange(), quote.getChange()));
                }
                records.add(quote);
            }

            if (records.size() > 0) {
                if (!shouldAppendToday(records)) {
                    records.remove(records.size() - 1);
                } else {
                    if (records.size() >= 91) {
                        records.remove(0);
                    }
                }
            }

            brokerSeries.setQuotes(records.toArray(new HoldingRecord[0]));
            brokerAverageSeries.setHolderData(records.toArray(new HoldingRecord[0]));
            brokerChart.addLayersAt(0, new ChartView.ChartLayer[]{brokerSeries});
        }
    }

    /**
     * Returns a new full-width, wrap-height params object on each call, so rules added for one
     * section stay off the others.
     */
    private static RelativeLayout.LayoutParams createTagLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Picks one color when newValue is larger, another when it is smaller, and a third when they
     * are equal; for example (5, 3) gives em_skin_color_20 and (3, 3) gives em_skin_color_13_1.
     */
    private static int colorForChange(long newValue, long oldValue) {
        if (newValue > oldValue) {
            return ColorUtil.getColor(R.color.em_skin_color_20);
        } else if (newValue < oldValue) {
            return ColorUtil.getColor(R.color.em_skin_color_19);
        }
        return ColorUtil.getColor(R.color.em_skin_color_13_1);
    }
}
