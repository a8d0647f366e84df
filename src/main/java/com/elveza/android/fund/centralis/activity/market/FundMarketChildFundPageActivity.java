/*
 * Builds a fund market page whose body is a vertical stack of modules described by a config list.
 * At startup, loadModules draws any config saved earlier under this activity's simple class name,
 * or shows an empty placeholder if there is none. It then starts a refresh that calls requestData,
 * which posts a form with device fields and, when a user is logged in, account fields.
 * requestCallback saves the reply under the same key, reads the module list back, clears
 * contentLayout and hands each module to addModuleView, which picks a view by ModuleType.
 * Pull-to-refresh repeats the request, and the search button records a back-stack entry before
 * leaving.
 */
package com.elveza.android.fund.centralis.activity.market;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.FundHomeNewFundBarView;
import com.elveza.android.fund.centralis.ui.FundMarketChildPageGrid9View;
import com.elveza.android.fund.centralis.ui.FundMarketChildPageHotTopicView;
import com.elveza.android.fund.centralis.ui.FundMarketChildPageListBigdataView;
import com.elveza.android.fund.centralis.ui.FundMarketChildPageOptimizationFundView;
import com.elveza.android.fund.centralis.ui.FundMarketChildPageSpecialFinanceView;
import com.elveza.android.fund.centralis.ui.FundMarketChildPageTibaView;
import com.elveza.android.fund.centralis.util.FundMarketConfig;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundLisenerScrollView;
import com.elveza.android.fund.ui.fundtable.FundTableView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class FundMarketChildFundPageActivity extends BaseActivity implements GoBackListener {
    private GTitleBar titleBar;
    private FundSwipeRefreshLayout refreshLayout;
    private FundLisenerScrollView scrollView;
    private LinearLayout contentLayout;
    /**
     * Set only when no saved config existed at the first load, so it can stay null; onSuccess
     * checks for null before hiding it.
     */
    private View emptyView;
    /**
     * Created once and reused on every rebuild; removeAllViews in each rebuild detaches it before
     * it is added again.
     */
    private FundMarketChildPageGrid9View grid9View;
    /**
     * Shared by every requestData call, both the first load and each pull-to-refresh.
     */
    private FundProgressCallBack requestCallback = new FundProgressCallBack() {
        @Override
        public void beforeRequest() {

        }

        @Override
        public void onError(Response response, Throwable t) {
            // On failure the modules already on screen stay as they are; only the spinner is
            // stopped.
            Toast.makeText(FundMarketChildFundPageActivity.this, "网络不给力，加载失败", Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onSuccess(Object obj) {
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            // A null reply skips both saving and rebuilding, so the page keeps what it already
            // showed.
            if (obj != null) {
                // The reply is saved first and then read back through getActivityModules, so views
                // are built from the stored form, the same way loadModules builds them on the next
                // start.
                FundMarketConfig.getInstance().saveActivityConfigJson(FundMarketChildFundPageActivity.this, obj.toString(), FundMarketChildFundPageActivity.this.getClass().getSimpleName());
                List<HashMap<String, String>> moduleJsons = FundMarketConfig.getInstance().getActivityModules(FundMarketChildFundPageActivity.this, FundMarketChildFundPageActivity.this.getClass().getSimpleName());
                // Clearing first keeps each refresh from stacking a second copy of every module
                // below the first.
                contentLayout.removeAllViews();
                int size = moduleJsons.size();
                for (int i = 0; i < size; i++) {
                    addModuleView(moduleJsons.get(i));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_layout_market_fund);
        initView();
    }

    @Override
    public void initView() {
        // The title bar id comes from the R class of a different package than this activity's own
        // layout.
        titleBar = (GTitleBar) findViewById(com.elveza.android.fund.cashpalm.R.id.tittlebar);
        TitleBarHelper.setup(this, titleBar, 22, "基金");
        titleBar.getLeftButton().setVisibility(View.VISIBLE);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundMarketChildFundPageActivity.this, "fund.nav.return");
                ActivityBackStack.goBack(FundMarketChildFundPageActivity.this);
            }
        });
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setBackgroundResource(com.elveza.android.fund.fundmarket.R.drawable.f_hd_002_2);
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushing this class onto the back stack before starting search lets the back
                // navigation find its way here.
                setGoBack();
                Intent intent = new Intent(FundMarketChildFundPageActivity.this, FundSearchActivity.class);
                FundMarketChildFundPageActivity.this.startActivity(intent);
                EventLogger.logClick(FundMarketChildFundPageActivity.this, "fund.nav.search");
            }
        });
        refreshLayout = (FundSwipeRefreshLayout) findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(FundTableView.SWIPE_LOADING_COLORS);
        // Each swipe sends a new request; requestCallback stops the spinner on both success and
        // error.
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
        scrollView = (FundLisenerScrollView) findViewById(R.id.scrollview);
        contentLayout = (LinearLayout) findViewById(R.id.contentPanel);
        // Runs last because it needs refreshLayout and contentLayout already looked up.
        loadModules();
    }

    private void loadModules() {
        // The key is the simple class name, the same key onSuccess saves under, so a reply from
        // one visit is drawn at once on the next.
        if ((FundMarketConfig.getInstance().hasSavedActivityConfig(this, FundMarketChildFundPageActivity.this.getClass().getSimpleName()))) {
            List<HashMap<String, String>> moduleJsons = FundMarketConfig.getInstance().getActivityModules(this, this.getClass().getSimpleName());
            contentLayout.removeAllViews();
            int size = moduleJsons.size();
            for (int i = 0; i < size; i++) {
                addModuleView(moduleJsons.get(i));
            }
        } else {
            // Replacing the ViewStub with its layout gives the placeholder that onSuccess later
            // hides.
            emptyView = ((ViewStub) findViewById(R.id.f_market_fund_empty)).inflate();
        }
        // Posting waits until the layout is attached, so setRefreshing(true) shows the spinner;
        // the request is sent whether or not cached modules were drawn.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestData();
            }
        });
    }

    private void requestData() {
        // The endpoint is the recommendation config base URL with "marketfund" appended.
        String url =  UrlConfig.getInstance().getRecomConfigUrl()+"marketfund";
        // Base parameters come from FundMarketConfig; the device id is always added under
        // MobileKey.
        Hashtable<String, String> map = FundMarketConfig.getInstance().buildRequestParams(this);
        map.put("MobileKey", DeviceUtil.getDeviceId(this));
        // Without a login, only the base parameters and MobileKey are sent.
        if (AccountManager.getInstance().hasLogined(this)) {
            map.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
            map.put("CToken", AccountManager.getInstance().getUser().getcToken(this));
            map.put("UToken", AccountManager.getInstance().getUser().getuToken(this));
            map.put("ZoneId", AccountManager.getInstance().getUser().getZone(this));
        }
        // The call is handed to addRequest together with requestCallback, which receives the
        // outcome.
        addRequest(FundRetrofit.getDefaultService().postForm(url, map), requestCallback);
    }

    /**
     * Appends one view per module, so the order on screen follows the order of the config list.
     * Null modules are skipped, and a ModuleType that matches no branch adds nothing.
     */
    private synchronized void addModuleView(HashMap<String, String> module) {
        if (module == null) {
            return;
        }
        // This is the only type whose view is kept and reused instead of being created anew.
        if (module.get("ModuleType").equals("26")) {
            if (grid9View == null) {
                grid9View = new FundMarketChildPageGrid9View(this);
            }
            grid9View.setData(module.get("Data"));
            contentLayout.addView(grid9View);
        }
        else if ("34".equals(module.get("ModuleType"))) {
            FundMarketChildPageListBigdataView listBigdataView = new FundMarketChildPageListBigdataView(this);
            listBigdataView.setStyleType(2);
            listBigdataView.setData(module.get("Data"));
            contentLayout.addView(listBigdataView);
        }
        else if ("64".equals(module.get("ModuleType"))) {
            FundMarketChildPageListBigdataView listBigdataView = new FundMarketChildPageListBigdataView(this);
            listBigdataView.setStyleType(2);
            listBigdataView.setData(module.get("Data"));
            contentLayout.addView(listBigdataView);
        }
        else if (module.get("ModuleType").equals("8")) {
            FundMarketChildPageHotTopicView hotTopicView = new FundMarketChildPageHotTopicView(this);
            hotTopicView.setData(module.get("Data"));
            contentLayout.addView(hotTopicView);
        }
        else if (module.get("ModuleType").equals("31")) {
            FundMarketChildPageOptimizationFundView optimizationFundView = new FundMarketChildPageOptimizationFundView(this);
            optimizationFundView.setData(module.get("Data"));
            contentLayout.addView(optimizationFundView);
        }
        else if (module.get("ModuleType").equals("30")) {
            FundMarketChildPageSpecialFinanceView specialView = new FundMarketChildPageSpecialFinanceView(this);
            specialView.setData(module.get("Data"));
            contentLayout.addView(specialView);
        }
        else if (module.get("ModuleType").equals("12")) {
            FundMarketChildPageTibaView tibaView = new FundMarketChildPageTibaView(this);
            tibaView.setData(module.get("Data"));
            contentLayout.addView(tibaView);
        }
        else if (module.get("ModuleType").equals("36")) {
            // Type "36" builds no custom view. It is a centered grey text of 12dp with the fixed
            // risk notice and 35dp margins above and below.
            TextView tvRisk = new TextView(this);
            tvRisk.setText("基金过往业绩不预示其未来表现，市场有风险，投资需谨慎。");
            tvRisk.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            tvRisk.setTextColor(Color.parseColor("#999999"));
            tvRisk.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, DisplayFormatUtil.dpToPx(FundMarketChildFundPageActivity.this,35),0,DisplayFormatUtil.dpToPx(FundMarketChildFundPageActivity.this,35));
            tvRisk.setLayoutParams(lp);
            contentLayout.addView(tvRisk);
        }
        else if (module.get("ModuleType").equals("67")) {
            FundHomeNewFundBarView newFundView = new FundHomeNewFundBarView(this);
            // setFromPage(1) is applied before setData, so the value is already in place when the
            // data is bound.
            newFundView.setFromPage(1);
            newFundView.setData(module.get("Data"));
            contentLayout.addView(newFundView);
        }
    }

    /**
     * Returns a new full-width view, 1px high, with the grey_c8c7cc color as its background.
     */
    protected View createDivider(int marginLeft) {
        View divider = new View(this);
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(getResources().getColor(R.color.grey_c8c7cc));
        return divider;
    }

    @Override
    public void setGoBack() {
        FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + this.getClass().getName());
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
