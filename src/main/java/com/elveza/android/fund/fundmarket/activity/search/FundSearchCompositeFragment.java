/*
 * Searches combinations page by page. It builds its own list layout and accumulates each page's
 * parsed entries. When a search finds nothing, it shows a highlighted "no match" message and loads
 * recommendation modules from a config endpoint into a panel under it. Those modules are parsed
 * into type/data maps, and only one type is turned into a view. The loading flag stops page
 * requests from overlapping, and every callback path clears it.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundCombinationBaoItemBean;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchCompositeBean;
import com.elveza.android.fund.fundmarket.util.search.SearchRequests;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundAddViewLayout;
import com.elveza.android.fund.ui.FundCombinationHomeFundView;
import com.elveza.android.fund.ui.FundYieldRateView;
import com.elveza.android.fund.ui.pullableList.PullableList;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class FundSearchCompositeFragment extends FundSearchFragment<FundSearchCompositeBean> implements SearchTextListener {

    private FundSearchActivity activity;
    private List<FundSearchCompositeBean> results = new ArrayList<>();
    private boolean loading = false;
    private ScrollView scrollView;
    private FundAddViewLayout moduleLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FundSearchActivity) activity;
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        // Builds its own layout instead of calling super.createView, so it assigns contentView,
        // resultList and emptyView itself.
        contentView = (ViewGroup) inflater.inflate(
                R.layout.f_layout_search_subacc, container, false);
        resultList = (PullableList) contentView
                .findViewById(R.id.f_search_results);
        emptyView = (TextView) contentView.findViewById(R.id.textView_empty);
        if (refreshListener != null)
            resultList.setOnRefreshListener(refreshListener);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty text repeats the search only while an error is on show; a
                // plain "no match" message does nothing.
                if (activity instanceof FundSearchActivity
                        && errorShown) {
                    FundSearchActivity activty = activity;
                    activty.searchByInput();
                }
            }
        });
        // Pull-to-refresh from the top is turned off; only loading more at the bottom stays
        // possible.
        resultList.setTopRefreshable(false);
        scrollView= (ScrollView) contentView.findViewById(R.id.emptyLayout);
        moduleLayout = (FundAddViewLayout) contentView.findViewById(R.id.addLayout);
    }

    private void requestResults(final String keyword, final int pageIndex, int pageSize) {
        if (keyword.length() <= 0 || loading) return;
        if (pageIndex == 1) {
            activity.startProgress();
        }
        query = keyword;
        loading = true;
        addRequest(SearchRequests.searchCombinations(activity, keyword, pageIndex, pageSize), new FundCallBack<String>() {

            @Override
            public void onResponse() {
                activity.closeProgress();
                loading = false;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // The first page replaces earlier results, and later pages append to them.
                    if (pageIndex == 1) results.clear();
                    JSONObject jsonObject = new JSONObject(result);
                    // If Datas is missing, optJSONArray returns null and the toString call throws,
                    // which sends the reply through onError below.
                    List<FundSearchCompositeBean> list = JsonUtil.fromJsonWithToken(jsonObject.optJSONArray("Datas").toString(), new com.google.gson.reflect.TypeToken<List<FundSearchCompositeBean>>() {
                    });
                    results.addAll(list);
                    showResults(results, jsonObject.optInt("TotalCount"));
                    // Load-more stays enabled only after a full page: 20 items keep it on, 7 items
                    // turn it off. This relies on callers passing a page size of 20.
                    resultList.setBottomEnable(!(list == null || list.size() < 20));
                    // With no results at all, the empty panel appears with the keyword highlighted
                    // and the recommendation modules are requested.
                    if (results.size() == 0) {
                        scrollView.setVisibility(View.VISIBLE);
                        emptyView.setText(DisplayFormatUtil.highlightDefault("暂无 " + keyword + " 的匹配信息", keyword));
                        loadModules();
                    } else {
                        scrollView.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    // Parse failures are handled like network errors, so the user gets the retry
                    // message.
                    onError(null, ex);
                }
                loading = false;
            }

            @Override
            public void onError(Response call, Throwable t) {
                super.onError(call, t);
                loading = false;
                activity.closeProgress();
                showErrorMessage("网络不给力，请点击重试");
            }
        });
    }

    @Override
    public void onNewSearch(String query) {
        results.clear();
        clearResults();
        requestResults(query, getPageIndex(), 20);
    }

    @Override
    public void onSearchMore(String query) {
        requestResults(query, getPageIndex(), 20);
    }

    @Override
    public void clearResults() {
        super.clearResults();
        loading = false;
        results.clear();
    }

    public void loadModules() {
        Hashtable<String, String> pms = new Hashtable<>();

        // The product type is sent together with the common app parameters that TradeParamUtil
        // adds.
        pms.put("producttype", "PortfoliosSales561");
        pms = TradeParamUtil.fillAppParams(getContext(), pms);
        addRequest(FundRetrofit.getDefaultService().postForm(UrlConfig.appConfigUrl + "config/PortfoliosSupermarket", pms), moduleCallback);
    }

    private FundCallBack<String> moduleCallback = new FundCallBack<String>() {

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onSuccess(String result) {
            if (result != null && result.length() > 0) {
                renderModules(result);
            }
        }

        // A failed module request is ignored; the empty panel then shows only its message.
        @Override
        public void onError(Response call, Throwable t) {
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void renderModules(String body) {
        List<HashMap<String, String>> modules = parseModules(body);
        if (modules != null && modules.size() > 0) {
            // Old module views are removed so that repeated empty searches do not stack panels.
            moduleLayout.removeAllViews();
            int size = modules.size();
            for (int i = 0; i < size; i++) {
                View mv = createModuleView(modules.get(i), i);
                if (mv != null)
                    moduleLayout.addViewInLayout(mv, -1, mv.getLayoutParams() == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : mv.getLayoutParams(), true);
            }
            // Because each add skipped layout, one layout pass and redraw are requested here after
            // all views are added.
            moduleLayout.requestLayout();
            moduleLayout.invalidate();
        }
    }

    public List<HashMap<String, String>> parseModules(String body) {

        List<HashMap<String, String>> moduleList = new ArrayList<>();

        try {
            JSONObject jObject = new JSONObject(body);
            // Each entry of datas.Modules becomes a map. The type is read from "ModuldType" as the
            // server spells it and stored as "ModuleType", and the entry's whole JSON is stored
            // under "Data".
            JSONObject data = jObject.getJSONObject("datas");
            JSONArray data_Modules = data.optJSONArray("Modules");
            for (int i = 0; i < data_Modules.length(); i++) {
                JSONObject object = data_Modules.getJSONObject(i);
                String type = object.getString("ModuldType");
                HashMap<String, String> temp = new HashMap<>();
                temp.put("ModuleType", type);
                temp.put("Data", object.toString());
                moduleList.add(temp);
            }
        } catch (Exception e) {
            // Any parse error ends the loop but still returns the entries collected so far. A
            // missing datas object therefore yields an empty list.
            e.printStackTrace();
        }

        return moduleList;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    synchronized private View createModuleView(HashMap<String, String> field, int index) {

        // Returns no view once the fragment is detached, because the view needs a live context.
        if (getActivity() == null) {
            return null;
        }

        String moduleType = field.get("ModuleType");

        // Only module type "70" is rendered, as a GuessLikeView limited to three items with its
        // footer and bottom divider hidden. Every other type returns null and is skipped.
        if ("70".equals(moduleType)) {
            GuessLikeView cv = new GuessLikeView(getContext());
            cv.type = 1;
            cv.setMaxItems(3);
            cv.setData(field.get("Data"), "zhcs.yxmk", "19");
            cv.getFootView().setVisibility(View.GONE);
            cv.findViewById(R.id.f_tittle_layout_bottom_divider).setVisibility(View.GONE);
            return cv;
        } else {
            return null;
        }
    }

    /**
     * Reuses the combination home view but sets its own title, a bold black title style, no hint,
     * and recoloured period-rate texts on each item.
     */
    class GuessLikeView extends FundCombinationHomeFundView {

        public GuessLikeView(Context context) {
            super(context);
            itemViews.getTitleText().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            itemViews.getTitleText().setTextColor(Color.BLACK);
        }

        @Override
        protected String getTitleName() {
            return "猜你喜欢";
        }

        @Override
        protected String getTitleHint() {
            return "";
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected View createItemView(FundCombinationBaoItemBean field, int position) {
            View itemView = super.createItemView(field, position);
            // Every period label in the item's yield-rate view is given the f_c7 colour.
            TextView[] textViews = ((FundYieldRateView) itemView.findViewById(R.id.stage_rate)).getPeriodTexts();
            for (TextView textView : textViews) {
                textView.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c7));
            }
            return itemView;
        }
    }

}
