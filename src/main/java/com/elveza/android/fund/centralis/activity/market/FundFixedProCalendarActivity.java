/*
 * Shows the steady-income product calendar. On create it shows the loading state and requests
 * calendar data using the user's parameters. The callback passes the day list to the calendar
 * widget and builds a product view for each clickable day, pairing it with the product entry that
 * has the same DATE when one exists. Those views go into the content column and are registered
 * with the calendar. After layout, a footer note and, if needed, a spacer are appended. Product
 * views refresh on every resume, and back from the key or the title bar logs the tap and pops the
 * back stack.
 */
package com.elveza.android.fund.centralis.activity.market;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.retrofit.FundCaifuhaoApi;
import com.elveza.android.fund.centralis.retrofit.bean.FundFixedProductCalendarBean;
import com.elveza.android.fund.centralis.retrofit.bean.FundFixedProductCalenderExpansionBean;
import com.elveza.android.fund.centralis.ui.FundProductCalendar;
import com.elveza.android.fund.centralis.ui.fixed.FundFixedProductView;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.ui.FundScrollView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * 稳健理财产品日历
 */

public class FundFixedProCalendarActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener {

    private GTitleBar titleBar;
    private LinearLayout productContainer;
    private FundProductCalendar productCalendar;
    private FundScrollView scrollView;
    private LinearLayout loadingLayout;
    private RelativeLayout progressLayout;
    private LinearLayout noProductLayout;

    /**
     * Replaced by a new list on each successful load; onResume refreshes whatever it holds at the
     * time.
     */
    private List<FundFixedProductView> productViews = new ArrayList<FundFixedProductView>();

    /**
     * Last product view added, measured after layout to size the spacer; null when no day was
     * clickable.
     */
    private View lastProductView;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_product_calendar);
        initView();

        // The request comes after initView because startProgress and the callback use the views it
        // looks up.
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume, before data arrives, when the list is empty and nothing
        // happens.
        refreshProductViews();
    }

    /**
     * 刷新产品视图
     */
    private void refreshProductViews() {
        for (int i = 0; i < productViews.size(); i++) {
            productViews.get(i).refreshData();
        }
    }

    private void requestData() {
        startProgress();

        // Only user parameters are filled; the call goes to FundMNGDLCCalendarList under the new
        // API base.
        Hashtable<String, String> param = new Hashtable<String, String>();
        TradeParamUtil.fillUserParams(this, param);
        String url = UrlConfig.getFundMNewApiUrl() + "FundMNGDLCCalendarList";

        addRequest(FundRetrofit.getService(FundCaifuhaoApi.class).getFixedProductCalendar(url, param), dataCallback);
    }

    protected void initView() {
        initTitleBar();
        productContainer = (LinearLayout) mFindViewById(R.id.ll_productContents);
        progressLayout = (RelativeLayout) mFindViewById(R.id.rl_progress);
        productCalendar = (FundProductCalendar) mFindViewById(R.id.fundProductCalendar);
        scrollView = (FundScrollView) mFindViewById(R.id.scrollview_product);
        productCalendar.setScrollView(scrollView);
        noProductLayout = (LinearLayout) mFindViewById(R.id.ll_noproduct);
        loadingLayout = (LinearLayout) mFindViewById(R.id.ll_progress);
        // The no-product panel doubles as a retry button: a tap restarts the loading state and
        // requests again.
        noProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });

    }

    /**
     * Loading state: content hidden, progress area and spinner shown, empty panel hidden.
     */
    public void startProgress() {
        productContainer.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        noProductLayout.setVisibility(View.GONE);
    }

    /**
     * In the empty case the progress area stays visible but swaps its spinner for the no-product
     * panel, and the content stays hidden.
     */
    public void showContent(boolean hasProduct) {
        if (hasProduct) {
            productContainer.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        } else {
            noProductLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);

        }
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) findViewById(R.id.tittlebar);
        TitleBarHelper.setup(FundFixedProCalendarActivity.this, titleBar, 10, "产品日历");
    }

    private FundCallBack<BaseSearchBean<ArrayList<FundFixedProductCalendarBean>, FundFixedProductCalenderExpansionBean>> dataCallback = new FundCallBack<BaseSearchBean<ArrayList<FundFixedProductCalendarBean>, FundFixedProductCalenderExpansionBean>>() {

        @Override
        public void onSuccess(BaseSearchBean<ArrayList<FundFixedProductCalendarBean>, FundFixedProductCalenderExpansionBean> baseJsonModel) {

            // A missing model, expansion or day list shows the empty state; a null product list
            // alone does not.
            if (baseJsonModel == null || baseJsonModel.getExpansion() == null || baseJsonModel.getExpansion().getDatas() == null) {
                showContent(false);
                return;
            }

            ArrayList<FundFixedProductCalendarBean> datas = baseJsonModel.getDatas();
            FundFixedProductCalenderExpansionBean expansion = baseJsonModel.getExpansion();
            productCalendar.setData(expansion);

            productViews = new ArrayList<FundFixedProductView>();

            boolean hasProduct = false;
            // Example: days Mon (clickable), Tue (not clickable) and Wed (clickable), with a
            // product only for Wed. Mon gets a view with a null product, Tue is skipped, and Wed
            // is paired with its product.
            for (int i = 0; i < expansion.getDatas().size(); i++) {
                FundFixedProductView fundFixedProductView = new FundFixedProductView(FundFixedProCalendarActivity.this);

                boolean set = false;
                if (datas != null) {
                    for (int j = 0; j < datas.size(); j++) {
                        // Non-clickable days never get a view, even when a product matches their
                        // date; the first matching product wins.
                        if (expansion.getDatas().get(i).isISCLICK() && expansion.getDatas().get(i).getDATE().equals(datas.get(j).getDATE())) {
                            fundFixedProductView.setData(expansion.getDatas().get(i), datas.get(j));
                            set = true;
                            break;
                        }
                    }
                }

                if (!set && expansion.getDatas().get(i).isISCLICK()) {
                    //可点击但没有对应日期的数据时传入 null
                    fundFixedProductView.setData(expansion.getDatas().get(i), null);
                    set = true;
                }

                if (set) {
                    // Only the first view added has its margins zeroed; later views keep the
                    // params they were created with.
                    if (!hasProduct) {
                        hasProduct = true;
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fundFixedProductView.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                        fundFixedProductView.setLayoutParams(params);
                    }
                    lastProductView = fundFixedProductView;
                    productContainer.addView(fundFixedProductView);
                    productViews.add(fundFixedProductView);
                    productCalendar.addProductView(fundFixedProductView);
                }
            }

            // Called once, after every product view has been registered with the calendar.
            productCalendar.finishAddView();
            // Posting defers the footer and spacer until after layout, so the measured heights are
            // real.
            productCalendar.post(new Runnable() {
                @Override
                public void run() {
                    final int scrollViewHeight = scrollView.getMeasuredHeight();
                    final int lastProductViewHeight = lastProductView != null ?
                            lastProductView.getMeasuredHeight() : 0;
                    TextView tv = new TextView(FundFixedProCalendarActivity.this);

                    int tvHeight = DisplayFormatUtil.convertDpToPx(FundFixedProCalendarActivity.this, 40.0F);
                    LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, tvHeight);
                    tv.setText("每周五下午17:00更新下周产品日历，记得来看哦～");
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tv.setTextColor(getResources().getColor(R.color.f_c8));
                    tv.setLayoutParams(tvlp);
                    productContainer.addView(tv);

                    // 不足一屏时补一个占位视图
                    int v = scrollViewHeight - lastProductViewHeight - tvHeight;

                    // Example: with a 1200px scroll view, a 500px last product and a 40dp footer
                    // at 3x density (120px), a 580px spacer is added. A result of 0 or less adds
                    // nothing.
                    if (v > 0) {
                        View view = new View(FundFixedProCalendarActivity.this);
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, v);
                        view.setLayoutParams(lp);
                        productContainer.addView(view);
                    }
                }
            });

            // Content is shown right away, before the posted runnable adds the footer.
            showContent(true);
        }

        @Override
        public void onError(Response call, Throwable ee) {
            // The base callback's error handling runs before the empty state is shown.
            super.onError(call, ee);
            showContent(false);
        }
    };

    @Override
    public void setGoBack() {
        Bundle outState = new Bundle();
        outState.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(outState);
    }

    /**
     * Back is consumed by returning true, so default back handling does not also run; other keys
     * return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return false;
    }

    @Override
    public void onLeftButtonClick() {
        exitPage();
    }

    private void exitPage() {
        // The return is logged before navigating away.
        EventLogger.logClick(this, "gs.gn.cprl.return");
        ActivityBackStack.goBack(FundFixedProCalendarActivity.this);
    }
}
