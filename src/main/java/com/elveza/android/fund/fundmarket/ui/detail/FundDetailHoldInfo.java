/*
 * A vertical LinearLayout that shows a fund's holdings as a pie chart with a side legend, switched
 * between an asset view and a sector view by a two-tab strip. setDetail must run first:
 * getAssetData returns early without a FundDetail, and getSectorData reads its fund code. Requests
 * go through the hosting BaseActivity, and their JSON reaches parseAssetJson or parseSectorJson.
 * Those cache a successful reply, build an AssetOverview for pieChart and fill pieRightLayout
 * through renderLegend. setData draws from an already loaded FundMMAssetBean instead. Failures and
 * empty replies end in setNoDataStyle.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment;
import com.elveza.android.fund.fundmarket.bean.detail.AssetItem;
import com.elveza.android.fund.fundmarket.bean.detail.AssetOverview;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.bean.detail.FundMMAssetBean;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.ui.FundBottomLineTab;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.teldatro.weex.lib.api.FundPlayground;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class FundDetailHoldInfo extends LinearLayout implements View.OnClickListener, FundDetailContract {

    /**
     * The view's own context. It is cast to BaseActivity when requests are posted, so both fetch
     * methods need the view to live inside a BaseActivity.
     */
    private Context context;

    private View rootView;

    private TextView titleView; //标题

    private TextView detailView; //历史持仓查看

    private RelativeLayout pieChartContainer; //饼图+图例的父容器

    private FundPieChartView pieChart; //饼图

    private FundBottomLineTab bottomTabs; //饼图tab切换

    private TextView rightBottomView;

    private LinearLayout pieRightLayout; //饼图右侧图例的父容器

    private TextView emptyView; //暂无持仓数据

    private LinearLayout helpContainer; //帮助的父容器

    private RelativeLayout topLayout;

    /**
     * Receives onLoadDataChanged(true) whenever a reply or bean with at least one row is shown.
     */
    private FundDetailHoldModuleView.LoadDataChangeListener loadDataListener;

    private ImageView helpIcon;

    private FundDetail fundDetail;

    /**
     * Eight colours cycled by row index for sector slices, so the ninth row (i = 8) reuses the
     * first colour.
     */
    private String[] legendColors = { "#FF5272", "#FF965A", "#FFD867", "#71B7FF", "#1F4B9A", "#CD8FFF", "#CCCCCC", "#8B6969"};

    /**
     * Last asset reply whose ErrCode was 0, even if it had no rows. It is cleared to null when
     * parsing throws. While it is non-empty, the asset tab re-parses it instead of fetching again.
     */
    private String assetJson;

    /**
     * Last sector reply with ErrCode 0. It is stored even when nothing is drawn, so a prefetch
     * from getAssetData(true) lets a later tab switch render without a request.
     */
    private String sectorJson;

    /**
     * Date text from the latest asset parse, or "--". The sector view and the no-data view reuse
     * it as the chart's amount text.
     */
    private String assetDate;

    /**
     * Net asset text from the latest asset parse, with the unit suffix, or "--". It is reused as
     * the chart title by the sector and no-data views.
     */
    private String assetScale;

    /**
     * Sector rows left after the total row and rows with an empty ratio are dropped. The expand
     * handler renders all of them.
     */
    private List<AssetItem> sectorItems;

    /**
     * A subList view of the first four sector rows, used for the collapsed legend.
     */
    private List<AssetItem> topSectorItems;

    /**
     * Set when the user taps rightBottomView to see every sector row, and cleared by reset().
     * While true, parseSectorJson renders the full legend.
     */
    private boolean expanded = false;

    /**
     * Result of the last checkOverflow call. The asset tab reads it to decide whether the help
     * entry shows.
     */
    private boolean overflow = false;

    private FundDetailHoldModuleView.AssetLoadedListener assetLoadedListener;

    /**
     * Passed as the total label of every AssetOverview this view builds.
     */
    private String netAssetLabel = "净资产";

    public void setLoadDataChangeListener(FundDetailHoldModuleView.LoadDataChangeListener listener) {
        loadDataListener = listener;
    }

    public void setAssetLoadedListner(FundDetailHoldModuleView.AssetLoadedListener listner) {
        assetLoadedListener = listner;
    }

    public FundDetailHoldInfo(Context context) {
        this(context, null);
    }

    /**
     * inflate with this as root attaches the layout to the view, so rootView is this view. Every
     * later findViewById depends on initViews having run here.
     */
    public FundDetailHoldInfo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = inflate(context, R.layout.f_view_fund_detail_hold_info, this);
        initViews();
        setVisibility(View.VISIBLE);
        setOrientation(VERTICAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
    }

    private void initViews() {
        topLayout = rootView.findViewById(R.id.f_top_layout);
        pieChartContainer = rootView.findViewById(R.id.f_pie_chart_content);
        titleView = rootView.findViewById(R.id.f_item_cell_title);
        detailView = rootView.findViewById(R.id.f_item_cell_detail);
        detailView.setVisibility(GONE);
        pieChart = rootView.findViewById(R.id.f_pie_chart);
        // The chart stays invisible until a data path or setNoDataStyle makes it visible.
        pieChart.setVisibility(View.INVISIBLE);
        rightBottomView = rootView.findViewById(R.id.f_right_bottom);
        pieRightLayout = rootView.findViewById(R.id.f_pie_right_layout);
        emptyView = rootView.findViewById(R.id.f_empty_text);
        helpContainer = rootView.findViewById(R.id.f_help_contain);
        helpIcon = rootView.findViewById(R.id.f_chart_help);
        titleView.setText("基金持仓");
        detailView.setText("查看历史持仓");
        initTabs();
        // Expand handler: shows every sector row, hides the control and removes the 10dp bottom
        // margin that parseSectorJson added for it. The params object is changed in place, and the
        // addView calls in renderLegend request a new layout that picks up the margins.
        rightBottomView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                renderLegend(sectorItems);
                rightBottomView.setVisibility(GONE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pieRightLayout.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                expanded = true;
            }
        });
        // Explains that asset totals above 100% come from fund liabilities such as payables or
        // leveraged bond repos. The dialog cannot be cancelled and closes only through its single
        // button.
        helpContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager dialogManager = new DialogManager(context);
                dialogManager.showDialogNotCancelable(dialogManager.showSingleButtonTextDialog(null, "如果出现各资产总和占净值比例超过100%的显现，一般是由于基金在运作过程中存在负债，如存在应付账款或债券质押杠杆交易等情况。", "知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }));
            }
        });
    }

    /**
     * Reads TabLayout's private mTabStrip field by reflection and gives each tab equal weight, no
     * padding and the given side margins. If the field is absent, it logs and returns with nothing
     * changed.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Converts dp with the system display metrics; the int cast truncates. For example, 10dp
        // at density 2.75 gives 27.5 and becomes 27 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    private void initTabs() {
        bottomTabs = rootView.findViewById(R.id.f_hold_tabs);
        String[] tabs = new String[]{"资产", "行业"};
        bottomTabs.setViewTitle(tabs);
        bottomTabs.setOnTabClick(new FundBottomLineTab.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Position 0 is the asset tab; any other position is the sector tab.
                if (position == 0) {
                    netAssetLabel = "净资产";
                    pieRightLayout.removeAllViews();
                    // With no cached asset reply, it fetches one without prefetching sectors.
                    if ( DisplayFormatUtil.isEmptyValue(assetJson)) {
                        getAssetData(false);
                        // The request has only just started, so overflow still holds the earlier
                        // checkOverflow result. The parse that follows sets the help entry again.
                        if ( overflow) {
                            helpContainer.setVisibility(View.VISIBLE);
                        } else {
                            helpContainer.setVisibility(View.GONE);
                        }
                    } else {
                        // A cached reply is parsed again, which redraws the chart and recomputes
                        // overflow.
                        parseAssetJson(assetJson);
                    }
                    // The show-more control belongs only to the sector legend.
                    rightBottomView.setVisibility(View.GONE);
                } else {
                    netAssetLabel = "净资产";
                    // The help entry explains asset totals, so it is hidden on the sector tab.
                    helpContainer.setVisibility(View.GONE);
                    pieRightLayout.removeAllViews();
                    if ( DisplayFormatUtil.isEmptyValue(sectorJson)) {
                        // getSectorData(true) selects tab 1 and draws the reply when it arrives.
                        getSectorData(true);
                    } else {
                        parseSectorJson(sectorJson, true);
                    }
                }
            }
        });
        // Selects the asset tab at build time, before any FundDetail is set.
        bottomTabs.setCurrentPosition(0, false);
    }

    /**
     * Returns without a request if there is no context or no FundDetail.
     */
    public void getAssetData(boolean fetchSectorMeanwhile) {
        if (context == null || fundDetail == null) {
            return;
        }
        BaseActivity activity = (BaseActivity) context;
        // Reselects tab 0 so the strip matches the asset data that is about to arrive.
        if ( bottomTabs != null) {
            bottomTabs.setCurrentPosition(0, false);
        }
        Hashtable<String, String> params = new Hashtable<>();
        params.put("FCODE", fundDetail.getFundCode());
        // Asks for one record; parseAssetJson reads only the first element of Datas.
        params.put("pageIndex", "1");
        params.put("pageSize", "1");
        // The table returned by TradeParamUtil.fillTradeParams replaces params and is what gets
        // posted.
        params = TradeParamUtil.fillTradeParams(context, params, false);
        String url = UrlConfig.getFundMNewApiUrl() + "FundMNAssetAllocation";
        // The request is registered with the activity through addRxRequest. Success goes to
        // parseAssetJson, and any error shows the asset no-data tip.
        activity.addRxRequest(FundRetrofit.getDefaultService().postFormRx(url, params), new FundRxCallBack<String>() {
            @Override
            public void onAsynResponse(String response) {

            }

            @Override
            public void beforeRequest() {

            }

            @Override
            public void onSuccess(String data) {
                parseAssetJson(data);
            }

            @Override
            public void onError(Response call, Throwable t) {
                setNoDataStyle("暂无资产分布数据");
            }
        });
        // The sector prefetch passes updateView false, so its reply is only cached and neither the
        // tab nor the chart changes. Both requests run at the same time.
        if (fetchSectorMeanwhile) {
            getSectorData(false);
        }
    }

    /**
     * Draws asset slices from a bean with five percentage getters; a null bean shows the no-data
     * tip. Unlike parseAssetJson, it does not store assetScale or assetDate, so later sector and
     * no-data views keep the earlier values.
     */
    public void setData(FundMMAssetBean assetData, String recordDate) {
        if (assetData == null) {
            setNoDataStyle("暂无资产分布数据");
            return;
        }
        if ( loadDataListener != null) {
            loadDataListener.onLoadDataChanged(true);
        }
        pieChartContainer.setVisibility(View.VISIBLE);
        AssetOverview overview = new AssetOverview();
        // A JZC of "12.3" would read "12.3亿元" if formatDoubleString keeps it as is. An empty
        // result becomes "--".
        String scale = DisplayFormatUtil.formatDoubleString(assetData.getJZC());
        if (DisplayFormatUtil.isEmptyValue(scale)) {
            scale = "--";
        } else {
            scale = scale + "亿元";
        }
        overview.setTitle(scale);
        overview.setTotalLabel(netAssetLabel);
        if ( DisplayFormatUtil.isEmptyValue(recordDate)) {
            recordDate = "--";
        }
        overview.setAmount(recordDate);
        List<AssetItem> list = new ArrayList<>();
        // Only non-empty percentages become slices, each in a fixed order with a fixed colour.
        if (!DisplayFormatUtil.isEmptyValue(assetData.getBSPCTNV())) {
            list.add(new AssetItem("债券", assetData.getBSPCTNV(), "#FF5272"));
        }
        if (!DisplayFormatUtil.isEmptyValue(assetData.getABSPCTNV())) {
            list.add(new AssetItem("资产支持证券", assetData.getABSPCTNV(), "#FFD867"));
        }
        if (!DisplayFormatUtil.isEmptyValue(assetData.getBREPOPCTNV())) {
            list.add(new AssetItem("买入返售金融资产", assetData.getBREPOPCTNV(), "#71B7FF"));
        }
        if (!DisplayFormatUtil.isEmptyValue(assetData.getMPCTNV())) {
            list.add(new AssetItem("银行存款和结算备付金", assetData.getMPCTNV(), "#1F4B9A"));
        }
        if (!DisplayFormatUtil.isEmptyValue(assetData.getOIPCTNV())) {
            list.add(new AssetItem(" 其他各项资产", assetData.getOIPCTNV(), "#CCCCCC"));
        }
        // Checks all five values; empty or non-numeric ones count as 0.
        checkOverflow(assetData.getBSPCTNV(), assetData.getABSPCTNV(), assetData.getBREPOPCTNV(), assetData.getMPCTNV(), assetData.getOIPCTNV());
        // The list is never null here, so only an empty list leads to the no-data tip.
        if (list != null && list.size() > 0) {
            overview.setItems(list);
            pieChart.setVisibility(VISIBLE);
            pieChart.setData(overview);
            renderLegend(list);
        } else {
            setNoDataStyle("暂无资产分布数据");
        }
    }

    /**
     * Still draws the chart as one "--" slice worth "100" in light grey, so the ring looks full.
     * Its centre texts come from the last asset parse.
     */
    private void setNoDataStyle(String tip) {
        AssetOverview overview = new AssetOverview();
        overview.setTitle( DisplayFormatUtil.isEmptyValue(assetScale) ? "--" : assetScale);
        overview.setAmount( DisplayFormatUtil.isEmptyValue(assetDate) ? "--" : assetDate);
        overview.setTotalLabel(netAssetLabel);
        AssetItem item = new AssetItem("--", "100", "#eeeeee");
        List<AssetItem> list = new ArrayList<>();
        list.add(item);
        overview.setItems(list);
        pieChart.setVisibility(VISIBLE);
        pieChart.setData(overview);
        TextView emptyTip = new TextView(context);
        // Inside this LinearLayout subclass, LayoutParams resolves to LinearLayout.LayoutParams.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(DisplayFormatUtil.dpToPx(context, 30.0F), 0, 0, 0);
        emptyTip.setLayoutParams(params);
        emptyTip.setText(tip);
        emptyTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        emptyTip.setTextColor(Color.parseColor("#999999"));
        // The tip replaces the whole legend. The help entry and overflow are left as they were.
        if ( pieRightLayout != null) {
            pieRightLayout.removeAllViews();
            pieRightLayout.addView(emptyTip);
        }
    }

    private void parseAssetJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt returns 0 when ErrCode is missing, so such a reply counts as success.
            int code = jsonObject.optInt("ErrCode");
            if (code == 0) {
                // Cached before the row check, so a successful reply with empty Datas is also
                // cached and shows the no-data tip when re-parsed.
                assetJson = json;
                JSONArray dataArray = jsonObject.optJSONArray("Datas");
                if (dataArray != null && dataArray.length() > 0) {
                    pieChartContainer.setVisibility(VISIBLE);
                    if ( loadDataListener != null) {
                        loadDataListener.onLoadDataChanged(true);
                    }
                    // If the first element is not an object, firstObject is null. The resulting
                    // exception is caught below.
                    JSONObject firstObject = dataArray.optJSONObject(0);
                    String jj = firstObject.optString("JJ");
                    String gp = firstObject.optString("GP");
                    String zq = firstObject.optString("ZQ");
                    String hb = firstObject.optString("HB");
                    String qt = firstObject.optString("QT");
                    if ( assetLoadedListener != null) {
                        // The listener gets the raw stock, bond and fund percentages, in that
                        // order.
                        assetLoadedListener.onAssetLoaded(gp, zq, jj);
                    }
                    // For example, jj "0", gp "92", zq "10", hb "3" and qt "" add up to 105, so
                    // the help entry shows.
                    checkOverflow(jj, gp, zq, hb, qt);
                    AssetOverview overview = new AssetOverview();
                    // Stored in fields so the sector and no-data views can show the same centre
                    // texts.
                    assetScale = DisplayFormatUtil.formatDoubleString(firstObject.optString("JZC"));
                    if (DisplayFormatUtil.isEmptyValue(assetScale)) {
                        assetScale = "--";
                    } else {
                        assetScale = assetScale + "亿元";
                    }
                    overview.setTitle(assetScale);
                    overview.setTotalLabel(netAssetLabel);
                    assetDate = firstObject.optString("FSRQ");
                    if (DisplayFormatUtil.isEmptyValue(assetDate)) {
                        assetDate = "--";
                    }
                    overview.setAmount(assetDate);
                    List<AssetItem> list = new ArrayList<>();
                    // Slices keep a fixed order (fund, stock, bond, cash, other) and fixed
                    // colours, no matter what order the reply uses.
                    if (!DisplayFormatUtil.isEmptyValue(jj)) {
                        list.add(new AssetItem("基金", jj, "#CD8FFF"));
                    }
                    if (!DisplayFormatUtil.isEmptyValue(gp)) {
                        list.add(new AssetItem("股票", gp, "#FF5272"));
                    }
                    if (!DisplayFormatUtil.isEmptyValue(zq)) {
                        list.add(new AssetItem("债券", zq, "#FFD867"));
                    }
                    if (!DisplayFormatUtil.isEmptyValue(hb)) {
                        list.add(new AssetItem("现金", hb, "#71B7FF"));
                    }
                    if (!DisplayFormatUtil.isEmptyValue(qt)) {
                        list.add(new AssetItem("其他", qt, "#CCCCCC"));
                    }
                    if (list != null && list.size() > 0) {
                        overview.setItems(list);
                        pieChart.setVisibility(VISIBLE);
                        pieChart.setData(overview);
                        renderLegend(list);
                        emptyView.setVisibility(GONE);
                    } else {
                        setNoDataStyle("暂无资产分布数据");
                    }
                } else {
                    setNoDataStyle("暂无资产分布数据");
                }
            } else {
                setNoDataStyle("暂无资产分布数据");
            }
        } catch(Exception exception) {
            assetJson = null;
            setNoDataStyle("暂无资产分布数据");
        }
    }

    // Shows the help entry when the asset percentages add up to more than 100
    private void checkOverflow(String... percents) {
        // Sums every value, with parse failures (null included) counting as 0. The total must
        // exceed 100: exactly 100 hides the help entry.
        float total = 0;
        for (String p : percents) {
            Float f = 0f;
            try {
                f = Float.parseFloat(p);
            } catch(Exception e) {
                f = 0f;
            }
            total += f;
        }
        if ( total > 100) {
            overflow = true;
            if ( helpContainer != null) {
                helpContainer.setVisibility(View.VISIBLE);
            }
        } else {
            overflow = false;
            if ( helpContainer != null) {
                helpContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null or empty list leaves the current legend untouched. Otherwise the legend is rebuilt
     * from scratch with one 27dp-high row per item.
     */
    private void renderLegend(List<AssetItem> list) {
        if ( list != null && list.size() > 0 && pieRightLayout != null) {
            if ( pieRightLayout != null) {
                pieRightLayout.removeAllViews();
            }
            for (AssetItem item : list) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.f_view_fund_detail_hold_right_item, null, false);
                View dotView = itemView.findViewById(R.id.f_right_dot);
                TextView nameView = itemView.findViewById(R.id.f_right_name);
                TextView dataView = itemView.findViewById(R.id.f_right_data);
                nameView.setText(item.getName());
                if ( DisplayFormatUtil.isEmptyValue(item.getValue())) {
                    dataView.setText("--");
                } else {
                    // For example, a value of "35.2" shows as the formatted number followed by
                    // "%", and an empty value shows "--".
                    dataView.setText(DisplayFormatUtil.formatDoubleString(item.getValue()) + "%");
                }
                if ( dotView != null && dotView.getBackground() != null) {
                    // mutate() gives this row its own drawable, so colouring one dot does not
                    // recolour dots that share the inflated background. The cast requires the dot
                    // background to be a GradientDrawable.
                    GradientDrawable drawable = (GradientDrawable) (dotView.getBackground().mutate());
                    if ( drawable != null) {
                        // The item's getRatio string is parsed as a colour, such as "#FF5272".
                        drawable.setColor(Color.parseColor(item.getRatio()));
                    }
                }
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayFormatUtil.dpToPx(context, 27.0F));
                itemView.setLayoutParams(itemParams);
                pieRightLayout.addView(itemView);
            }
            pieRightLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When upadteView is true, it selects tab 1 and later draws the reply. When false, the reply
     * is only cached and errors are ignored silently.
     */
    public void getSectorData(final boolean upadteView) {
        if (context == null) {
            return;
        }
        BaseActivity activity = (BaseActivity) context;
        if ( upadteView && bottomTabs != null) {
            bottomTabs.setCurrentPosition(1, false);
        }
        Hashtable<String, String> params = new Hashtable<>();
        // Unlike getAssetData, there is no fundDetail check here; setDetail must already have run.
        params.put("FCODE", fundDetail.getFundCode());
        params = TradeParamUtil.fillTradeParams(context, params, false);
        String url = UrlConfig.getFundMNewApiUrl() + "FundMNSectorAllocation";
        activity.addRxRequest(FundRetrofit.getDefaultService().postFormRx(url, params), new FundRxCallBack<String>() {
            @Override
            public void onAsynResponse(String response) {

            }

            @Override
            public void beforeRequest() {

            }

            @Override
            public void onSuccess(String data) {
                parseSectorJson(data, upadteView);
            }

            @Override
            public void onError(Response call, Throwable t) {
                if (upadteView) {
                    setNoDataStyle("暂无行业分布数据");
                }
            }

        });
    }

    private void parseSectorJson(String json, boolean updateView) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("ErrCode");
            if (code == 0) {
                // When not updating, a successful reply is cached and nothing else happens.
                if ( !updateView) {
                    sectorJson = json;
                    return;
                } else {
                    sectorJson = json;
                }
                // Centre texts come from the asset fields, so they show asset data even on the
                // sector tab.
                JSONArray dataArray = jsonObject.optJSONArray("Datas");
                AssetOverview overview = new AssetOverview();
                overview.setTotalLabel(netAssetLabel);
                overview.setTitle( DisplayFormatUtil.isEmptyValue(assetScale) ? "--" : assetScale);
                overview.setAmount(DisplayFormatUtil.isEmptyValue(assetDate) ? "--" : assetDate);
                // A fresh list each time, so an earlier parse's rows never carry over.
                sectorItems = new ArrayList<>();
                if (dataArray != null && dataArray.length() > 0) {
                    pieChartContainer.setVisibility(VISIBLE);
                    if ( loadDataListener != null) {
                        loadDataListener.onLoadDataChanged(true);
                    }
                    for(int i = 0; i < dataArray.length(); i++) {
                        JSONObject itemObject = dataArray.optJSONObject(i);
                        String name = itemObject.optString("HYMC");
                        String ratio = itemObject.optString("ZJZBL");
                        // The colour follows the raw index, skipped rows included. If row 0 is the
                        // total row, the first kept row gets the second colour.
                        String color = legendColors[i % 8];
                        // Rows named as the total, or rows with an empty ratio, never become
                        // slices.
                        if (name.equals("合计") || DisplayFormatUtil.isEmptyValue(ratio)) {
                            String sz = itemObject.optString("SZ");
                            try {
                                Double szDouble = Double.parseDouble(sz) * 10000d;
                                NumberFormat num = NumberFormat.getInstance();
                                num.setGroupingUsed(false);
                                DisplayFormatUtil.formatLargeNumber(num.format(szDouble), "元", 2);
                            } catch(Exception e) {

                            }
                        } else {
                            AssetItem assetItem = new AssetItem(name, ratio, color);
                            sectorItems.add(assetItem);
                        }
                    }
                    overview.setItems(sectorItems);
                    pieChart.setVisibility(VISIBLE);
                    pieChart.setData(overview);
                    // With more than four rows and no expansion, only four are shown, above a 10dp
                    // margin and the show-more control. For example, seven rows show four, and a
                    // tap shows all seven.
                    if ( sectorItems.size() > 4 && !expanded) {
                        topSectorItems = sectorItems.subList(0, 4);
                        // The cast requires pieRightLayout's parent to be a FrameLayout; the
                        // expand handler makes the same assumption.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pieRightLayout.getLayoutParams();
                        params.setMargins(0, 0, 0, DisplayFormatUtil.dpToPx(context, 10.0F));
                        rightBottomView.setVisibility(View.VISIBLE);
                        renderLegend(topSectorItems);
                    } else {
                        rightBottomView.setVisibility(View.GONE);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pieRightLayout.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                        renderLegend(sectorItems);
                    }
                    emptyView.setVisibility(GONE);
                } else {
                    setNoDataStyle("暂无行业分布数据");
                }
            } else if (updateView) {
                setNoDataStyle("暂无行业分布数据");
            }
        } catch(Exception e) {
            e.printStackTrace();
            if (updateView) {
                setNoDataStyle("暂无行业分布数据");
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Clears expanded so the next sector render collapses to four rows again. Nothing is redrawn
     * here.
     */
    @Override
    public void reset() {
        expanded = false;
    }

    @Override
    public void onRestoreState(FundDetailFragment.FundDetailState state) {

    }

    @Override
    public void onSaveState(FundDetailFragment.FundDetailState state) {

    }

    /**
     * A null detail is ignored, and the previous one stays in place.
     */
    @Override
    public void setDetail(FundDetail fundDetail) {
        if ( fundDetail == null) return;
        this.fundDetail = fundDetail;
        // The tab strip shows only for funds that are not monetary, not JingZhiHL and not FOF.
        // Other funds hide it and keep the asset view. The label gets the same text in every
        // branch.
        if ( !fundDetail.isMonetary() && !fundDetail.isJingZhiHL() && !fundDetail.isFOF()) {
            netAssetLabel = "净资产";
            bottomTabs.setVisibility(VISIBLE);
        } else {
            bottomTabs.setVisibility(GONE);
            if ( fundDetail.isMonetary() || fundDetail.isJingZhiHL()) {
                    netAssetLabel = "净资产";
            } else {
                netAssetLabel = "净资产";
            }
        }
    }

    /**
     * Ignores taps when data is missing or CommonUtils.isRapidClick reports a rapid repeat.
     */
    @Override
    public void onClick(View v) {
        if ( fundDetail == null || context == null || CommonUtils.isRapidClick()) return;
        String type = "01";
        // FOF is checked first, so a fund flagged both FOF and monetary gets "02". The default is
        // "01", and monetary or JingZhiHL funds get "03".
        if ( fundDetail.isFOF()) {
            type = "02";
        } else if ( fundDetail.isMonetary() || fundDetail.isJingZhiHL()) {
            type = "03";
        }
        // Opens the weex holdings page, with the fund code, name and type appended as query
        // parameters.
        FundPlayground.startWxActivity(context, "weex/a3a156395f6248eeb4f68974ca3bc372/pages/FundHold?fundcode=" + fundDetail.getFundCode()
                + "&fundname=" + fundDetail.getFundName()
                + "&type=" + type);
    }
}
