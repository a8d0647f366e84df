/*
 * Hosts the type-list fragment and its float bar, and acts as their SubAccFloatHost. onCreate
 * reads the type and title from the intent, sets up the title bar, links the float bar to the
 * fragment and preselects its sort term and condition type, then loads risk-level labels into the
 * float bar. Filter callbacks become a pull refresh of the fragment. Most other host methods do
 * nothing or return 0 or null, and getFloatBar returns null.
 */
package com.elveza.android.fund.centralis.activity.subaccount;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundSubAccRankBean;
import com.elveza.android.fund.centralis.bean.FundSubAccRankZhutiBean;
import com.elveza.android.fund.centralis.ui.subacc.FundSubAccListFloatBar;
import com.elveza.android.fund.centralis.ui.subacc.FundSubAccTypeListFloatBar;
import com.elveza.android.fund.centralis.ui.subacc.SubAccFloatHost;
import com.elveza.android.fund.centralis.util.FundSubAccRankApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.interceptor.BurstInterceptor;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class FundSubAccTypeListActivity extends BaseActivity implements SubAccFloatHost {

    private String tacticsType, title;
    private GTitleBar titleBar;
    private FundSubAccTypeListFragment listFragment;
    private FundSubAccTypeListFloatBar floatBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the title bar setup, which uses title.
        getIntentData();
        setContentView(R.layout.f_activity_sub_account_type_list);
        titleBar = (GTitleBar) findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titleBar, 10, title);
        floatBar = (FundSubAccTypeListFloatBar) findViewById(R.id.floatingBar);
        listFragment = (FundSubAccTypeListFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        // The fragment is given the float bar directly, since getFloatBar here returns null.
        listFragment.setFloatBar(floatBar);
        floatBar.setSelectTerm("购买人数");
        floatBar.setConditionType(tacticsType);
        // The argument is ignored; this only makes the float bar visible at full height.
        setHeaderHeight(0);
        loadRiskTypes();
    }

    @Override
    protected void getIntentData() {
        // Without extras, tacticsType and title stay null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            tacticsType = getIntent().getExtras().getString("tacticsType");
            title = getIntent().getExtras().getString("title");
        }
    }

    /**
     * 加载风险等级
     */
    public void loadRiskTypes() {
        // Same request as the theme labels, but with ProductType ZHRiskType. The first module's
        // items go to the float bar, and any failure to reach them is swallowed.
        Hashtable<String, String> param = new Hashtable<>();
        param.put("ProductType", "ZHRiskType");
        param.put(BurstInterceptor.ignoreBurstKey, "true");
        param.put(BurstInterceptor.paramKeyName, "true");
        TradeParamUtil.fillAppParams(this, param);
        String url = ServerAddressManager.getInstance(this).getProductExplainBaseUrl();
        addRequest(FundRetrofit.getService(FundSubAccRankApi.class).getSubAccRankZhuti(url, param), new FundCallBack<FundSubAccRankZhutiBean>() {
            @Override
            public void onSuccess(FundSubAccRankZhutiBean zhutiBean) {
                try {
                    List<FundSubAccRankZhutiBean.DatasBean.ModulesBean.ItemsBean> zhutiList = zhutiBean.getDatas().getModules().get(0).getItems();
                    floatBar.setZhuti(zhutiList);
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Response call, Throwable e) {
                // After a failure, the float bar can call loadRiskTypes again when it finds the
                // list empty.
                floatBar.getZhutiListener(new FundSubAccTypeListFloatBar.ZhutiListener() {
                    @Override
                    public void onZhutiEmpty() {
                        loadRiskTypes();
                    }
                });
                super.onError(call, e);
            }
        });
    }

    /**
     * 列表页回调，告知可加载列表
     */
    @Override
    public void onFilterApplied(boolean fromFilter) {
        // fromFilter is ignored: every notification triggers a pull refresh of the fragment.
        listFragment.onPullRefresh();
    }

    @Override
    public void onFilterOpened() {

    }

    /**
     * Left empty: this host does not request the rank list itself.
     */
    @Override
    public void requestRankList(FundCallBack<BaseSearchBean<List<FundSubAccRankBean>, String>> callback) {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showMessageDelayed(String message, long milliSecond) {

    }

    @Override
    public void setListOffset(int offset) {

    }

    @Override
    public int getListOffset() {
        // Always 0, since setListOffset stores nothing.
        return 0;
    }

    @Override
    public void collapseHeader() {

    }

    @Override
    public NestedScrollView getScrollView() {
        return null;
    }

    @Override
    public void setScrollEnabled(boolean enable) {

    }

    @Override
    public void setHeaderHeight(int headerHeight) {
        if (floatBar != null) {
            // 5000 serves as the maximum height, whatever headerHeight is passed.
            floatBar.setHeight(5000); // 最大高度
            floatBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public FundSubAccListFloatBar getFloatBar() {
        // Returns null, so callers must null-check before using the float bar.
        return null;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void setPageIndex(int pageIndex) {

    }

}
