/*
 * Drives a stock candlestick chart in portrait or landscape. It builds the KView with its overlay
 * views, zoom buttons, and pickers for indicator, price adjustment and moving averages. It turns
 * touches into crosshair, drag and pinch-zoom actions, and keeps the price bar filled for either
 * the latest quote or the bar under the crosshair. send or autoSend sizes a request from screen
 * width, bar width and the KDataSize zoom bookkeeping, and setSend batches the packet requests.
 * onCompleted parses and merges today's and history bars plus indicator series, and
 * setData/computeData fill the SharedData every chart view reads. Each repaint is a message to
 * mHandler, which runs setfinalData and paint; static fields carry bar width, adjustment mode,
 * index type and the DK/BS flags across instances.
 */
package com.elveza.android.stockdetail.view.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.activity.HorizontalStockActivity;
import com.elveza.android.activity.MASettingDetailActivity;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.bean.BaojiaData;
import com.elveza.android.network.bean.GZQHPriceData;
import com.elveza.android.network.bean.IntradayStaticData;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.req.StockPriceReqFactory;
import com.elveza.android.network.req.BuySellReqFactory;
import com.elveza.android.network.req.ByHistoryRequest;
import com.elveza.android.network.req.ByTodayRequest;
import com.elveza.android.network.req.DdxHistoryRequest;
import com.elveza.android.network.req.DdxTodayRequest;
import com.elveza.android.network.req.DdyHistoryRequest;
import com.elveza.android.network.req.DdyTodayRequest;
import com.elveza.android.network.req.DdzHistoryRequest;
import com.elveza.android.network.req.DdzTodayRequest;
import com.elveza.android.network.req.DetailRequest2;
import com.elveza.android.network.req.GZQHReqFactory;
import com.elveza.android.network.req.HKPriceReqFactory;
import com.elveza.android.network.req.MoneyHistoryRequest;
import com.elveza.android.network.req.MoneyTodayRequest;
import com.elveza.android.network.req.QuoteRequest;
import com.elveza.android.network.req.StaticDataRequest;
import com.elveza.android.network.req.StockListRequest;
import com.elveza.android.network.req.outer.OuterPositionRequest;
import com.elveza.android.network.resp.BaojiaParser;
import com.elveza.android.network.resp.ByHistoryParser;
import com.elveza.android.network.resp.ByTodayParser;
import com.elveza.android.network.resp.DdxHistoryParser;
import com.elveza.android.network.resp.DdxTodayParser;
import com.elveza.android.network.resp.DdyHistoryParser;
import com.elveza.android.network.resp.DdyTodayParser;
import com.elveza.android.network.resp.DdzHistoryParser;
import com.elveza.android.network.resp.DdzTodayParser;
import com.elveza.android.network.resp.GZQHPriceParser;
import com.elveza.android.network.resp.MoneyHistoryParser;
import com.elveza.android.network.resp.MoneyTodayParser;
import com.elveza.android.network.resp.StaticDataParser;
import com.elveza.android.setting.MaSetting;
import com.elveza.android.setting.MaSettingStore;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.kline.data.ColoredText;
import com.elveza.android.stockdetail.chart.index.IndexFactory;
import com.elveza.android.stockdetail.kline.data.KDataBuffer;
import com.elveza.android.stockdetail.view.AbsView;
import com.elveza.android.stockdetail.view.DateView;
import com.elveza.android.stockdetail.view.HorizontalLineView;
import com.elveza.android.stockdetail.view.KLineView;
import com.elveza.android.stockdetail.view.KView;
import com.elveza.android.stockdetail.view.MoveLineView;
import com.elveza.android.stockdetail.view.StockGroupView;
import com.elveza.android.stockdetail.view.StockGroupViewFull;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.CapFormat;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import skin.lib.SkinManager;

import common.format.ColorResources;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.data.NumberFormatUtil;
import app.format.ValueFormatter;

public class KLineFragment extends StockDetailFragment {
    public static final String LEFT_MARGIN_VALUE = "99999.";
    /**
     * Bar width bounds and zoom step, in the same units as the screen width they divide. bigger()
     * and smaller() move mKlineWidth by DEFAULT_KLINE_TIPS between DEFAULT_KLINE_MIN and
     * DEFAULT_KLINE_MAX, so from the default 12 the reachable widths are 4, 8, 12, 16 and 20.
     */
    private static final int DEFAULT_KLINE_MIN = 4;
    private static final int DEFAULT_KLINE_MAX = 20;
    private static final int DEFAULT_KLINE_TIPS = 4;

    public static final int DEFAULT_KLINE_WIDTH = 12;
    private static final String FUQUAN_SHARE_KEY = "fuquan_share_key";
    private static final String INDEX_SHARE_KEY = "index_share_key";
    /**
     * Landscape multiplier: when hsa is set, getSize asks for twice the visible bar count minus
     * one instead of the portrait padding.
     */
    private static final int HSA_KLINENUM_VAR = 2;
    /**
     * Extra bars in a portrait request beyond what fits on screen: getSize returns the visible
     * count plus 20, minus 1.
     */
    private static final int MORE_DATA_NEEDED_LENGTH = 20;
    /**
     * Padding for moving averages. isRequestMore uses the same 30 as its margin, and getSize,
     * computeRequestSize and the MA dialog add it when the longest stored period nearly reaches
     * the request length.
     */
    private static final int MASETTING_DATA_NEEDED_LENGTH = 30;
    /**
     * Selected indicator type, persisted under INDEX_SHARE_KEY and shared by every instance. Types
     * 9, 10, 11, 12 and 18 have their own today and history series requests (Money, Ddx, Ddy, Ddz,
     * By); the other types use only the bars.
     */
    public static int mLastIndexType;
    /**
     * Current bar width. It is static, so the width set by zooming in one instance is the one
     * every instance uses to size requests and hit-test touches. onDestroy may reset it to the
     * default.
     */
    public static int mKlineWidth = DEFAULT_KLINE_WIDTH;

    /**
     * Static flags toggled by the DK and BS hints. Both constructors force them false unless the
     * user's permission status is 3. mHandler leaves the index text blank while paintBSData is set
     * and the cycle type is 7 or below.
     */
    public static boolean paintDKData = false;//是否绘制大宗买卖数据
    public static boolean paintBSData = false;
    /**
     * Price adjustment mode, written as the last byte of the 5037 and 6007 packets. The picker
     * maps its rows 0, 1 and 2 to 2, 0 and 1. setKlineFuQuan loads it from FUQUAN_SHARE_KEY with 2
     * as the default.
     */
    static int fuQuan = 2;
    /**
     * Line colors read from the skin when the class loads; getColors() replaces the array with
     * fresh reads from the current skin.
     */
    public static int[] colors = {
            SkinManager.getInstance().getColor(R.color.kline_white),
            SkinManager.getInstance().getColor(R.color.kline_yellow),
            SkinManager.getInstance().getColor(R.color.kline_purple),
            SkinManager.getInstance().getColor(R.color.kline_green),
            SkinManager.getInstance().getColor(R.color.kline_gray),
            SkinManager.getInstance().getColor(R.color.kline_blue2)
    };

    /**
     * Default price moving-average periods and visibility, used by setMaSettings when the cycle
     * has no stored MA setting. setMaSettings takes clones, so later edits to avgs and mas never
     * touch these. computeData always uses default_avgs for the volume averages, whatever avgs
     * holds.
     */
    public static final int default_avgs[] = {5, 10, 20, 30, 60, 120};

    public static final boolean default_mas[] = {true, true, true, false, false, false};

    public static final String[] cycleItems = {
            "",
            "",
            "",
            "",
            "", };

    /**
     * Cycle type codes 2 through 9, the same values that setSend and onCompleted log as
     * five-minute through monthly bars.
     */
    public static final byte[] cycles = {2, 3, 4, 5, 6, 7, 8, 9};

    /**
     * Merged indicator series, each row keyed by the time in column 0. mergeData joins the
     * matching his* and today* arrays below. computeData aligns each series to the bars with
     * KLineController.patchData before copying values into the KDataBuffer entries.
     */
    public int[][] BYData;
    public int[][] DDXData;
    public int[][] DDYData;
    public int[][] DDZData;
    public int[][] MoneyData;

    public int[][] hisBYData;
    public int[][] hisDDXData;
    public int[][] hisDDYData;
    public int[][] hisDDZData;
    /**
     * History bars from the 6007 or 6016 payload. Each new response is merged into this array, and
     * KLineController.mergeKData joins it with todayKLine into sharedData.mData.
     */
    int[][] hisKLine;
    public int[][] hisMoneyData;

    public int[][] todayBYData;
    public int[][] todayDDXData;
    public int[][] todayDDYData;
    public int[][] todayDDZData;
    /**
     * Today's bars from the 5037 or 5501 payload. For cycle types 9 and 8, the time and volume of
     * its first row identify which merged bar came from today when volumes are rebuilt.
     */
    int[][] todayKLine;
    public int[][] todayMoneyData;

    AlertDialog jxAlert;
    /**
     * Last push subscription request built for this stock's market type. acceptResponse accepts
     * responses to it and to mLastSendAHRequest, the last extra request queued outside the batch.
     */
    private Request2 mLastSendRequest;
    private Request2 mLastSendAHRequest;

    /**
     * W5036 请求对象
     */
    GZQHPriceData mPackage5036 = new GZQHPriceData();
    /**
     * Ten slots paired by bar width. In send and autoSend, a first zero at slot 0-1 means width 4,
     * 2-3 means 8, 4-5 means 12 and 6-7 means 16. onResume sets slots 0-5 to -1. onCompleted
     * zeroes slots for the current width, and smaller() refetches while the new width's slot is
     * still -1. With this initial array the first zero is slot 5, giving width 12.
     */
    int[] KDataSize = new int[]{-1, -1, -1, -1, -1, 0, 0, 0, 0, 0}; //保存放大缩小状态K线是否已请求发送  0 没发送 -1 未知
    private boolean mNeedTotalRefreshData = false; //切换股票需要全局刷新K线数据

    /**
     * maSettingData is the stored MA setting for the current cycle, copied into avgs and mas.
     * settingData is the one the MA dialog edits and saves. ma_type is MaSettingStore's type for
     * the cycle, -1 when there is none, and is passed to the MA settings screen.
     */
    private MaSetting maSettingData;
    MaSetting settingData;
    int ma_type = -1;

    /**
     * Two request channels. Batches that include history go through resps_history, and the
     * returned request map replaces autoHash_history. Today-only batches go through resps and
     * autoHash. onCompleted looks a response up in resps_history first and falls back to resps.
     */
    private NetworkManager resps = new NetworkManager();
    private NetworkManager resps_history = new NetworkManager();
    private Hashtable<String, Request2> autoHash = new Hashtable<String, Request2>();
    private Hashtable<String, Request2> autoHash_history = new Hashtable<String, Request2>();
    private String ahcode = "";
    /**
     * Clone of mStockGroupPriceData that setDetailMsg fills for the price bar; onCompleted copies
     * its ex price into incoming AH price data.
     */
    private StockGroupPriceData aStockGroupPriceData = null;

    /**
     * Replaced by StaticDataParser whenever a response carries a 2110 payload.
     */
    private IntradayStaticData package2110;

    /**
     * W2203 请求对象
     */
    private BaojiaData package2203;

    /**
     * Portrait constructor. ctx must be a StockActivity because it is cast to sa, and the static
     * AbsView.isPortrait flag read by initScreenWH and onDestroy is set here. touchHandler and
     * clickHandler are field initializers, which Java runs before this body, so they are already
     * set when registered. MA settings load for mCycleType, which is 7 unless changed, and the
     * full-screen button is shown.
     */
    public KLineFragment(StockGroupView sgv, Context ctx) {
        super(sgv, ctx);
        this.mContext = ctx;
        fqarr = this.mContext.getResources().getStringArray(R.array.fuquan);
        sa = (StockActivity) ctx;
        AbsView.isPortrait = true;
        mKView = new KView(mContext, null, this);
        mKView.setTouchListener(touchHandler);

        moveline = (MoveLineView) mKView.findViewById(R.id.moveline);
        horizontalLine = (HorizontalLineView) mKView.findViewById(R.id.horizontalline);
        dateview = (DateView) mKView.findViewById(R.id.dateview);
        tv = new TextView[]{
                (TextView) mKView.findViewById(R.id.index0),
                (TextView) mKView.findViewById(R.id.index1),
                (TextView) mKView.findViewById(R.id.index2),
                (TextView) mKView.findViewById(R.id.index3)
        };

        mKView.setFocusable(true);
        mKView.setOnIndexTouchListener(touchHandler);

        // The index type is restored from preferences (0 if never saved) and shown by name.
        // Because the field is static, the last instance constructed decides it for all.
        mLastIndexType = PreferenceUtil.getInt(INDEX_SHARE_KEY, 0);
        mIndexHint = (TextView) mKView.findViewById(R.id.tv_indexhint);
        mIndexHint.setText(IndexFactory.getIndexName(mLastIndexType));

        mDKHint = (TextView) mKView.findViewById(R.id.tv_dkhint);
        mBSHint = (TextView) mKView.findViewById(R.id.tv_bshint);
        mDKHint.setOnClickListener(clickHandler);
        mBSHint.setOnClickListener(clickHandler);

        fqAlert = initFQSelector();

        // A missing user counts as lacking permission. The flags are static, so this also turns DK
        // and BS drawing off for any other instance.
        if (AccountManager.user == null || AccountManager.user.getPermissionStatus() != 3) {
            mDKHint.setVisibility(View.GONE);
            mBSHint.setVisibility(View.GONE);
            paintBSData = false;
            paintDKData = false;
        }

        setMaSettings(mCycleType);

        indexAlert = initIndexSelector();
        mIndexHint.setOnClickListener(clickHandler);
        mKView.findViewById(R.id.tv_fuquanhint).setOnClickListener(clickHandler);
        mKView.findViewById(R.id.tv_mahint).setOnClickListener(clickHandler);

        initZoomControl();
        sgv.getToFullScreenButton().setVisibility(View.VISIBLE);
    }

    /**
     * Landscape constructor. ctx must be a HorizontalStockActivity (cast to hsa); a non-null hsa
     * is what getSize, setDetailMsg, computeRequestSize and the drag handling test for landscape.
     * Each KLineView paint posts message 0 to mHandler, and both dividers forward touches to
     * handleTouchEvent. The MA hint is registered but hidden; the remaining setup matches the
     * portrait constructor.
     */
    public KLineFragment(StockGroupViewFull sgv, Context ctx) {
        super(sgv, ctx);
        this.mContext = ctx;
        fqarr = this.mContext.getResources().getStringArray(R.array.fuquan);
        hsa = (HorizontalStockActivity) ctx;
        AbsView.isPortrait = false;
        mKView = new KView(mContext, null, this);
        mKView.setTouchListener(touchHandler);
        mKView.setViewPaintListener(new KLineView.ViewPaintListener() {
            @Override
            public void paint() {
                mHandler.sendEmptyMessage(0);
            }
        });
        moveline = (MoveLineView) mKView.findViewById(R.id.moveline);
        horizontalLine = (HorizontalLineView) mKView.findViewById(R.id.horizontalline);
        dateview = (DateView) mKView.findViewById(R.id.dateview);
        tv = new TextView[]{
                (TextView) mKView.findViewById(R.id.index0),
                (TextView) mKView.findViewById(R.id.index1),
                (TextView) mKView.findViewById(R.id.index2),
                (TextView) mKView.findViewById(R.id.index3)
        };

        mKView.setFocusable(true);
        mKView.setOnIndexTouchListener(touchHandler);

        mKView.findViewById(R.id.divider1).setOnTouchListener(mDividerTouchHandler);
        mKView.findViewById(R.id.divider2).setOnTouchListener(mDividerTouchHandler);

        mLastIndexType = PreferenceUtil.getInt(INDEX_SHARE_KEY, 0);
        mIndexHint = (TextView) mKView.findViewById(R.id.tv_indexhint);
        mIndexHint.setText(IndexFactory.getIndexName(mLastIndexType));

        mDKHint = (TextView) mKView.findViewById(R.id.tv_dkhint);
        mBSHint = (TextView) mKView.findViewById(R.id.tv_bshint);
        mDKHint.setOnClickListener(clickHandler);
        mBSHint.setOnClickListener(clickHandler);

        fqAlert = initFQSelector();

        if (AccountManager.user == null || AccountManager.user.getPermissionStatus() != 3) {
            mDKHint.setVisibility(View.GONE);
            mBSHint.setVisibility(View.GONE);
            paintBSData = false;
            paintDKData = false;
        }

        setMaSettings(mCycleType);

        indexAlert = initIndexSelector();
        mIndexHint.setOnClickListener(clickHandler);
        mKView.findViewById(R.id.tv_fuquanhint).setOnClickListener(clickHandler);

        View hstMAHintView = mKView.findViewById(R.id.tv_mahint);
        hstMAHintView.setOnClickListener(clickHandler);
        hstMAHintView.setVisibility(View.GONE);

        initZoomControl();
    }

    public int getMarginLeft() {
        return mKView.getMarginLeft();
    }

    /**
     * Consumes every divider touch and passes it only to handleTouchEvent. Crosshair moves and
     * dismissal therefore work over the dividers, but the drag and pinch logic in touchHandler
     * does not run there.
     */
    private View.OnTouchListener mDividerTouchHandler = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            handleTouchEvent(event);
            return true;
        }
    };

    /**
     * Loads price MA periods and visibility for the cycle. With a stored setting, entries
     * 1..getCount() overwrite avgs and mas in place: a setting of count 3 changes avgs[0..2] and
     * leaves [3..5] as before. With no MA type (-1) or no stored setting, both arrays become
     * clones of the defaults. computeData must run afterwards for the drawn averages to change.
     */
    final void setMaSettings(int cycleType) {
        ma_type = MaSettingStore.getMaType(cycleType);

        if (ma_type != -1) {
            maSettingData = MaSettingStore.getSetting(ma_type);
            if (maSettingData != null) {
                for (int i = 0; i < maSettingData.getCount(); i++) {
                    avgs[i] = maSettingData.getAverage(i + 1);
                    mas[i] = maSettingData.isShown(i + 1);
                }
            } else {
                avgs = default_avgs.clone();
                mas = default_mas.clone();
            }

        } else {
            avgs = default_avgs.clone();
            mas = default_mas.clone();
        }
    }

    /**
     * Toggles block-trade drawing, changing the static flag and the shared copy together. Turning
     * it off hides the BS hint, and closeHint(true) clears BS drawing and reselects the remembered
     * index. Turning it on calls closeHint(false), which clears BS drawing and shows the BS hint.
     * Either way a repaint is queued.
     */
    final void openOrCloseDKHint() {
        if (paintDKData) {
            sharedData.mPaintDKData = paintDKData = false;
            mDKHint.setText("");
            mBSHint.setVisibility(View.GONE);

            closeHint(true);

        } else {
            sharedData.mPaintDKData = paintDKData = true;
            mDKHint.setText("");

            closeHint(false);
        }

        mHandler.sendEmptyMessage(0);
    }

    /**
     * BS toggle. When BS drawing is on, the hint is shown and closeHint(true) turns drawing off
     * and restores the index panel. When it is off, openHint turns it on and hides the index
     * panel. closeHint and openHint own the flag change.
     */
    final void openOrCloseBSHint() {
        if (paintBSData) {
            mBSHint.setText("");
            mBSHint.setVisibility(View.VISIBLE);
            closeHint(true);
        } else {
            openHint();
        }
    }

    /**
     * True only when the chosen index type has its own series (9 Money, 10 DDX, 11 DDY, 12 DDZ, 18
     * BY) and that merged series has not arrived yet. Callers then call sendMoneyIndex; every
     * other type returns false.
     */
    final boolean checkSendMoneyIndex(int mLastIndexType) {
        switch (mLastIndexType) {
            case 9:
                return MoneyData == null;
            case 10:
                return DDXData == null;
            case 11:
                return DDYData == null;
            case 12:
                return DDZData == null;
            case 18:
                return BYData == null;
            default:
                return false;
        }
    }

    /**
     * Drops all bars and every indicator series (today, history and merged), so the next
     * onCompleted rebuilds them from its payloads alone. send and autoSend call it whenever the
     * start time is 0, which is a full request.
     */
    final void resetIndexData() {
        todayKLine = hisKLine =
                todayDDXData = hisDDXData = DDXData =
                        todayDDYData = hisDDYData = DDYData =
                                todayDDZData = hisDDZData = DDZData =
                                        todayMoneyData = hisMoneyData = MoneyData =
                                                todayBYData = hisBYData = BYData = null;
    }

    /**
     * Builds the index picker. A pick logs the event, persists and shows the choice, and switches
     * the view. Then, at cycle type 7, for a stock checkHasMoneyIndex accepts and a series not yet
     * loaded, it sizes a history count and calls sendMoneyIndex. That fetches the new indicator
     * without refetching bars.
     */
    private AlertDialog initIndexSelector() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              int indexType = IndexFactory.getIndexType(which);
              KLineFragment.this.logZBEvent(indexType);
              KLineFragment.this.mIndexHint.setText(IndexFactory.getIndexName(indexType));
              PreferenceUtil.putInt("index_share_key", indexType);
              KLineFragment.this.selectIndex(indexType);
              if ((KLineFragment.this.checkSendMoneyIndex(indexType)) && (KLineFragment.this.checkHasMoneyIndex(KLineFragment.this.stock.getStockNum())) && (KLineFragment.this.mCycleType == 7))
              {
                int cycleLength = KLineController.computeCycleLength(KLineFragment.this.mCycleType);
                int filledCount;
                // Count the leading non-empty K data slots.
                for (filledCount = 0; (filledCount < KLineFragment.this.KDataSize.length) && (KLineFragment.this.KDataSize[filledCount] != 0); filledCount++) {}
                // Turns the first zero KDataSize slot into the width to size for: slots 0-1 give
                // 4, 2-3 give 8, 4-5 give 12, 6-7 give 16. Eight or more leading non-zero slots
                // give -1, meaning the current width. With the initial array the first zero is
                // slot 5, so 12 is used.
                int width;
                switch (filledCount)
                {
                case 0:
                case 1:
                  width = 4;
                  break;
                case 2:
                case 3:
                  width = 8;
                  break;
                case 4:
                case 5:
                  width = 12;
                  break;
                case 6:
                case 7:
                  width = 16;
                  break;
                default:
                  width = -1;
                  break;
                }
                int klineWidth = (width == -1) ? KLineFragment.mKlineWidth : width;
                int size = KLineFragment.this.getSize(klineWidth);
                // This local requestSize shadows the field. It is at least the loaded bar count
                // minus one, so the indicator history covers every bar already drawn.
                // NetworkUtil2.computeCount then combines it with the cycle length and current
                // cycle time into the count sent.
                int requestSize = (KLineFragment.this.sharedData.mData != null) ? Math.max(size, KLineFragment.this.sharedData.mData.length - 1) : size;
                int count = NetworkUtil2.computeCount(0, KLineController.computeTime(KLineFragment.this.mCycleType, NetworkUtil2.currentTime()), cycleLength, requestSize);
                KLineFragment.this.sendMoneyIndex(count);
              }
            }
        };
        builder.setItems(IndexFactory.indexNames, l);

        return builder.create();
    }

    /**
     * Passing -1 hides the indicator in the view but leaves mLastIndexType unchanged, which is how
     * BS mode restores the previous index later. Any other value is also remembered, and both
     * paths queue a repaint.
     */
    final void selectIndex(int whichIndex) {
        if (whichIndex == -1) {
            mKView.setIndexType(whichIndex);
            mHandler.sendEmptyMessage(0);
        } else {
            mKView.setIndexType(whichIndex);
            mLastIndexType = whichIndex;
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Inputs of the MA dialog. initDialogView replaces them each time it inflates a new layout,
     * and the OK handler reads whichever were created last.
     */
    EditText maNo1, maNo2, maNo3;
    UISwitch maSwitch1, maSwitch2, maSwitch3;

    /**
     * Builds the three-period MA dialog for the given MA type. OK is accepted only when all three
     * fields are non-blank and each period is within 1..250; it then saves the setting, lets the
     * dialog close, reloads the MA settings and recomputes. Otherwise it clamps out-of-range
     * entries, keeps the dialog open and shows the range hint.
     */
    private AlertDialog initMaDialog(int type) {
        View view = initDialogView(type);

        return new AlertDialog.Builder(mContext).setView(view).setTitle("")
                .setPositiveButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                      if ((!"".equals(KLineFragment.this.maNo1.getText().toString().trim())) && (!"".equals(KLineFragment.this.maNo2.getText().toString().trim())) && (!"".equals(KLineFragment.this.maNo3.getText().toString().trim())))
                      {
                        if ((Integer.parseInt(KLineFragment.this.maNo1.getText().toString()) <= 250) && (Integer.parseInt(KLineFragment.this.maNo1.getText().toString()) >= 1) && (Integer.parseInt(KLineFragment.this.maNo2.getText().toString()) <= 250) && (Integer.parseInt(KLineFragment.this.maNo2.getText().toString()) >= 1) && (Integer.parseInt(KLineFragment.this.maNo3.getText().toString()) <= 250) && (Integer.parseInt(KLineFragment.this.maNo3.getText().toString()) >= 1))
                        {
                          KLineFragment.this.settingData.setMa1Period(Integer.parseInt(KLineFragment.this.maNo1.getText().toString()));
                          KLineFragment.this.settingData.setMa2Period(Integer.parseInt(KLineFragment.this.maNo2.getText().toString()));
                          KLineFragment.this.settingData.setMa3Period(Integer.parseInt(KLineFragment.this.maNo3.getText().toString()));
                          KLineFragment.this.settingData.setMa1Enabled(KLineFragment.this.maSwitch1.getSwitchState());
                          KLineFragment.this.settingData.setMa2Enabled(KLineFragment.this.maSwitch2.getSwitchState());
                          KLineFragment.this.settingData.setMa3Enabled(KLineFragment.this.maSwitch3.getSwitchState());
                          MaSettingStore.save(KLineFragment.this.settingData);
                          // Putting mShowing back to true lets the dismiss that follows a button
                          // click close the dialog. The failure branches set it false, so the
                          // platform's dismiss does nothing and the user can correct the input.
                          try
                          {
                            // Sets the dialog's private mShowing flag through reflection.
                            Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            showingField.setAccessible(true);
                            showingField.set(dialog, Boolean.valueOf(true));
                          }
                          catch (Exception e)
                          {
                            e.printStackTrace();
                          }
                          // Order matters: avgs and mas must be reloaded before computeData
                          // rebuilds sharedData.mAvgPrice, and the repaint comes after both.
                          KLineFragment.this.setMaSettings(KLineFragment.this.mCycleType);
                          KLineFragment.this.computeData();
                          KLineFragment.this.mHandler.sendEmptyMessage(0);
                          Toast.makeText(KLineFragment.this.mContext, "设置成功！", 0).show();
                          // At the narrowest width the size is recomputed for the current cycle.
                          // If isRequestMore finds the longest stored period within 30 of that
                          // size, 30 more bars are requested with history after the indicator data
                          // is cleared.
                          if (KLineFragment.mKlineWidth <= 4)
                          {
                            int cycleLength = KLineController.computeCycleLength(KLineFragment.this.mCycleType);
                            int size;
                            if (cycleLength < 0)
                              size = KLineFragment.this.getSize(KLineFragment.mKlineWidth);
                            else
                              size = NetworkUtil2.computeCount(0, KLineController.computeTime(KLineFragment.this.mCycleType, NetworkUtil2.currentTime()), cycleLength, KLineFragment.this.getSize(KLineFragment.mKlineWidth));
                            if (KLineFragment.this.isRequestMore(size))
                            {
                              size += 30;
                              KLineFragment.this.requestSize = size;
                              KLineFragment.this.resetIndexData();
                              ((HttpListenerActivity)KLineFragment.this.mContext).startProgress();
                              KLineFragment.this.setSend((HttpListenerActivity)KLineFragment.this.mContext, true);
                            }
                          }
                        }
                        else
                        {
                          // Clamps each out-of-range period into 1..250 before the dialog stays
                          // open: 300 becomes 250 and 0 becomes 1, while valid fields stay as
                          // typed.
                          if (Integer.parseInt(KLineFragment.this.maNo1.getText().toString()) > 250)
                            KLineFragment.this.maNo1.setText("250");
                          else if (Integer.parseInt(KLineFragment.this.maNo1.getText().toString()) < 1)
                            KLineFragment.this.maNo1.setText("1");
                          if (Integer.parseInt(KLineFragment.this.maNo2.getText().toString()) > 250)
                            KLineFragment.this.maNo2.setText("250");
                          else if (Integer.parseInt(KLineFragment.this.maNo2.getText().toString()) < 1)
                            KLineFragment.this.maNo2.setText("1");
                          if (Integer.parseInt(KLineFragment.this.maNo3.getText().toString()) > 250)
                            KLineFragment.this.maNo3.setText("250");
                          else if (Integer.parseInt(KLineFragment.this.maNo3.getText().toString()) < 1)
                            KLineFragment.this.maNo3.setText("1");
                          try
                          {
                            Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            showingField.setAccessible(true);
                            showingField.set(dialog, Boolean.valueOf(false));
                          }
                          catch (Exception e)
                          {
                            e.printStackTrace();
                          }
                          Toast.makeText(KLineFragment.this.mContext, "请设置参数1-250", 0).show();
                        }
                      }
                      else
                      {
                        try
                        {
                          Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                          showingField.setAccessible(true);
                          showingField.set(dialog, Boolean.valueOf(false));
                        }
                        catch (Exception e)
                        {
                          e.printStackTrace();
                        }
                        Toast.makeText(KLineFragment.this.mContext, "请设置参数1-250", 0).show();
                      }
                    }
                })
                .setNegativeButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                      // Cancel sets mShowing back to true, so the platform dismiss closes the
                      // dialog even if an earlier failed OK left the flag false.
                      try
                      {
                        // Sets the dialog's private mShowing flag through reflection.
                        Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        showingField.setAccessible(true);
                        showingField.set(dialog, Boolean.valueOf(true));
                      }
                      catch (Exception e)
                      {
                        e.printStackTrace();
                      }
                      if (KLineFragment.this.jxAlert != null)
                        KLineFragment.this.jxAlert.dismiss();
                    }
                }).create();
    }

    /**
     * Inflates the MA dialog layout and loads the stored setting for type into settingData, the
     * object the OK handler writes and saves. Each field shows its current period with the cursor
     * at the end, and each switch shows that line's visibility.
     */
    private View initDialogView(int type) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.alert_dialog_jx_setting, null);

        settingData = MaSettingStore.getSetting(type);
        maNo1 = (EditText) view.findViewById(R.id.ma_number_1);
        maNo1.setText("" + settingData.getFirstAverage());
        maNo1.setSelection(maNo1.length());

        maNo2 = (EditText) view.findViewById(R.id.ma_number_2);
        maNo2.setText("" + settingData.getSecondAverage());
        maNo2.setSelection(maNo2.length());

        maNo3 = (EditText) view.findViewById(R.id.ma_number_3);
        maNo3.setText("" + settingData.getThirdAverage());
        maNo3.setSelection(maNo3.length());

        maSwitch1 = (UISwitch) view.findViewById(R.id.ma_switch_1);
        maSwitch1.setSwitchState(settingData.isFirstShown());

        maSwitch2 = (UISwitch) view.findViewById(R.id.ma_switch_2);
        maSwitch2.setSwitchState(settingData.isSecondShown());

        maSwitch3 = (UISwitch) view.findViewById(R.id.ma_switch_3);
        maSwitch3.setSwitchState(settingData.isThirdShown());
        return view;
    }

    private String[] fqarr;

    /**
     * Builds the price-adjustment picker from the fuquan string array. Row 2 is refused for cycle
     * types below 7 with a toast saying minute bars do not yet support backward adjustment.
     * Otherwise rows 0, 1 and 2 set fuQuan to 2, 0 and 1, the choice is saved and given to the
     * view, and the chart reloads from nothing.
     */
    private AlertDialog initFQSelector() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              if ((which == 2) && (KLineFragment.this.mCycleType < 7))
              {
                Toast.makeText(KLineFragment.this.mContext, "分钟线暂不支持后复权", 1).show();
              }
              else
              {
                switch (which)
                {
                case 0:
                  EMLogEvent.w(KLineFragment.this.mContext, "kx.qfq");
                  KLineFragment.fuQuan = 2;
                  break;
                case 1:
                  KLineFragment.fuQuan = 0;
                  break;
                case 2:
                  EMLogEvent.w(KLineFragment.this.mContext, "kx.hfq");
                  KLineFragment.fuQuan = 1;
                  break;
                default:
                  break;
                }
                PreferenceUtil.putInt("fuquan_share_key", KLineFragment.fuQuan);
                KLineFragment.this.mKView.setFuQuan(KLineFragment.fuQuan);
                // Clearing the merged bars and both bar arrays makes send() see a start time of 0
                // and no history. It therefore resets the indicator data and requests full
                // history, and the parsers have no old-mode bars to merge into.
                KLineFragment.this.sharedData.mData = null;
                KLineFragment.this.hisKLine = KLineFragment.this.todayKLine = null;
                KLineFragment.this.requestSize = KLineFragment.this.getSize(KLineFragment.mKlineWidth);
                KLineFragment.this.position = KLineFragment.this.his_position = 0;
                KLineFragment.this.mTouchMoveOffsetKNum = 0;
                ((HttpListenerActivity)KLineFragment.this.mContext).startProgress();
                KLineFragment.this.send((HttpListenerActivity)KLineFragment.this.mContext);
              }
            }
        };
        builder.setItems(fqarr, l);
        return builder.create();
    }

    /**
     * Signed difference newPrice - open, scaled by desimal and shown with fovnum places through
     * ValueFormatter.formatScaled. A zero on either side prints a formatted zero instead.
     */
    public static String formatDelta(int newPrice, int open, int desimal, int fovnum) {
        if ((newPrice == 0) || (open == 0)) {
            return PriceFormatter.formatPrice(0, fovnum);
        }

        return ValueFormatter.formatScaled(newPrice - open, desimal, fovnum);
    }

    /**
     * Percent string with two places from ValueFormatter.changeRatio(delta, open); setDetailMsg
     * passes the current value and the reference close.
     */
    public static String formatRate(int delta, int open) {
        return PriceFormatter.formatPrice(ValueFormatter.changeRatio(delta, open), 2) + "%";
    }

    /**
     * Requests only the selected indicator's series plus static data, both from offset 0. Today's
     * part is sized by the requestSize field and history by historySize. The batch goes through
     * resps_history and its map replaces autoHash_history, so responses to the previous history
     * batch stop being accepted. Index types without a series send static data alone.
     */
    final void sendMoneyIndex(int historySize) {
        List<BaseRequest> baseRequests = new ArrayList<BaseRequest>();

        switch (mLastIndexType) {
            case 9:
                baseRequests.add(MoneyTodayRequest.create(code, 0, requestSize, (byte) 1));
                baseRequests.add(MoneyHistoryRequest.create(code, 0, historySize, (byte) 3));
                break;
            case 10:
                baseRequests.add(DdxTodayRequest.create(code, 0, requestSize, (byte) 1));
                baseRequests.add(DdxHistoryRequest.create(code, 0, historySize, (byte) 3));
                break;
            case 11:
                baseRequests.add(DdyTodayRequest.create(code, 0, requestSize, (byte) 1));
                baseRequests.add(DdyHistoryRequest.create(code, 0, historySize, (byte) 3));
                break;
            case 12:
                baseRequests.add(DdzTodayRequest.create(code, 0, requestSize, (byte) 1));
                baseRequests.add(DdzHistoryRequest.create(code, 0, historySize, (byte) 3));
                break;
            case 18:
                baseRequests.add(ByTodayRequest.create(code, 0, requestSize, (byte) 1));
                baseRequests.add(ByHistoryRequest.create(code, 0, historySize, (byte) 3));
                break;
            default:
                break;
        }

        baseRequests.add(StaticDataRequest.create(this.code));
        HashMap<String, Request2> reqs = resps_history.send(baseRequests.toArray(new BaseRequest[0]), (HttpListenerActivity) mContext);
        autoHash_history.clear();
        autoHash_history.putAll(reqs);
    }

    /**
     * Sets the stock and the shared code, but not the code field used in requests; switchStock
     * updates all three.
     */
    public void setStock(Stock stock) {
        this.stock = stock;
        sharedData.code = stock.getStockNum();
    }

    /**
     * shared by every view
     */
    KLineFragment.SharedData sharedData = new KLineFragment.SharedData();

    protected KLineFragment.SharedData getSharedData() {
        return sharedData;
    }

    /**
     * True while no crosshair is shown. DisplayHandler clears it on a long press and
     * DismissHandler sets it back. isLineShow() returns its negation, and handleTouchEvent moves
     * the crosshair only while it is false.
     */
    boolean isDragable = true;

    /**
     * Stock number written into every request. Only switchStock sets it, so until then it keeps
     * its initial value.
     */
    private String code = "";
    private int marketType = 0;

    /**
     * Bar cycle type, 7 by default; setSend logs 2 through 9 as five-minute through monthly bars.
     * Below 7, adjustment mode 1 is refused. Above 7, setSend asks for a single today bar. The
     * DDX, DDY, DDZ and Money series are used only at 7.
     */
    byte mCycleType = 7;

    /**
     * Start offsets written into the today and history packets. send and autoSend reset position
     * to 0. his_position is reset by send and whenever autoSend needs history; a landscape drag to
     * the oldest bars sets it to the first loaded bar's time through computeRequestSize.
     */
    int position = 0;
    int his_position = 0;
    /**
     * Bar count written into the requests; send and autoSend force it to at least 1 before
     * sending.
     */
    int requestSize = 1;

    /**
     * Price moving-average periods and visibility for the current cycle, filled by setMaSettings;
     * computeData keeps one average column per entry.
     */
    public int[] avgs = {5, 10, 20, 30, 60, 120};

    public boolean[] mas = {true, true, true, false, false, false};

    private boolean requestSuccess = false; //标记是否拿到k线数据

    /**
     * Set by onPause and cleared by onResume. While it is set, send only queues the push request
     * for the stock's market type instead of a data batch.
     */
    private boolean isPause = false;

    /**
     * Set once an empty push package arrives; from then on setSend stops adding the push request
     * to history batches.
     */
    private boolean hasRegisterPush = false;

    public void setCycleType(byte cycleType) {
        mCycleType = cycleType;
        sharedData.mCycleType = mCycleType;
    }

    /**
     * State read by KView and the overlay views: merged bars, per-bar buffers, average arrays,
     * visible price and volume ranges, and the window into the bars. offset is the first visible
     * bar and mIndex is the crosshair slot relative to it (-1 for none), so the crosshair bar is
     * mData[offset + mIndex].
     */
    public static final class SharedData {

        public int kLineWidth;
        public byte mCycleType;
        public byte mDecLen;
        public byte mKDec;
        public int mKTotalCount;
        public int[][] mData;
        public String code;
        /**
         * Copied from the static flag when this object is created; openOrCloseDKHint and onResume
         * keep the two in step afterwards.
         */
        public boolean mPaintDKData = paintDKData;
        public long[][] mAvgPrice;
        public long[][] mAvgVol;
        public int max1;
        public int min1;
        public long max2;
        public int mScreenWidth, mScreenHeight;

        public int mVisibleKNum;//显示k线个数
        public int kLineHalfWidth;
        public KDataBuffer[] mKDatabuffer;
        public int offset;
        public int mIndex = -1;
        public boolean mPaintable = true;
        public int mKlineViewHeight;
        public int mIndexViewHeight;
        public int scale = 1;

        /**
         * Drops the data arrays and ranges but keeps code, cycle, sizes and window fields, so the
         * same object can take new data.
         */
        public void reset() {
            mData = null;
            mKDatabuffer = null;
            mAvgPrice = null;
            mAvgVol = null;
            max1 = min1 = 0;
            max2 = 0;
        }
    }

    public static void getColors() {
        colors = new int[]{
                SkinManager.getInstance().getColor(R.color.kline_white),
                SkinManager.getInstance().getColor(R.color.kline_yellow),
                SkinManager.getInstance().getColor(R.color.kline_purple),
                SkinManager.getInstance().getColor(R.color.kline_green),
                SkinManager.getInstance().getColor(R.color.kline_gray),
                SkinManager.getInstance().getColor(R.color.kline_blue2)
        };
    }

    /**
     * One listener for all hint views, dispatched on view id. It opens the adjustment picker (only
     * if not already showing) or the index picker, toggles DK or BS, or opens the MA settings
     * screen with the current ma_type under the key type.
     */
    View.OnClickListener clickHandler = new View.OnClickListener() {

        @Override
        public void onClick(View view)
        {
          int id = view.getId();
          if (id == R.id.tv_fuquanhint)
          {
            if ((KLineFragment.this.fqAlert != null) && (!KLineFragment.this.fqAlert.isShowing()))
              KLineFragment.this.fqAlert.show();
          }
          else if (id == R.id.tv_indexhint)
          {
            EMLogEvent.w(KLineFragment.this.mContext, "kx.vol");
            KLineFragment.this.indexAlert.show();
          }
          else if (id == R.id.tv_dkhint)
          {
            EMLogEvent.w(KLineFragment.this.mContext, "kx.dk");
            KLineFragment.this.openOrCloseDKHint();
          }
          else if (id == R.id.tv_bshint)
          {
            KLineFragment.this.openOrCloseBSHint();
          }
          else if (id == R.id.tv_mahint)
          {
            EMLogEvent.w(KLineFragment.this.mContext, "kx.jx");
            Intent intent = new Intent();
            intent.setClass(KLineFragment.this.mContext, MASettingDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", KLineFragment.this.ma_type);
            intent.putExtras(bundle);
            KLineFragment.this.mContext.startActivity(intent);
          }
        }
    };

    /**
     * Draws the chart first, then positions the move line, horizontal line and date overlays from
     * the view's state. Last it refreshes the price bar for the crosshair bar or the latest quote.
     */
    public void paint() {
        mKView.paint();

        moveline.locateMoveLine();
        locateHorizontalLine();
        dateview.locateDateView();

        paintDetailMsg();
    }

    /**
     * Zoom-in asks bigger(): true means there is no usable data yet, so a full history request
     * goes out; false means only the width changed and a repaint is enough. Zoom-out asks
     * smaller(): true means the new width needs more bars, so the window is recomputed, the
     * request resized with the zoom rules and sent. Otherwise it repaints.
     */
    private void initZoomControl() {
        zoomIn = (ImageView) mKView.findViewById(R.id.zoomIn);
        zoomOut = (ImageView) mKView.findViewById(R.id.zoomOut);
        zoomIn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                      EMLogEvent.w(KLineFragment.this.mContext, "kx.large");
                      if (KLineFragment.this.bigger())
                      {
                        ((HttpListenerActivity)KLineFragment.this.mContext).startProgress();
                        KLineFragment.this.setSend((HttpListenerActivity)KLineFragment.this.mContext, true);
                        return;
                      }
                      KLineFragment.this.mHandler.sendEmptyMessage(0);
                    }
                });

        zoomOut.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (smaller()) {
                            init();
                            computeRequestSize(true);
                            send((HttpListenerActivity) mContext);
                        } else {
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                }
        );
    }

    /**
     * Request size at the narrowest width, which is the most bars any zoom level shows.
     */
    private int getMaxSize() {
        return getSize(DEFAULT_KLINE_MIN);
    }

    /**
     * Widens bars by 4 up to 20 and disables zoom-in at the top: 16 becomes 20 and the button is
     * disabled. With no data or no successful response yet, it instead prepares a full request at
     * the narrowest size from offset 0 and returns true. The crosshair is cleared because its slot
     * would map to a different bar once the visible count changes.
     */
    protected boolean bigger() {
        zoomOut.setEnabled(true);
        if (sharedData.mData == null || !requestSuccess) { //表示初始值。
            requestSize = getMaxSize();
            his_position = position = 0;
            return true;
        }
        sharedData.mIndex = -1;
        if (mKlineWidth < DEFAULT_KLINE_MAX) {
            mKlineWidth += DEFAULT_KLINE_TIPS;
            sharedData.kLineWidth = mKlineWidth;
            if (mKlineWidth >= DEFAULT_KLINE_MAX) {
                zoomIn.setEnabled(false);
            }
        }

        return false;
    }

    private int requestTimes = 0;

    /**
     * Narrows bars by 4 down to 4 and disables zoom-out at the bottom. It returns true, after
     * setting requestSize for the new width, when that width's KDataSize slot is still -1; widths
     * 4, 8, 12 and 16 check slots 1, 3, 5 and 7. After onResume slots 0-5 are -1, so going from 8
     * to 4 refetches until a response at width 4 zeroes them. With no data it follows the same
     * full-request path as bigger().
     */
    protected boolean smaller() {
        zoomIn.setEnabled(true);
        if (sharedData.mData == null || !requestSuccess) { //表示初始值。
            requestSize = getMaxSize();
            his_position = position = 0;
            return true;
        }
        sharedData.mIndex = -1;

        // Counts responses since the last reset; autoSend resizes requests at widths 4 and 8 only
        // once this reaches 5.
        requestTimes = 0;
        if (mKlineWidth > DEFAULT_KLINE_MIN) {
            mKlineWidth -= DEFAULT_KLINE_TIPS;
            sharedData.kLineWidth = mKlineWidth;

            if (mKlineWidth <= DEFAULT_KLINE_MIN) {
                zoomOut.setEnabled(false);
            }

            switch (mKlineWidth) {
                case 20:
                    if (KDataSize[9] == -1) {
                        requestSize = getSize(20);
                        return true;
                    }
                    break;
                case 18:
                    if (KDataSize[8] == -1) {
                        requestSize = getSize(18);
                        return true;
                    }
                    break;
                case 16:
                    if (KDataSize[7] == -1) {
                        requestSize = getSize(16);
                        return true;
                    }
                    break;
                case 14:
                    if (KDataSize[6] == -1) {
                        requestSize = getSize(14);
                        return true;
                    }
                    break;
                case 12:
                    if (KDataSize[5] == -1) {
                        requestSize = getSize(12);
                        return true;
                    }
                    break;
                case 10:
                    if (KDataSize[4] == -1) {
                        requestSize = getSize(10);
                        return true;
                    }
                    break;
                case 8:
                    if (KDataSize[3] == -1) {
                        requestSize = getSize(8);
                        return true;
                    }
                    break;
                case 6:
                    if (KDataSize[2] == -1) {
                        requestSize = getSize(6);
                        return true;
                    }
                    break;
                case 4:
                    if (KDataSize[1] == -1) {
                        requestSize = getSize(4);
                        return true;
                    }
                    break;
                case 2:
                    if (KDataSize[0] == -1) {
                        requestSize = getSize(2);
                        return true;
                    }
                    break;
            }
        }

        return false;
    }

    /**
     * Leaves BS mode: shows the index hint and row and clears paintBSData. With refresh the
     * remembered index is reselected; without it the BS hint is shown instead.
     */
    private void closeHint(boolean refresh) {
        mIndexHint.setVisibility(View.VISIBLE);
        mKView.findViewById(R.id.indexrow).setVisibility(View.VISIBLE);
        paintBSData = false;
        if (refresh) {
            selectIndex(mLastIndexType);
        } else {
            mBSHint.setText("");
            mBSHint.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Enters BS mode: hides the index hint and row and sets paintBSData. It remembers the index
     * type the view shows, unless that is already -1, and then hides the indicator with
     * selectIndex(-1), which leaves mLastIndexType for closeHint.
     */
    private void openHint() {
        mIndexHint.setVisibility(View.INVISIBLE);
        mKView.findViewById(R.id.indexrow).setVisibility(View.INVISIBLE);
        mBSHint.setText("");
        paintBSData = true;

        //记住上次选择的指标
        int indexType = mKView.getIndexViewType();
        mLastIndexType = (indexType <= -1 ? mLastIndexType : indexType);

        selectIndex(-1);
    }

    /**
     * 刷新k线详情数据
     */
    private void paintDetailMsg() {
        // Fills the price bar from one of two sources. Without a crosshair it uses the latest
        // quote detail from package2203 and the change rate from the pushed price data, with the
        // newest bar that has a positive open giving the reference close. With a crosshair it
        // builds the same eight-slot array from the bar under it. Nothing happens before bars
        // exist.
        if (sharedData == null) {
            return;
        }
        final int[][] bars = sharedData.mData;

        if (bars == null) {
            return;
        }

        String newChangeRate = "";//记录最新涨跌幅

        if (sharedData.mIndex <= -1) {
            int[] data = new int[]{};
            if (package2203 != null) {
                if (stock.isToWindowsServer()) {
                    data = package2203.getWindowsDetail();
                } else {
                    data = package2203.getDetail();
                }
            }

            if (mStockGroupPriceData != null) {
                newChangeRate = mStockGroupPriceData.getStrChangeRate();
            }

            data[0] = 0;

            //市场类型2的昨收数据来自5036
            if (marketType == 2) {
                data[6] = mPackage5036.getClosePrice();
            }

            int clsePrice = locateClosePrice(bars, bars == null ? 0 : bars.length - 1);

            setDetailMsg(data, clsePrice, true, newChangeRate);
        } else {
            // mIndex counts from the first visible bar, so offset is added: offset 220 and
            // crosshair slot 5 select bar 225.
            int index = sharedData.mIndex + sharedData.offset;
            //避免数组索引超出指定范围
            if (index < bars.length) {
                // Layout setDetailMsg expects: [0] bar column 7, shown as change percent; [1]
                // open; [2] high; [3] low; [4] close; [5] amount; [6] previous bar's close, or 0
                // for the first bar; [7] volume. Amount and volume are swapped relative to bar
                // columns 5 and 6.
                int[] data = new int[]{bars[index][7], bars[index][1], bars[index][2],
                        bars[index][3], bars[index][4], bars[index][6],
                        index - 1 > -1 ? bars[index - 1][4] : 0, bars[index][5]};

                int clsePrice = locateClosePrice(bars, index); // 上一个有效的收盘价
                setDetailMsg(data, clsePrice, false, newChangeRate);
            }
        }

    }


    /**
     * @param data            数据
     * @param bIsClosePanel   日收盘面板
     * @param newChangeRatest 最新涨跌幅
     */
    private void setDetailMsg(final int[] data, final int clsPrice, boolean bIsClosePanel, String newChangeRatest) {
        // Turns the eight-slot array from paintDetailMsg into price-bar strings and colors on a
        // clone of the pushed price data, then refreshes the portrait or landscape bar. Colors
        // start white; slots 1-4 later become red or green by comparing open, high, low and close
        // with data[6].
        int[] colorData = new int[]{//初始数据显示色
                SkinManager.getInstance().getColor(R.color.kline_white),
                SkinManager.getInstance().getColor(R.color.kline_white),
                SkinManager.getInstance().getColor(R.color.kline_white),
                SkinManager.getInstance().getColor(R.color.kline_white),
                SkinManager.getInstance().getColor(R.color.kline_white),
                SkinManager.getInstance().getColor(R.color.kline_white)
        };
        String[] detailMsg = new String[]{
                "", //涨跌幅
                "", //今开
                "", //最高
                "", //最低
                "", //昨收
                "", //成交量
                ""  //成交额
        };
        // Filled for every crosshair bar, but for the latest-quote panel only when its open is
        // positive. Otherwise the only value that can appear is clsPrice, as the previous close.
        if ((data[1] > 0 && bIsClosePanel) || !bIsClosePanel) {

            // Change column: the pushed rate for the latest quote. For a crosshair bar it is bar
            // column 7 with two places, blanked for market types 1, 2, 3 and 5.
            if (sharedData.mIndex <= -1) {//new data display
                detailMsg[0] = TextUtils.isEmpty(newChangeRatest) ? "" : newChangeRatest;
            } else { //klineData display
                detailMsg[0] = PriceFormatter.formatPrice(data[0], 2) + "%";
                if (marketType == 1 || marketType == 2 || marketType == 3 || marketType == 5) {
                    detailMsg[0] = "";
                }
            }

            // isToWindowsServer stocks format all four prices with both decimal counts and the
            // isWaiHui flag. Other stocks use formatPrice with mDecLen for the latest quote and
            // formatScaled with mKDec for bar values.
            if (stock.isToWindowsServer()) {
                detailMsg[1] = ValueFormatter.formatLongWithScale((long) data[1],
                        (int) sharedData.mKDec, (int) sharedData.mDecLen, stock.isWaiHui());
                detailMsg[2] = ValueFormatter.formatLongWithScale((long) data[2],
                        (int) sharedData.mKDec, (int) sharedData.mDecLen, stock.isWaiHui());
                detailMsg[3] = ValueFormatter.formatLongWithScale((long) data[3],
                        (int) sharedData.mKDec, (int) sharedData.mDecLen, stock.isWaiHui());
                detailMsg[4] = ValueFormatter.formatLongWithScale((long) data[4],
                        (int) sharedData.mKDec, (int) sharedData.mDecLen, stock.isWaiHui());
            } else {
                if (sharedData.mIndex <= -1) {
                    detailMsg[1] = code.startsWith("") ?
                            PriceFormatter.formatPrice(data[1], sharedData.mDecLen) :
                            PriceFormatter.formatPrice(data[1], sharedData.mDecLen);
                    detailMsg[2] = code.startsWith("") ?
                            PriceFormatter.formatPrice(data[2], sharedData.mDecLen) :
                            PriceFormatter.formatPrice(data[2], sharedData.mDecLen);
                    detailMsg[3] = code.startsWith("") ?
                            PriceFormatter.formatPrice(data[3], sharedData.mDecLen) :
                            PriceFormatter.formatPrice(data[3], sharedData.mDecLen);
                    detailMsg[4] = code.startsWith("") ?
                            PriceFormatter.formatPrice(data[4], sharedData.mDecLen) :
                            PriceFormatter.formatPrice(data[4], sharedData.mDecLen);
                } else {
                    detailMsg[1] = code.startsWith("") ?
                            ValueFormatter.formatScaled(data[1], sharedData.mKDec, sharedData.mDecLen) :
                            ValueFormatter.formatScaled(data[1], sharedData.mKDec, sharedData.mDecLen);
                    detailMsg[2] = code.startsWith("") ?
                            ValueFormatter.formatScaled(data[2], sharedData.mKDec, sharedData.mDecLen) :
                            ValueFormatter.formatScaled(data[2], sharedData.mKDec, sharedData.mDecLen);
                    detailMsg[3] = code.startsWith("") ?
                            ValueFormatter.formatScaled(data[3], sharedData.mKDec, sharedData.mDecLen) :
                            ValueFormatter.formatScaled(data[3], sharedData.mKDec, sharedData.mDecLen);
                    detailMsg[4] = code.startsWith("") ?
                            ValueFormatter.formatScaled(data[4], sharedData.mKDec, sharedData.mDecLen) :
                            ValueFormatter.formatScaled(data[4], sharedData.mKDec, sharedData.mDecLen);

                }
            }

            //成交量按周期分开处理
            if (9 == mCycleType) {

                // Cycle type 9. When the merged bars number exactly history plus today, the bar
                // matching today's first bar in time and volume is shown as is, and the others are
                // multiplied by 10000. When the merged array is shorter, the last bar uses the
                // buffer volume computeData built and the others unpack their own column.
                int dataLength = sharedData.mData.length;
                int hisKlineLength = hisKLine == null ? 0 : hisKLine.length;
                int todayKlineLength = todayKLine == null ? 0 : todayKLine.length;

                if (dataLength == hisKlineLength + todayKlineLength) {
                    if (sharedData.mIndex > 0 && sharedData.mIndex < sharedData.mVisibleKNum - 1) {
                        if (todayKlineLength > 0 && sharedData.mData[sharedData.mIndex][0] == todayKLine[0][0]
                                && data[7] == todayKLine[0][5]) {
                            detailMsg[5] = PriceFormatter.formatVolume((long) data[7]);
                        } else {
                            detailMsg[5] = PriceFormatter.formatVolume(
                                    Long.valueOf(data[7] * 10000L));
                        }
                    } else if (sharedData.mIndex == sharedData.mVisibleKNum - 1) {
                        if (mTouchMoveOffsetKNum > 0) {//说明拉动过k线
                            detailMsg[5] = PriceFormatter.formatVolume(
                                    Long.valueOf(data[7] * 10000L));
                        } else {
                            // Last visible slot without dragging: the buffer's volume is used when
                            // computeData built one buffer per bar, otherwise the bar's own column
                            // is unpacked.
                            if (sharedData.mKDatabuffer.length == dataLength)
                                detailMsg[5] = PriceFormatter.formatVolume(Long.valueOf(sharedData.mKDatabuffer[dataLength - 1].volume));
                            else
                                detailMsg[5] = PriceFormatter.formatVolume(ValueFormatter.unpackValue(data[7]));
                        }

                    } else {
                        detailMsg[5] = PriceFormatter.formatVolume(ValueFormatter.unpackValue(data[7]));
                    }
                } else if (dataLength < hisKlineLength + todayKlineLength) {
                    if (sharedData.mIndex == -1) {
                        detailMsg[5] = PriceFormatter.formatVolume(ValueFormatter.unpackValue(data[7]));
                    } else if (sharedData.mIndex == sharedData.mVisibleKNum - 1 ||
                            sharedData.mIndex == dataLength - 1) {
                        detailMsg[5] = PriceFormatter.formatVolume(Long.valueOf(sharedData.mKDatabuffer[dataLength - 1].volume));
                    } else {
                        detailMsg[5] = PriceFormatter.formatVolume(Long.valueOf(data[7] * 10000L));
                    }

                } else {
                    detailMsg[5] = PriceFormatter.formatVolume(ValueFormatter.unpackValue(data[7]));
                }
            } else if (8 == mCycleType) {
                int dataLength = sharedData.mData.length;
                long currVolume = 0;

                if (sharedData.mIndex == sharedData.mVisibleKNum - 1 || sharedData.mIndex == dataLength - 1) {
                    currVolume = Long.valueOf(sharedData.mKDatabuffer[dataLength - 1].volume);
                } else {
                    currVolume = ValueFormatter.unpackValue(data[7]);
                }

                detailMsg[5] = PriceFormatter.formatVolume(currVolume);

            } else {
                detailMsg[5] = PriceFormatter.formatVolume(ValueFormatter.unpackValue(data[7]));
            }

            // Amount is formatted separately. Each price color compares that price with data[6]
            // through compareIntSign and getColor, so a result of 1 is red, 2 is green and
            // anything else is white.
            detailMsg[6] = PriceFormatter.formatAmount(data[5]);
            colorData[0] = SkinManager.getInstance().getColor(R.color.kline_white);
            colorData[1] = getColor(NumberFormatUtil.compareIntSign(data[1], data[6]));
            colorData[2] = getColor(NumberFormatUtil.compareIntSign(data[2], data[6]));
            colorData[3] = getColor(NumberFormatUtil.compareIntSign(data[3], data[6]));
            colorData[4] = getColor(NumberFormatUtil.compareIntSign(data[4], data[6]));
            colorData[5] = SkinManager.getInstance().getColor(R.color.kline_white);
        } else {
            if (clsPrice > 0) {
                detailMsg[4] = ValueFormatter.formatScaled(clsPrice, sharedData.mKDec, sharedData.mDecLen);
            }
        }

        final byte newDecLen = sharedData.mDecLen;
        final byte dec = sharedData.mKDec;

        marketType = stock.getMarketType();
        int delta1 = 0, delta2 = 0;

        // Reference pair for the change figures. For the latest quote, close and previous close
        // are multiplied by 10 when it has 3 decimals and by 100 otherwise; bar values are used as
        // they are. Example: 2 decimals, new 1234 and previous 1200 give 123400 and 120000.
        if (sharedData.mIndex <= -1) { //最新报价
            if (newDecLen == 3) {
                delta1 = data[4] * 10;
                delta2 = data[6] * 10;
            } else {
                delta1 = data[4] * 100;
                delta2 = data[6] * 100;
            }
        } else {
            delta1 = data[4];
            delta2 = data[6];
        }

        int beginPrice;
        int finalPrice;

        // For isToWindowsServer stocks the latest quote takes the pair from slots 9 and 8 of the
        // quote detail array instead; slot 8 is later shown directly as the change percent.
        if (stock.isToWindowsServer() && sharedData.mIndex <= -1) {
            beginPrice = data[9];
            finalPrice = data[8];
        } else {
            // A market type 2 latest quote with other than 3 decimals gets a further factor of 10,
            // so 1234 becomes 1234000.
            if (sharedData.mIndex <= -1 && marketType == 2) {
                if (newDecLen != 3) {
                    delta1 = delta1 * 10;
                    delta2 = delta2 * 10;
                }
            }

            beginPrice = delta1;
            finalPrice = delta2;
        }

        int newPriceColor = getColor(NumberFormatUtil.compareIntSign(data[4], data[6]));

        // The clone keeps any pushed field not overwritten below. Stock options on the
        // latest-quote panel refresh the untouched clone and return, so their pushed values are
        // shown unchanged.
        try {
            aStockGroupPriceData = (StockGroupPriceData) mStockGroupPriceData.clone();

            if (stock.isStockOptions() && sharedData.mIndex <= -1) {//期权, new price display
                if (hsa != null)
                    refreshPriceBarFull2(aStockGroupPriceData);
                else refreshPriceBar(aStockGroupPriceData);
                return;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        aStockGroupPriceData.setStrOpenPrice(detailMsg[1]);
        aStockGroupPriceData.setOpenPriceColor(colorData[1]);

        String s;
        // New-price text. An empty or zero result ("0.00", "0.000") blanks the delta and rate
        // below, so a missing price shows no change figures.
        if (stock.isToWindowsServer()) {
            s = ValueFormatter.formatLongWithScale((long) data[4], (int) sharedData.mKDec, (int) sharedData.mDecLen, stock.isWaiHui());
        } else {
            if (sharedData.mIndex <= -1) {
                if (marketType == 2) {
                    s = PriceFormatter.formatPrice(data[4], newDecLen);
                } else {
                    s = PriceFormatter.formatPrice(data[4], newDecLen);
                }

            } else {
                if (marketType == 2) {
                    s = ValueFormatter.formatScaled(data[4], dec, newDecLen);
                } else
                    s = ValueFormatter.formatScaled(data[4], dec, newDecLen);
            }
        }


        aStockGroupPriceData.setStrNewPrice(s);
        aStockGroupPriceData.setNewPrice(data[4]);
        aStockGroupPriceData.setNewPriceColor(newPriceColor);

        // Change figures. An isToWindowsServer latest quote uses new minus previous close, with
        // slot 8 as the percent. Elsewhere formatDelta and formatRate use the reference pair
        // above, except that isToWindowsServer crosshair bars format the raw difference.
        if (stock.isToWindowsServer() && sharedData.mIndex <= -1) {
            aStockGroupPriceData.setStrDeltaPrice(
                    ValueFormatter.formatLongWithScale((long) data[4] - data[6], dec, newDecLen, stock.isWaiHui()));
            aStockGroupPriceData.setStrDeltaRate(
                    !(s.equals("") || s.equals("0.00") || s.equals("0.000")) == true
                            ? PriceFormatter.formatPrice(finalPrice, 2) + "%" : "");

            // Previous-close text: US stocks use formatPrice, stocks using yesterday's settle use
            // the scaled settle format, and the rest use the detail string.
            if (stock.isUSA()) {
                aStockGroupPriceData.setStrYesterdayClosePrice(
                        PriceFormatter.formatPrice(data[6], sharedData.mDecLen));
            } else if (stock.isUseYesterdaySettle()) {//期货要显示结算价
                aStockGroupPriceData.setStrYesterdayClosePrice(
                        ValueFormatter.formatLongWithScale((long) data[6], (int) sharedData.mKDec, (int) sharedData.mDecLen, stock.isWaiHui()));
            } else {
                aStockGroupPriceData.setStrYesterdayClosePrice(detailMsg[4]);
            }
        } else {
            if (stock.isGuZhi()) {
                aStockGroupPriceData.setStrYesterdayClosePrice(sharedData.mIndex <= -1 ?
                        PriceFormatter.formatPrice(data[6], sharedData.mDecLen) :
                        ValueFormatter.formatScaled(data[6], sharedData.mKDec, sharedData.mDecLen));
            } else {//普通k线
                aStockGroupPriceData.setStrYesterdayClosePrice(
                        sharedData.mIndex <= -1 ?
                                detailMsg[4] : ValueFormatter.formatScaled(data[6], sharedData.mKDec, sharedData.mDecLen));
            }

            if (stock.isToWindowsServer()) {
                aStockGroupPriceData.setStrDeltaPrice(
                        ValueFormatter.formatLongWithScale((long) beginPrice - finalPrice, dec, newDecLen, stock.isWaiHui()));
            } else {
                aStockGroupPriceData.setStrDeltaPrice(
                        !(s.equals("") || s.equals("0.00") || s.equals("0.000")) == true
                                ? formatDelta(beginPrice, finalPrice, dec, newDecLen) : "");
            }

            aStockGroupPriceData.setStrDeltaRate(
                    !(s.equals("") || s.equals("0.00") || s.equals("0.000")) == true
                            ? formatRate(beginPrice, finalPrice) : "");
        }

        aStockGroupPriceData.setStrLowPrice(detailMsg[3]);
        aStockGroupPriceData.setLowPriceColor(colorData[3]);

        aStockGroupPriceData.setStrHighPrice(detailMsg[2]);
        aStockGroupPriceData.setHighPriceColor(colorData[2]);

        aStockGroupPriceData.setStrAmount(detailMsg[5]); // 成交量

        aStockGroupPriceData.setAmountColor(colorData[5]);

        aStockGroupPriceData.setStrChangeRate(detailMsg[0]); // 涨跌幅

        aStockGroupPriceData.setChangeRate(colorData[0]);

        aStockGroupPriceData.setChenjiaoE(detailMsg[6]);

        // Valuation, futures and spread fields are filled only for isToWindowsServer stocks that
        // have a quote detail; other stocks keep the clone's pushed values.
        if (package2203 != null) {

            if (stock.isToWindowsServer()) {

                aStockGroupPriceData.setZongshizhi(PriceFormatter.formatMarketValue(package2203.getTotalValue()));

                aStockGroupPriceData.setLiutongshizhi(PriceFormatter.formatMarketValue(package2203.getCirculatingValue()));

                aStockGroupPriceData.setShiyin(
                        ValueFormatter.formatScaled(package2203.getPeRatio(),
                                3, 2));

                aStockGroupPriceData.setShiJin(
                        ValueFormatter.formatScaled(package2203.getPbRatio(),
                                3, 2));

                aStockGroupPriceData.setHigh52(
                        (ValueFormatter.formatLongScaled(package2203.getHigh52(),
                                sharedData.mKDec, sharedData.mDecLen))); // 52周最高

                aStockGroupPriceData.setLow52(
                        (ValueFormatter.formatLongScaled(package2203.getLow52(),
                                sharedData.mKDec, sharedData.mDecLen))); // 52周最低

                // A change rate of zero or below is shown blank. The exception is US stocks with
                // non-zero volume and total shares, which show volume * 100 / shares with three
                // places: 5000 over 1,000,000 gives 0.500%. A positive rate is formatted from 4
                // scaled digits to 3 places.
                if (package2203.getChangeRate() <= 0) {
                    String deltaPercent = "";
                    aStockGroupPriceData.setStrChangeRate(deltaPercent);

                    if (stock.isUSA() && data[7] != 0 && package2203.getTotalShares() != 0.0) {
                        DecimalFormat df = new DecimalFormat("0.000");
                        deltaPercent = df.format(data[7] * 100.0F / (float) package2203.getTotalShares()) + "%";

                        aStockGroupPriceData.setStrChangeRate(deltaPercent);
                    }
                } else {
                    aStockGroupPriceData.setStrChangeRate(ValueFormatter.formatScaled(package2203.getChangeRate(), 4, 3) + "%");
                }

                // Position change is formatted from its absolute value, and a minus sign is
                // prefixed when it is negative: -1200 shows as "-" plus the formatted 1200.
                String deltaChicang = PriceFormatter.formatVolume(Math.abs(package2203.getDeltaPosition()));//增仓
                aStockGroupPriceData.setDeltaChicang(deltaChicang);
                if (package2203.getDeltaPosition() < 0L) {
                    deltaChicang = "-" + aStockGroupPriceData.getDeltaChicang();
                    aStockGroupPriceData.setDeltaChicang(deltaChicang);
                }

                // Latest quote: stocks using yesterday's settle compare new, open, high and low
                // with that settle and recompute the delta from it. Others take yesterday's close
                // from the detail. Crosshair bars use data[6].
                if (sharedData.mIndex <= -1) {
                    if (stock.isUseYesterdaySettle()) {//最新报价,期货使用昨结算作为昨收数据
                        aStockGroupPriceData.setYesterdayClosePrice(package2203.getYesterdaySettle());
                        aStockGroupPriceData.setStrYesterdayClosePrice(
                                ValueFormatter.formatLongWithScale((long) package2203.getYesterdaySettle(),
                                        (int) sharedData.mKDec, (int) sharedData.mDecLen, stock.isWaiHui()));
                        aStockGroupPriceData.setNewPriceColor(
                                getColor(NumberFormatUtil.compareIntSign(package2203.getNewPrice(), aStockGroupPriceData.getYesterdayClosePrice())));
                        aStockGroupPriceData.setOpenPriceColor(
                                getColor(NumberFormatUtil.compareIntSign(package2203.getOpenPrice(), aStockGroupPriceData.getYesterdayClosePrice())));
                        aStockGroupPriceData.setHighPriceColor(
                                getColor(NumberFormatUtil.compareIntSign(package2203.getHighPrice(), aStockGroupPriceData.getYesterdayClosePrice())));
                        aStockGroupPriceData.setLowPriceColor(
                                getColor(NumberFormatUtil.compareIntSign(package2203.getLowPrice(), aStockGroupPriceData.getYesterdayClosePrice())));
                        aStockGroupPriceData.setStrDeltaPrice(
                                ValueFormatter.formatLongWithScale((long) package2203.getNewPrice() - aStockGroupPriceData.getYesterdayClosePrice(), dec, newDecLen, stock.isWaiHui()));
                    } else {//最新报价,非期货使用2203中的昨收
                        aStockGroupPriceData.setYesterdayClosePrice(package2203.getYesterdayClose());
                        aStockGroupPriceData.setStrYesterdayClosePrice(
                                ValueFormatter.formatLongWithScale((long) package2203.getYesterdayClose(),
                                        (int) sharedData.mKDec, (int) sharedData.mDecLen, stock.isWaiHui()));
                    }

                } else {
                    aStockGroupPriceData.setYesterdayClosePrice(data[6]);
                    aStockGroupPriceData.setStrYesterdayClosePrice(
                            ValueFormatter.formatLongWithScale((long) data[6],
                                    (int) sharedData.mKDec, (int) sharedData.mDecLen, stock.isWaiHui()));
                }

                aStockGroupPriceData.setOut(PriceFormatter.formatVolume(package2203.getOuterVolume()));
                aStockGroupPriceData.setInner(PriceFormatter.formatVolume(package2203.getInnerVolume()));
                aStockGroupPriceData.setChiCang(PriceFormatter.formatVolume(package2203.getOpenInterest()));// 持仓量

                aStockGroupPriceData.setSettle(
                        ValueFormatter.formatLongWithScale((long) package2203.getSettle(),
                                (int) (dec), (int) (newDecLen), stock.isWaiHui()));// 结算价
                aStockGroupPriceData.setYesterdaySettle(
                        ValueFormatter.formatLongWithScale((long) package2203.getYesterdaySettle(),
                                (int) (dec), (int) (newDecLen), stock.isWaiHui()));// 昨结算价
                aStockGroupPriceData.setBuyOne((ValueFormatter.formatLongWithScale(
                        (long) (package2203.getBuyOne()), (int) (dec), (int) (newDecLen), stock.isWaiHui())));// 买一
                aStockGroupPriceData.setSellOne((ValueFormatter.formatLongWithScale(
                        (long) (package2203.getSellOne()), (int) (dec), (int) (newDecLen), stock.isWaiHui())));// 卖一

                // Buy, sell, settle and yesterday-settle colors all compare against the previous
                // close set just above.
                aStockGroupPriceData.setBuyOneColor(
                        getColor(NumberFormatUtil.compareIntSign(package2203.getBuyOne(), aStockGroupPriceData.getYesterdayClosePrice())));
                aStockGroupPriceData.setSellOneColor(
                        getColor(NumberFormatUtil.compareIntSign(package2203.getSellOne(), aStockGroupPriceData.getYesterdayClosePrice())));
                aStockGroupPriceData.setSettleColor(
                        getColor(NumberFormatUtil.compareIntSign(package2203.getSettle(), aStockGroupPriceData.getYesterdayClosePrice())));
                aStockGroupPriceData.setYesterdaySettleColor(
                        getColor(NumberFormatUtil.compareIntSign(package2203.getYesterdaySettle(), aStockGroupPriceData.getYesterdayClosePrice())));


                // Spread is (sell - buy) * 10000 / 10^dec: with dec 4, values 11250 and 11248 give
                // 2. Amplitude is (high - low) / previous close * 100 to two places: 110, 100 and
                // 100 give 10.00%.
                if (stock.isWaiHui()) {
                    //计算点差
                    int diffPrice = package2203.getSellOne() - package2203.getBuyOne();
                    String diancha = "" + (long) (diffPrice * 10000 / Math.pow(10.0, dec));
                    aStockGroupPriceData.setDiancha(diancha);

                    //计算振幅
                    int ober = data[2];
                    int down = data[3];
                    int shouPanPrice = data[6];
                    String zhenfu = ColorResources.formatDecimal("" + (ober - down) * 1.0 / shouPanPrice * 100.0, 2) + "%";
                    aStockGroupPriceData.setZhenfu(zhenfu);
                }

            }
        }

        // Market type 0 without a crosshair shows the pushed price data itself; every other case
        // shows the clone with status 0. Portrait also copies the AH ex price into the clone and
        // marks it received.
        if (hsa != null) {
            if (stock.getMarketType() == 0 && !isLineShow()) {
                refreshPriceBarFull2(mStockGroupPriceData);
            } else {
                aStockGroupPriceData.setStockStatus(0);
                refreshPriceBarFull2(aStockGroupPriceData);
            }
        } else {
            if (ahPriceData != null) {
                isHpriceBack = true;
                aStockGroupPriceData.setExPrice(ahPriceData.getExPrice());
            }
            if (stock.getMarketType() == 0 && !isLineShow()) {
                refreshPriceBar(mStockGroupPriceData);
            } else {
                aStockGroupPriceData.setStockStatus(0);
                refreshPriceBar(aStockGroupPriceData);
            }
        }
    }

    /**
     * Maps a compareIntSign result to a skin color: 1 is red, 2 is green and anything else is
     * white.
     */
    private int getColor(int newPriceColor) {
        int color = SkinManager.getInstance().getColor(R.color.kline_white);
        switch (newPriceColor) {
            case 1:
                color = SkinManager.getInstance().getColor(R.color.kline_red);
                break;
            case 2:
                color = SkinManager.getInstance().getColor(R.color.kline_green);
                break;
        }
        return color;
    }

    /**
     * Walks back from index, including it, to the nearest bar with a positive open and returns
     * that bar's close, or 0 if there is none. Example: bar 10 has open 0 and bar 9 has open 500
     * and close 520, so the result is 520.
     */
    private int locateClosePrice(int[][] mKData, int index) {
        int closePrice = 0;

        while (index >= 0) {
            if (mKData[index][1] > 0) {
                closePrice = mKData[index][4];
                break;
            }
            index--;
        }

        return closePrice;
    }

    AlertDialog indexAlert;
    AlertDialog fqAlert;
    private AlertDialog maAlert;
    TextView mIndexHint;
    private TextView mDKHint;//大宗买卖指标按钮
    private TextView mBSHint;

    private MoveLineView moveline;
    private HorizontalLineView horizontalLine;
    private DateView dateview;
    private ImageView zoomIn;
    private ImageView zoomOut;
    TextView[] tv;
    KView mKView;
    Context mContext;
    StockActivity sa;
    HorizontalStockActivity hsa;

    /**
     * Reloads the adjustment mode, marks KDataSize slots 0-5 unknown so zooming refetches, and
     * sets the zoom buttons from the static width. It also requests a full refresh through
     * mNeedTotalRefreshData. Index, MA and DK/BS state are restored from the static fields before
     * send() runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger3.e(KLineFragment.class.getSimpleName(), "KLineFragment onResume");
        setKlineFuQuan();

        for (int i = 0; i < 6; i++) { //初始化为 未知
            KDataSize[i] = -1;
        }

        if (mKlineWidth >= DEFAULT_KLINE_MAX) {
            zoomIn.setEnabled(false);
        } else {
            zoomIn.setEnabled(true);
        }

        if (mKlineWidth <= DEFAULT_KLINE_MIN) {
            zoomOut.setEnabled(false);
        } else {
            zoomOut.setEnabled(true);
        }

        isPause = false;
        mNeedTotalRefreshData = true;

        mIndexHint.setText(IndexFactory.getIndexName(mLastIndexType));
        selectIndex(mLastIndexType);
        setMaSettings(mCycleType);

        // DK/BS panels are restored from the static flags. With BS on, the index row and indicator
        // are hidden; with BS off, both are shown. With DK off the BS hint is hidden entirely.
        if (paintDKData) {
            sharedData.mPaintDKData = true;
            mDKHint.setText("");
            mHandler.sendEmptyMessage(0);

            if (paintBSData) {
                mIndexHint.setVisibility(View.INVISIBLE);
                mKView.findViewById(R.id.indexrow).setVisibility(View.INVISIBLE);
                mBSHint.setText("");
                mBSHint.setVisibility(View.VISIBLE);
                selectIndex(-1);
            } else {
                mBSHint.setText("");
                mBSHint.setVisibility(View.VISIBLE);
                mIndexHint.setVisibility(View.VISIBLE);
                mKView.findViewById(R.id.indexrow).setVisibility(View.VISIBLE);
            }
        } else {
            sharedData.mPaintDKData = false;
            mHandler.sendEmptyMessage(0);

            mDKHint.setText("");
            mBSHint.setVisibility(View.GONE);
            mIndexHint.setVisibility(View.VISIBLE);
            mKView.findViewById(R.id.indexrow).setVisibility(View.VISIBLE);
        }

        // Pre-sizes the request when the indicator series is missing at cycle 7. Here only
        // first-zero slots 0-5 map to a width. After the reset above slot 6 is the first zero, so
        // the current width is used.
        if (checkSendMoneyIndex(mLastIndexType) && checkHasMoneyIndex(stock.getStockNum()) && mCycleType == 7) {

            int currentParamLength = KLineController.computeCycleLength(mCycleType);
            int dataLength = KDataSize.length;//第一个未发送的缩放状态

            for (int i = 0; i < KDataSize.length; i++) {
                if (KDataSize[i] == 0) {
                    dataLength = i;
                    break;
                }
            }

            int m_kWidth = -1;
            switch (dataLength) {
                case 0:
                case 1:
                    m_kWidth = 4;
                    break;
                case 2:
                case 3:
                    m_kWidth = 8;
                    break;
                case 4:
                case 5:
                    m_kWidth = 12;
                    break;
            }

            m_kWidth = m_kWidth == -1 ? mKlineWidth : m_kWidth;
            requestSize = NetworkUtil2.computeCount(0, KLineController.computeTime(mCycleType, NetworkUtil2.currentTime()), currentParamLength, getSize(m_kWidth));
        }

        send((HttpListenerActivity) mContext);
    }

    /**
     * Marks the fragment paused, so send() only queues push requests until onResume.
     */
    @Override
    public void onPause() {
        isPause = true;
        super.onPause();
    }


    /**
     * Closes the progress indicator on hsa when the static portrait flag is set, or on sa when it
     * is not. If neither applies, it resets the static bar width to the default. The drag offset
     * is cleared in all cases.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.e(KLineFragment.class.getSimpleName(), "KLineFragment onDestroy");

        if (AbsView.isPortrait && hsa != null) {
            hsa.closeProgress();
        } else if (!AbsView.isPortrait && sa != null) {
            sa.closeProgress();
        } else {
            mKlineWidth = DEFAULT_KLINE_WIDTH;
        }

        mTouchMoveOffsetKNum = 0;
    }

    /**
     * When paused, this only queues the push request for market types 0, 1 or 4, or 2. Otherwise
     * it sizes requestSize and calls setSend with history included. The start time is the last
     * bar's time for an incremental update, or 0 for a full refresh, which also clears all
     * indicator data.
     */
    @Override
    public void send(HttpListenerActivity activity) {
        if (stock == null) {
            return;
        }

        activity.startProgress();

        if (isPause) {
            if (stock.getMarketType() == 0) {
                mLastSendRequest = getPushRequest(screenID, mode, getRequestAB());
            } else if (stock.getMarketType() == 1 || stock.getMarketType() == 4) {
                mLastSendRequest = getBkRequest(screenID, mode);
            } else if (stock.getMarketType() == 2) {
                mLastSendRequest = getGZQHRequest(screenID, mode);
            }

            if (mLastSendRequest != null) {
                activity.addRequest(mLastSendRequest);
            }
        } else {

            int currentParamLength = KLineController.computeCycleLength(mCycleType);

            // 根据屏幕宽度计算请求个数
            int cstartTime = 0;
            int[][] mData = sharedData.mData;

            if (mData != null && mData.length > 0 && mNeedTotalRefreshData == false) {
                cstartTime = mData[mData.length - 1][0];
            }

            if (cstartTime == 0) {
                resetIndexData();
            }

            // With a negative cycle length the size comes from the screen alone. Otherwise the
            // width comes from the first zero KDataSize slot, or is the current width when no case
            // matches or a full refresh is pending. computeCount then turns it into a count using
            // the start time.
            if (currentParamLength < 0) {
                requestSize = getSize(mKlineWidth);
            } else {
                int m_kWidth = -1;
                int dataLength = KDataSize.length;
                for (int i = 0; i < KDataSize.length; i++) {
                    if (KDataSize[i] == 0) {
                        dataLength = i;
                        break;
                    }
                }

                switch (dataLength) {
                    case 0:
                    case 1:
                        m_kWidth = 4;
                        break;
                    case 2:
                    case 3:
                        m_kWidth = 8;
                        break;
                    case 4:
                    case 5:
                        m_kWidth = 12;
                        break;
                    case 6:
                    case 7:
                        m_kWidth = 16;
                        break;
                }

                requestTimes = 0;
                if (m_kWidth == -1 || mNeedTotalRefreshData) {
                    m_kWidth = mKlineWidth;
                }

                requestSize = NetworkUtil2.computeCount(cstartTime, KLineController.computeTime(mCycleType, NetworkUtil2.currentTime()), currentParamLength, getSize(m_kWidth));
            }

            // With no history loaded yet, the size is recomputed from time 0 at the current width,
            // replacing the incremental count.
            if (hisKLine == null) {
                if (currentParamLength < 0) {
                    requestSize = getSize(mKlineWidth);
                } else {
                    requestSize = NetworkUtil2.computeCount(0, KLineController.computeTime(mCycleType, NetworkUtil2.currentTime()), currentParamLength, getSize(mKlineWidth));
                }
            }

            requestSize = Math.max(1, requestSize);

            position = his_position = 0;
            setSend(activity, true);
        }
    }

    /**
     * Builds one request batch for the stock and sends it. With isAutoHandler the batch includes
     * the history packet and history indicator requests and goes through resps_history; otherwise
     * today-only parts go through resps. Each channel's returned map replaces its hash, so
     * acceptResponse refuses answers to the batch before.
     */
    final void setSend(HttpListenerActivity activity, boolean isAutoHandler) {
        if (stock == null)
            return;

        switch (mCycleType) {
            case 2:
                Logger3.e("KLineFragment", "StockActivity_five_minute_KineLine_Request_Start");
                break;
            case 3:
                Logger3.e("KLineFragment", "StockActivity_fiften_minute_KineLine_Request_Start");
                break;
            case 4:
                Logger3.e("KLineFragment", "StockActivity_thirty_KineLine_Request_Start");
                break;
            case 5:
                Logger3.e("KLineFragment", "StockActivity_Hour_KineLine_Request_Start");
                break;
            case 6:
                Logger3.e("KLineFragment", "StockActivity_TwoHour_KineLine_Request_Start");
                break;
            case 7:
                Logger3.e("KLineFragment", "StockActivity_Day_KineLine_Request_Start");
                break;
            case 8:
                Logger3.e("KLineFragment", "StockActivity_Week_KineLine_Request_Start");
                break;
            case 9:
                Logger3.e("KLineFragment", "StockActivity_Month_KineLine_Request_Start");
                break;
            default:
                break;
        }


        List<BaseRequest> baseRequests = new ArrayList<BaseRequest>();
        // isToWindowsServer stocks send a position request with the cycle capped at 7 and optional
        // structure requests. With history they also send packet 6016, carrying market id, stock
        // code, cycle, his_position and requestSize in that order.
        if (stock.isToWindowsServer()) {
            byte mTodayCycleType = mCycleType <= 7 ? mCycleType : 7;
            baseRequests.add(OuterPositionRequest.create(code, mTodayCycleType));
            if (getExStructRequest() != null) baseRequests.add(getExStructRequest());
            if (getAStructRequesForH() != null) baseRequests.add(getAStructRequesForH());


            if (isAutoHandler) {
                PacketWriter b = new PacketWriter(6016);
                b.writeByte(StockCodeUtil.getMarketId(code));
                b.writeString(stock.getCode());
                b.writeByte(mCycleType);
                b.writeInt(his_position);
                b.writeShort(requestSize);
                baseRequests.add(new DataRequest(b));
            }

            if (isAutoHandler) {
                HashMap<String, Request2> reqs2 = resps_history.send(baseRequests.toArray(new BaseRequest[0]), activity);
                autoHash_history.clear();
                autoHash_history.putAll(reqs2);
            } else {
                HashMap<String, Request2> reqs = resps.send(baseRequests.toArray(new BaseRequest[0]), activity);
                autoHash.clear();
                autoHash.putAll(reqs);
            }
        } else {
            // Other stocks: the AH request goes straight to the activity, outside the batch.
            mLastSendAHRequest = getOuterRequestABH();

            if (mLastSendAHRequest != null) {
                activity.addRequest(mLastSendAHRequest);
            }

            // Cycles above 7 ask for one today bar at cycle 7. Example: cycle 8 with requestSize
            // 99 sends today cycle 7 with count 1, and history cycle 8 with count 99.
            int todayRequestSize = requestSize;
            byte mTodayCycleType = mCycleType;
            if (mCycleType > 7) {
                todayRequestSize = 1;
            }
            if (mCycleType <= 7) {
                mTodayCycleType = mCycleType;
            } else {
                mTodayCycleType = 7;
            }

            // Today packet 5037 fields, in order: code, today cycle, position, count, adjustment
            // mode.
            PacketWriter baseRequest = new PacketWriter(5037);
            baseRequest.writeString(code);
            baseRequest.writeByte(mTodayCycleType);
            baseRequest.writeInt(position);
            baseRequest.writeShort(todayRequestSize);
            baseRequest.writeByte(fuQuan);
            baseRequests.add(new DataRequest(baseRequest));

            Logger3.e(KLineFragment.class.getSimpleName(), "autoSend：" + isAutoHandler);
            Logger3.e(KLineFragment.class.getSimpleName(), "position = " + position);

            Logger3.e(KLineFragment.class.getSimpleName(), "mTodayCycleType = " + mTodayCycleType);
            Logger3.e(KLineFragment.class.getSimpleName(), "当日请求根数：" + todayRequestSize);

            if (isAutoHandler) {
                // History packet 6007 uses the same field order, with the real cycle, his_position
                // and the full requestSize.
                PacketWriter baseRequest2 = new PacketWriter(6007);
                baseRequest2.writeString(code);
                baseRequest2.writeByte(mCycleType);
                Logger3.e(KLineFragment.class.getSimpleName(), "his_position = " + his_position);

                baseRequest2.writeInt(his_position);
                Logger3.e(KLineFragment.class.getSimpleName(), "" + requestSize);

                baseRequest2.writeShort(requestSize);
                baseRequest2.writeByte(fuQuan);
                baseRequests.add(new DataRequest(baseRequest2));
            }

            Logger3.e(KLineFragment.class.getSimpleName(), "requestSize：" + requestSize);
            Logger3.e(KLineFragment.class.getSimpleName(), "mCycleType = " + mCycleType);
            Logger3.e(KLineFragment.class.getSimpleName(), "fuQuan = " + fuQuan);

            baseRequests.add(StaticDataRequest.create(code));

            // Codes failing this prefix test get today's series for the selected indicator type,
            // plus its history when isAutoHandler, starting at position and his_position. Codes
            // passing it get a GZQH request instead.
            if (!code.startsWith("")) {
                switch (mLastIndexType) {
                    case 9:
                        baseRequests.add(MoneyTodayRequest.create(code, position, todayRequestSize, (byte) 1));
                        if (isAutoHandler) baseRequests.add(MoneyHistoryRequest.create(code, his_position, requestSize, (byte) 3));
                        break;
                    case 10:
                        baseRequests.add(DdxTodayRequest.create(code, position, todayRequestSize, (byte) 1));
                        if (isAutoHandler) baseRequests.add(DdxHistoryRequest.create(code, his_position, requestSize, (byte) 3));
                        break;
                    case 11:
                        baseRequests.add(DdyTodayRequest.create(code, position, todayRequestSize, (byte) 1));
                        if (isAutoHandler) baseRequests.add(DdyHistoryRequest.create(code, his_position, requestSize, (byte) 3));
                        break;
                    case 12:
                        baseRequests.add(DdzTodayRequest.create(code, position, todayRequestSize, (byte) 1));
                        if (isAutoHandler) baseRequests.add(DdzHistoryRequest.create(code, his_position, requestSize, (byte) 3));
                        break;
                    case 18:
                        baseRequests.add(ByTodayRequest.create(code, position, todayRequestSize, (byte) 1));
                        if (isAutoHandler) baseRequests.add(ByHistoryRequest.create(code, his_position, requestSize, (byte) 3));
                        break;
                    default:
                        break;
                }
            } else {
                baseRequests.add(GZQHReqFactory.create(code));
            }

            // Adds a quote request and builds the matching push request for market types 0, 1 or
            // 4, and 2. Type 10 gets a one-stock list request and no push request.
            if (stock.getMarketType() == 0) {
                baseRequests.add(DetailRequest2.create(stock.getStockNum()));
                mLastSendRequest = getPushRequest(screenID, mode, getRequestAB());
            } else if (stock.getMarketType() == 1 || stock.getMarketType() == 4) {
                baseRequests.add(StockPriceReqFactory.create(stock.getStockNum()));
                mLastSendRequest = getBkRequest(screenID, mode);
            } else if (stock.getMarketType() == 2) {
                baseRequests.add(HKPriceReqFactory.create(stock.getStockNum()));
                mLastSendRequest = getGZQHRequest(screenID, mode);
            } else if (stock.getMarketType() == 10) {
                Vector<String> stocks = new Vector<String>();
                stocks.add(stock.getStockNum());
                BaseRequest listRequest = StockListRequest.create(
                        0, 0, 0, 0, 1, 0, new int[]{}, stocks
                );
                baseRequests.add(listRequest);
            }

            // Packet 2200 asks for code information; onCompleted reads the code and decimal length
            // from the answer.
            PacketWriter b1 = new PacketWriter(2200);
            b1.writeString(code);
            baseRequests.add(new DataRequest(b1));

            baseRequests.add(QuoteRequest.create(code, (byte) 1));

            if (isAutoHandler) {
                HashMap<String, Request2> reqs2 = resps_history.send(baseRequests.toArray(new BaseRequest[0]), activity);
                autoHash_history.clear();
                autoHash_history.putAll(reqs2);
            } else {
                HashMap<String, Request2> reqs = resps.send(baseRequests.toArray(new BaseRequest[0]), activity);
                autoHash.clear();
                autoHash.putAll(reqs);
            }

            // The push request rides only on history batches and stops once an empty push package
            // has set hasRegisterPush.
            if (!hasRegisterPush && mLastSendRequest != null && isAutoHandler) activity.addRequest(mLastSendRequest);


            // Market type 2 also queues a separate request, stored as mLastSendAHRequest so its
            // response is accepted.
            if (stock.getMarketType() == 2) {
                mLastSendAHRequest = getBdFroGzqhRequest(stock, activity);
                activity.addRequest(mLastSendAHRequest);
            }
        }
    }


    /**
     * Market type 0 push request: the buy-sell request, plus the AB request when one exists,
     * wrapped by createRequestByMode.
     */
    public Request2 getPushRequest(short screenId, byte mode, BaseRequest ab) {
        BaseRequest bs[] = new BaseRequest[]{BuySellReqFactory.createBuySellRequest(screenId, mode, stock.getStockNum())};

        List<BaseRequest> basereqs = new ArrayList<BaseRequest>(Arrays.asList(bs));

        if (ab != null)
            basereqs.add(ab);

        return createRequestByMode(mode, basereqs.toArray(new BaseRequest[0]));
    }

    public Request2 getGZQHRequest(short screenId, byte mode) {
        return createRequestByMode(mode, new BaseRequest[]{BuySellReqFactory.createGZQH(screenId, mode, stock.getStockNum())});
    }

    public Request2 getBkRequest(short screenId, byte mode) {
        return createRequestByMode(mode, new BaseRequest[]{BuySellReqFactory.createBk(screenId, mode, stock.getStockNum())});
    }

    /**
     * Wraps requests in a RequestGroup with fixed settings; the three push-request builders above
     * all go through it.
     */
    public static Request2 createRequestByMode(byte mode, BaseRequest[] bs) {
        return new RequestGroup(bs, 0, true, true, (byte) 5);
    }

    /**
     * Accepts a response only if it answers a request stored under key 1, 2 or 3 of either hash,
     * or the last push or extra request. setSend and sendMoneyIndex clear a hash before refilling
     * it, so answers to superseded batches are refused.
     */
    @Override
    public boolean acceptResponse(Request2 request) {
        if (request == null) {
            return false;
        } else {
            if (stock.isToWindowsServer()) {
                if (request.equals(autoHash.get("1"))
                        || request.equals(autoHash.get("2"))
                        || request.equals(autoHash.get("3"))
                        || request.equals(mLastSendAHRequest)
                        || request.equals(mLastSendRequest)
                        || request.equals(autoHash_history.get("1"))
                        || request.equals(autoHash_history.get("2"))
                        || request.equals(autoHash_history.get("3"))) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (request.equals(autoHash.get("1"))
                        || request.equals(autoHash.get("2"))
                        || request.equals(autoHash.get("3"))
                        || request.equals(mLastSendAHRequest)
                        || request.equals(mLastSendRequest)
                        || request.equals(autoHash_history.get("1"))
                        || request.equals(autoHash_history.get("2"))
                        || request.equals(autoHash_history.get("3"))) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Handles every accepted response; synchronized, so calls on this fragment do not interleave.
     * An empty push package only marks the push as registered. Otherwise it marks the current
     * width's zoom slots as fetched, counts the response and parses quote, static, AH and code
     * payloads. It then parses and merges bars and, at cycle 7, the selected indicator series,
     * stores the bars, queues a repaint and records success.
     */
    @Override
    public synchronized void onCompleted(ResponseHandler response) {
        if (response == null) {
            return;
        }
        if (((PacketResponse) response).isPushResponse() && ((PacketResponse) response).isEmptyPackage()) {
            Logger3.e("KLineFragment", ">>>>>>>Push package isRemove>>>>>>>>>");
            hasRegisterPush = true;
            return;
        }

        switch (mCycleType) {
            case 2:
                Logger3.e("KLineFragment", "StockActivity_five_minute_KineLine_Request_End");
                break;
            case 3:
                Logger3.e("KLineFragment", "StockActivity_fiften_minute_KineLine_Request_end");
                break;
            case 4:
                Logger3.e("KLineFragment", "StockActivity_thirty_KineLine_Request_End");
                break;
            case 5:
                Logger3.e("KLineFragment", "StockActivity_Hour_KineLine_Request_End");
                break;
            case 6:
                Logger3.e("KLineFragment", "StockActivity_TwoHour_KineLine_Request_End");
                break;
            case 7:
                Logger3.e("KLineFragment", "StockActivity_Day_KineLine_Request_End");
                break;
            case 8:
                Logger3.e("KLineFragment", "StockActivity_Week_KineLine_Request_End");
                break;
            case 9:
                Logger3.e("KLineFragment", "StockActivity_Month_KineLine_Request_End");
                break;
            default:
                break;
        }
        // Cleared after the first response, so later send and autoSend calls refresh incrementally
        // from the last bar instead of from time 0.
        mNeedTotalRefreshData = false;

        // 标记当前缩放状态的K线已请求
        switch (mKlineWidth) {
            case 4:
                KDataSize[0] = 0;
                KDataSize[1] = 0;
                KDataSize[2] = 0;
                KDataSize[3] = 0;
                KDataSize[4] = 0;
                KDataSize[5] = 0;
                break;
            case 8:
                KDataSize[2] = 0;
                KDataSize[3] = 0;
                break;
            case 12:
                KDataSize[4] = 0;
                KDataSize[5] = 0;
                break;
            default:
                break;
        }
        requestTimes++;

        // A response is looked up in the history channel first, and in the today channel when that
        // fails or gives package id -1.
        PacketResponse httpResponse = resps_history.getResponse(response);
        if (httpResponse == null || httpResponse.getPackageId() == -1) {
            httpResponse = resps.getResponse(response);
        }
        if (httpResponse == null) {
            return;
        }

        if (httpResponse.getPayload(2203) != null) {
            package2203 = BaojiaParser.parse(httpResponse);
        }
        if (httpResponse.getPayload(2110) != null) {
            package2110 = StaticDataParser.parse(httpResponse);
        }
        if (httpResponse.getPayload(5028) != null && stock.isToWindowsServer()) {
            StockGroupPriceData data = get5028AHPriceData(httpResponse);
            Logger3.e(KLineFragment.class.getSimpleName(), "ah data==>>" + data);
            if (data != null) {
                isApriceBack = true;
                if (aStockGroupPriceData != null) {
                    data.setExPrice(aStockGroupPriceData.getExPrice());
                }
                super.refreshAHPriceData(data);
            }
        }
        Logger3.e("KLineFragment", httpResponse.getPackageId() + "");

        // Code-info read order: code, then a string and a byte that are skipped, then the decimal
        // length. The skipped reads keep the reader aligned with the payload.
        byte[] codeInfo = httpResponse.getPayload(2200);
        if (codeInfo != null) {
            ByteStreamReader reader = new ByteStreamReader(codeInfo);
            sharedData.code = reader.readUtf8String();
            reader.readUtf8String();
            reader.readByte();
            sharedData.mDecLen = (byte) reader.readByte();
        }

        int[][] kData;
        if (!stock.isToWindowsServer()) {
            if (httpResponse.getPayload(5036) != null) {
                mPackage5036 = GZQHPriceParser.parse(httpResponse);
            }
            byte[] todayData = httpResponse.getPayload(5037);
            byte[] historyData = httpResponse.getPayload(6007);
            // A payload missing from this response makes its parser return the previous array, so
            // a today-only batch keeps the loaded history bars.
            todayKLine = parseKLineData(todayData, false, 5037);
            hisKLine = parseKLineData(historyData, true, 6007);
            kData = KLineController.mergeKData(hisKLine, todayKLine, mCycleType);
        } else {
            byte[] todayData = httpResponse.getPayload(5501);
            byte[] historyData = httpResponse.getPayload(6016);
            todayKLine = parseWpKLineData(todayData, false, 5501);
            hisKLine = parseWpKLineData(historyData, true, 6016);
            kData = KLineController.mergeKData(hisKLine, todayKLine, mCycleType);
        }

        // Indicator series are parsed only at cycle 7, for stocks checkHasMoneyIndex accepts, and
        // only for the selected type. Each parser gets its previous array and the size for the
        // current width, and mergeData joins history and today.
        if (checkHasMoneyIndex(code) && mCycleType == 7) {
            switch (mLastIndexType) {
                case 9:
                    todayMoneyData = MoneyTodayParser.parse(httpResponse, todayMoneyData, getSize(mKlineWidth)).getData();
                    hisMoneyData = MoneyHistoryParser.parse(httpResponse, hisMoneyData, getSize(mKlineWidth)).getData();
                    MoneyData = mergeData(hisMoneyData, todayMoneyData);
                    break;
                case 10:
                    todayDDXData = DdxTodayParser.parse(httpResponse, todayDDXData, getSize(mKlineWidth)).getData();
                    hisDDXData = DdxHistoryParser.parse(httpResponse, hisDDXData, getSize(mKlineWidth)).getData();
                    DDXData = mergeData(hisDDXData, todayDDXData);
                    break;
                case 11:
                    todayDDYData = DdyTodayParser.parse(httpResponse, todayDDYData, getSize(mKlineWidth)).getData();
                    hisDDYData = DdyHistoryParser.parse(httpResponse, hisDDYData, getSize(mKlineWidth)).getData();
                    DDYData = mergeData(hisDDYData, todayDDYData);
                    break;
                case 12:
                    todayDDZData = DdzTodayParser.parse(httpResponse, todayDDZData, getSize(mKlineWidth)).getData();
                    hisDDZData = DdzHistoryParser.parse(httpResponse, hisDDZData, getSize(mKlineWidth)).getData();
                    DDZData = mergeData(hisDDZData, todayDDZData);
                    break;
                case 18:
                    todayBYData = ByTodayParser.parse(httpResponse, todayBYData, getSize(mKlineWidth)).getData();
                    hisBYData = ByHistoryParser.parse(httpResponse, hisBYData, getSize(mKlineWidth)).getData();
                    BYData = mergeData(hisBYData, todayBYData);
                    break;
                default:
                    break;
            }
        }

        // The base state moves from 0 to 1 on the first data. requestSuccess then lets bigger()
        // and smaller() change width locally instead of refetching.
        setData(kData);
        if (getState() == 0) {
            setState(1);
        }
        mHandler.sendEmptyMessage(0);
        requestSuccess = true;
    }

    /**
     * Null keeps the current bars. Otherwise the new bars are stored and computeData rebuilds
     * buffers and averages, which the next repaint reads.
     */
    public void setData(int[][] mData) {
        if (mData != null) {
            int[][] previousData = sharedData.mData;
            sharedData.mData = mData;
            computeData();
        }
    }

    /**
     * Runs on every repaint. init sets the visible count and offset, then computeScale uses that
     * window, and the shared object is handed to each view in case clearCurrentViewData replaced
     * it.
     */
    public void setfinalData() {
        init();
        computeScale();
        sharedData.kLineWidth = mKlineWidth;
        mKView.setfinalData(sharedData);
        moveline.setSharedData(sharedData);
        dateview.setSharedData(sharedData);
        horizontalLine.setSharedData(sharedData);
    }

    /**
     * Portrait uses ScreenSize as it is. In landscape with portrait-shaped ScreenSize the sides
     * are swapped, preferring the laid-out view width: 1080x1920 with the view not yet laid out
     * gives width 1920 and height 1080. Landscape-shaped ScreenSize is used as it is.
     */
    private void initScreenWH() {
        if (AbsView.isPortrait) {
            sharedData.mScreenWidth = ScreenSize.width;
            sharedData.mScreenHeight = ScreenSize.height;
        } else if (ScreenSize.width < ScreenSize.height) {
            if (mKView != null && mKView.getWidth() > 0) {
                sharedData.mScreenWidth = mKView.getWidth();
            } else {
                sharedData.mScreenWidth = ScreenSize.height;
            }
            sharedData.mScreenHeight = ScreenSize.width;
        } else {
            sharedData.mScreenWidth = ScreenSize.width;
            sharedData.mScreenHeight = ScreenSize.height;
        }
        Logger3.e(KLineFragment.class.getSimpleName(),
                "sharedData.mScreenWidth=>>" + sharedData.mScreenWidth + "  sharedData.mScreenHeight=>>"
                        + sharedData.mScreenHeight);
    }

    /**
     * The visible bar count is usable width over bar width, and the body half-width is width / 2 -
     * 1: 960 usable at width 12 gives 80 bars and half-width 5. The window shows the newest bars,
     * moved back by the drag offset: 300 bars give offset 220, or 190 after a 30-bar drag. Without
     * data the drag offset is reset.
     */
    public void init() {
        initScreenWH();
        sharedData.mVisibleKNum = (sharedData.mScreenWidth - mKView.getMarginLeft()) / mKlineWidth;
        sharedData.kLineHalfWidth = mKlineWidth / 2 - 1;
        if (sharedData.mData != null) {
            sharedData.offset = Math.max(0, sharedData.mData.length - sharedData.mVisibleKNum);
            if (mTouchMoveOffsetKNum > 0) {
                sharedData.offset = Math.max(0, sharedData.offset - mTouchMoveOffsetKNum);
            }
        } else {
            mTouchMoveOffsetKNum = 0;
        }
    }

    /**
     * Parses isToWindowsServer bar payloads (5501 today, 6016 history) into rows of time, open,
     * high, low, close, volume, amount and 0. A null payload returns the previous array. A today
     * payload with a non-zero leading flag carries a quote block, then a bar list. Otherwise
     * history carries a list and today a single bar followed by quote fields. New rows are merged
     * with the previous array for the same part.
     */
    private int[][] parseWpKLineData(byte[] data, boolean isHistory, int packageId) {
        int[][] kLines;
        if (data == null) {
            if (isHistory) {
                kLines = this.hisKLine;
            } else {
                kLines = todayKLine;
            }
        } else {
            ByteStreamReader reader = new ByteStreamReader(data);
            int detailFlag = reader.readByte();
            if (detailFlag != 0 && !isHistory) {
                // Skips a length-prefixed block: a byte gives the length of the bytes that follow.
                reader.readBytes((byte) reader.readByte());
                int time = reader.readInt();
                int open = reader.readInt();
                int high = reader.readInt();
                int low = reader.readInt();
                int newPrice = reader.readInt();
                int volume = (int) reader.readLong();
                int amount = formatChengjiaoEForWP(reader.readLong());
                sharedData.mKDec = !isHistory ? (byte) reader.readByte() : sharedData.mKDec;
                sharedData.mDecLen = !isHistory ? (byte) reader.readByte() : sharedData.mDecLen;
                int preClose = reader.readInt();
                int high52 = reader.readInt();
                int low52 = reader.readInt();
                long totalValue = reader.readLong();
                long hkValue = reader.readLong();
                int peRatio = reader.readInt();
                int pbRatio = reader.readInt();
                long totalShares = reader.readLong();
                long floatShares = reader.readLong();
                // Share base for the quote: total shares for US stocks, floating shares otherwise.
                long shareBase = !stock.isUSA() ? floatShares : totalShares;
                int tradeStatus = reader.readByte();
                long outerVolume = reader.readLong();
                long innerVolume = reader.readLong();
                int amplitude = reader.readInt();
                int turnoverRate = reader.readInt();
                long openInterest = ValueFormatter.unpackValue(reader.readInt());
                long deltaInterest = (int) reader.readLong();
                int settlePrice = (int) reader.readUnsignedInt();
                long preSettle = reader.readLong();
                int buyPrice = (int) reader.readUnsignedInt();
                int sellPrice = (int) reader.readUnsignedInt();
                int lastPrice = (int) reader.readUnsignedInt();
                int buyVolume = (int) reader.readLong();
                int sellVolume = (int) reader.readLong();
                Logger3.e(KLineFragment.class.getSimpleName(), "zongzhi=>>" + totalValue);
                Logger3.e(KLineFragment.class.getSimpleName(), "gangzhi=>>" + hkValue);
                Logger3.e(KLineFragment.class.getSimpleName(), "" + peRatio);
                Logger3.e(KLineFragment.class.getSimpleName(), "shijin=>>" + pbRatio);
                Logger3.d("" + tradeStatus + "" + outerVolume + "" + innerVolume
                        + ",zhenfu=" + amplitude + ",changehand=" + turnoverRate);
                Logger3.e(KLineFragment.class.getSimpleName(),
                        ">>" + time + ">>" + open + ">>" + high + ">>" + low + ">>" + newPrice + ">>" + volume
                                + ">>" + amount + ">>##");
                // The trade status reaches StockTitleBarHandler as a message, so the price data
                // and title bar are updated on that handler's thread.
                StockTitleBarHandler.sendEmptyMessage(tradeStatus);
                package2203 = BaojiaParser.create(newPrice, volume, amount, high, low, open, preClose, high52, low52,
                        totalValue, hkValue, peRatio, pbRatio, shareBase, outerVolume, innerVolume, amplitude,
                        turnoverRate, openInterest, deltaInterest, settlePrice, preSettle, buyPrice, sellPrice,
                        lastPrice, buyVolume, sellVolume);
                reader.readBytes((byte) reader.readByte());
                byte cycleType = (byte) reader.readByte();
                sharedData.mKTotalCount = reader.readShort();
                int count = reader.readShort();
                Logger3.e(KLineFragment.class.getSimpleName(), ">>" + (int) cycleType + ">>" + count + ">>##");
                if (count > 0) {
                    int[] dimensions = {count, 8};
                    kLines = (int[][]) Array.newInstance(int.class, dimensions);
                    for (int i = 0; i < count; i++) {
                        // Dates pass through ValueFormatter.packDate, volume is narrowed from long
                        // to int, and amount is divided by 10000 and rounded.
                        kLines[i][0] = ValueFormatter.packDate(reader.readInt());
                        kLines[i][1] = reader.readInt();
                        kLines[i][2] = reader.readInt();
                        kLines[i][3] = reader.readInt();
                        kLines[i][4] = reader.readInt();
                        kLines[i][5] = (int) reader.readLong();
                        kLines[i][6] = formatChengjiaoEForWP(reader.readLong());
                        kLines[i][7] = 0;
                    }
                    int[][] previous;
                    if (isHistory) {
                        previous = this.hisKLine;
                    } else {
                        previous = todayKLine;
                    }
                    // 与已有数据合并
                    if (previous != null) {
                        if (kLines[count - 1][0] >= previous[previous.length - 1][0]) {
                            int length = previous.length;
                            int start;
                            for (start = 0; start < count && kLines[start][0] < previous[length - 1][0]; start++) {}
                            if (start < count) {
                                int overlap = kLines[start][0] == previous[length - 1][0] ? 1 : 0;
                                int added = count - start - overlap;
                                int size = getSize(4);
                                if (count < length || overlap == 0) {
                                    int[][] merged;
                                    if (length + added > size) {
                                        merged = new int[size][];
                                    } else {
                                        merged = new int[length + added][];
                                    }
                                    int kept = merged.length - added;
                                    System.arraycopy(previous, length - kept, merged, 0, kept);
                                    System.arraycopy(kLines, start, merged, kept - overlap, overlap + added);
                                    kLines = merged;
                                }
                            } else {
                                kLines = previous;
                            }
                        } else {
                            int length = previous.length;
                            int index;
                            for (index = 0; index < length && kLines[count - 1][0] < previous[index][0]; index++) {}
                            if (index < length) {
                                int overlap = kLines[count - 1][0] == previous[index][0] ? 1 : 0;
                                int remaining = length - index - overlap;
                                int limit = length * 2;
                                int[][] merged;
                                if (length + count > limit) {
                                    merged = new int[limit][];
                                } else {
                                    merged = new int[count + remaining][];
                                }
                                int kept = merged.length - remaining;
                                System.arraycopy(kLines, count - kept, merged, 0, kept);
                                System.arraycopy(previous, index, merged, kept - overlap, overlap + remaining);
                                kLines = merged;
                            } else {
                                kLines = previous;
                            }
                        }
                    }
                    // Bytes left after the bars carry AH prices; parseAHData reads them only while
                    // the reader still has data.
                    parseAHData(reader, 1);
                    return kLines;
                }
            } else {
                // History lists start with a total count and a bar count. A today payload with
                // flag 0 has a length-prefixed extra block and exactly one bar.
                byte extraLength = isHistory ? (byte) 0 : (byte) reader.readByte();
                byte[] extra;
                if (isHistory) {
                    extra = null;
                } else {
                    extra = reader.readBytes(extraLength);
                }
                sharedData.mKTotalCount = isHistory ? reader.readInt() : 0;
                int count;
                if (isHistory) {
                    count = reader.readShort();
                } else {
                    count = 1;
                }
                Logger3.e(KLineFragment.class.getSimpleName(),
                        "" + (isHistory ? "" : "") + "" + sharedData.mKTotalCount + "" + count
                                + "返回数组大小:" + (extra != null ? extra.length : 0) + "" + detailFlag);
                if (count > 0) {
                    int[] dimensions = {count, 8};
                    kLines = (int[][]) Array.newInstance(int.class, dimensions);
                    for (int i = 0; i < count; i++) {
                        kLines[i][0] = isHistory ? ValueFormatter.packDate(reader.readInt()) : ValueFormatter.packDate(reader.readInt());
                        kLines[i][1] = reader.readInt();
                        kLines[i][2] = reader.readInt();
                        kLines[i][3] = reader.readInt();
                        kLines[i][4] = reader.readInt();
                        long volume = reader.readLong();
                        long amount = reader.readLong();
                        kLines[i][5] = (int) volume;
                        // History amounts are stored as sent; today's amount is divided by 10000,
                        // like the one in the quote block.
                        kLines[i][6] = isHistory ? (int) amount : formatChengjiaoEForWP(amount);
                        kLines[i][7] = 0;
                        sharedData.mKDec = !isHistory ? (byte) reader.readByte() : sharedData.mKDec;
                        sharedData.mDecLen = !isHistory ? (byte) reader.readByte() : sharedData.mDecLen;
                        // Today's single bar is followed by decimal counts and quote fields, and
                        // the quote detail is rebuilt from the bar's own prices.
                        if (!isHistory) {
                            int preClose = reader.readInt();
                            int high52 = reader.readInt();
                            int low52 = reader.readInt();
                            long totalValue = reader.readLong();
                            long hkValue = reader.readLong();
                            int peRatio = reader.readInt();
                            int pbRatio = reader.readInt();
                            long totalShares = reader.readLong();
                            long floatShares = reader.readLong();
                            if (!stock.isUSA()) {
                                totalShares = floatShares;
                            }
                            int tradeStatus = reader.readByte();
                            long outerVolume = reader.readLong();
                            long innerVolume = reader.readLong();
                            int amplitude = reader.readInt();
                            int turnoverRate = reader.readInt();
                            long openInterest = ValueFormatter.unpackValue(reader.readInt());
                            long deltaInterest = (int) reader.readLong();
                            int settlePrice = (int) reader.readUnsignedInt();
                            long preSettle = reader.readLong();
                            int buyPrice = (int) reader.readUnsignedInt();
                            int sellPrice = (int) reader.readUnsignedInt();
                            int lastPrice = (int) reader.readUnsignedInt();
                            int buyVolume = (int) reader.readLong();
                            int sellVolume = (int) reader.readLong();
                            StockTitleBarHandler.sendEmptyMessage(tradeStatus);
                            parseAHData(reader, 1);
                            Logger3.d("" + tradeStatus
                                    + "" + outerVolume + "" + innerVolume + ",zhenfu=" + amplitude
                                    + ", sharedData.mKDec = " + (int) sharedData.mKDec + ", sharedData.mDecLen = "
                                    + (int) sharedData.mDecLen);
                            package2203 = BaojiaParser.create(kLines[i][4], kLines[i][5], kLines[i][6], kLines[i][2],
                                    kLines[i][3], kLines[i][1], preClose, high52, low52, totalValue, hkValue, peRatio,
                                    pbRatio, totalShares, outerVolume, innerVolume, amplitude, turnoverRate,
                                    openInterest, deltaInterest, settlePrice, preSettle, buyPrice, sellPrice,
                                    lastPrice, buyVolume, sellVolume);
                            // A today bar with an open below 1 makes the whole today part null, so
                            // onCompleted merges the history bars alone.
                            if (kLines[i][1] < 1) {
                                return null;
                            }
                        }
                    }
                    int[][] previous;
                    if (isHistory) {
                        previous = this.hisKLine;
                    } else {
                        previous = todayKLine;
                    }
                    if (previous != null) {
                        if (kLines[count - 1][0] >= previous[previous.length - 1][0]) {
                            int length = previous.length;
                            int start;
                            for (start = 0; start < count && kLines[start][0] < previous[length - 1][0]; start++) {}
                            if (start < count) {
                                int overlap = kLines[start][0] == previous[length - 1][0] ? 1 : 0;
                                int added = count - start - overlap;
                                int size = getSize(4);
                                // In this path the result returns at once: a new block at least as
                                // long that overlaps the previous last bar replaces the previous
                                // array.
                                if (count >= length && overlap != 0) {
                                    return kLines;
                                }
                                int[][] merged;
                                if (length + added > size) {
                                    merged = new int[size][];
                                } else {
                                    merged = new int[length + added][];
                                }
                                int kept = merged.length - added;
                                System.arraycopy(previous, length - kept, merged, 0, kept);
                                System.arraycopy(kLines, start, merged, kept - overlap, overlap + added);
                                return merged;
                            }
                        } else {
                            int length = previous.length;
                            int index;
                            for (index = 0; index < length && kLines[count - 1][0] < previous[index][0]; index++) {}
                            if (index < length) {
                                int overlap = kLines[count - 1][0] == previous[index][0] ? 1 : 0;
                                int remaining = length - index - overlap;
                                int limit = length * 2;
                                int[][] merged;
                                if (length + count > limit) {
                                    merged = new int[limit][];
                                } else {
                                    merged = new int[count + remaining][];
                                }
                                int kept = merged.length - remaining;
                                System.arraycopy(kLines, count - kept, merged, 0, kept);
                                System.arraycopy(previous, index, merged, kept - overlap, overlap + remaining);
                                return merged;
                            }
                        }
                        kLines = previous;
                    }
                    return kLines;
                }
            }
            kLines = null;
        }
        return kLines;
    }

    /**
     * Divides by 10000 and rounds half up to an int: 123,456,789 becomes 12346.
     */
    private int formatChengjiaoEForWP(long amount) {
        return new BigDecimal(1.0 * amount / 10000.0).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * Reads the trailing AH block: a skipped byte, length-prefixed bytes, unsigned new and close
     * prices, the decimal length and one more byte. It then sets ahPriceData's ex price and ex
     * close, formatted with that decimal length. Nothing happens when the reader is exhausted or
     * ahPriceData is null.
     */
    private void parseAHData(ByteStreamReader reader, int type) {
        if (reader != null && reader.hasRemaining()) {
            reader.readByte();
            reader.readBytes((byte) reader.readByte());
            int newPrice = (int) reader.readUnsignedInt();
            int closePrice = (int) reader.readUnsignedInt();
            int decimalLength = reader.readByte();
            int secondLength = reader.readByte();
            Logger3.e(KLineFragment.class.getSimpleName(), "len11==>>" + decimalLength);
            Logger3.e(KLineFragment.class.getSimpleName(), "len22==>>" + secondLength);
            Logger3.e(KLineFragment.class.getSimpleName(), "closePrice====>>" + closePrice);
            Logger3.e(KLineFragment.class.getSimpleName(), "newPrice====>>" + newPrice);
            String newPriceText = PriceFormatter.format(newPrice, decimalLength);
            String closePriceText = PriceFormatter.format(closePrice, decimalLength);
            if (ahPriceData != null) {
                ahPriceData.setExClosePrice(closePriceText);
                ahPriceData.setExPrice(newPriceText);
            }
        }
    }

    /**
     * Parses 5037 and 6007 bar payloads into eight-int rows: time, open, high, low, close, volume,
     * amount and column 7, which paintDetailMsg shows as change percent. History payloads start
     * with a flag, the K decimals and the total count; today payloads give the K decimals after
     * the count. A null payload returns the previous array, an empty list returns null, and new
     * rows merge with the previous array the same way as in parseWpKLineData.
     */
    private int[][] parseKLineData(byte[] data, boolean isHistory, int packageId) {
        int overlap = 1;
        int[][] kLines;
        if (data == null) {
            if (isHistory) {
                kLines = this.hisKLine;
            } else {
                kLines = todayKLine;
            }
        } else {
            ByteStreamReader reader = new ByteStreamReader(data);
            int headerFlag = isHistory ? reader.readByte() : 0;
            sharedData.mKDec = isHistory ? (byte) reader.readByte() : sharedData.mKDec;
            sharedData.mKTotalCount = isHistory ? reader.readInt() : sharedData.mKTotalCount;
            int count = reader.readShort();
            sharedData.mKDec = !isHistory ? (byte) reader.readByte() : sharedData.mKDec;
            Logger3.e(KLineFragment.class.getSimpleName(),
                    "" + (isHistory ? "" : "") + "" + count + "" + headerFlag);
            if (count > 0) {
                int[] dimensions = {count, 8};
                kLines = (int[][]) Array.newInstance(int.class, dimensions);
                for (int i = 0; i < count; i++) {
                    kLines[i][0] = reader.readInt();
                    kLines[i][1] = reader.readInt();
                    kLines[i][2] = reader.readInt();
                    kLines[i][3] = reader.readInt();
                    kLines[i][4] = reader.readInt();
                    kLines[i][5] = reader.readInt();
                    kLines[i][6] = reader.readInt();
                    kLines[i][7] = packageId == 5501 ? 0 : reader.readInt();
                }
                int[][] previous;
                if (isHistory) {
                    previous = this.hisKLine;
                } else {
                    previous = todayKLine;
                }
                if (previous != null) {
                    if (kLines[count - 1][0] - previous[previous.length - 1][0] >= 0) {
                        int length = previous.length;
                        int start;
                        for (start = 0; start < count && kLines[start][0] < previous[length - 1][0]; start++) {}
                        if (start < count) {
                            int sameLast = kLines[start][0] == previous[length - 1][0] ? 1 : 0;
                            int added = count - start - sameLast;
                            int size = getSize(4);
                            if (count >= length && sameLast != 0) {
                                return kLines;
                            }
                            int[][] merged;
                            if (length + added > size) {
                                merged = new int[size][];
                            } else {
                                merged = new int[length + added][];
                            }
                            int kept = merged.length - added;
                            System.arraycopy(previous, length - kept, merged, 0, kept);
                            System.arraycopy(kLines, start, merged, kept - sameLast, sameLast + added);
                            return merged;
                        }
                    } else {
                        int length = previous.length;
                        int index;
                        for (index = 0; index < length && kLines[count - 1][0] < previous[index][0]; index++) {}
                        if (index < length) {
                            if (kLines[count - 1][0] != previous[index][0]) {
                                overlap = 0;
                            }
                            int remaining = length - index - overlap;
                            int limit = length * 2;
                            int[][] merged;
                            if (length + count > limit) {
                                merged = new int[limit][];
                            } else {
                                merged = new int[count + remaining][];
                            }
                            int kept = merged.length - remaining;
                            System.arraycopy(kLines, count - kept, merged, 0, kept);
                            System.arraycopy(previous, index, merged, kept - overlap, remaining + overlap);
                            return merged;
                        }
                    }
                    kLines = previous;
                }
            } else {
                kLines = null;
            }
        }
        return kLines;
    }

    /**
     * Joins history and today indicator rows by time. It walks history back to the last row not
     * later than today's first, keeps history up to that row, drops that row when the times are
     * equal, and appends all of today. History 1..10 with today starting at 10 gives 1..9 plus
     * today; starting at 11, 1..10 plus today. A null today returns history, and a null history
     * returns today.
     */
    private static int[][] mergeData(int[][] history, int[][] today) {
        int extra = 1;
        if (history != null) {
            if (today == null) {
                today = history;
            } else {
                int length = today.length;
                int index;
                for (index = history.length - 1; index >= 0 && history[index][0] > today[0][0]; index--) {}
                if (index >= 0) {
                    if (history[index][0] == today[0][0]) {
                        extra = 0;
                    }
                    int[][] merged = new int[length + index + extra][];
                    System.arraycopy(history, 0, merged, 0, index + extra);
                    System.arraycopy(today, 0, merged, extra + index, today.length);
                    today = merged;
                }
            }
        }
        return today;
    }

    /**
     * Rebuilds per-bar buffers and moving averages from sharedData.mData. Indicator series are
     * first aligned to the bars with patchData, at cycle 7 only, except BY, which is aligned at
     * any cycle. Each buffer takes open, high, low and close from columns 1-4, a volume whose
     * scaling depends on the cycle, and the indicator values at the same index.
     */
    final void computeData() {
        int[][] mData = sharedData.mData;
        if (mData == null) {
            return;
        }
        int length = mData.length;
        if (MoneyData != null && 7 == mCycleType) {
            MoneyData = KLineController.patchData(sharedData.mData, MoneyData, (byte) 0);
        }
        if (DDXData != null && 7 == mCycleType) {
            DDXData = KLineController.patchData(sharedData.mData, DDXData, (byte) 1);
        }
        if (DDYData != null && 7 == mCycleType) {
            DDYData = KLineController.patchData(sharedData.mData, DDYData, (byte) 2);
        }
        if (DDZData != null && 7 == mCycleType) {
            DDZData = KLineController.patchData(sharedData.mData, DDZData, (byte) 3);
        }
        if (BYData != null) {
            BYData = KLineController.patchData(sharedData.mData, BYData, (byte) 4);
        }
        KDataBuffer[] buffers = new KDataBuffer[length];
        for (int i = 0; i < length; i++) {
            buffers[i] = new KDataBuffer();
            buffers[i].open = mData[i][1];
            buffers[i].high = mData[i][2];
            buffers[i].low = mData[i][3];
            buffers[i].close = mData[i][4];
            // Cycle type 9. With as many bars as history plus today, the bar matching today's
            // first bar in time and volume is unpacked as is, and the others are multiplied by
            // 10000. With fewer bars, earlier bars are multiplied. The last bar is today's bar,
            // history's last bar, or a mix whose history part (merged minus today) is multiplied
            // and today's part added unscaled.
            if (9 == mCycleType) {
                int hisLength = hisKLine == null ? 0 : hisKLine.length;
                int todayLength = todayKLine == null ? 0 : todayKLine.length;
                if (length == hisLength + todayLength) {
                    if (i <= length - 1) {
                        if (todayLength > 0 && mData[i][0] == todayKLine[0][0] && mData[i][5] == todayKLine[0][5]) {
                            buffers[i].volume = ValueFormatter.unpackValue(mData[i][5]);
                        } else {
                            buffers[i].volume = ValueFormatter.unpackValue(mData[i][5]) * 10000L;
                        }
                    } else {
                        buffers[i].volume = ValueFormatter.unpackValue(mData[i][5]);
                    }
                } else if (length < hisLength + todayLength) {
                    if (i < length - 1) {
                        buffers[i].volume = ValueFormatter.unpackValue(mData[i][5]) * 10000L;
                    } else if (i == length - 1) {
                        if (mData[length - 1][0] == todayKLine[0][0] && mData[length - 1][5] == todayKLine[0][5]) {
                            buffers[i].volume = ValueFormatter.unpackValue(mData[length - 1][5]);
                        } else if (mData[length - 1][0] == hisKLine[hisKLine.length - 1][0]
                                && mData[length - 1][5] == hisKLine[hisKLine.length - 1][5]) {
                            buffers[i].volume = ValueFormatter.unpackValue(mData[length - 1][5]) * 10000L;
                        } else {
                            int historyPart = mData[length - 1][5] - todayKLine[0][5];
                            buffers[i].volume = ValueFormatter.unpackValue(historyPart) * 10000L + ValueFormatter.unpackValue(todayKLine[0][5]);
                        }
                    }
                }
            } else if (8 == mCycleType) {
                // Cycle type 8: when history's last bar is in the same week as today's bar but a
                // different day, today's volume is added to the merged bar carrying today's time,
                // so 500 and 200 make 700.
                if (todayKLine != null && mData[i][0] == todayKLine[0][0] && hisKLine != null
                        && KLineController.isSameWeek(hisKLine[hisKLine.length - 1][0], todayKLine[0][0])
                        && hisKLine[hisKLine.length - 1][0] != todayKLine[0][0]) {
                    buffers[i].volume = ValueFormatter.unpackValue(mData[i][5]) + ValueFormatter.unpackValue(todayKLine[0][5]);
                    Logger3.e(KLineFragment.class.getSimpleName(),
                            ">>today back data>>>" + todayKLine[0][5] + ">>history back data>>>"
                                    + mData[length - 1][5] + "" + buffers[i].volume + ">>>>"
                                    + hisKLine[hisKLine.length - 1][0]);
                } else {
                    buffers[i].volume = ValueFormatter.unpackValue(mData[i][5]);
                }
            } else {
                buffers[i].volume = ValueFormatter.unpackValue(mData[i][5]);
            }
            // Indicator values are read at the same row index as the bar, so patchData must return
            // one row per bar; a null row reads as 0.
            buffers[i].ddx = DDXData != null && 7 == mCycleType ? DDXData[i] == null ? 0 : DDXData[i][1] : 0;
            buffers[i].ddy = DDYData != null && 7 == mCycleType ? DDYData[i] == null ? 0 : DDYData[i][1] : 0;
            buffers[i].ddz = DDZData != null && 7 == mCycleType ? DDZData[i] == null ? 0 : DDZData[i][1] : 0;
            buffers[i].ddzExtra = DDZData != null && 7 == mCycleType ? DDZData[i] == null ? 0 : DDZData[i][2] : 0;
            buffers[i].money = MoneyData != null && 7 == mCycleType ? MoneyData[i] == null ? 0L : MoneyData[i][1] : 0L;
            buffers[i].byValues = BYData == null ? new int[]{0, 0, 0, 0}
                    : BYData[i] == null ? new int[]{0, 0, 0, 0}
                    : new int[]{BYData[i][1], BYData[i][2], BYData[i][3], BYData[i][4]};
        }
        sharedData.mKDatabuffer = buffers;

        // 收盘价均线
        int[] priceDimensions = {length, avgs.length};
        // Sliding sum per period: each close is added and the close one period back removed. From
        // bar period-1 on, 10 * sum / period is stored, so earlier rows stay 0. Period 5 over
        // closes 10..14 gives 10 * 60 / 5 = 120 at bar 4, and a next close of 15 gives 130.
        long[][] avgPrices = (long[][]) Array.newInstance(long.class, priceDimensions);
        for (int i = 0; i < avgs.length; i++) {
            long sum = 0L;
            for (int j = 0; j < length; j++) {
                if (j >= avgs[i]) {
                    sum -= (long) mData[j - avgs[i]][4];
                }
                sum = mData[j][4] + sum;
                if (j >= avgs[i] - 1) {
                    avgPrices[j][i] = 10L * sum / Math.min(j + 1, avgs[i]);
                }
            }
        }
        sharedData.mAvgPrice = avgPrices;

        // 成交量均线
        int[] volumeDimensions = {length, default_avgs.length};
        // Volume averages use default_avgs whatever avgs holds, and store sum / period without the
        // factor 10. For cycle type 9, codes failing the prefix test multiply history volumes by
        // 10000 and use 0 or the mixed value for the last bar.
        long[][] avgVolumes = (long[][]) Array.newInstance(long.class, volumeDimensions);
        for (int i = 0; i < default_avgs.length; i++) {
            long sum = 0L;
            for (int j = 0; j < length; j++) {
                long volume;
                if (!code.startsWith("") && 9 == mCycleType) {
                    int hisLength = hisKLine == null ? 0 : hisKLine.length;
                    int todayLength = todayKLine == null ? 0 : todayKLine.length;
                    if (length == hisLength + todayLength) {
                        if (j < length - 1) {
                            volume = ValueFormatter.unpackValue(mData[j][5]) * 10000L;
                        } else {
                            volume = 0L;
                        }
                    } else if (length < hisLength + todayLength) {
                        if (j < length - 1) {
                            volume = ValueFormatter.unpackValue(mData[j][5]) * 10000L;
                        } else if (j == length - 1) {
                            volume = ValueFormatter.unpackValue(mData[length - 1][5] - todayKLine[0][5]) * 10000L
                                    + ValueFormatter.unpackValue(todayKLine[0][5]);
                        } else {
                            volume = 0L;
                        }
                    } else {
                        volume = 0L;
                    }
                } else {
                    volume = ValueFormatter.unpackValue(mData[j][5]);
                }
                if (j >= default_avgs[i]) {
                    long removed;
                    if (!stock.isToWindowsServer() && 9 == mCycleType) {
                        int hisLength = hisKLine == null ? 0 : hisKLine.length;
                        int todayLength = todayKLine == null ? 0 : todayKLine.length;
                        if (length == hisLength + todayLength) {
                            if (j < length - 1) {
                                removed = ValueFormatter.unpackValue(mData[j - default_avgs[i]][5]) * 10000L;
                            } else {
                                removed = 0L;
                            }
                        } else if (length < hisLength + todayLength && j < length - 1) {
                            removed = ValueFormatter.unpackValue(mData[j - default_avgs[i]][5]) * 10000L;
                        } else {
                            removed = 0L;
                        }
                    } else {
                        removed = ValueFormatter.unpackValue(mData[j - default_avgs[i]][5]);
                    }
                    sum -= removed;
                }
                sum += volume;
                if (j >= default_avgs[i] - 1) {
                    avgVolumes[j][i] = sum / Math.min(j + 1, default_avgs[i]);
                }
            }
        }
        sharedData.mAvgVol = avgVolumes;
    }

    /**
     * Scans only the visible window, offset up to offset + visible count, for the highest high,
     * lowest low and largest volume. A price span under 4 gets a top of min + 4, so lows at 100
     * and highs at 102 give a range of 100 to 104. The volume top is at least 2.
     */
    public void computeScale() {
        int[][] mData = sharedData.mData;
        if (mData != null) {
            int min = Integer.MAX_VALUE;
            long maxVolume = -2147483648L;
            int end = Math.min(mData.length, sharedData.offset + sharedData.mVisibleKNum);
            int index = sharedData.offset;
            int max = Integer.MIN_VALUE;
            while (index < end) {
                if (mData[index][2] > max) {
                    max = mData[index][2];
                }
                if (mData[index][3] < min) {
                    min = mData[index][3];
                }
                long volume = ValueFormatter.unpackValue(mData[index][5]);
                if (volume <= maxVolume) {
                    volume = maxVolume;
                }
                index++;
                maxVolume = volume;
            }
            int top = max - min < 4 ? min + 4 : max;
            long volumeTop = maxVolume < 2L ? 2L : maxVolume;
            sharedData.max1 = top;
            sharedData.min1 = min;
            sharedData.max2 = volumeTop;
        }
    }

    /**
     * True for the codes matched literally here and for codes accepted by Stock.isAShare,
     * StockCodeUtil.isBShare or Stock.isBanKuai. Only these get indicator series parsed at cycle 7
     * and the extra sendMoneyIndex requests.
     */
    final boolean checkHasMoneyIndex(String matrixCur) {
        return matrixCur.equals("") ||
                matrixCur.equals("") ||
                matrixCur.equals("") ||
                Stock.isAShare(matrixCur) ||
                StockCodeUtil.isBShare(matrixCur) || Stock.isBanKuai(matrixCur);
    }

    /**
     * Bars to request for a width, refreshing the screen size first. Portrait: the visible count
     * plus 19, plus 30 more at width 4 or less when isRequestMore says the longest MA needs it;
     * 960 usable at width 12 gives 99. Landscape: twice the visible count minus one; 1800 usable
     * at width 12 gives 299.
     */
    final int getSize(int width) {
        initScreenWH();
        int size = (sharedData.mScreenWidth - mKView.getMarginLeft()) / width + MORE_DATA_NEEDED_LENGTH - 1;
        if (hsa != null) {
            size = (sharedData.mScreenWidth - mKView.getMarginLeft()) / width * HSA_KLINENUM_VAR - 1;
        } else if (width <= DEFAULT_KLINE_MIN && isRequestMore(size)) {
            size += MASETTING_DATA_NEEDED_LENGTH;
        }
        Logger3.e(KLineFragment.class.getSimpleName(),
                "getSize width=>>" + width + "  result=>>" + size);
        return size;
    }

    /**
     * True when the longest stored MA period for the cycle is at least length - 30: length 259 and
     * a period of 250 give 250 >= 229, so more bars are needed.
     */
    final boolean isRequestMore(int length) {
        return MaSettingStore.getMaxAverage(MaSettingStore.getMaType(mCycleType)) >= length - MASETTING_DATA_NEEDED_LENGTH;
    }

    /**
     * Acts only at the narrowest width or when zooming. The cycle-adjusted size replaces
     * requestSize only when isRequestMore asks for 30 more. In landscape with data, requestSize is
     * at least the loaded bar count minus one and at most 2048. A zoom also sets his_position to
     * the first loaded bar's time, so history is asked from there.
     */
    final void computeRequestSize(boolean isZoom) {
        if (mKlineWidth <= DEFAULT_KLINE_MIN || isZoom) {
            int currentParamLength = KLineController.computeCycleLength(mCycleType);
            int size;
            if (currentParamLength < 0) {
                size = getSize(mKlineWidth);
            } else {
                size = NetworkUtil2.computeCount(0,
                        KLineController.computeTime(mCycleType, NetworkUtil2.currentTime()), currentParamLength, getSize(mKlineWidth));
            }

            if (isRequestMore(size)) {
                size += MASETTING_DATA_NEEDED_LENGTH;
                requestSize = size;
            }

            if (hsa != null && sharedData.mData != null) {
                requestSize = Math.max(requestSize, sharedData.mData.length - 1);
                if (requestSize > 2048) {
                    requestSize = 2048;
                }

                if (isZoom) {
                    his_position = sharedData.mData[0][0];
                }
            }

        }
    }


    /**
     * Clears price and AH data, their received flags and the drag offset. It takes the new stock's
     * number as code (a null stock keeps the old one), reloads the adjustment mode, and shows the
     * adjustment hint only for market types 0, 10 and 11 or a null stock. No request is sent here.
     */
    @Override
    public void switchStock(Stock stock, boolean showProgress) {
        Logger3.e(KLineFragment.class.getSimpleName(), "KLineFragment switchStock");
        priceData = null;
        ahPriceData = null;
        isHpriceBack = false;
        isApriceBack = false;

        mTouchMoveOffsetKNum = 0; //移动k线产生的偏移个数

        if (stock != null) {
            this.stock = stock;
            this.code = stock.getStockNum();
            sharedData.code = this.code;
        }

        setKlineFuQuan();
        if (stock != null && stock.getMarketType() != 0
                && stock.getMarketType() != 10
                && stock.getMarketType() != 11) {
            mKView.getTv_KFuQuanHint().setVisibility(View.GONE);
        } else {
            mKView.getTv_KFuQuanHint().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getCurrentView() {
        return mKView;
    }

    /**
     * Joins all texts, each followed by the separator (the last one too), and colors each text's
     * span with flag 34, Spanned.SPAN_EXCLUSIVE_INCLUSIVE. Texts A and BB with a space give "A BB
     * " with spans 0-1 and 2-4. Null texts give null.
     */
    static SpannableString formatTextAndColor(ColoredText[] texts, String separator) {
        int i = 0;
        SpannableString string;
        if (texts == null) {
            string = null;
        } else {
            StringBuilder builder = new StringBuilder();
            int length = texts.length;
            for (int k = 0; k < length; k++) {
                builder.append(texts[k].text);
                if (separator != null) {
                    builder.append(separator);
                }
            }
            string = new SpannableString(builder.toString());
            int separatorLength = separator == null ? 0 : separator.length();
            int start = 0;
            for (; i < length; i++) {
                string.setSpan(new ForegroundColorSpan(texts[i].color), start, texts[i].text.length() + start, 34);
                start += texts[i].text.length() + separatorLength;
            }
        }
        return string;
    }

    /**
     * Turns a crosshair slot into a bar index: -1 means the newest bar, otherwise offset + slot,
     * clamped into the data. Offset 220 and slot 5 give 225; with 300 bars a result of 400 becomes
     * 299.
     */
    protected int computeIndex(int index) {
        if (index <= -1) {
            index = sharedData.mData.length - 1;
        } else {
            index = sharedData.offset + index;
        }

        return Math.max(0, Math.min(sharedData.mData.length - 1, index));
    }

    float oldDist;

    /**
     * Distance between the first two pointers; it needs at least two pointers down.
     */
    final float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Crosshair handling shared by the chart and divider listeners. Up removes a pending long
     * press and dismisses the crosshair; move relocates it while it is shown. getAction() is not
     * masked here, so another finger's pointer-down or pointer-up reaches default, where a shown
     * crosshair is dismissed on multi-touch.
     */
    @Override
    public void handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                DisplayHandler.removeMessages(eventX);
                DismissHandler.sendEmptyMessage(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragable) {
                    setXPosition((int) event.getX() - mKView.getMarginLeft());
                    mHandler.sendEmptyMessage(0);
                }
                break;
            default:
                if (event.getPointerCount() != 1 && isLineShow()) {
                    DisplayHandler.removeMessages(eventX);
                    DismissHandler.sendEmptyMessage(0);
                }
                break;
        }
    }

    /**
     * Pixel x over bar width gives the slot: x 250 at width 12 is slot 20.
     */
    final void setXPosition(int x) {
        setIndex(x / mKlineWidth);
    }

    /**
     * Clamps the slot to the bars that fit on screen. hidden is the count beyond one screen, and
     * any slot at or past length - hidden becomes the last visible one. 300 bars with 80 visible
     * give hidden 220, so slot 90 becomes 79. Negative slots are ignored.
     */
    private void setIndex(int index) {
        int[][] mData = sharedData.mData;
        if (mData != null && mData.length != 0) {
            int length = mData.length;
            initScreenWH();
            int hidden = Math.max(0, length - (sharedData.mScreenWidth - mKView.getMarginLeft()) / mKlineWidth);
            int target = Math.min(index, mKlineWidth * length);
            if (target >= 0) {
                sharedData.mIndex = target >= length - hidden ? length - hidden - 1 : target;
            }
        }
    }

    /**
     * Places the horizontal line at the crosshair bar's close y from the view, corrected by the
     * line's own position within its view and by 1. It is hidden without a crosshair and left as
     * it is when the slot has no close position.
     */
    private void locateHorizontalLine() {
        if (sharedData != null) {
            int mIndex = sharedData.mIndex;
            if (mIndex > -1) {
                long[] closePosition = mKView.getClosePosition();
                if (mIndex < (closePosition == null ? 0 : closePosition.length)) {
                    horizontalLine.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) horizontalLine.getLayoutParams();
                    layoutParams.topMargin = (int) (closePosition[mIndex] - horizontalLine.getLineLocation()) - 1;
                    horizontalLine.setLayoutParams(layoutParams);
                    horizontalLine.refresh();
                }
            } else {
                horizontalLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Refresh request with the same start-time and width rules as send(). At widths 4 and 8,
     * though, the size is recomputed only after 5 responses since requestTimes was reset, keeping
     * any enlarged zoom size until then. History is requested only when hisKLine is null, and then
     * from offset 0 with a full-screen size.
     */
    @Override
    public void autoSend() {
        int currentParamLength = KLineController.computeCycleLength(mCycleType);
        int[][] mData = sharedData.mData;
        int cstartTime;
        if (mData != null && mData.length > 0 && !mNeedTotalRefreshData) {
            cstartTime = mData[mData.length - 1][0];
        } else {
            cstartTime = 0;
        }
        if (cstartTime == 0) {
            resetIndexData();
        }
        if (currentParamLength < 0) {
            requestSize = getSize(mKlineWidth);
        } else {
            int dataLength;
            for (dataLength = 0; dataLength < KDataSize.length && KDataSize[dataLength] != 0; dataLength++) {}
            int m_kWidth;
            switch (dataLength) {
                case 0:
                case 1:
                    m_kWidth = 4;
                    break;
                case 2:
                case 3:
                    m_kWidth = 8;
                    break;
                case 4:
                case 5:
                    m_kWidth = 12;
                    break;
                case 6:
                case 7:
                    m_kWidth = 16;
                    break;
                default:
                    m_kWidth = -1;
                    break;
            }
            if (m_kWidth == -1 || mNeedTotalRefreshData) {
                m_kWidth = mKlineWidth;
            }
            if (mKlineWidth != 4 && mKlineWidth != 8) {
                requestSize = NetworkUtil2.computeCount(cstartTime, KLineController.computeTime(mCycleType, NetworkUtil2.currentTime()), currentParamLength, getSize(m_kWidth));
            } else if (requestTimes >= 5) {
                requestSize = NetworkUtil2.computeCount(cstartTime, KLineController.computeTime(mCycleType, NetworkUtil2.currentTime()), currentParamLength, getSize(m_kWidth));
            }
        }
        boolean needHistory;
        if (hisKLine == null) {
            needHistory = true;
        } else {
            needHistory = false;
        }
        if (needHistory) {
            if (currentParamLength < 0) {
                requestSize = getSize(mKlineWidth);
            } else {
                requestSize = NetworkUtil2.computeCount(0, KLineController.computeTime(mCycleType, NetworkUtil2.currentTime()), currentParamLength,
                        getSize(mKlineWidth));
            }
            his_position = 0;
        }
        requestSize = Math.max(1, requestSize);
        position = 0;
        setSend((HttpListenerActivity) mContext, needHistory);
    }

    /**
     * Static cycle picker built from cycleItems with the caller's listener; the positive button
     * only dismisses it.
     */
    public static AlertDialog initCycleSelector(final DialogInterface.OnClickListener l, Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");

        builder.setItems(cycleItems, l);

        builder.setPositiveButton("", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Resets the drag offset and reloads the adjustment mode when the view is switched.
     */
    @Override
    public void onSwitchView(int viewType, Bundle bundle) {
        Logger3.e(KLineFragment.class.getSimpleName(), "KLineFragment onSwitchView");
        mTouchMoveOffsetKNum = 0;
        setKlineFuQuan();
    }

    /**
     * Loads the saved adjustment mode (2 by default). For cycle types below 7 it turns 1 into 2,
     * matching the picker's refusal, and gives the result to the view.
     */
    private void setKlineFuQuan() {
        fuQuan = PreferenceUtil.getInt(FUQUAN_SHARE_KEY, 2);
        if (mCycleType < 7 && fuQuan == 1) {
            fuQuan = 2;
        }
        mKView.setFuQuan(fuQuan);
    }

    /**
     * True from a second pointer going down until a pointer goes up; the pinch steps in
     * touchHandler run only while it is set.
     */
    boolean isZoom = false;

    /**
     * Pushed price data set through setPriceBarDat. setDetailMsg clones it and, for market type 0
     * without a crosshair, shows it directly.
     */
    StockGroupPriceData mStockGroupPriceData = new StockGroupPriceData();

    /**
     * Every repaint goes through this handler, which runs on the looper of the thread that created
     * the fragment. It rebuilds the window, draws, and writes the indicator text for the crosshair
     * bar, or the newest bar, into tv[0]. The text is blank while BS mode is on at cycle 7 or
     * below. The progress indicator is closed afterwards.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                setfinalData();
                paint();
                if (sharedData != null && sharedData.mData != null && (!paintBSData || mCycleType > 7)) {
                    int index = computeIndex(sharedData.mIndex);
                    if (mKView.getIndex() != null) {
                        SpannableString text = formatTextAndColor(mKView.getIndex().getIndexText(index), " ");
                        if (text != null)
                            tv[0].setText(text);
                    }
                } else {
                    tv[0].setText("");
                }
            } catch (Exception e) {
                // Drawing errors are ignored; the progress is closed below either way.
            }
            if (sa != null)
                sa.closeProgress();
            else if (hsa != null)
                hsa.closeProgress();
        }
    };

    Handler DisplayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 长按后显示十字线; the flag is cleared here, so only the first long-press message after
            // a touch-down places the crosshair (msg.what carries the touch x in view pixels).
            if (isDragable) {
                isDragable = false;
                setXPosition(msg.what - mKView.getMarginLeft());
                mHandler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Ends crosshair mode: re-enables dragging, clears the crosshair slot and repaints.
     */
    Handler DismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isDragable = true;
            sharedData.mIndex = -1;
            mHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Receives the trade status parsed from quote blocks as msg.what and stores it in the pushed
     * price data.
     */
    Handler StockTitleBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mStockGroupPriceData != null) {
                mStockGroupPriceData.setStockStatus(msg.what);
            }
            // The status also goes to the stock screen's title bar; without sa it is only stored.
            if (KLineFragment.this.sa != null)
                KLineFragment.this.sa.refreshTitleBar(msg.what);
        }
    };

    /**
     * eventX is the touch-down x and also the what of the long-press message, so
     * removeMessages(eventX) cancels exactly that message. mLastTouchX follows the drag in
     * whole-bar steps.
     */
    int eventX = 0;
    int mLastTouchX = 0;
    boolean isMove = false;
    /**
     * Bars dragged back from the newest. init subtracts it from the offset, and the drag code
     * keeps it between 0 and maxOffset.
     */
    int mTouchMoveOffsetKNum = 0;

    /**
     * Chart touch listener. handleTouchEvent runs first for crosshair handling, then the masked
     * action drives long press, tap-to-cycle index, landscape drag and pinch zoom. Action values
     * 0, 1, 2, 3, 5 and 6 are the platform's down, up, move, cancel, pointer-down and pointer-up.
     * The event is always consumed.
     */
    View.OnTouchListener touchHandler = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
          handleTouchEvent(event);
          switch (event.getAction() & 0xFF)
          {
          case 0:
          {
            // Down schedules the long-press message, carrying the x, after the platform long-press
            // timeout; an up, a drag step or a cancel removes it.
            KLineFragment.this.mLastTouchX = KLineFragment.this.eventX = (int)event.getX();
            KLineFragment.this.isMove = false;
            KLineFragment.this.isDragable = true;
            Message message = new Message();
            message.what = KLineFragment.this.eventX;
            KLineFragment.this.DisplayHandler.sendMessageDelayed(message, ViewConfiguration.getLongPressTimeout());
            break;
          }
          case 1:
          {
            // A tap without movement on the index view, right of the left margin, cycles to the
            // next index type, wrapping to 0 after the last, and persists it. A missing series is
            // then requested the same way as in the index picker.
            if ((!KLineFragment.this.isMove) && (view.getId() == R.id.indexview) && (event.getX() > KLineFragment.this.mKView.getMarginLeft()))
            {
              int indexViewType = KLineFragment.this.mKView.getIndexViewType();
              if (indexViewType > -1)
              {
                indexViewType++;
                if (indexViewType >= IndexFactory.INDEX_TYPES.length)
                  indexViewType = 0;
                PreferenceUtil.putInt("index_share_key", indexViewType);
                KLineFragment.this.selectIndex(indexViewType);
                KLineFragment.this.mIndexHint.setText(IndexFactory.getIndexName(indexViewType));
                if ((KLineFragment.this.checkSendMoneyIndex(indexViewType)) && (KLineFragment.this.checkHasMoneyIndex(KLineFragment.this.stock.getStockNum())) && (KLineFragment.this.mCycleType == 7))
                {
                  int cycleLength = KLineController.computeCycleLength(KLineFragment.this.mCycleType);
                  int filledCount;
                  // Count the leading non-empty K data slots.
                  for (filledCount = 0; (filledCount < KLineFragment.this.KDataSize.length) && (KLineFragment.this.KDataSize[filledCount] != 0); filledCount++) {}
                  int width;
                  switch (filledCount)
                  {
                  case 0:
                  case 1:
                    width = 4;
                    break;
                  case 2:
                  case 3:
                    width = 8;
                    break;
                  case 4:
                  case 5:
                    width = 12;
                    break;
                  case 6:
                  case 7:
                    width = 16;
                    break;
                  default:
                    width = -1;
                    break;
                  }
                  int klineWidth = (width == -1) ? KLineFragment.mKlineWidth : width;
                  int size = KLineFragment.this.getSize(klineWidth);
                  int requestSize = (KLineFragment.this.sharedData.mData != null) ? Math.max(size, KLineFragment.this.sharedData.mData.length - 1) : size;
                  int count = NetworkUtil2.computeCount(0, KLineController.computeTime(KLineFragment.this.mCycleType, NetworkUtil2.currentTime()), cycleLength, requestSize);
                  KLineFragment.this.sendMoneyIndex(count);
                }
              }
            }
            // Every up cancels a pending long press and dismisses the crosshair.
            KLineFragment.this.isMove = false;
            KLineFragment.this.DisplayHandler.removeMessages(KLineFragment.this.eventX);
            KLineFragment.this.DismissHandler.sendEmptyMessage(0);
            break;
          }
          case 2:
            if (event.getPointerCount() == 1)
            {
              // Landscape drag without a crosshair, in whole-bar steps: moving right by 40 at
              // width 12 adds 3 bars to the offset, and moving left subtracts, never below 0. The
              // offset stops at max(visible, bars - visible). Reaching that limit from below
              // requests older bars from the first loaded bar's time.
              if ((!KLineFragment.this.isLineShow()) && (KLineFragment.this.hsa != null))
              {
                int x = (int)event.getX();
                if (Math.abs(KLineFragment.this.mLastTouchX - x) >= KLineFragment.mKlineWidth)
                {
                  KLineFragment.this.DisplayHandler.removeMessages(KLineFragment.this.eventX);
                  KLineFragment.this.DismissHandler.sendEmptyMessage(0);
                  int offset = Math.max(0, KLineFragment.this.mTouchMoveOffsetKNum + (x - KLineFragment.this.mLastTouchX) / KLineFragment.mKlineWidth);
                  if ((KLineFragment.this.sharedData.mData != null) && (KLineFragment.this.sharedData.mVisibleKNum > 0))
                  {
                    int maxOffset = Math.max(KLineFragment.this.sharedData.mVisibleKNum, KLineFragment.this.sharedData.mData.length - KLineFragment.this.sharedData.mVisibleKNum);
                    if (offset >= maxOffset)
                    {
                      if (KLineFragment.this.mTouchMoveOffsetKNum < maxOffset)
                      {
                        KLineFragment.this.computeRequestSize(true);
                        ((HttpListenerActivity)KLineFragment.this.mContext).startProgress();
                        KLineFragment.this.setSend((HttpListenerActivity)KLineFragment.this.mContext, true);
                      }
                      offset = maxOffset;
                    }
                  }
                  KLineFragment.this.mTouchMoveOffsetKNum = offset;
                  KLineFragment.this.mLastTouchX = x;
                  KLineFragment.this.isMove = true;
                }
              }
              break;
            }
            // Two fingers: a shown crosshair is dismissed. While zooming, a spread that shrinks by
            // more than 4 narrows bars and one that grows by more than 4 widens them. The distance
            // is stored on each move, so a long pinch steps repeatedly.
            if (event.getPointerCount() == 2)
            {
              if (KLineFragment.this.isLineShow())
              {
                KLineFragment.this.DisplayHandler.removeMessages(KLineFragment.this.eventX);
                KLineFragment.this.DismissHandler.sendEmptyMessage(0);
              }
              if (KLineFragment.this.isZoom)
              {
                float distance = KLineFragment.this.spacing(event);
                if (distance + 4.0F < KLineFragment.this.oldDist)
                {
                  if (KLineFragment.this.smaller())
                  {
                    KLineFragment.this.computeRequestSize(false);
                    ((HttpListenerActivity)KLineFragment.this.mContext).startProgress();
                    KLineFragment.this.setSend((HttpListenerActivity)KLineFragment.this.mContext, true);
                  }
                  else
                  {
                    KLineFragment.this.mHandler.sendEmptyMessage(0);
                  }
                }
                else if (distance > KLineFragment.this.oldDist + 4.0F)
                {
                  if (KLineFragment.this.bigger())
                  {
                    ((HttpListenerActivity)KLineFragment.this.mContext).startProgress();
                    KLineFragment.this.setSend((HttpListenerActivity)KLineFragment.this.mContext, true);
                  }
                  else
                  {
                    KLineFragment.this.mHandler.sendEmptyMessage(0);
                  }
                }
                KLineFragment.this.oldDist = distance;
              }
              break;
            }
            // More than two pointers: falls through and is handled like a cancel.
          case 3:
            KLineFragment.this.DisplayHandler.removeMessages(KLineFragment.this.eventX);
            break;
          case 5:
          {
            // A second finger going down records the starting spread and enables pinch handling.
            KLineFragment.this.oldDist = KLineFragment.this.spacing(event);
            KLineFragment.this.isZoom = true;
            break;
          }
          case 6:
          {
            KLineFragment.this.isZoom = false;
            break;
          }
          default:
            break;
          }
          return true;
        }
    };

    /**
     * Replaces SharedData with a fresh object that keeps only the cycle type, and resets the drag
     * offset. It recomputes the empty window and hands the new object to every view, since each
     * holds its own reference. Then it repaints and clears the price bar.
     */
    @Override
    public void clearCurrentViewData() {
        super.clearCurrentViewData();
        if (sharedData != null) {
            byte cycle = sharedData.mCycleType;
            sharedData = null;
            sharedData = new KLineFragment.SharedData();
            sharedData.mCycleType = cycle;

            mTouchMoveOffsetKNum = 0;
        }
        init();
        computeScale();

        mKView.setfinalData(sharedData);
        moveline.setSharedData(sharedData);
        dateview.setSharedData(sharedData);
        horizontalLine.setSharedData(sharedData);
        paint();

        super.refreshPriceBar(new StockGroupPriceData());
    }

    /**
     * The crosshair is shown exactly when dragging is disabled.
     */
    @Override
    public boolean isLineShow() {
        return !isDragable;
    }

    @Override
    public void setPriceBarDat(StockGroupPriceData data) {
        this.mStockGroupPriceData = data;
    }

    @Override
    public Bundle getBundleData() {
        return bundle;
    }

    @Override
    public void setViewData(Bundle bundle) {
    }

    @Override
    public Bundle getViewData() {
        return null;
    }

    /**
     * Logs one analytics event per index type from 0 to 18; any other value logs nothing.
     */
    final void logZBEvent(int index) {
        switch (index) {
            case 0:
                EMLogEvent.logEvent(mContext, "");
                break;
            case 1:
                EMLogEvent.logEvent(mContext, "zb.macd");
                break;
            case 2:
                EMLogEvent.logEvent(mContext, "");
                break;
            case 3:
                EMLogEvent.logEvent(mContext, "");
                break;
            case 4:
                EMLogEvent.logEvent(mContext, "zb.boll");
                break;
            case 5:
                EMLogEvent.logEvent(mContext, "zb.expma");
                break;
            case 6:
                EMLogEvent.logEvent(mContext, "");
                break;
            case 7:
                EMLogEvent.logEvent(mContext, "zb.bias");
                break;
            case 8:
                EMLogEvent.logEvent(mContext, "");
                break;
            case 9:
                EMLogEvent.logEvent(mContext, "");
                break;
            case 10:
                EMLogEvent.logEvent(mContext, "");
                break;
            case 11:
                EMLogEvent.logEvent(mContext, "");
                break;
            case 12:
                EMLogEvent.logEvent(mContext, "");
                break;
            case 13:
                EMLogEvent.logEvent(mContext, "zb.trix");
                break;
            case 14:
                EMLogEvent.logEvent(mContext, "");
                break;
            case 15:
                EMLogEvent.logEvent(mContext, "");
                break;
            case 16:
                EMLogEvent.logEvent(mContext, "");
                break;
            case 17:
                EMLogEvent.logEvent(mContext, "");
                break;
            case 18:
                EMLogEvent.logEvent(mContext, "");
                break;
            default:
                break;
        }
    }

    /**
     * Push updates are supported except for isToWindowsServer stocks and stock options.
     */
    @Override
    boolean hasSupportPush() {
        return !(stock.isToWindowsServer() || stock.isStockOptions());
    }

}
