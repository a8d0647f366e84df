/*
 * Shows a trade-result panel with a fund's name, code, latest profit figure and a line chart of
 * its profit history. The constructors inflate the layout and set up the chart. A caller then
 * passes a type from 1 to 3 to setChartInfo, which fills the buy section and requests a three-year
 * series through addRxRequest. profitCallBack turns the returned beans into chart points, writes
 * the final point's SE into the profit text and marks the chart as loaded. Pending requests are
 * kept in a synchronized list that is pruned of answered ones each time a new request is added.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.FundRxObserver;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.bean.FundHistoryProfitBean;
import com.elveza.android.fund.ui.lineCart.FundquotationLineCart;
import com.elveza.android.fund.ui.lineCart.LineCartSettings;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 申购/赎回/转换结果-图表
 */
public class FundTradeResultChartView extends LinearLayout {

    /**
     * Exposed through getfChartContentLayout so callers can reach the bottom content area.
     */
    private LinearLayout bottomContentLayout;

    /**
     * Made visible by every type that setChartInfo handles; its width is capped by
     * adjustChartWidth.
     */
    private RelativeLayout buyLayout;
    private TextView fundName, fundCode, fundProfit;

    /**
     * Hidden by every type that setChartInfo handles; its profit texts are written only by
     * accumulativeCallBack.
     */
    private LinearLayout outInLayout;
    private TextView fundOutName, fundOutCode, fundOutProfit;
    private TextView fundInName, fundInCode, fundInProfit;

    private FundquotationLineCart chartView;

    private Context context;

    /**
     * Set to true only on success paths and never reset, so once true it stays true for the life
     * of the view.
     */
    private boolean chartLoadSuccess = false;

    /**
     * Maps each bean to a chart point with PDATE as title and SE as value.
     */
    private FundRxCallBack<BaseSearchBean<List<FundHistoryProfitBean>, String>> profitCallBack
            = new FundRxCallBack<BaseSearchBean<List<FundHistoryProfitBean>, String>>() {
        @Override
        public void onSuccess(BaseSearchBean<List<FundHistoryProfitBean>, String> result) {
            // An errCode of 0 counts as success; a null result or any other code clears the chart.
            if (result != null && result.getErrCode() == 0) {
                if (result.getDatas() != null && result.getDatas().size() > 0) {
                    List<LineCartSettings> dataList = new ArrayList<>();
                    // Elements are checked with instanceof, so any that are not
                    // FundHistoryProfitBean (nulls included) are skipped.
                    for (Object item : result.getDatas()) {
                        if (item instanceof FundHistoryProfitBean) {
                            FundHistoryProfitBean bean = (FundHistoryProfitBean) item;
                            LineCartSettings data = new LineCartSettings();
                            data.setTitle(bean.getPDATE());
                            data.setSubtitle(bean.getSE());
                            dataList.add(data);
                        }
                    }
                    // The final element supplies the headline figure; for example, a list ending
                    // with SE "1.23" writes that value to fundProfit, passing 2 and "--" to the
                    // formatter.
                    FundHistoryProfitBean endBean = result.getDatas().get(result.getDatas().size() - 1);
                    if (endBean != null && endBean.getSE() != null) {
                        DisplayFormatUtil.setChangeText(context, fundProfit,
                                endBean.getSE(), 2, "--");
                    }
                    chartView.setDatas(dataList, true);
                    chartLoadSuccess = true;
                } else {
                    // An empty list still counts as loaded, while an errCode failure or onError
                    // leaves the flag unchanged.
                    chartLoadSuccess = true;
                    chartView.setDatas(null, true);
                }
            } else {
                chartView.setDatas(null, true);
            }
        }

        @Override
        public void onError(retrofit2.Response call, Throwable t) {
            // On a network or parse failure the chart is emptied and chartLoadSuccess is left as
            // it was.
            chartView.setDatas(null, true);
        }
    };

    /**
     * Builds two-series points: SYLA as the subtitle value and SYLB as the unit of each point.
     */
    private FundRxCallBack<BaseSearchBean<List<FundHistoryProfitBean>, String>> accumulativeCallBack
            = new FundRxCallBack<BaseSearchBean<List<FundHistoryProfitBean>, String>>() {
        @Override
        public void onSuccess(BaseSearchBean<List<FundHistoryProfitBean>, String> result) {
            if (result != null && result.getErrCode() == 0) {
                if (result.getDatas() != null && result.getDatas().size() > 0) {
                    List<LineCartSettings> dataList = new ArrayList<>();
                    for (Object item : result.getDatas()) {
                        if (item instanceof FundHistoryProfitBean) {
                            FundHistoryProfitBean bean = (FundHistoryProfitBean) item;
                            LineCartSettings data = new LineCartSettings();
                            data.setTitle(bean.getPDATE());
                            data.setSubtitle(bean.getSYLA());
                            data.setUnit(bean.getSYLB());
                            dataList.add(data);
                        }
                    }

                    FundHistoryProfitBean endBean = result.getDatas().get(result.getDatas().size() - 1);
                    // When the last bean's SE is non-null, SYLA goes to the transfer-in profit and
                    // SYLB to the transfer-out profit.
                    if (endBean != null && endBean.getSE() != null) {
                        DisplayFormatUtil.setChangeText(context, fundInProfit,
                                endBean.getSYLA(), 2, "--");

                        DisplayFormatUtil.setChangeText(context, fundOutProfit,
                                endBean.getSYLB(), 2, "--");
                    }
                    chartView.setDatas(dataList, true);
                    chartLoadSuccess = true;
                } else {
                    // Unlike profitCallBack, an empty list here does not set chartLoadSuccess.
                    chartView.setDatas(null, true);
                }
            } else {
                chartView.setDatas(null, true);
            }
        }

        @Override
        public void onError(retrofit2.Response call, Throwable t) {
            chartView.setDatas(null, true);
        }
    };

    public FundTradeResultChartView(Context context) {
        this(context, null);
    }

    public FundTradeResultChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so every instance stores context before initView,
     * which needs it.
     */
    public FundTradeResultChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public LinearLayout getfChartContentLayout() {
        return bottomContentLayout;
    }

    private void initView() {
        // Inflates with this view as root, so the layout's children are attached directly and can
        // be found by findViewById.
        LayoutInflater.from(context).inflate(R.layout.f_trade_result_chart_view, this);

        bottomContentLayout = (LinearLayout) findViewById(R.id.f_bottom_content_layout);

        buyLayout = (RelativeLayout) findViewById(R.id.f_buy_layout);
        fundName = (TextView) findViewById(R.id.f_fund_name);
        fundCode = (TextView) findViewById(R.id.f_fund_code);
        fundProfit = (TextView) findViewById(R.id.f_fund_profit);

        outInLayout = (LinearLayout) findViewById(R.id.f_out_in_layout);
        fundOutName = (TextView) findViewById(R.id.fund_out_name);
        fundOutCode = (TextView) findViewById(R.id.fund_out_code);
        fundOutProfit = (TextView) findViewById(R.id.fund_out_profit);
        fundInName = (TextView) findViewById(R.id.fund_in_name);
        fundInCode = (TextView) findViewById(R.id.fund_in_code);
        fundInProfit = (TextView) findViewById(R.id.fund_in_profit);

        chartView = (FundquotationLineCart) findViewById(R.id.f_chart_view);
        // Configures a simple chart without the Y1 axis, with the bottom tip shown, and starts it
        // empty until a response arrives.
        chartView.setSimpleTu(true);
        chartView.setShowY1(false);
        chartView.setShowBottomTip(true);
        chartView.setDatas(null, false);

        // Reserves 80 dp on the side when capping the buy section's width.
        adjustChartWidth(DisplayFormatUtil.dpToPx(context, 80.0F));
    }

    /**
     * Types 1, 2 and 3 differ only in the label given to the chart; any other type leaves the view
     * untouched and starts no request.
     */
    public void setChartInfo(int type, String code, String name, String otherCode, String otherName) {
        if (type == 1) {
            buyLayout.setVisibility(VISIBLE);
            outInLayout.setVisibility(GONE);
            fundName.setText(name);
            fundCode.setText(code);
            chartView.setTypeText("申请买入");
            // The request is asynchronous; its result arrives in profitCallBack.
            loadAccumulativeSyi(code);
        } else if (type == 2) {
            buyLayout.setVisibility(VISIBLE);
            outInLayout.setVisibility(GONE);
            fundName.setText(name);
            fundCode.setText(code);
            chartView.setTypeText("申请卖出");
            loadAccumulativeSyi(code);
        } else if (type == 3) {
            buyLayout.setVisibility(VISIBLE);
            outInLayout.setVisibility(GONE);
            fundName.setText(name);
            fundCode.setText(code);
            chartView.setTypeText("申请转入");
            loadAccumulativeSyi(code);
        }
    }


    /**
     * 按屏幕宽度限制基金信息布局的最大宽度
     */
    private void adjustChartWidth(int side) {
        // For example, if dpToPx gives 180 px for 60 dp and 240 px for 80 dp on a 1080 px screen,
        // maxWidth is 1080 - 180 - 240 = 660.
        int maxWidth = (int) DeviceInfoUtil.getScreenWidth(context) - DisplayFormatUtil.dpToPx(context, 60.0F) - side;
        // Only narrows the layout; one already within the limit keeps its layout params.
        if (buyLayout.getWidth() > maxWidth) {
            buyLayout.getLayoutParams().width = maxWidth;
        }
    }

    /**
     * 加载累计收益曲线
     */
    private void loadAccumulativeSyi(String code) {
        // Starts from the shared trade parameters, then adds the fund code and the range value
        // "3y".
        Hashtable<String, String> params = TradeParamUtil.fillTradeParams(context, null, true);
        params.put("FCODE", code);
        params.put("RANGE", "3y");
        // The endpoint is the base API URL with the method name appended; the response is handled
        // by profitCallBack.
        addRxRequest(FundRetrofit.getService(FundApi.class).searchHistoryProfit(
                UrlConfig.getFundMNewApiUrl() + "FundMNAccumulativeSyi", params), profitCallBack);
    }

    /**
     * 加载历史收益曲线
     */
    private void loadFixedFundSyi(String firstCode, String secondCode) {
        // Sends a comma-separated FCODE list with RANGE "n" to FundMNFAccumulativeSyi; the
        // response goes to accumulativeCallBack, which fills the out/in profit texts.
        Hashtable<String, String> params = TradeParamUtil.fillTradeParams(context, null, true);
        params.put("FCODE", "519066,540006");
        params.put("RANGE", "n");
        addRxRequest(FundRetrofit.getService(FundApi.class).searchHistoryProfit(
                UrlConfig.getFundMNewApiUrl() + "FundMNFAccumulativeSyi", params), accumulativeCallBack);
    }

    /**
     * Lets callers check whether a successful response has been applied to the chart.
     */
    public boolean isChartLoadSuccess() {
        return chartLoadSuccess;
    }

    /**************************************** rx ****************************************/
    private final ArrayList<FundRxObserver> rxRequests = new ArrayList<>();

    /**
     * Wraps the observable and callback in a FundRxObserver, prunes answered requests, records the
     * new one and subscribes it, all under the list's lock.
     */
    public <T> void addRxRequest(io.reactivex.Observable<T> observable, FundRxCallBack<T> callBack) {
        FundRxObserver request = new FundRxObserver<>(observable, callBack);
        synchronized (rxRequests) {
            /** 清除已完成的请求 */
            for (int i = rxRequests.size() - 1; i >= 0; i--) {
                if (rxRequests.get(i).isResponded()) {
                    rxRequests.remove(i);
                }
            }
            rxRequests.add(request);
            // Subscribing inside the lock keeps adding and starting a request as one step for
            // other callers of this method.
            request.subscribe2();
        }
    }
}
