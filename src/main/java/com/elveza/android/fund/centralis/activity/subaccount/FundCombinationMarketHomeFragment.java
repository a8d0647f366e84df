/*
 * Builds a page of stacked modules from a JSON config that is fetched from the app config host and
 * cached in shared preferences under one key. On the first view creation the cached config, if
 * present, is rendered at once, otherwise an empty placeholder is inflated, and a fresh request is
 * always sent. requestCallback stores the response's "datas" object only when resultCode is 0 and
 * the content differs from the cache, and only then rebuilds the page. renderModules re-reads the
 * cache, turns each module into a map, and createModuleView picks a view class by the module's
 * type code.
 */
package com.elveza.android.fund.centralis.activity.subaccount;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.FundMarkentGridView;
import com.elveza.android.fund.centralis.ui.FundMarketChildPageListBigdataView;
import com.elveza.android.fund.centralis.ui.FundMarketHighQualityView;
import com.elveza.android.fund.centralis.ui.FundMarketSelectedView;
import com.elveza.android.fund.centralis.ui.bean.FundCombinationMarketAdBean;
import com.elveza.android.fund.centralis.ui.subaccount.FundCombinationHotGirdView;
import com.elveza.android.fund.centralis.ui.subaccount.FundCombinationMarketEndAdItem;
import com.elveza.android.fund.centralis.ui.subaccount.FundRollingNewsView;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundAddViewLayout;
import com.elveza.android.fund.ui.FundCombinationHomeFundView;
import com.elveza.android.fund.ui.FundCoverFlow;
import com.elveza.android.fund.ui.FundHomeTitleAdView;
import com.elveza.android.fund.ui.FundSquareHorizScrollView;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FundCombinationMarketHomeFragment extends FundBaseFragment {
    private FundAddViewLayout parentLayout;
    private View emptyView;
    private View rootView;
    private ResultListener resultListener;


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives across onCreateView calls, so views are built and the first request is
        // sent only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_fund_highend_home, container, false);
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused rootView may still be attached to the previous container, and a view can have
        // only one parent, so it is detached before being returned.
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initViews() {
        parentLayout = (FundAddViewLayout) rootView.findViewById(R.id.parentView);
        if (hasCachedConfig(getContext())) {
            renderModules();
        } else {
            ViewStub stubEmpty = (ViewStub) rootView.findViewById(R.id.f_highend_empty);
            emptyView = stubEmpty.inflate();
        }
        // The request is sent whether or not a cache exists, so a cached page is shown first and
        // replaced later only if the server's config differs.
        loadConfig();
    }

    public void loadConfig() {
        Hashtable<String, String> params = new Hashtable<>();
        // Common request parameters are added by TradeParamUtil, and the table it returns is the
        // one sent.
        Hashtable<String, String> ret = TradeParamUtil.fillParams(getContext(), params);
        addRequest(FundRetrofit.getDefaultService().getString(FundApiUrls.appConfigHost + "config/PortfoliosSupermarket", ret), requestCallback);
    }


    public String getCachedConfig(Context context) {
        String config = SharedPrefsHelper.getPreferences(context).getString("key_combiation_market_config", null);
        // A missing or empty value becomes "", which makes the JSONObject constructor in
        // parseModules throw and yields an empty module list.
        if (TextUtils.isEmpty(config)) {
            config = "";
        }
        return config;
    }

    public boolean hasCachedConfig(Context context) {
        String config = SharedPrefsHelper.getPreferences(context).getString("key_combiation_market_config", null);
        return !DisplayFormatUtil.isEmpty(config);
    }

    /**
     * Returns true only when a new, different config was stored. For example, a body without
     * resultCode gives -1 and false; a body with resultCode 0 but a missing "datas" throws on
     * toString, is caught, and also gives false.
     */
    public boolean saveConfig(Context context, String config) {
        if (DisplayFormatUtil.isEmpty(config)) return false;
        try {
            JSONObject obj = new JSONObject(config);
            int resultCode = obj.optInt("resultCode", -1);
            if (resultCode == 0) {
                JSONObject datas = obj.optJSONObject("datas");
                String newConfig = datas.toString();
                String cachedConfig = SharedPrefsHelper.getPreferences(context).getString("key_combiation_market_config", null);
                // An identical "datas" string returns false, so the caller skips the rebuild and
                // the existing views stay.
                if (cachedConfig != null && cachedConfig.equals(newConfig)) {
                    return false;
                }
                // apply writes to disk later, but the in-memory preferences change at once, so
                // renderModules right after this call reads the new config.
                SharedPrefsHelper.getPreferences(context).edit().putString("key_combiation_market_config", newConfig).apply();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void renderModules() {
        List<HashMap<String, String>> list = parseModules(getActivity());

        // An empty list, for example from a parse failure, leaves the current views on screen
        // instead of clearing the page.
        if (list != null && list.size() > 0) {
            // Every view is removed before rebuilding, which also lets a cached grid view from
            // viewCache be re-added without already having a parent.
            parentLayout.removeAllViews();
            int count = list.size();
            for (int i = 0; i < count; i++) {
                View view = createModuleView(list.get(i), i);
                if (view != null) {
                    // Index -1 appends, and the final true suppresses a layout pass per child; a
                    // single requestLayout and invalidate follow the loop instead.
                    parentLayout.addViewInLayout(view, -1, view.getLayoutParams() == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : view.getLayoutParams(), true);
                }
            }
            parentLayout.requestLayout();
            parentLayout.invalidate();

        }
    }

    /**
     * Reads the "Modules" array and, for each item, stores the type read from key "ModuldType"
     * under "ModuleType", the "ModuleCode", and the whole item JSON as "Data". An item missing
     * "ModuldType" throws and stops the loop, keeping only the items before it; a missing array
     * yields an empty list.
     */
    public List<HashMap<String, String>> parseModules(Context context) {
        List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
        String json = getCachedConfig(context);

        try {
            JSONObject obj = new JSONObject(json);
            JSONArray modles = obj.optJSONArray("Modules");
            JSONObject item;
            for (int i = 0; i < modles.length(); i++) {
                item = modles.getJSONObject(i);
                String type = item.getString("ModuldType");
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("ModuleType", type);
                map.put("ModuleCode", item.optString("ModuleCode"));
                map.put("Data", item.toString());
                result.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private synchronized View createModuleView(HashMap<String, String> map, int position) {
        if (getActivity() == null) {
            return null;
        }
        if (map.get("ModuleType").equals("70001")) {
            FundCoverFlow view = new FundCoverFlow(getContext());
            view.setIndicatorNomarlAndSelected(R.drawable.f_bg_coverflow_indicator_normal2, R.drawable.f_bg_coverflow_indicator_selected2);
            view.setTopBackground(R.color.white, R.drawable.bg_floating_clouds);
            view.setBackgroundResource(R.color.f_c0);
            view.showHighendBG(0, View.GONE);
            view.setFloatCloud(0);
            view.setMarginTop(getResources().getDimensionPixelSize(R.dimen.dip_15));
            // Each entry of the module's "Items" becomes one card in the cover flow.
            List<View> list = onNewSearch(map.get("Data"));
            view.setViewList(list);
            view.setIndicatorVisibility(View.VISIBLE);
            // With a single card there is nothing to page through, so the indicator is hidden and
            // side margins of 15dp are set instead.
            if (list.size() == 1) {
                int margin = getResources().getDimensionPixelSize(R.dimen.dip_15);
                view.setLeftMargin(margin);
                view.setRightMargin(margin);
                view.setIndicatorVisibility(View.GONE);
            }
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            return view;
        } else if (map.get("ModuleType").equals("25001")) {

            // Grid views are cached and reused across refreshes
            FundMarkentGridView view;
            // The cache key joins type and code, so type "25001" with code "A1" gives "25001A1",
            // and each grid module keeps one view across refreshes.
            if (viewCache.get(map.get("ModuleType") + map.get("ModuleCode")) != null) {
                view = (FundMarkentGridView) viewCache.get(map.get("ModuleType") + map.get("ModuleCode"));
            } else {
                view = new FundMarkentGridView(getActivity());
                viewCache.put(map.get("ModuleType") + map.get("ModuleCode"),
                        view);
            }
            // A reused grid view is fed the new module data instead of being recreated.
            view.setNewData(map.get("Data"));
            return view;
        } else if (map.get("ModuleType").equals("40003")) {
            FundRollingNewsView rollingNewsView = new FundRollingNewsView(getActivity());
            rollingNewsView.setData(map.get("Data"), "zhcs.new.info", "19");
            return rollingNewsView;
        }  else if (map.get("ModuleType").equals("39")) {
            FundHomeTitleAdView view = new FundHomeTitleAdView(this.getContext(), 3F);
            int colorSelect = getResources().getColor(R.color.f_c1);
            int colorUnSelect = getResources().getColor(R.color.f_c9);
            view.setPointColor(colorUnSelect, colorSelect);
            view.setData(map.get("Data"), "19", "zhcs.banner");
            // Only modules after the first get a 10dp top gap, so a banner at the top of the page
            // sits flush.
            if (position != 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                lp.setMargins(0, DisplayFormatUtil.dip2px(getActivity(), 10F), 0, 0);
                view.setLayoutParams(lp);
            }
            return view;
        } else if (map.get("ModuleType").equals("48")) {
            FundSquareHorizScrollView view = new FundSquareHorizScrollView(this.getContext());
            view.setBackgroundResource(R.drawable.bg_cell);
            view.setData(map.get("Data"));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.topMargin = this.getResources().getDimensionPixelSize(R.dimen.dip_10);
            // The negative left margin shifts this strip 10dp past the parent's left edge.
            lp.leftMargin = DisplayFormatUtil.dip2px(this.getContext(), -10F);
            view.setLayoutParams(lp);
            return view;
        } else if (map.get("ModuleType").equals("49")) {
            FundMarketSelectedView fundMarketSelectedView = new FundMarketSelectedView(this.getContext());
            fundMarketSelectedView.setData(map.get("Data"), "48");
            return fundMarketSelectedView;
        } else if (map.get("ModuleType").equals("50")) {
            FundMarketHighQualityView fundMarketHighQualityView = new FundMarketHighQualityView(this.getContext());
            fundMarketHighQualityView.setData(map.get("Data"), "48");
            return fundMarketHighQualityView;
        } else if ("73".equals(map.get("ModuleType"))) {
            FundMarketChildPageListBigdataView fundMarketChildPageView = new FundMarketChildPageListBigdataView(getActivity());
            fundMarketChildPageView.setData(map.get("Data"));
            fundMarketChildPageView.setLogeventKey("zhcs.zhbdan.more");
            fundMarketChildPageView.setInfocodetype(null);
            return fundMarketChildPageView;
        } else if ("62".equals(map.get("ModuleType"))) {
            FundCombinationHomeFundView view = new FundCombinationHomeFundView(getContext());
            view.setData(map.get("Data"), "zhcs.zhb", "19");
            return view;
        } else if ("70".equals(map.get("ModuleType"))) {
            FundCombinationHomeFundView view = new FundCombinationHomeFundView(getContext());
            // Type 1 is set before setData, and is the only difference from the "62" branch apart
            // from the event key.
            view.type = 1;
            view.setData(map.get("Data"), "zhcs.yxmk", "19");
            return view;
        } else if ("72".equals(map.get("ModuleType"))) {
            FundCombinationHotGirdView girdView = new FundCombinationHotGirdView(getActivity());
            girdView.setData(map.get("Data"), "zhcs.theme.more", null);
            return girdView;
        } else if ("36".equals(map.get("ModuleType"))) {
            TextView tips = new TextView(getActivity());
            FundHomeModule tipsBean = null;
            try {
                // A parse failure leaves tipsBean null, so the fixed default text set below stays.
                tipsBean = JsonUtil.fromJson(map.get("Data"), FundHomeModule.class);
            } catch (Exception e) {
            }
            tips.setText("基金过往业绩不预示其未来表现，市场有风险，投资需谨慎。");
            if (tipsBean != null && !DisplayFormatUtil.isEmpty(tipsBean.getTitle())) {
                tips.setText(tipsBean.getTitle());
            }
            tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tips.setTextColor(Color.parseColor("#999999"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 15dp on the left and right, and 35dp above and below the text.
            params.setMargins(DisplayFormatUtil.dip2px(getActivity(), 15), DisplayFormatUtil.dip2px(getActivity(), 35), DisplayFormatUtil.dip2px(getActivity(), 15), DisplayFormatUtil.dip2px(getActivity(), 35));
            tips.setLayoutParams(params);
            tips.setGravity(Gravity.CENTER);
            return tips;
        }

        return null;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Issued by loadConfig; errors report false with no data, while a success updates the cache
     * and may rebuild the page.
     */
    private FundCallBack requestCallback = new FundCallBack() {
        @Override
        public void onError(Response call, Throwable t) {
            if (resultListener != null) {
                resultListener.onResult(false, null);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onSuccess(Object object) {

            // Any success response hides the placeholder shown when no cache existed at startup.
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            // An empty body counts as a failure and leaves the cache and page unchanged.
            if (object == null || object.toString().length() <= 0) {
                resultListener.onResult(false, null);
                return;
            }

            resultListener.onResult(true, object.toString());
            boolean shouldReload = saveConfig(getContext(), object.toString());

            // When saveConfig stored nothing, the page is not rebuilt and the listener gets a
            // second call with false and the body.
            if (shouldReload) {
                renderModules();
            } else {
                resultListener.onResult(false, object.toString());
            }
        }
    };

    /**
     * Holds views by type plus code; only "25001" grid modules are stored, and entries live as
     * long as the fragment.
     */
    private HashMap<String, View> viewCache = new HashMap<String, View>();

    /**
     * On successful calls the second argument carries the response body; on request errors and
     * empty bodies it is null.
     */
    interface ResultListener {
        void onResult(boolean result, String error);
    }

    /**
     * Parses the module JSON's "Items" into ad beans and builds one clickable card per bean. A
     * missing "ModuleCode" or "Items" throws JSONException, which is caught, and the list built so
     * far, here empty, is returned.
     */
    public List<View> onNewSearch(String data) {
        List<View> viewList = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(data);
            String moduleCode = json.getString("ModuleCode");
            JSONArray array = json.getJSONArray("Items");
            List<FundCombinationMarketAdBean> list = JsonUtil.fromJsonWithToken(array.toString(), new TypeToken<List<FundCombinationMarketAdBean>>() {
            });

            int position = 0;
            for (final FundCombinationMarketAdBean bean : list) {
                FundCombinationMarketEndAdItem view = new FundCombinationMarketEndAdItem(getContext());
                view.setBean(bean);
                // The loop counter changes each pass, so a final copy is captured for the click
                // handler; the third card logs "zhcs.card.2".
                final int finalPosition = position;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event is logged before the bean's link is opened.
                        EventLogger.logEventInfo(getContext(), "zhcs.card." + finalPosition, "19", "", bean.getLink().getLinkTo());
                        LinkRouter.open(getContext(), bean.getLink());
                    }
                });
                viewList.add(view);
                position++;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return viewList;
    }

}
