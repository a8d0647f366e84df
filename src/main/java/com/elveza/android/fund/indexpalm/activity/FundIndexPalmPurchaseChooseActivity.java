/*
 * Shows the buyable index funds across four category tabs in a ViewPager and loads the whole list
 * in one text request whose body is a query string. The response is parsed into the shared
 * purchaseGroups. The network callbacks and the parser do not touch views; they only post mHandler
 * messages, and obtainMsg does the view work. Each tab's fragment receives the groups through
 * showPurchaseData when data first arrives or its page is selected. A fragment's pull-to-refresh
 * comes back as MSG_PULL_REFRESH, which refetches everything and hands the result only to that tab
 * through refreshPurchaseData. isRequesting allows one request at a time and is cleared only by
 * MSG_REQUEST_FINISHED.
 */
package com.elveza.android.fund.indexpalm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.palmbeans.FundIndexPalmPurchaseBean;
import com.elveza.android.fund.bean.palmbeans.PalmPurchaseBeanGroups;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;
import com.elveza.android.fund.indexpalm.R;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.pageindicator.FundTabPageIndicator;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundIndexPalmPurchaseChooseActivity extends HttpListenerActivity implements
        RightSecondButtonListener {

    /**
     * Public because the fragment posts it to this activity's handler, with arg1 set to its own
     * tab index.
     */
    public static final int MSG_PULL_REFRESH = 292;
    /**
     * Indexed by tab position, and a fragment passes TAB_TYPE_CODES[tabIndex] to getBeansByPeriod,
     * so this order must match tabTitles.
     */
    public static final String[] TAB_TYPE_CODES = new String[] { "-1", "7", "14", "30" };
    private final int MSG_SHOW_DATA = 290;
    private final int MSG_SHOW_ERROR = 291;
    private final int MSG_REFRESH_DATA = 293;
    private final int MSG_REQUEST_FINISHED = 294;
    /**
     * When true, requestPurchaseData skips the full-screen progress, and parsePurchaseData routes
     * the result to MSG_REFRESH_DATA instead of MSG_SHOW_DATA.
     */
    private boolean isPullRefresh = false;
    private Animation animation;
    private GTitleBar titleBar;
    private String from;
    /**
     * Taken from arg1 of MSG_PULL_REFRESH; MSG_REFRESH_DATA delivers the new data only to
     * fragments at this index.
     */
    private int refreshTabIndex = 0;

    private final String[] tabTitles = { "全部", "沪深", "行业", "全球" };
    /**
     * Slots are filled by PurchasePagerAdapter.getItem as the pager creates each page and stay
     * null until then; the casts in onPageSelected and obtainMsg read these slots.
     */
    private final Fragment[] fragments = new Fragment[tabTitles.length];

    private FundTabPageIndicator indicator;
    private FragmentPagerAdapter pagerAdapter;
    private FundRefreshView refreshView;
    /**
     * One shared instance: parsePurchaseData fills it in place and returns it, and every fragment
     * filters from it.
     */
    private PalmPurchaseBeanGroups purchaseGroups = new PalmPurchaseBeanGroups();
    private boolean isRequesting = false;

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_index_palm_purchase_choose2);
        // Must run before initTitleBar, because the title depends on from.
        getIntentData();
        initTitleBar();

        pagerAdapter = new PurchasePagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        indicator = (FundTabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Logs a per-tab click event and then pushes the current data into the newly
                // selected tab's fragment, so a tab that was not on screen when data arrived gets
                // it now.
                switch (position) {
                    case 0:
                        EventLogger.logClick(FundIndexPalmPurchaseChooseActivity.this, "zsb.buy.all");
                        break;
                    case 1:
                        EventLogger.logClick(FundIndexPalmPurchaseChooseActivity.this, "zsb.buy.hushen");
                        break;
                    case 2:
                        EventLogger.logClick(FundIndexPalmPurchaseChooseActivity.this, "zsb.buy.hangye");
                        break;
                    case 3:
                        EventLogger.logClick(FundIndexPalmPurchaseChooseActivity.this, "zsb.buy.quanqiu");
                        break;
                    default:
                        break;
                }
                ((FundIndexPalmPurchaseChooseFragment) fragments[position]).showPurchaseData(purchaseGroups,
                        FundIndexPalmPurchaseChooseActivity.this.mHandler);
            }
        });

        refreshView = (FundRefreshView) findViewById(R.id.loading_board);
        // Tapping the loading board, for example after an error, restarts the progress and
        // retries; the isRequesting guard drops the tap while a request is still pending.
        refreshView.setOnWholeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshView.startProgress();
                requestPurchaseData();
            }
        });
        requestPurchaseData();
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            // Only the exact value "fundthrow" is kept; a missing or different extra leaves from
            // null, which selects the default title here and the default purchase flow in the
            // fragments.
            if (intent.getStringExtra("from") != null && intent.getStringExtra("from").equals("fundthrow")) {
                from = "fundthrow";
            }
        }
    }

    // 根据是否来自基金定投设置标题
    private void initTitleBar() {
        titleBar = (GTitleBar) findViewById(R.id.title_fixedfund_choose);
        if (from != null && from.equals("fundthrow")) {
            TitleBarHelper.setup(this, titleBar, 88, "选择定投基金");
        } else {
            TitleBarHelper.setup(this, titleBar, 88, "指数宝基金");
        }
    }

    /**
     * Each page is a new fragment that gets its position as "arg" and the from value, and it is
     * also stored in fragments so the activity can push data to it later.
     */
    class PurchasePagerAdapter extends FragmentPagerAdapter {

        public PurchasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            final Fragment frag = new FundIndexPalmPurchaseChooseFragment();
            Bundle args = new Bundle();
            args.putInt("arg", pos);
            args.putString("from", from);
            frag.setArguments(args);
            fragments[pos] = frag;
            return frag;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            // With getCount equal to tabTitles.length, pos is already in range and the modulo
            // leaves it unchanged, e.g. 3 % 4 = 3.
            return tabTitles[pos % tabTitles.length];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

    }

    private void requestPurchaseData() {
        // A call is dropped while a request is in flight. The flag is cleared by
        // MSG_REQUEST_FINISHED, which comes 600 ms after a response or at once after an exception.
        if (isRequesting)
            return;
        isRequesting = true;
        if (!isPullRefresh) {
            refreshView.startProgress();
        }
        FundUser user = AccountManager.getInstance().getUser();

        TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.indexBagRechargeListUrl, null));
        request.setRetryCount(0);
        request.setEndTime(70000L);

        Hashtable<String, String> params = new Hashtable<String, String>();
        // Both parameters carry the same customer number.
        params.put("CustomerNo", user.getCustomerNo(this));
        params.put("UserId", user.getCustomerNo(this));

        // httpCompleted only handles a response whose code is 5683, the same value set here.
        request.requestId = 5683;
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        sendRequest(request);
    }

    @Override
    public void httpCompleted(ResponseHandler responseHandler) throws Exception {
        if (responseHandler != null && responseHandler instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) responseHandler;
            if (response.code == 5683) {
                FundLogger.verbose("AAA", response.content);
                // Because the release is delayed 600 ms, a request started within that window
                // after a response is dropped by the guard.
                mHandler.sendEmptyMessageDelayed(MSG_REQUEST_FINISHED, 600L);
                // clearAll empties the shared groups, and parsePurchaseData refills that same
                // object and returns it, so the assignment keeps the instance. If content is null
                // the groups stay empty.
                purchaseGroups.clearAll();
                purchaseGroups = parsePurchaseData(response.content);
            }
        }
    }

    /**
     * Builds one FundIndexPalmPurchaseBean per entry of Data.IndexBagRechargeList, stores the list
     * in purchaseGroups and posts a show, refresh or error message. It returns purchaseGroups in
     * every case.
     */
    public PalmPurchaseBeanGroups parsePurchaseData(String content) {
        if (content != null) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // Success must read exactly "true"; otherwise the FirstError value is posted, and
                // obtainMsg casts it to String for display.
                if (jsonObject.getString("Success").equals("true")) {
                    JSONObject dataObject = jsonObject.getJSONObject("Data");
                    JSONArray jsonArray = dataObject.getJSONArray("IndexBagRechargeList");
                    ArrayList<FundIndexPalmPurchaseBean> beansList = new ArrayList<FundIndexPalmPurchaseBean>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject recharge = jsonArray.getJSONObject(i);
                        FundIndexPalmPurchaseBean palmPurchaseBean = new FundIndexPalmPurchaseBean();
                        // The opt readers give an empty string or false for missing fields. Rate
                        // and Discount default to "0.00", and Discount is passed through
                        // formatDoubleDigits with 2.
                        palmPurchaseBean.setMax(recharge.optString("Max"));
                        palmPurchaseBean.setMin(recharge.optString("MinSgInvested"));
                        palmPurchaseBean.setFundCode(recharge.optString("FundCode"));
                        palmPurchaseBean.setFundName(recharge.optString("FundName"));
                        palmPurchaseBean.setCanIn(recharge.optBoolean("IsCanIn"));
                        palmPurchaseBean.setFundStateName(recharge.optString("FundStateName"));
                        palmPurchaseBean.setWeekFloat(recharge.optString("WeekFloat"));
                        palmPurchaseBean.setDayFloat(recharge.optString("DayFloat"));
                        palmPurchaseBean.setMonthFloat(recharge.optString("MonthFloat"));
                        palmPurchaseBean.setSeasonFloat(recharge.optString("SeasonFloat"));
                        palmPurchaseBean.setSemiyearFloat(recharge.optString("SixMonthFloat"));
                        palmPurchaseBean.setYearFloat(recharge.optString("YearFloat"));
                        palmPurchaseBean.setNav(recharge.optString("Nav"));
                        palmPurchaseBean.setNavDate(recharge.optString("NavDate"));
                        palmPurchaseBean.setFundTypeEx(recharge.optString("FundTypeEx"));
                        palmPurchaseBean.setEnableDt(recharge.optBoolean("EnableDt"));
                        palmPurchaseBean.setFee(recharge.optString("Rate", "0.00"));
                        palmPurchaseBean.setDiscountFee(DisplayFormatUtil.formatDoubleDigits(
                                recharge.optString("Discount", "0.00"), 2));
                        beansList.add(palmPurchaseBean);
                    }
                    purchaseGroups.setBeans(beansList);
                    // The same parsed data goes to the current tab through MSG_SHOW_DATA on a
                    // normal load, or only to refreshTabIndex through MSG_REFRESH_DATA on a pull
                    // refresh.
                    if (!isPullRefresh) {
                        mHandler.sendEmptyMessage(MSG_SHOW_DATA);
                    } else {
                        mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = MSG_SHOW_ERROR;
                    msg.obj = jsonObject.get("FirstError");
                    mHandler.sendMessage(msg);
                }

            } catch (Exception e) {
                Message msg = new Message();
                msg.what = MSG_SHOW_ERROR;
                msg.obj = "网络异常，请稍候再试";
                mHandler.sendMessage(msg);
                e.printStackTrace();
            }

        }
        return purchaseGroups;
    }

    @Override
    public void exception(Exception exception, HttpHandler handler) {
        super.exception(exception, handler);
        Message msg = new Message();
        msg.what = MSG_SHOW_ERROR;
        msg.obj = "网络超时，请点击重试";
        mHandler.sendMessage(msg);
        // 允许点击重试时重新发起请求
        mHandler.sendEmptyMessage(MSG_REQUEST_FINISHED);
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_DATA:
                refreshView.dismissProgress();
                viewPager.setVisibility(View.VISIBLE);
                animation = AnimationUtils.loadAnimation(this, R.anim.s_show_gradually);
                viewPager.startAnimation(animation);

                indicator.setVisibility(View.VISIBLE);
                // Slides the indicator down from one of its own heights above into place over 200
                // ms; onRightSecondButtonClick plays the reverse.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0);
                animation.setDuration(200);
                indicator.startAnimation(animation);
                // Only the visible tab is filled here; the others are filled on page selection.
                // Any exception, such as the current slot of fragments still being null, is
                // dropped so that the pager and indicator still appear.
                try {
                    ((FundIndexPalmPurchaseChooseFragment) fragments[viewPager.getCurrentItem()]).showPurchaseData(
                            purchaseGroups, this.mHandler);
                } catch (Exception e) {
                }
                break;
            case MSG_SHOW_ERROR:
                refreshView.dismissProgressByError((String) msg.obj);
                break;
            case MSG_PULL_REFRESH:
                // Marks the request as a pull refresh, so no full-screen progress is shown and the
                // result is routed to MSG_REFRESH_DATA for the tab in arg1.
                isPullRefresh = true;
                refreshTabIndex = msg.arg1;
                requestPurchaseData();
                break;
            // Other tabs keep their earlier list until they are selected again and receive the new
            // groups through onPageSelected.
            case MSG_REFRESH_DATA:
                ((FundIndexPalmPurchaseChooseFragment) fragments[refreshTabIndex]).refreshPurchaseData(purchaseGroups);
                break;
            case MSG_REQUEST_FINISHED:
                isRequesting = false;
                break;
            default:
                break;
        }
    }

    /**
     * Slides the indicator up out of view, hides the pager and reloads; MSG_SHOW_DATA shows both
     * again when a non-pull request succeeds.
     */
    @Override
    public void onRightSecondButtonClick() {
        indicator.setVisibility(View.GONE);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(200);
        indicator.startAnimation(animation);

        viewPager.setVisibility(View.GONE);
        requestPurchaseData();
    }
}
