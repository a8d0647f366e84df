/*
 * Shows a fund's largest stock, bond and fund-of-funds holdings as three titled sections, each
 * with a header row and a capped list of item rows. The constructor inflates the layout, styles
 * the three section titles and wires the "more" labels. setDetail must supply the fund before
 * getStockData will post the holdings request. A successful response is parsed into holdBean, and
 * each non-empty section is rendered from it. For stocks, a second request (getZhangDieFuData)
 * writes quote fields back into the same stock beans and renders the stock rows again, while the
 * expanded flags decide whether a section shows five rows or its longer list.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetailFofbean;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetailHoldDBean;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetailStockbean;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetailZQbean;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.retrofit.FundRetrofit;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基金详情重仓股票和债券
 */
public class FundDetailStockAndZQInfo extends LinearLayout implements View.OnClickListener, FundDetailContract {
    /**
     * Used for inflation and, in the request methods, cast to BaseActivity, so loading needs this
     * view to be created with a BaseActivity context.
     */
    private Context context;
    private View rootView;
    private TextView headerText;
    private TextView extraText;
    private FundDetail fundDetail;
    /**
     * Latest parsed holdings, shared by the three render methods, the more-label handlers and the
     * quote request, which changes its stock beans in place.
     */
    private FundDetailHoldDBean holdBean;
    private TextView otherView;
    private TextView stockTitle; // 重仓股票
    private TextView zqTitle;//重仓债券
    private TextView fofTitle; // 重仓基金
    private TextView stockMoreView;
    private TextView zqMoreView;
    private TextView fofMoreView;
    private LinearLayout stockContent;
    private LinearLayout zqContent;
    private LinearLayout fofContent;
    private LinearLayout stockContentLayout;
    private LinearLayout zqContentLayout;
    private LinearLayout fofContentLayout;

    /**
     * Each flag is set to true by its section's more label and is never cleared here, so an
     * expanded section stays expanded across later renders and reloads.
     */
    private boolean zqExpanded;
    private boolean stockExpanded;
    private boolean fofExpanded;
    /**
     * Called with true once for each non-empty section in a holdings response, so it can fire up
     * to three times per load.
     */
    private FundDetailHoldModuleView.LoadDataChangeListener loadDataListener;

    public void setLoadDataChangeListener(FundDetailHoldModuleView.LoadDataChangeListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }


    public FundDetailStockAndZQInfo(Context context) {
        this(context, null);
    }

    public FundDetailStockAndZQInfo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this as the root attaches the layout to this view, so rootView is this
        // view and the lookups in initViews search its new children.
        rootView = inflate(context, R.layout.f_view_fund_detail_stock_info, this);
        initViews();
        setVisibility(View.VISIBLE);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Each more label starts hidden; its click sets the section's expanded flag and renders
        // again from holdBean, so the section grows from its first five rows to the longer list.
        stockMoreView.setVisibility(GONE);
        stockMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stockExpanded = true;
                renderStocks(holdBean);
                stockMoreView.setVisibility(View.GONE);
            }
        });

        zqMoreView.setVisibility(GONE);
        zqMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zqExpanded = true;
                renderBonds(holdBean);
                zqMoreView.setVisibility(View.GONE);

            }
        });
        fofMoreView.setVisibility(GONE);
        fofMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fofExpanded = true;
                renderFofs(holdBean);
                fofMoreView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Finds each section's outer layout, title, content container and more label, then gives every
     * title black text and a left indicator drawable; setCompoundDrawables draws with the
     * drawable's current bounds, so they are set to its minimum size first.
     */
    private void initViews() {
        stockContentLayout = (LinearLayout) rootView.findViewById(R.id.f_stock_content_layout);
        stockTitle = (TextView) rootView.findViewById(R.id.f_item_cell_title);
        stockContent = (LinearLayout) rootView.findViewById(R.id.f_stock_content);
        stockMoreView = (TextView) rootView.findViewById(R.id.stock_more_ext);
        rootView.findViewById(R.id.f_item_cell_divider).setVisibility(View.VISIBLE);
        stockTitle.setText("重仓股票");
        Drawable stockDrawable = getResources().getDrawable(R.drawable.f_stock_indicator_color);
        stockDrawable.setBounds(0, 0, stockDrawable.getMinimumWidth(), stockDrawable.getMinimumHeight());
        stockTitle.setCompoundDrawables(stockDrawable, null, null, null);
        stockTitle.setTextColor(Color.parseColor("#000000"));

        zqContentLayout = (LinearLayout) rootView.findViewById(R.id.f_zq_content_layout);
        zqTitle = (TextView) rootView.findViewById(R.id.f_item_zq_cell_title);
        zqContent = (LinearLayout) rootView.findViewById(R.id.f_zq_content);
        zqMoreView = (TextView) rootView.findViewById(R.id.zq_more_ext);
        zqTitle.setText("重仓债券");
        zqTitle.setTextColor(Color.parseColor("#000000"));
        Drawable zqDrawable = getResources().getDrawable(R.drawable.f_zq_indicator_color);
        zqDrawable.setBounds(0, 0, zqDrawable.getMinimumWidth(), zqDrawable.getMinimumHeight());
        zqTitle.setCompoundDrawables(zqDrawable, null, null, null);

        fofContentLayout = (LinearLayout) rootView.findViewById(R.id.f_fof_content_layout);
        fofTitle = (TextView) rootView.findViewById(R.id.f_item_fof_cell_title);
        fofContent = (LinearLayout) rootView.findViewById(R.id.f_fof_content);
        fofMoreView = (TextView) rootView.findViewById(R.id.fof_more_ext);
        fofTitle.setTextColor(Color.parseColor("#000000"));
        fofTitle.setText("重仓基金");
        Drawable fofDrawable = getResources().getDrawable(R.drawable.f_fof_indicator_color);
        fofDrawable.setBounds(0, 0, fofDrawable.getMinimumWidth(), fofDrawable.getMinimumHeight());
        fofTitle.setCompoundDrawables(fofDrawable, null, null, null);
    }

    /**
     * Appends a formatted percentage to each title whose argument is non-empty by
     * DisplayFormatUtil.isEmpty; an empty argument leaves that title unchanged.
     */
    public void updateHeader(String gupiao, String zhaiquan, String mingxi) {
        if (stockTitle != null && !DisplayFormatUtil.isEmpty(gupiao)) {
            stockTitle.setText("重仓股票" + "(" + DisplayFormatUtil.formatDoubleString(gupiao) + "%" + ")");//净值比例
        }
        if (zqTitle != null && !DisplayFormatUtil.isEmpty(zhaiquan)) {
            zqTitle.setText("重仓债券" + "(" + DisplayFormatUtil.formatDoubleString(zhaiquan) + "%" + ")");
        }
        if (fofTitle != null && !DisplayFormatUtil.isEmpty(mingxi)) {
            fofTitle.setText("重仓基金" + "(" + DisplayFormatUtil.formatDoubleString(mingxi) + "%" + ")");
        }
    }

    public void getStockData() {
        // Returns without a request until setDetail has stored a fund.
        if (context == null || fundDetail == null) return;
        BaseActivity activity = (BaseActivity) context;
        Hashtable<String, String> mapParams = new Hashtable<>();
        mapParams.put("FCODE", fundDetail.getFundCode());
        // FCODE is merged with the common trade parameters by TradeParamUtil before posting to the
        // FundMNInverstPosition endpoint.
        Hashtable<String, String> requestParmas = TradeParamUtil.fillTradeParams(context, mapParams, false);
        String url = UrlConfig.getFundMNewApiUrl() + "FundMNInverstPosition";
        // The request is registered with the hosting activity, and only onSuccess acts on the
        // result; errors leave the sections as they are.
        activity.addRxRequest(FundRetrofit.getDefaultService().postFormRx(url, requestParmas), new FundRxCallBack<String>() {
            @Override
            public void onAsynResponse(String responseObj) {
            }

            @Override
            public void onSuccess(String s) {

                try {
                    JSONObject root = new JSONObject(s);
                    // A non-zero ErrCode changes nothing, so the sections keep what they showed
                    // before.
                    if (root.optInt("ErrCode") == 0) {
                        JSONObject obj = root.optJSONObject("Datas");
                        if (obj != null) {
                            // Replaces the previous holdings but keeps the expanded flags, so a
                            // section that was expanded renders its longer list after a reload.
                            holdBean = JsonUtil.fromJson(obj.toString(), FundDetailHoldDBean.class);
                            if (holdBean != null) {

                                if (holdBean.getFundStocks() != null && holdBean.getFundStocks().size() > 0) {
                                    stockContentLayout.setVisibility(VISIBLE);
                                    renderStocks(holdBean);
                                    // Stock rows are first rendered without quotes; the quote
                                    // request then fills price and ZhangDie into the same beans
                                    // and renders them again.
                                    getZhangDieFuData();
                                    if (loadDataListener != null) {
                                        loadDataListener.onLoadDataChanged(true);
                                    }

                                } else {
                                    stockContentLayout.setVisibility(View.GONE);

                                }

                                if (holdBean.getFundboods() != null && holdBean.getFundboods().size() > 0) {
                                    zqContentLayout.setVisibility(VISIBLE);
                                    renderBonds(holdBean);
                                    if (loadDataListener != null) {
                                        loadDataListener.onLoadDataChanged(true);
                                    }
                                } else {
                                    zqContentLayout.setVisibility(View.GONE);
                                }
                                // The fund section is touched only for FOF funds; for other funds
                                // it stays hidden, as setDetail left it.
                                if (fundDetail.isFOF()) {
                                    if (holdBean.getFundfofs() != null && holdBean.getFundfofs().size() > 0) {
                                        fofContentLayout.setVisibility(View.VISIBLE);
                                        renderFofs(holdBean);
                                        if (loadDataListener != null) {
                                            loadDataListener.onLoadDataChanged(true);
                                        }
                                    } else {
                                        fofContentLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            // A response without a Datas object hides all three sections.
                            stockContentLayout.setVisibility(GONE);
                            zqContentLayout.setVisibility(GONE);
                            fofContentLayout.setVisibility(GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or render failure hides all three sections.
                    stockContentLayout.setVisibility(View.GONE);
                    zqContentLayout.setVisibility(View.GONE);
                    fofContentLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(retrofit2.Response call, Throwable t) {
            }

            @Override
            public void beforeRequest() {
            }
        });

    }

    public void getZhangDieFuData() {
        // Needs a non-empty stock list from an earlier holdings load.
        if (context == null || fundDetail == null || holdBean == null || holdBean.getFundStocks() == null || holdBean.getFundStocks().size() == 0)
            return;
        BaseActivity activity = (BaseActivity) context;
        Hashtable<String, String> mapParams = new Hashtable<>();
        String feYear = "";
        // FCODES joins each stock's GPDM and TEXCH: for codes A1/X and B2/Y the loop builds
        // ",A1X,B2Y", and substring(1) drops the leading comma to give "A1X,B2Y".
        for (FundDetailStockbean bean : holdBean.getFundStocks()) {
            feYear = feYear + "," + bean.getGPDM() + bean.getTEXCH();
        }
        mapParams.put("FCODES", feYear.length() > 0 ? feYear.substring(1, feYear.length()) : feYear);
        Hashtable<String, String> requestParmas = TradeParamUtil.fillTradeParams(context, mapParams, false);
        String url = UrlConfig.getFundMTranApiUrl() + "FundMTranStockInfo";
        activity.addRxRequest(FundRetrofit.getDefaultService().postFormRx(url, requestParmas), new FundRxCallBack<String>() {
            @Override
            public void onAsynResponse(String responseObj) {
            }

            @Override
            public void onSuccess(String s) {

                try {
                    JSONObject root = new JSONObject(s);
                    if (root.optInt("ErrCode") == 0) {
                        JSONArray array = root.optJSONArray("Datas");
                        if (array != null && array.length() > 0) {
                            // Each Datas entry is a comma-separated record matched to a stock by
                            // position, so record i updates stock i and the quotes rely on records
                            // arriving in FCODES order; an index past the stock list throws, is
                            // caught below, and leaves the later records unapplied.
                            for (int i = 0; i < array.length(); i++) {
                                String temp = array.optString(i);
                                String[] stockDatas = temp.split(",");

                                // Fields are read only when the record is long enough: field 5
                                // becomes the price, field 9 the ZhangDie value, and field 16
                                // equal to "-2" sets the stop flag. A 12-field record sets price
                                // and ZhangDie but leaves the stop flag as it was.
                                if (stockDatas.length >= 6) {
                                    holdBean.getFundStocks().get(i).setPrice(stockDatas[5]);
                                }
                                if (stockDatas.length >= 10) {
                                    holdBean.getFundStocks().get(i).setZhangDie(stockDatas[9]);
                                }
                                if (stockDatas.length > 16) {
                                    holdBean.getFundStocks().get(i).setStop(stockDatas[16].equals("-2"));
                                }
                            }
                            // Renders again only when at least one record arrived; section
                            // visibility and the stock title are left as they were.
                            renderStocks(holdBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(retrofit2.Response call, Throwable t) {
            }

            @Override
            public void beforeRequest() {
            }
        });
    }

    /**
     * Clears the section and adds a fresh header, then adds rows. More than five stocks while
     * collapsed shows the first five; otherwise at most ten are shown. With 8 stocks it shows 5
     * collapsed and 8 expanded, and with 12 expanded it stops after the tenth row. The stock list
     * is read without a null check, so callers pass only loaded holdings.
     */
    private void renderStocks(FundDetailHoldDBean detailHoldDBean) {
        stockContent.removeAllViews();
        addStockHeader(stockContent);
        if (detailHoldDBean.getFundStocks().size() > 5 && !stockExpanded) {
            stockMoreView.setVisibility(View.GONE);

            for (int index = 0; index < 5; index++) {
                FundDetailStockbean stock = detailHoldDBean.getFundStocks().get(index);
                addStockItem(stockContent, stock);
            }
        } else {

            int index = 0;
            for (FundDetailStockbean stock : detailHoldDBean.getFundStocks()) {
                addStockItem(stockContent, stock);
                if (++index >= 10) break;
            }
        }
    }

    /**
     * 更新 重仓股票 标题占比
     */
    private void updateStockTitle(FundDetailHoldDBean detailHoldDBean) {
        // Sums JZBL over at most the first ten stocks and counts values that fail to parse as 0:
        // "3.5", "2.25" and "" give 5.75, which becomes the title percentage with two decimals.
        if (detailHoldDBean == null || detailHoldDBean.getFundStocks() == null || detailHoldDBean.getFundStocks().size() <= 0) {
            return;
        }
        int index = 0;
        float sumRate = 0;
        for (FundDetailStockbean stock : detailHoldDBean.getFundStocks()) {
            float val = 0;
            try {
                val = Float.parseFloat(stock.getJZBL());
            } catch (Exception ignored) {
            }
            sumRate += val;
            if (++index >= 10) break;
        }
        stockTitle.setText("重仓股票" + "(" + DisplayFormatUtil.formatTwoDecimalsDouble(sumRate) + "%" + ")");
    }

    /**
     * 债券信息
     */
    private void renderBonds(FundDetailHoldDBean detailHoldDBean) {
        // Same five-or-ten rule as the stocks, showing each bond's ZJZBL as its ratio; the bond
        // more label is hidden in both branches.
        zqContent.removeAllViews();
        addZqHeader(zqContent);
        if (detailHoldDBean.getFundboods().size() > 5 && !zqExpanded) {
            zqMoreView.setVisibility(View.GONE);
            for (int index = 0; index < 5; index++) {
                FundDetailZQbean zq = detailHoldDBean.getFundboods().get(index);
                addZqItem(zqContent, zq);
            }
        } else {
            zqMoreView.setVisibility(View.GONE);
            int index = 0;
            for (FundDetailZQbean zq : detailHoldDBean.getFundboods()) {
                addZqItem(zqContent, zq);
                if (++index >= 10) break;
            }
        }
    }

    /**
     * 更新 重仓基金 标题占比
     */
    private void updateFofTitle(FundDetailHoldDBean detailHoldDBean) {
        // Unlike the stock and bond totals, every fund in the list is summed with no ten-item cap;
        // ZJZBL values that fail to parse count as 0.
        if (detailHoldDBean != null && detailHoldDBean.getFundfofs() != null && detailHoldDBean.getFundfofs().size() > 0) {
            float sumZJBL = 0;
            for (FundDetailFofbean fof : detailHoldDBean.getFundfofs()) {
                float val = 0;
                try {
                    val = Float.parseFloat(fof.getZJZBL());
                } catch (Exception ignored) {
                }
                sumZJBL += val;
            }
            fofTitle.setText("重仓基金" + "(" + DisplayFormatUtil.formatTwoDecimalsDouble(sumZJBL) + "%" + ")");//净值比例
        }
    }

    /**
     * 重仓基金
     */
    private void renderFofs(FundDetailHoldDBean detailHoldDBean) {
        // A collapsed list longer than five shows five rows; otherwise every fund is listed,
        // because this branch has no ten-row cap.
        fofContent.removeAllViews();
        addFofHeader(fofContent);
        if (detailHoldDBean.getFundfofs().size() > 5 && !fofExpanded) {
            fofMoreView.setVisibility(View.GONE);
            for (int index = 0; index < 5; index++) {
                FundDetailFofbean fof = detailHoldDBean.getFundfofs().get(index);
                addFofItem(fofContent, fof);
            }
        } else {
            fofMoreView.setVisibility(View.GONE);
            for (FundDetailFofbean fof : detailHoldDBean.getFundfofs()) {
                addFofItem(fofContent, fof);
            }
        }
    }

    /**
     * 更新 重仓债券 标题占比
     */
    private void updateZqTitle(FundDetailHoldDBean detailHoldDBean) {
        // Sums ZJZBL over the first ten bonds only, counting values that fail to parse as 0, and
        // writes the total into the bond title.
        if (detailHoldDBean == null || detailHoldDBean.getFundboods() == null || detailHoldDBean.getFundboods().size() <= 0) {
            return;
        }
        int index = 0;
        float sumZJBL = 0;
        for (FundDetailZQbean zq : detailHoldDBean.getFundboods()) {
            float val = 0;
            try {
                val = Float.parseFloat(zq.getZJZBL());
            } catch (Exception ignored) {
            }
            sumZJBL += val;
            if (++index >= 10) break;
        }
        zqTitle.setText("重仓债券" + "(" + DisplayFormatUtil.formatTwoDecimalsDouble(sumZJBL) + "%" + ")");//净值比例
    }

    private void addStockHeader(LinearLayout content) {
        // Inflating with content as the root adds the header straight into it, so after
        // removeAllViews the header is always the first child.
        LayoutInflater.from(context).inflate(R.layout.f_item_detail_stock_header, content);
    }

    private void addStockItem(LinearLayout content, FundDetailStockbean stock) {
        // The row is inflated without a parent, and its layout parameters are replaced below with
        // full width and a 45dp height converted by dip2px.
        View item = LayoutInflater.from(context).inflate(R.layout.f_item_detail_stock_item, null);
        TextView name = (TextView) item.findViewById(R.id.stock_name);
        TextView isStop = (TextView) item.findViewById(R.id.f_is_stop);
        TextView change = (TextView) item.findViewById(R.id.stock_change);
        TextView bili = (TextView) item.findViewById(R.id.stock_bili);
        TextView persionBl = (TextView) item.findViewById(R.id.stock_bilichange);
        String inVisbl = "";
        // ISINVISBL "1" adds " * " after the name, but only for a non-empty GPJC; an empty name
        // shows "--" without the mark.
        if (stock.getISINVISBL().equals("1")) {
            inVisbl = " * ";
        }
        name.setText(DisplayFormatUtil.isEmpty(stock.getGPJC()) ? "--" : stock.getGPJC() + inVisbl);
        String jzbl = DisplayFormatUtil.formatDoubleString(stock.getJZBL());
        bili.setText(DisplayFormatUtil.isEmpty(jzbl) ? "--" : jzbl + "%");
        DisplayFormatUtil.formatDoubleString(stock.getPrice());
        //涨跌幅
        String changeStr = DisplayFormatUtil.formatDoubleString(stock.getZhangDie());
        String text = DisplayFormatUtil.isEmpty(changeStr) ? "--" : changeStr + "%";
        // The text colour comes from the raw ZhangDie value rather than the formatted string; an
        // empty formatted change is shown as "--".
        DisplayFormatUtil.setChangeTextColor(context, change, stock.getZhangDie(), 2);
        change.setText(text);

        // The stop tag is shown and styled only when the quote record set the stop flag.
        if (stock.isStop()) {
            isStop.setVisibility(View.VISIBLE);
            DisplayFormatUtil.styleTagText(context, isStop);
        } else {
            isStop.setVisibility(GONE);
        }
        //增持一栏，加上 新增、增持
        if (stock.getPCTNVCHGTYPE() != null && (stock.getPCTNVCHGTYPE().equals("新增") || stock.getPCTNVCHGTYPE().equals("不变"))) {
            persionBl.setText(stock.getPCTNVCHGTYPE());
        } else if (stock.getPCTNVCHGTYPE() != null && stock.getPCTNVCHGTYPE().equals("增持")) {
            String ratio = DisplayFormatUtil.formatDoubleString(stock.getPCTNVCHG());
            persionBl.setText(DisplayFormatUtil.isEmpty(ratio) ? "--" : ("+" + ratio + "%"));
        } else if (stock.getPCTNVCHGTYPE() != null && stock.getPCTNVCHGTYPE().equals("减持")) {
            String ratio = DisplayFormatUtil.formatDoubleString(stock.getPCTNVCHG());
            persionBl.setText(DisplayFormatUtil.isEmpty(ratio) ? "--" : ratio + "%");
        } else {
            persionBl.setText("--");
        }
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayFormatUtil.dip2px(context, 45)));
        content.addView(item);
    }

    private void addZqHeader(LinearLayout content) {
        LayoutInflater.from(context).inflate(R.layout.f_item_detail_zq_header, content);
    }

    private void addZqItem(LinearLayout content, FundDetailZQbean zq) {
        // Each bond row shows ZQMC and its ZJZBL percentage, with "--" for either when empty.
        View item1 = LayoutInflater.from(context).inflate(R.layout.f_item_detail_zq_item, null);
        TextView name = (TextView) item1.findViewById(R.id.zq_item_name);
        TextView bili = (TextView) item1.findViewById(R.id.zq_item_bili);
        item1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayFormatUtil.dip2px(context, 45)));
        content.addView(item1);

        String jzbl = DisplayFormatUtil.formatDoubleString(zq.getZJZBL());
        name.setText(DisplayFormatUtil.isEmpty(zq.getZQMC()) ? "--" : zq.getZQMC());
        bili.setText(DisplayFormatUtil.isEmpty(jzbl) ? "--" : jzbl + "%");
    }

    private void addFofHeader(LinearLayout content) {
        LayoutInflater.from(context).inflate(R.layout.f_item_detail_fof_header, content);
    }

    private void addFofItem(LinearLayout content, FundDetailFofbean fof) {
        // Each fund row shows TZJJMC and its ZJZBL percentage, with "--" for either when empty.
        View item1 = LayoutInflater.from(context).inflate(R.layout.f_item_detail_fof_item, null);
        TextView name = (TextView) item1.findViewById(R.id.fof_item_name);
        TextView bili = (TextView) item1.findViewById(R.id.fof_item_bili);
        item1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayFormatUtil.dip2px(context, 45)));
        content.addView(item1);
        name.setText(DisplayFormatUtil.isEmpty(fof.getTZJJMC()) ? "--" : fof.getTZJJMC());
        String zjzbl = DisplayFormatUtil.formatDoubleString(fof.getZJZBL());
        bili.setText(DisplayFormatUtil.isEmpty(zjzbl) ? "--" : zjzbl + "%");
    }

    @Override
    public void onClick(View v) {
        // Does nothing until a fund is set, or when CommonUtils reports a fast repeat tap;
        // otherwise it logs an event tagged with the fund code.
        if (fundDetail == null || context == null || CommonUtils.isFastDoubleClick()) return;
        EventLogger.logEvent(getContext(), "pz.top.index", "5", fundDetail.getFundCode());
    }

    @Override
    public void setDetail(FundDetail detail) {
        // A null detail is ignored and any earlier fund is kept. Storing the fund lets
        // getStockData run, and the fund section's visibility follows isFOF before any data
        // arrives.
        if (detail == null) return;
        fundDetail = detail;
        if (fundDetail.isFOF()) {
            fofContentLayout.setVisibility(View.VISIBLE);
        } else {
            fofContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The contract's lifecycle callbacks only print a trace line; they neither reload nor clear
     * the sections, and the state save and restore hooks below do nothing.
     */
    @Override
    public void onResume() {
        System.out.println("****FundDetailScaleinfo onResume");
    }

    @Override
    public void onPause() {
        System.out.println("****FundDetailScaleinfo onPause");
    }

    @Override
    public void onRefresh() {
        System.out.println("****FundDetailScaleinfo onRefresh");
    }

    @Override
    public void reset() {
        System.out.println("****FundDetailScaleinfo reset");
    }

    @Override
    public void onRestoreState(FundDetailFragment.FundDetailState state) {

    }

    @Override
    public void onSaveState(FundDetailFragment.FundDetailState state) {

    }


}
