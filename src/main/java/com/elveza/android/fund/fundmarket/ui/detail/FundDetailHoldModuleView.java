/*
 * Builds one vertical holdings section for a fund detail page and fills it one way for funds where
 * isMonetary() or isJingZhiHL() is true and another way for all other funds. The children are
 * stacked in a fixed order: holdInfo, stockInfo, moneyInfo, a divider, a clickable emptyView and
 * scaleInfo. setDetail must run before requestData, which does nothing while detail is null.
 * setDetail passes the detail to the children and picks whether moneyInfo or stockInfo is shown.
 * requestData then starts each child's own loading, or posts one request whose result feeds both
 * holdInfo and moneyInfo. When any child reports loaded data, emptyView changes from a 100dp
 * placeholder into a 45dp link that opens the full holdings page.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.bean.detail.FundMoneyManagement;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.teldatro.weex.lib.api.FundPlayground;

import java.util.Hashtable;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * 统一的持仓模块
 * 货币型基金与非货币型基金显示不同的持仓信息
 */

public class FundDetailHoldModuleView extends LinearLayout implements View.OnClickListener, LazyLoadable,
        FundDetailContract {

    private FundDetailHoldInfo holdInfo;
    private FundDetailStockAndZQInfo stockInfo;//股票模块
    private FundDetailMoneyHoldInfo moneyInfo;//货基详细配置信息
    private FundDetailScaleinfo scaleInfo;
    private TextView emptyView;
    /**
     * Lazy-load flag exposed through getLoad and setLoad; this class only stores it and never
     * changes it on its own.
     */
    private boolean loaded = false;
    private Context context;
    /**
     * Last non-null detail passed to setDetail; while it is null, requestData,
     * getMoneyManagementData and onClick all return early.
     */
    private FundDetail detail;

    public FundDetailHoldModuleView(Context context) {
        super(context);
        initView(context);
    }

    public FundDetailHoldModuleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FundDetailHoldModuleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void setDetail(FundDetail detail) {
        // A null detail is ignored, so the previous detail and the current visibilities stay as
        // they were.
        if (detail == null) {
            return;
        }
        this.detail = detail;
        if (holdInfo != null) {
            holdInfo.setDetail(detail);
        }
        if (stockInfo != null) {
            stockInfo.setDetail(detail);
        }
        if (moneyInfo != null) {
            moneyInfo.setDetail(detail);
        }
        if (scaleInfo != null) {
            scaleInfo.setDetail(detail);
        }

        // Afterwards exactly one of moneyInfo and stockInfo is visible, and holdInfo and scaleInfo
        // keep their visibility; for example, isMonetary() false and isJingZhiHL() false gives
        // stockInfo VISIBLE and moneyInfo GONE.
        if (detail.isMonetary() || detail.isJingZhiHL()) {
            if (moneyInfo != null) {
                moneyInfo.setVisibility(VISIBLE);
            }
            if (stockInfo != null) {
                stockInfo.setVisibility(GONE);
            }
        } else {
            if (moneyInfo != null) {
                moneyInfo.setVisibility(GONE);
            }
            if (stockInfo != null) {
                stockInfo.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Shared by all three constructors; the order of the addView calls below is the top-to-bottom
     * order on screen.
     */
    private void initView(Context context) {
        this.context = context;
        setVisibility(VISIBLE);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        //----------hold info----------
        holdInfo = new FundDetailHoldInfo(this.context);
        LinearLayout.LayoutParams configure = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holdInfo.setLayoutParams(configure);
        // Each child's load callback ignores its boolean argument and always puts the empty view
        // into its has-data state; nothing in this class switches it back.
        holdInfo.setLoadDataChangeListener(new LoadDataChangeListener() {
            @Override
            public void onLoadDataChanged(boolean itemCount) {
                updateEmptyView(emptyView, true);
            }
        });
        holdInfo.setAssetLoadedListner(new AssetLoadedListener() {
            @Override
            public void onAssetLoaded(String title, String month, String quarter) {
                // 持仓信息加载后，把期次信息同步给股票模块
                if (stockInfo != null) {
                    stockInfo.updateHeader(title, month, quarter);
                }
            }
        });
        addView(holdInfo);
        //----------stock info----------
        stockInfo = new FundDetailStockAndZQInfo(this.context);
        LinearLayout.LayoutParams stockparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        stockparams.topMargin = 0;
        stockInfo.setLayoutParams(stockparams);
        stockInfo.setLoadDataChangeListener(new LoadDataChangeListener() {
            @Override
            public void onLoadDataChanged(boolean itemCount) {
                updateEmptyView(emptyView, true);
            }
        });

        addView(stockInfo);
        //-----------money info-----------
        moneyInfo = new FundDetailMoneyHoldInfo(this.context);
        LinearLayout.LayoutParams moneyConfigure = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        moneyInfo.setLayoutParams(moneyConfigure);
        // Starts hidden, so the stock module is the one shown until setDetail decides otherwise.
        moneyInfo.setVisibility(View.GONE);
        moneyInfo.setLoadDataChangeListener(new LoadDataChangeListener() {
            @Override
            public void onLoadDataChanged(boolean itemCount) {
                updateEmptyView(emptyView, true);
            }
        });
        addView(moneyInfo);

        View line = new View(this.context);
        // A full-width divider 1px high, placed between the holdings modules and the empty view.
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        addView(line);

        //--------empty view ---------
        emptyView = new TextView(this.context);
        emptyView.setBackgroundResource(R.drawable.listview_selector);
        emptyView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayFormatUtil.dpToPx(getContext(), 45));
        emptyView.setLayoutParams(params);
        addView(emptyView);
        // Starts in the no-data state: the text 暂无持仓信息, 100dp high, with no click listener; the
        // 45dp set just above is overwritten here.
        updateEmptyView(emptyView, false);

        //---------scale info--------
        scaleInfo = new FundDetailScaleinfo(context);
        LinearLayout.LayoutParams scaleInfoParms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scaleInfoParms.topMargin = getResources().getDimensionPixelSize(R.dimen.dip_15);
        scaleInfo.setLayoutParams(scaleInfoParms);
        addView(scaleInfo);
    }

    /**
     * Switches one TextView between two states. With true it shows 更多持仓信息 in f_c10, is 45dp high
     * and sends clicks to onClick; with false it shows 暂无持仓信息 in f_c8, is 100dp high and drops its
     * click listener. The height is written into the view's existing LayoutParams object.
     */
    private void updateEmptyView(TextView emptyView, boolean isLoadData) {
        emptyView.setVisibility(VISIBLE);
        emptyView.setText(isLoadData ? "更多持仓信息" : "暂无持仓信息");
        emptyView.setTextColor(DisplayFormatUtil.getColorRes(isLoadData ? R.color.f_c10 : R.color.f_c8));
        emptyView.getLayoutParams().height = isLoadData ? DisplayFormatUtil.dpToPx(getContext(), 45) :
                DisplayFormatUtil.dpToPx(getContext(), 100);
        emptyView.setOnClickListener(isLoadData ? this : null);
    }

    @Override
    public void requestData() {
        // Requires setDetail first; without a detail no child is asked to load anything.
        if (detail == null) {
            return;
        }
        // This branch follows the same rule as setDetail. Non-money funds load holdInfo through
        // getAssetData, while money funds fill holdInfo and moneyInfo from the single response in
        // getMoneyManagementData.
        if (!detail.isMonetary() && !detail.isJingZhiHL()) {
            //非货基请求
            if (holdInfo != null) {
                holdInfo.getAssetData(true);
            }
            if (stockInfo != null) {
                stockInfo.getStockData();
            }
            if (scaleInfo != null) {
                scaleInfo.getData();
            }
        } else {
            // 货币型请求
            getMoneyManagementData();
            if (scaleInfo != null) {
                scaleInfo.getData();
            }
        }
    }

    /**
     * Posts the fund code, merged with the common trade parameters from TradeParamUtil, to the
     * FundMNInvestMoneyManagement endpoint through the hosting activity's request queue.
     */
    public void getMoneyManagementData() {
        if (context == null || detail == null) {
            return;
        }

        // The view's context must be a BaseActivity; with any other context this cast throws
        // ClassCastException.
        BaseActivity baseActivity = (BaseActivity) context;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("FCODE", detail.getFundCode());
        Hashtable<String, String> par = TradeParamUtil.fillTradeParams(context, params, false);
        String url = UrlConfig.getFundMNewApiUrl() + "FundMNInvestMoneyManagement";
        baseActivity.addRxRequest(FundRetrofit.getDefaultService().postFormRx(url, par), new FundRxCallBack<String>() {
            @Override
            public void beforeRequest() {

            }

            @Override
            public void onSuccess(String returnValue) {
                try {
                    JSONObject obj = new JSONObject(returnValue);
                    // optInt returns 0 when ErrCode is absent, so a response without ErrCode is
                    // handled as a success. A missing Datas object makes subOjb null, and its
                    // toString call throws into the catch below.
                    if (obj.optInt("ErrCode") == 0) {
                        JSONObject subOjb = obj.optJSONObject("Datas");
                        String expansion = obj.optString("Expansion");
                        FundMoneyManagement management = JsonUtil.fromJson(subOjb.toString(), FundMoneyManagement.class);

                        // 资产分布
                        if (management != null && holdInfo != null) {
                            // holdInfo receives the asset distribution together with the top-level
                            // Expansion string.
                            holdInfo.setData(management.getFundMMAsset(), expansion);
                        }

                        // 期末配置
                        if (management != null && moneyInfo != null) {
                            // moneyInfo.setData also fires its load listener, which switches
                            // emptyView to the has-data state.
                            moneyInfo.setData(management.getFundMMDistribute());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onAsynResponse(String response) {

            }

            // Failures are not reported, so the module keeps whatever it showed before the
            // request.
            @Override
            public void onError(Response response, Throwable t) {

            }

        });
    }

    @Override
    public boolean getLoad() {
        return loaded;
    }

    @Override
    public void setLoad(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public void onClick(View v) {
        if (v == emptyView) {
            // emptyView routes clicks here only while it is in the has-data state; rapid repeated
            // clicks are dropped.
            if (detail == null || context == null || CommonUtils.isRapidClick()) {
                return;
            }
            // FOF is checked first, so a FOF fund gives 02 even if it is also monetary. Otherwise
            // isMonetary() or isJingZhiHL() gives 03, and any other fund gives 01.
            String fof = detail.isFOF() ? "02" : detail.isMonetary() || detail.isJingZhiHL() ? "03" : "01";
            FundPlayground.startWxActivity(context,
                    "weex/a3a156395f6248eeb4f68974ca3bc372/pages/FundHold?fundcode=" + detail.getFundCode() + "&fundname=" + detail.getFundName() + "&type=" + fof);
        }
    }

    @Override
    public void onBindView() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void onSaveState(FundDetailFragment.FundDetailState state) {

    }

    @Override
    public void onRestoreState(FundDetailFragment.FundDetailState state) {

    }

    /**
     * The boolean parameter is named itemCount, but every listener registered in this file ignores
     * its value.
     */
    public static interface LoadDataChangeListener {
        void onLoadDataChanged(boolean itemCount);
    }

    public interface AssetLoadedListener {
        void onAssetLoaded(String title, String month, String quarter);
    }

}
