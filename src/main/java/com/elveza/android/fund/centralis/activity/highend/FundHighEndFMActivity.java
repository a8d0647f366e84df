/*
 * Shows a list of configurable modules built from a server config that is cached in shared
 * preferences under "key_highend_config". onCreate styles the title bar, sets up pull-to-refresh
 * and the RecyclerView, draws any cached config through loadLocalConfig, then calls requestConfig.
 * When the request succeeds, saveConfig stores the new JSON, and the list is rebuilt only if that
 * JSON differs from the cached copy. parseModules turns each module entry into a bean chosen by
 * its type code and appends it to homeModules, the list handed to HomeModuleAdapter. On resume, a
 * user with a current key gets adapter.refresh(); any other user sees an explanation dialog whose
 * text is fetched first.
 */
package com.elveza.android.fund.centralis.activity.highend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.adapter.HomeModuleAdapter;
import com.elveza.android.fund.centralis.ui.InvestorDialog;
import com.elveza.android.fund.centralis.ui.bean.FundHighEndAdBean;
import com.elveza.android.fund.centralis.ui.bean.FundHighendFMCoverFlowBean;
import com.elveza.android.fund.centralis.ui.bean.FundHighendFMGridBean;
import com.elveza.android.fund.centralis.ui.bean.FundHomeBurstingBean;
import com.elveza.android.fund.centralis.ui.bean.FundLimitedTimeBean;
import com.elveza.android.fund.centralis.ui.bean.FundSMHeadlineBean;
import com.elveza.android.fund.centralis.ui.bean.FundSMStudyBean;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.bean.FundBaseConfigBean;
import com.elveza.android.fund.retrofit.bean.FundHomeModuleBean;
import com.elveza.android.fund.ui.DividerItemDecoration2;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.ImmersiveUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class FundHighEndFMActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener {
    private final String tag = getClass().getSimpleName();//当前的Activity类名定义
    private GTitleBar titleBar;//自定义标题栏
    // 加载视图
    private RecyclerView recyclerView;
    // 刷新控件
    private FundSwipeRefreshLayout refreshLayout;
    // 详情数据列表
    private List<FundHomeModule> homeModules;
    private HomeModuleAdapter adapter;
    /**
     * Inflated from its ViewStub only when no cached config exists at creation, so it stays null
     * otherwise; that is why every use checks for null before hiding it.
     */
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_high_end);
        titleBar = (GTitleBar) findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titleBar, 10, "高端理财");
        titleBar.getTitleBarContainer().setBackgroundResource(R.drawable.f_bg_highend_top);
        titleBar.getTitleBarBottomDivider().setVisibility(View.GONE);
        titleBar.getTitleNameView().setTextColor(0xFFFFFFFF);
        titleBar.getLeftButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.backbg_white, 0, 0, 0);
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setBackgroundResource(com.elveza.android.fund.fundmarket.R.drawable.f_qt_005_2);
        // Width and height both get the dip_20 size, so the search button is drawn as a square
        // icon.
        ViewGroup.LayoutParams rightParam = titleBar.getRightButton().getLayoutParams();
        rightParam.width = rightParam.height = getResources().getDimensionPixelSize(R.dimen.dip_20);
        titleBar.getRightButton().setLayoutParams(rightParam);
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes this screen onto ActivityBackStack before the search screen opens, so
                // going back from search can return here.
                setGoBack();
                Intent intent = new Intent(FundHighEndFMActivity.this, FundSearchActivity.class);
                intent.putExtra("searchTypeTag", "高端理财");
                startActivity(intent);
                EventLogger.logClick(FundHighEndFMActivity.this, "gdlc.nav.search");
            }
        });

        ImmersiveUtil.applyImmersive(this);
        // The spacer at the top takes the status bar height, so the title bar content sits below
        // the status bar once applyImmersive is in effect.
        View topView = findViewById(R.id.topView);
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) topView.getLayoutParams();
        params.height = CommonUtils.getStatusBarHeight(getApplicationContext());
        topView.setLayoutParams(params);

        refreshLayout = (FundSwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);//刷新进度条的颜色
        // Pull-to-refresh only re-sends the config request; configCallBack.onSuccess is where the
        // spinner is turned off.
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                requestConfig();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration2 dividerItemDecoration = new DividerItemDecoration2(this, 1, 1);
        dividerItemDecoration.setDivider(ContextCompat.getDrawable(this, R.drawable.f_recycler_gapline));
        recyclerView.addItemDecoration(dividerItemDecoration);

        homeModules = new ArrayList<>();
        adapter = new HomeModuleAdapter(this, homeModules);
        recyclerView.setAdapter(adapter);

        // Cached modules are drawn at once so the list is not blank while the network request
        // runs; the request is sent in either case.
        if (hasLocalConfig(this)){
            Log.i(tag, "hasSavedJson: ");
            loadLocalConfig();
        }else{
            emptyView = ((ViewStub)findViewById(R.id.f_highend_empty)).inflate();
        }

        requestConfig();
    }


    private void requestConfig(){
        Hashtable<String, String> params = new Hashtable<>();
        // fillAppParams returns the filled table, and that returned table is assigned back to
        // params.
        params = TradeParamUtil.fillAppParams(this, params);
        String url = FundApiUrls.appConfigSecureUrl + "config/HighProduct/";
        Log.i(tag, "moduleRequest: " + FundApiUrls.appConfigSecureUrl);
        addRequest(FundRetrofit.getService(FundApi.class).getHomeModules(url, params), configCallBack);
    }

    /**
     * Handles the config response; the adapter changes only through loadLocalConfig, which
     * re-reads the saved string rather than using the response object directly.
     */
    FundCallBack<FundBaseConfigBean<FundHomeModuleBean>> configCallBack = new FundCallBack<FundBaseConfigBean<FundHomeModuleBean>>() {
        @Override
        public void onSuccess(FundBaseConfigBean<FundHomeModuleBean> response) {
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            FundHomeModuleBean moduleBean = response.getDatas();
            // Serializing the response back to JSON lets saveConfig compare it with the cached
            // copy as a plain string, so an unchanged config skips the rebuild.
            String json = JsonUtil.toJson(moduleBean);
            boolean hasChange = saveConfig(FundHighEndFMActivity.this, json);
            if (hasChange){
                loadLocalConfig();
            }else{
                Log.i(tag, "onSuccessnot refresh!");
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            Log.i(tag, "onError");
        }
    };

    /**
     * Clears homeModules in place instead of replacing it, keeping the same list object that was
     * given to HomeModuleAdapter in onCreate, then refills it and calls notifyDataSetChanged.
     */
    private void loadLocalConfig(){
        if (homeModules != null)
            homeModules.clear();
        else {
            homeModules = new ArrayList<>();
        }
        String json = getLocalConfig(FundHighEndFMActivity.this);
        Log.i(tag, "loadViews: " + json);
        FundHomeModuleBean moduleBean = null;
        try {
            // On a parse error moduleBean stays null, so no modules are added and the adapter is
            // notified with an empty list.
            moduleBean = JsonUtil.fromJson(json, FundHomeModuleBean.class);
        }catch (JsonSyntaxException je){
            je.printStackTrace();
            FundLogger.warn(tag, "本地配置 fund_home_config 解析错误");
        }
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
        if (moduleBean != null && moduleBean.getModules() != null)
            parseModules(moduleBean);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        else{
            adapter = new HomeModuleAdapter(this, homeModules);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Returns true only when the cached string passes DisplayFormatUtil.isEmptyValue as non-empty;
     * onCreate uses this to choose between drawing the cache and showing the empty view.
     */
    public boolean hasLocalConfig(Context context){
        String json = SharedPrefsHelper.getPreferences(context).getString("key_highend_config", null);
        if (DisplayFormatUtil.isEmptyValue(json)){
            return false;
        }
        return true;
    }

    /**
     * Returns true only when it wrote a new value, which tells configCallBack whether to rebuild
     * the list. Empty input returns false without writing.
     */
    public boolean saveConfig(Context context, String json){
        if (DisplayFormatUtil.isEmptyValue(json)){
            return false;
        }
        try {
            String configJson = SharedPrefsHelper.getPreferences(context).getString("key_highend_config", null);
            // Returns false only when a value is already stored and equals the new JSON. For
            // example, stored "A" and new "A" gives false; stored "A" and new "B" writes "B" and
            // gives true; nothing stored writes and gives true.
            if (configJson != null && (configJson == null || configJson.equals(json))){
                return false;
            }
            SharedPrefsHelper.getPreferences(context).edit().putString("key_highend_config", json).apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Turns a missing or empty preference into "", so callers get an empty string instead of null.
     */
    public String getLocalConfig(Context context){
        String json = SharedPrefsHelper.getPreferences(context).getString("key_highend_config", null);
        if (TextUtils.isEmpty(json)){
            return "";
        }
        return json;
    }


    /**
     * 投资者教育提示内容
     */
    private String highEndTitle = "";
    /**
     * Set by the explain request in onResume and read by showExplainDialog. While the title is
     * empty, the dialog keeps its own default text.
     */
    private String highEndExplain = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Users with a current key only refresh the adapter; everyone else gets the explanation
        // dialog on every resume.
        if (AccountManager.getInstance().hasCurrentKey(this)) {
            if (adapter != null){
                adapter.refresh();
            }
        } else {

            Hashtable<String, String> params = new Hashtable<>();
            params.put("ProductType", "GDLCLoginExplain");
            TradeParamUtil.fillAppParams(this,params);
            // onSuccess and onError both open the dialog, so it appears even when the fetch fails,
            // using whatever title and explanation are already held.
            addRxRequest(FundRetrofit.getDefaultService().postFormRx(ServerAddressManager.getInstance(this).getProductExplainUrl(), params), new FundRxCallBack<String>() {
                @Override
                public void beforeRequest() {
                    startProgress(0);
                }

                @Override
                public void onError(Response call, Throwable t) {
                    showExplainDialog();
                }

                @Override
                public void onSuccess(String response) {
                    showExplainDialog();
                }

                @Override
                public void onAsynResponse(String response) {
                    try {
                        JSONObject result = new JSONObject(response);
                        String resultCode = result.optString("resultCode");
                        // Reads datas.Modules[0].Title and Items[0].Explain. A missing key or an
                        // empty array throws, and the catch leaves the earlier text in place.
                        if (resultCode.equals("0")) {
                            JSONArray datas = result.getJSONObject("datas").getJSONArray("Modules");
                            JSONObject dataOne = datas.getJSONObject(0);

                            highEndTitle = dataOne.getString("Title");
                            JSONArray items = dataOne.getJSONArray("Items");
                            JSONObject dataTwo = items.getJSONObject(0);
                            highEndExplain = dataTwo.getString("Explain");
                        }
                    } catch (Exception e) {
                        // 解析失败时保留原有提示内容
                    }
                }
            });
        }
    }

    /**
     * Confirm runs the login check and cancel leaves the screen. The dialog width is 80% of the
     * display, so a 1080-pixel-wide display gives 864.
     */
    private void showExplainDialog() {
        InvestorDialog investorDialog = new InvestorDialog(FundHighEndFMActivity.this);
        investorDialog.setListener(new InvestorDialog.InvestorDialogListener() {
            @Override
            public void onConfirm() {
                AppStatusHelper.checkLoginState(FundHighEndFMActivity.this);
            }

            @Override
            public void onCancel() {
                goBackHome();
            }
        });
        Window window = investorDialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        //设置对话框的宽度
        params.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(params);
        investorDialog.show();
        // Title and content are applied after show() and only when a title was fetched.
        // closeProgress(0) then ends the progress started in beforeRequest.
        if (!DisplayFormatUtil.isEmptyValue(highEndTitle)) {
            investorDialog.setTitleAndContent(highEndTitle, highEndExplain);
        }
        closeProgress(0);
    }


    @Override
    public void onLeftButtonClick() {
        goBackHome();
    }

    private void goBackHome() {
        ActivityBackStack.goBack(FundHighEndFMActivity.this);
        EventLogger.logClick(FundHighEndFMActivity.this, "gdlc.nav.return");
    }

    /**
     * Reads the integer "ModuldType" of each entry and maps it to a bean class, appending it to
     * homeModules in server order. Unknown codes are skipped. Type 51 is never listed: its raw
     * JSON is saved under "key_smrank_hottag".
     */
    private void parseModules(FundHomeModuleBean moduleBean){
        Log.i(tag, "handleConfigResponse: " + moduleBean);
        JsonArray jsonArray = moduleBean.getModules().getAsJsonArray();
        // A JsonSyntaxException from any one bean ends the loop, leaving the modules already added
        // in the list.
        try{
            if (jsonArray != null && jsonArray.size() > 0){
                JsonElement jsonArrayItem;
                for (JsonElement element : jsonArray) {
                    jsonArrayItem = element;
                    Log.i(tag, "jsonElement: " + jsonArrayItem);
                    JsonObject jsonObjectItem = element.getAsJsonObject();
                    int moduleType = jsonObjectItem.get("ModuldType").getAsInt();
                    switch (moduleType)
                    {
                        case 39:
                            FundHighEndAdBean fundHighEndAdBean = JsonUtil.fromJson(jsonObjectItem.toString(), FundHighEndAdBean.class);
                            homeModules.add(fundHighEndAdBean);
                            break;
                        case 57:
                            FundHighendFMCoverFlowBean coverFlowBean = JsonUtil.fromJson(jsonObjectItem.toString(), FundHighendFMCoverFlowBean.class);
                            homeModules.add(coverFlowBean);
                            break;
                        case 47:
                            FundHighendFMGridBean highendFMGridBean = JsonUtil.fromJson(jsonObjectItem.toString(), FundHighendFMGridBean.class);
                            homeModules.add(highendFMGridBean);
                            break;
                        case 51:
                            SharedPrefsHelper.getPreferences(this).edit().putString("key_smrank_hottag", jsonArrayItem.getAsJsonObject().toString()).apply();
                            break;
                        case 59:
                            FundHomeBurstingBean burstingBean = JsonUtil.fromJson(jsonObjectItem.toString(), FundHomeBurstingBean.class);
                            homeModules.add(burstingBean);
                            break;
                        case 40001:
                            FundSMHeadlineBean fundSMHeadlineBean = JsonUtil.fromJson(jsonObjectItem.toString(), FundSMHeadlineBean.class);
                            homeModules.add(fundSMHeadlineBean);
                            break;
                        case 40002:
                            FundLimitedTimeBean fundLimitedTimeBean = JsonUtil.fromJson(jsonObjectItem.toString(), FundLimitedTimeBean.class);
                            homeModules.add(fundLimitedTimeBean);
                            break;
                        case 68:
                            FundSMStudyBean fundSMStudyBean = JsonUtil.fromJson(jsonObjectItem.toString(), FundSMStudyBean.class);
                            homeModules.add(fundSMStudyBean);
                            break;
                        default:
                            break;
                    }
                }
            }
        }catch (JsonSyntaxException je){
            je.printStackTrace();
            FundLogger.warn(tag, "配置数据 解析错误");
        }
    }

    /**
     * Maps the base activity's progress hooks onto the swipe-refresh spinner; the null check
     * covers calls made before onCreate has set refreshLayout.
     */
    @Override
    public void startProgress() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(true);
    }

    @Override
    public boolean closeProgress() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        return true;
    }

    /**
     * Records this activity's class name under "back2" on ActivityBackStack, so a screen opened
     * from here can navigate back to it.
     */
    @Override
    public void setGoBack() {
        Bundle mbundle = new Bundle();
        mbundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(mbundle);
    }

}
