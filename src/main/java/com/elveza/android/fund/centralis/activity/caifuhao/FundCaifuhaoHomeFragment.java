/*
 * Builds a home screen from a server configuration: loadIndex fetches "Index" as a raw string,
 * cacheConfigIfChanged stores its "Datas" object in shared preferences under key_caifuhao_config,
 * and renderModules turns each entry of that object's "Modules" array into a view through
 * createModuleView. On first creation the cached configuration is rendered if present, otherwise
 * an empty placeholder is inflated, and 500 ms later a MESSAGE_REFRESH message starts a fetch
 * through obtainMsg. A reply triggers a re-render only when the stored configuration changes, and
 * shows a retry view only when nothing is cached. onResume finds the coupon and news modules by
 * the tags createModuleView gives them and tells them to refresh.
 */
package com.elveza.android.fund.centralis.activity.caifuhao;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.retrofit.FundCaifuhaoApi;
import com.elveza.android.fund.centralis.ui.FundCaifuhaoGridView;
import com.elveza.android.fund.centralis.ui.FundCaifuhaoListView;
import com.elveza.android.fund.centralis.ui.FundCaifuhaoNewsView;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundAddViewLayout;
import com.elveza.android.fund.ui.FundCaifuhaoHorizScrollView;
import com.elveza.android.fund.ui.FundHomeTitleAdView;
import com.elveza.android.fund.ui.FundLisenerScrollView;
import com.elveza.android.fund.ui.MergeAdapter;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class FundCaifuhaoHomeFragment extends FundBaseFragment {

    /**
     * Message code posted with a delay from initViews and handled in obtainMsg.
     */
    private final static int MESSAGE_REFRESH = 1001;

    private View rootView;
    private View emptyView;
    private FundSwipeRefreshLayout refreshLayout;
    private FundLisenerScrollView scrollView;// 滑动控件
    private FundAddViewLayout moduleContainer;
    private FundRefreshView loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_caifuhao_home, container, false);
            initViews();
        }
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            group.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //优惠券列表刷新
        View couponView = moduleContainer.findViewWithTag(FundCaifuhaoHorizScrollView.class.getSimpleName());
        if (couponView != null && couponView instanceof FundCaifuhaoHorizScrollView){
            FundCaifuhaoHorizScrollView caifuhaoCoupon = (FundCaifuhaoHorizScrollView) couponView;
            caifuhaoCoupon.couponRequest();
        }
        //新闻列表刷新
        View newsView = rootView.findViewWithTag(FundCaifuhaoNewsView.class.getSimpleName());
        if (newsView != null && newsView instanceof FundCaifuhaoNewsView){
            FundCaifuhaoNewsView newsBoardView = (FundCaifuhaoNewsView) newsView;
            newsBoardView.refreshClickState();
        }
    }

    private void initViews() {
        refreshLayout = (FundSwipeRefreshLayout) rootView.findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Skips the fetch while the fragment has no activity.
                if (getActivity() != null) {
                    loadIndex();
                }
            }
        });

        moduleContainer = (FundAddViewLayout) rootView.findViewById(R.id.parentView);
        loadingView = (FundRefreshView) rootView.findViewById(R.id.loading_list_board);

        //缓存已经存在需要去刷新，不存在显示空页面去请求配置
        if (hasCachedConfig(getActivity())) {
            renderModules();
        } else {
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.f_market_empty);
            emptyView = stub.inflate();
        }

        // Delays the first fetch by 500 ms; obtainMsg starts the spinner and calls loadIndex.
        subscriber.sendEmptyMessageDelayed(MESSAGE_REFRESH, 500);

    }

    /**
     * onNewSearch:返回字符串首字符的大写字母，不是字母时返回#
     *
     * @param text
     * @return
     */
    private static String onNewSearch(String text) {
        String firstLetter = text.substring(0, 1).toUpperCase();
        if (firstLetter.matches("[A-Z]")) {
            return firstLetter;
        } else {
            return "#";
        }
    }

    /**
     * 获取首页配置信息
     */
    private void loadIndex() {
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        // fillParamsMap fills the empty map with shared request parameters, and the result is cast
        // back to Hashtable.
        hashtable = (Hashtable<String, String>) TradeUrlUtil.fillParamsMap(getContext(), hashtable);
        FundCallBack callBack = homeCallback;
        // The reply is taken as a raw string so that cacheConfigIfChanged can parse it and compare
        // it with the cache.
        addRequest(FundRetrofit.getDefaultService().getString(UrlConfig.getCfhAppUrl() + "Index", hashtable), callBack);
    }

    private FundCallBack homeCallback = new FundCallBack() {
        @Override
        public void onError(Response response, Throwable throwable) {
            // On failure only the spinner stops; whatever modules or placeholder are showing stay
            // as they are.
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onSuccess(Object result) {
            // Any reply hides the placeholder and the loading view before its content is checked.
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            refreshLayout.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
            if ((result != null) && (result.toString().length()>0)) {
                // 首次获取到新的config或与缓存的config不同 → 重新渲染模块
                if (cacheConfigIfChanged(getContext(), result.toString())) {
                    renderModules();
                } else if (!hasCachedConfig(getContext())) {
                    showLoadError();
                }
            }
            else {
                showLoadError();
            }
        }
    };

    private void showLoadError() {
        loadingView.setVisibility(View.VISIBLE);
        // Tapping retry restarts the progress and repeats the fetch; a successful reply hides the
        // loading view again.
        loadingView.dismissProgressByEmpty("加载异常，请点击重试", null);
        loadingView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingView.startProgress();
                loadIndex();
            }
        });
    }

    /**
     * getCachedConfig:获取缓存的config配置信息
     *
     * @param context 上下文
     * @return 返回value
     */
    public String getCachedConfig(Context context) {
        String key = "key_caifuhao_config";
        String value = SharedPrefsHelper.getPreferences(context).getString(key, null);
        // Null and empty are both turned into "", which parseModules then fails to parse, giving
        // an empty module list.
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }

    /**
     * cacheConfigIfChanged:(缓存并返回Config是否变化)
     *
     * @param context
     * @param newValue
     */
    public boolean cacheConfigIfChanged(Context context, String newValue) {
        // 空值不处理
        if (DisplayFormatUtil.isEmptyValue(newValue)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(newValue);
            if (jsonObject.optBoolean("Succeed")) {
                String key = "key_caifuhao_config";
                // If Datas is missing, toString on null throws, the catch below handles it, and
                // the method returns false.
                String value = jsonObject.optJSONObject("Datas").toString();
                String oldValue = SharedPrefsHelper.getPreferences(context).getString(key, null);
                // A first store or any textual difference saves the value and returns true; apply
                // updates the in-memory preferences at once, so the renderModules that follows
                // reads the new value.
                if (oldValue == null || (oldValue != null && oldValue.equals(value) == false)) {// 缓存尚未创建或新旧值不匹配
                    SharedPrefsHelper.getPreferences(context).edit().putString(key, value).apply();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否有缓存
     *
     * @param context
     * @return
     */
    public boolean hasCachedConfig(Context context) {
        String key = "key_caifuhao_config";
        String value = SharedPrefsHelper.getPreferences(context).getString(key, null);
        // Used both to pick the first screen in initViews and to decide whether a failed fetch
        // shows the error view.
        return !DisplayFormatUtil.isEmptyValue(value);
    }

    /**
     * parseModules:(解析配置信息)
     */
    public List<HashMap<String, String>> parseModules(Context context) {
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        String cachedFundConfig = getCachedConfig(context);

        // 解析缓存的config信息
        try {
            // Each module becomes a map holding its "ModuldType" value under "ModuleType" and the
            // whole module JSON under "Data"; if "Modules" is missing or a module lacks that
            // field, the exception ends parsing and only the modules read so far are returned.
            JSONObject json = new JSONObject(cachedFundConfig);
            JSONArray array = json.optJSONArray("Modules");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String moduleType = object.getString("ModuldType");
                // 从属模块列表
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ModuleType", moduleType);
                map.put("Data", object.toString());
                list.add(map);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * renderModules:(渲染首页的所有模块)
     */
    private void renderModules() {
        List<HashMap<String, String>> moduleList = parseModules(getActivity());

        // An empty module list leaves the current views in place instead of clearing the page.
        if (moduleList != null && moduleList.size() > 0) {
            // 清空原有view
            moduleContainer.removeAllViews();
            for (int i = 0, len = moduleList.size(); i < len; i++) {
                HashMap<String, String> module = moduleList.get(i);
                View moduleView = createModuleView(module, i);
                if (moduleView != null) {
                    // Adding with preventRequestLayout true appends each child at index -1 without
                    // a layout pass per view; a single requestLayout and invalidate after the loop
                    // lay them all out, and views without params get WRAP_CONTENT in both
                    // directions.
                    moduleContainer.addViewInLayout(moduleView,
                            -1,
                            moduleView.getLayoutParams() == null ? new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT)
                                    : moduleView.getLayoutParams(),
                            true);
                }
            }
            moduleContainer.requestLayout();
            moduleContainer.invalidate();
        }
    }

    /**
     * createModuleView:(根据模块类型创建对应的View)
     *
     * @return
     */
    private synchronized View createModuleView(HashMap<String, String> moduleInfo, int index) {
        Context context = getActivity();
        // Returns null while detached, and renderModules skips null views.
        if (context == null) {
            return null;
        }
        if (moduleInfo.get("ModuleType").equals("1211")) { //广告头
            FundHomeTitleAdView titleAdView = new FundHomeTitleAdView(context);
            int lightColor = getResources().getColor(R.color.f_c1);
            titleAdView.setPointColor(getResources().getColor(R.color.f_c9), lightColor);
            titleAdView.setData(moduleInfo.get("Data"), "19", "cfh.ad");
            // A header placed after other modules gets a 10 dp top margin; one in first place
            // keeps its default params.
            if (index != 0) {// 不是第一个放置的
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, DisplayFormatUtil.dpToPx(getActivity(), 10), 0, 0);
                titleAdView.setLayoutParams(layoutParams);
            }
            return titleAdView;
        }else if (moduleInfo.get("ModuleType").equals("1212")) { //财富号列表
            FundCaifuhaoListView listBoardView = new FundCaifuhaoListView(context);
            listBoardView.setLogEvent("cfh.bd.detail","cfh.bd.all","cfh.bd.content");
            listBoardView.setData(moduleInfo.get("Data"));
            // In first place the list gets explicit zero margins; elsewhere it keeps whatever
            // params it already has.
            if (index ==0) {// 第一个放置的不要上边距
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                listBoardView.setLayoutParams(layoutParams);
            }
            return listBoardView;
        }else if (moduleInfo.get("ModuleType").equals("1213")) { //动态列表
            FundCaifuhaoNewsView newsBoardView = new FundCaifuhaoNewsView(context);
            // This tag is what onResume looks up to refresh the news module's click state.
            newsBoardView.setTag(FundCaifuhaoNewsView.class.getSimpleName());
            newsBoardView.setLogEvent("cfh.dt.detail","cfh.dt.all");
            newsBoardView.setData(moduleInfo.get("Data"));
            if (index ==0) {// 第一个放置的不要上边距
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                newsBoardView.setLayoutParams(layoutParams);
            }
            return newsBoardView;
        }else if (moduleInfo.get("ModuleType").equals("1221")) { //优惠券
            FundCaifuhaoHorizScrollView caifuhaoCoupon = new FundCaifuhaoHorizScrollView(context);
            caifuhaoCoupon.setBackgroundResource(R.drawable.bg_cell);
            caifuhaoCoupon.setData(moduleInfo.get("Data"));
            caifuhaoCoupon.setTag(FundCaifuhaoHorizScrollView.class.getSimpleName());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The coupon strip always gets a top margin, even when it is the first module.
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dip_10);
            caifuhaoCoupon.setLayoutParams(layoutParams);
            caifuhaoCoupon.setOnItemClickListener(new MergeAdapter.ViewAddListener() {
                @Override
                public void onViewAdded(int position, View view) {
                    // The position is added to the event name, so position 2 logs "cfh.bonus.hb2".
                    EventLogger.logClick(getActivity(), "cfh.bonus.hb" + position);
                }
            });
            caifuhaoCoupon.setOnMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(getActivity(), "cfh.bonus.all");
                }
            });
            return caifuhaoCoupon;
        }else if(moduleInfo.get("ModuleType").equals("1421")){
            FundCaifuhaoGridView gridView = new FundCaifuhaoGridView(context);
            gridView.setData(moduleInfo.get("Data"));
            return gridView;
        }else{
            return null;
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        // Only the delayed refresh code is handled: the spinner is shown when the layout exists,
        // and the configuration is fetched.
        if (msg.what ==MESSAGE_REFRESH) {
            if (refreshLayout != null){
                refreshLayout.setRefreshing(true);
            }
            loadIndex();
        }
    }
    @Override
    public void setGoBack() {
        Bundle data = new Bundle();
        // Records the hosting activity's class name under "back2", so a back navigation returns to
        // that activity.
        data.putString("back2", getActivity().getClass().getName());
        ActivityBackStack.pushRecord(data);
    }

}
