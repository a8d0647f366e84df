/*
 * Shows a fund's scale section: a title, a bar chart of up to four entries fetched from the
 * server, and a tappable more-info line. The host must pass a fund through setDetail before
 * calling getData. getData posts the fund code with paging parameters through the hosting
 * BaseActivity. The response's Datas array becomes FundDetailPairBean entries, which are padded to
 * four, reversed and handed to the chart. An empty array, a parse exception or a request error
 * each ends in updateMoreInfo(false), which turns the more-info line into a taller no-data
 * message; success makes it a shorter link that opens a Weex page for the fund.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetailGroupsBean;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetailPairBean;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.teldatro.weex.lib.api.FundPlayground;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 基金规模信息
 */
public class FundDetailScaleinfo extends LinearLayout implements View.OnClickListener,FundDetailContract {
    private Context context;
    private TextView titleView;
    private TextView detailView;
    private RelativeLayout scaleLayout;
    private FundBarChartView chartView;
    private View rootView;
    /**
     * Bar colors: the entry at index 0 of the response gets the second color, while every other
     * returned entry and all padding entries get the first.
     */
    private String[] colors = new String[]{"#FFC842", "#FF5656"};
    /**
     * Set only through setDetail, which ignores null; getData and onClick both return early while
     * it is null.
     */
    private FundDetail detail;
    private TextView moreInfoView;

    public FundDetailScaleinfo(Context context) {
        this(context, null);
    }

    public FundDetailScaleinfo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflates the layout into this view itself, so the later findViewById calls on rootView
        // and on this reach the same children.
        rootView = inflate(context, R.layout.f_view_fund_detail_scale_info, this);
        initViews();
        setVisibility(VISIBLE);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        setGravity(Gravity.CENTER_VERTICAL);
        // The listener reads detail at click time, so registering it before setDetail is harmless.
        moreInfoView.setOnClickListener(this);
    }

    private void initViews() {
        scaleLayout = (RelativeLayout) rootView.findViewById(R.id.f_scale_layout);
        titleView = (TextView) rootView.findViewById(R.id.f_item_cell_title);
        detailView = (TextView) rootView.findViewById(R.id.f_item_cell_detail);
        chartView = (FundBarChartView) rootView.findViewById(R.id.f_bar_chart);
        moreInfoView = (TextView) findViewById(R.id.f_more_info);
        titleView.setText("基金规模");
        detailView.setText("更多规模信息");
        // The header's detail text stays hidden; the separate f_more_info view shows the label
        // once a result arrives.
        detailView.setVisibility(GONE);
    }


    /**
     * Precondition: setDetail has been called and context is a BaseActivity, since the cast below
     * throws otherwise. Requests page 1 with pageSize 4, which matches the four slots the chart is
     * padded to.
     */
    public void getData() {
        if (context == null || detail == null) {
            return;
        }
        BaseActivity activity = (BaseActivity) context;
        Hashtable<String, String> params = new Hashtable<>();
        params.put("FCODE", detail.getFundCode());
        params.put("pageIndex", "1");
        params.put("pageSize", "4");
        // Common trade parameters are merged in and the returned table replaces params, so later
        // code must use the returned value.
        params = TradeParamUtil.fillTradeParams(context, params, false);
        String urlBase = UrlConfig.getFundMNewApiUrl();
        String url = "FundMNAssetsList";
        url = urlBase + url;
        // The request is registered with the activity, which runs it and delivers the callbacks
        // below.
        activity.addRxRequest(FundRetrofit.getDefaultService().postFormRx(url, params), new FundRxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                try {
                    JSONObject jsonObject = new JSONObject(o);
                    int errorCode = jsonObject.optInt("ErrCode");
                    // A non-zero ErrCode falls through without touching the more-info view, which
                    // keeps whatever state it already had.
                    if (errorCode == 0) {
                        JSONArray datas = jsonObject.optJSONArray("Datas");
                        // A missing or empty Datas array is shown as no scale information.
                        if (datas == null || datas.length() <= 0) {
                            updateMoreInfo(false);
                            return;
                        }
                        List<FundDetailPairBean> items = new ArrayList<>();
                        for (int i = 0; i < datas.length(); i++) {
                            // A null entry makes optString throw; the catch below turns that into
                            // the no-information state.
                            JSONObject item = datas.optJSONObject(i);
                            String fsrq = item.optString("FSRQ");
                            String netnav = item.optString("NETNAV");
                            // NETNAV is reformatted for display before storage; padding entries
                            // use the literal "0" instead.
                            netnav = DisplayFormatUtil.formatDoubleString(netnav);
                            String color = i == 0 ? colors[1] : colors[0];
                            items.add(new FundDetailPairBean(fsrq, netnav, color));
                        }
                        // Pads short results to exactly four bars. Only the last padding entry
                        // gets a label: the establishment date plus 成立, or -- when no date is set;
                        // the others get empty labels. With two results A,B the list becomes
                        // A,B,(empty),(date), and after reversing it is (date),(empty),B,A, so
                        // padding sits on the left. Four or more results are left as they are.
                        if (items.size() > 0 && items.size() < 4) {
                            int offset = 4 - items.size();
                            for (int i = 0; i < offset; i++) {
                                String key = "";
                                if (i == offset - 1) {
                                    key = DisplayFormatUtil.isEmptyValue(detail.get_estabdate()) ? "--" : detail.get_estabdate() + "成立";
                                }
                                items.add(new FundDetailPairBean(key, "0", colors[0]));
                            }
                        }
                        // Reversal moves the first returned entry, the one with the second color,
                        // to the last position in the chart.
                        Collections.reverse(items);
                        FundDetailGroupsBean bean = new FundDetailGroupsBean();
                        bean.setGroups(items);
                        chartView.setVisibility(View.VISIBLE);
                        chartView.setData(bean);
                        updateMoreInfo(true);
                    }
                } catch (Exception e) {
                    updateMoreInfo(false);
                }
            }

            @Override
            public void onError(Response response, Throwable t) {
                updateMoreInfo(false);
            }

            @Override
            public void beforeRequest() {
            }

            @Override
            public void onAsynResponse(String response) {

            }
        });
    }

    /**
     * 更新更多信息区域
     *
     * @param hasInfo 是否有规模信息 :{@code true} 有 {@code false }无
     */
    private void updateMoreInfo(boolean hasInfo) {
        // Both states make the view visible. With data it becomes a 45dp line in color f_c10;
        // without data it becomes a 100dp block in f_c8, so the empty state takes more vertical
        // space.
        moreInfoView.setVisibility(VISIBLE);
        //更多规模信息
        moreInfoView.setText(hasInfo ? "更多规模信息" : "暂无规模信息");
        moreInfoView.setTextColor(DisplayFormatUtil.getColorRes(hasInfo ? R.color.f_c10 : R.color.f_c8));
        int heightNomal = DisplayFormatUtil.dpToPx(getContext(), 100.0F);
        int heightMore = DisplayFormatUtil.dpToPx(getContext(), 45.0F);
        // Height is written into the view's existing layout params object from the inflated
        // layout.
        moreInfoView.getLayoutParams().height = hasInfo ? heightMore : heightNomal;
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils.isRapidClick reports as rapid are dropped, and nothing opens
        // before a fund is set.
        if (detail == null || context == null || CommonUtils.isRapidClick()) {
            return;
        }
        // The fund code and fund name are appended as plain query parameters of the Weex page
        // path.
        String url = "weex/a3a156395f6248eeb4f68974ca3bc372/pages/fundScale/fund-scale?fundCode=" + detail.getFundCode() + "&fundName=" + detail.getFundName();
        FundPlayground.startWxActivity(context, url);
    }

    @Override
    public void setDetail(FundDetail detail) {
        // A null argument keeps the previously set fund instead of clearing it.
        if (detail == null) {
            return;
        }
        this.detail = detail;
    }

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

    /**
     * No section state is saved or restored; data is reloaded through setDetail and getData.
     */
    @Override
    public void onSaveState(FundDetailFragment.FundDetailState state) {

    }

    @Override
    public void onRestoreState(FundDetailFragment.FundDetailState state) {

    }
}
